/*
 * Wraps an OpenGL ES 2.0 surface around an AofImageRenderer and forwards view changes to it. Most
 * setters hand their work to the GL thread with queueEvent, check there that the renderer still
 * exists, apply the change and then call requestRender. mPF holds the last clamped view position,
 * which adujstExpModePos and UpdateInDomeView update and pass on through setViewPosition. After
 * Aof_StopRender drops the renderer, each queued task skips its renderer calls.
 */
package com.fenveno.playbackview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.fenveno.mediamgr.AofMediaInfo;
import com.obletix.IAofExpander;

public class AofImageViewer extends GLSurfaceView {
	private final static String LOG_TAG = "[Comm]AofImageViewer";
	/**
	 * Draw states handed to the renderer; vrshare_setting sets TO_DRAW only after applying its
	 * other settings.
	 */
	private static final int VRSHARE_DRAWSTATE_IDLE = 1;
	private static final int VRSHARE_DRAWSTATE_TO_DRAW = 2;
	private static final int VRSHARE_DRAWSTATE_DRAW_DONE = 3;
	/**
	 * Last view position from adujstExpModePos or UpdateInDomeView; the same instance is returned
	 * each time, so a caller holding it sees later updates.
	 */
	private PointF mPF = new PointF(0.0f,0.0f);

	public AofImageRenderer mRenderer = null;
	/**
	 * Bound to the constructing thread's looper; captureBitmap passes it to the renderer and
	 * Aof_StopRender clears whatever is still pending on it.
	 */
	Handler mHdr = new Handler();

	public AofImageViewer(Context context, int AofExpMode, Bitmap bmp, final AofImageRenderer.IRenderCallback cbRender, String filePath, int eisSaved) {
		super(context);
		this.setEGLContextClientVersion(2);
		mRenderer = new AofImageRenderer(context,this, AofExpMode, bmp, cbRender, filePath, eisSaved);
		setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		this.setRenderer(mRenderer);
		// Frames are drawn only on requestRender, which is why the setters end with it;
		// setEisMargin and changeSize don't call it, so their effect shows at the next requested
		// frame.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public AofImageViewer(final Context context, final int AofExpMode, final String filePath, AofMediaInfo mediaInfo, Bitmap bmp) {
		super(context);
		
		this.setEGLContextClientVersion(2);
		mRenderer = new AofImageRenderer(context,this, AofExpMode, filePath, mediaInfo, bmp);

		// No render mode is set here, so GLSurfaceView's default of continuous rendering applies.
		this.setRenderer(mRenderer);
		Log.i(LOG_TAG, "AofImageViewer() call mRenderer.displayImage()");
	}

	public void setRoundInversed(final boolean bInversed){
		this.queueEvent(new Runnable() {
						
			@Override
			public void run() {
				
				if(mRenderer != null)
					mRenderer.setRoundInversed(bInversed);
				AofImageViewer.this.requestRender();
			}
		});

	}
	
	/**
	 * The adjustment runs later on the GL thread, so when this returns mPF still holds the
	 * position from the previous adjustment.
	 */
	public PointF setRoundInversedX(final boolean bInversed, final float AngleX, final float AngleY,final int ExpMode, final boolean bPinch){
		this.queueEvent(new Runnable() {
						
			@Override
			public void run() {
				
				if(mRenderer != null) {
					mRenderer.setRoundInversed(bInversed);
					adujstExpModePos(AngleX, AngleY, ExpMode, bPinch);
				}
				AofImageViewer.this.requestRender();
			}
		});

		return mPF;
	}
	
	public PointF adujstExpModePos(float AngleX, float AngleY,int ExpMode, boolean bPinch)
	{	
		final IAofExpander.LimitPos posH = new IAofExpander.LimitPos();
		final IAofExpander.LimitPos posV = new IAofExpander.LimitPos();	
		// In these modes the horizontal position wraps around instead of clamping
		boolean bHRoll = false;
		// Example: with horizontal limits -90 to 90 and AngleX 100, modes 1, 6 and 10 jump to -90
		// while every other mode clamps to 90; the vertical axis always clamps.
		if(1 == ExpMode || 6 == ExpMode || 10 == ExpMode )
			bHRoll = true;
		
		getLimitedPos(posH, posV);
		
		if(AngleX < posH.min){
			if(bHRoll)
				AngleX = posH.max;
			else
				AngleX = posH.min;
		}else if(AngleX > posH.max){
			if(bHRoll)
				AngleX = posH.min;
			else
				AngleX = posH.max;
		}
		
		if(AngleY < posV.min){
			AngleY = posV.min;
		}
		else if(AngleY > posV.max){
			AngleY = posV.max;
		}
	
		// During a pinch only mPF is updated and the renderer keeps its current position.
		if(!bPinch){
			this.setViewPosition(AngleX, AngleY);
		}
		
		mPF.x = AngleX;
		mPF.y = AngleY;
		return mPF;
	}
	
	/**
	 * Runs on the caller's thread and reads mRenderer directly, so it must only be called before
	 * Aof_StopRender.
	 */
	public void getLimitedPos(final IAofExpander.LimitPos h, final IAofExpander.LimitPos v){
		mRenderer.getLimitedPos(h,v);
	}
	
	public void Aof_StopRender(){
		if(mRenderer != null){			
			mRenderer.Aof_StopRenderImage();
			mHdr.removeCallbacksAndMessages(null);
			// Tasks already queued on the GL thread see null from here on and skip their renderer
			// calls.
			mRenderer = null;
			this.onPause();
		}
	}

	public void setViewPosition(final float centerX, final float centerY){
		this.queueEvent(new Runnable() {
						
			@Override
			public void run() {

				if(mRenderer != null)
					mRenderer.setViewPosition(centerX, centerY);
				AofImageViewer.this.requestRender();
			}
		});
		
	}

	public void setScale(final float scale){
		this.queueEvent(new Runnable() {
						
			@Override
			public void run() {

				if(mRenderer != null)
					mRenderer.setScale(scale);
								
				AofImageViewer.this.requestRender();
			}
		});
		
	}

	public void setExpMode(final int expMode){
		
		this.queueEvent(new Runnable() {
						
			@Override
			public void run() {

				if(mRenderer != null)
					mRenderer.setExpMode(expMode);			
				AofImageViewer.this.requestRender();
			}
		});

	}

	public void rotateImage(){
		this.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				
				if(mRenderer != null)
					mRenderer.rotateImage();			
					
				AofImageViewer.this.requestRender();
			}
		});
	}

	public void setEisMargin(final float vMargin, final float eMargin){
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				if(mRenderer != null)
					mRenderer.setEisMargin(vMargin, eMargin);
			}
		});
	}
	
	public void UpdateInDomeView(float x_diff, float y_diff, float Yaw){
		final IAofExpander.LimitPos posH = new IAofExpander.LimitPos();
		final IAofExpander.LimitPos posV = new IAofExpander.LimitPos();
		
		getLimitedPos(posH, posV);
		// mPF.x moves by minus x_diff times y_diff: from 10, with x_diff 2 and y_diff 3, it
		// becomes 4. Only x is clamped; the yaw is passed on as given.
		mPF.x += -1 * x_diff*y_diff;
		mPF.y = Yaw;
		
		if(mPF.x < posH.min){
			mPF.x = posH.min;
		}
		else if(mPF.x > posH.max){
			mPF.x = posH.max;
		}
		
		this.setViewPosition(mPF.x ,mPF.y);
	}
	
	/**
	 * Like the other queued calls, this skips the work once Aof_StopRender has cleared mRenderer.
	 */
	public void captureBitmap(){
		this.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				
				// Read mRenderer once so the null check and the call use the same reference.
				final AofImageRenderer renderer = mRenderer;
				if(renderer != null)
					renderer.captureBitmap(getContext(), mHdr);
				
			}
		});
	}

	public void takeScreenshot(final Context mContext, final int bmpWidth, final int bmpHeight, final String filepath) {
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				final AofImageRenderer renderer = mRenderer;
				if(renderer != null) {
					renderer.setFilePath(filepath);
					renderer.takeCurrentScreenshot(mContext, bmpWidth, bmpHeight);
				}
			}
		});
	}
	
	public void changeSize(final int width, final int height){
		this.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				if(mRenderer != null)
					mRenderer.changeSize(width, height);
			}
		});
	}
	
	/**
	 * All settings are applied in one GL-thread task, so no frame draws with only part of them;
	 * the draw state is set last.
	 */
	public void vrshare_setting(final String filepath, final int bmp_ratio, final int expMode, final int width, final int height, final boolean bInversed)
	{		
		this.queueEvent(new Runnable() {
						
			@Override
			public void run() {

				if(mRenderer != null) {
					mRenderer.setFilePath(filepath);
					mRenderer.setBitmapRatio(bmp_ratio);
					mRenderer.changeSize(width, height);
						
					mRenderer.setExpMode(expMode);
					mRenderer.setRoundInversed(bInversed);
					mRenderer.SetVRShareDrawState(VRSHARE_DRAWSTATE_TO_DRAW);
				}		
				AofImageViewer.this.requestRender();
			}
		});
	}
	
	/**
	 * Not queued: runs on the caller's thread and needs mRenderer to be set.
	 */
	public void SetVRShareDrawState(int drawState){
		mRenderer.SetVRShareDrawState(drawState);
	}
	
	public void requestImageRender(){
		this.queueEvent(new Runnable() {
			@Override
			public void run()
			{
				AofImageViewer.this.requestRender();
			}
		});
	}

}
