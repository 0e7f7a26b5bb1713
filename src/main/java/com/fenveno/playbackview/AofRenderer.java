/*
 * Renders video frames from a MediaPlayer through the AofExpander on a GLSurfaceView.
 * onSurfaceCreated has the expander create a SurfaceTexture and hands it with the player to the
 * Callback, so decoding targets that texture. onFrameAvailable only raises a flag; the next
 * onDrawFrame latches the frame, copies its transform into the expander and draws. The size stored
 * by onSurfaceChanged sets the capture size in captureBitmap.
 */
package com.fenveno.playbackview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.obletix.AofExpander;
import com.obletix.IAofExpander;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AofRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener{
	private final static String TAG = "AofRender";
	private final String LOG_TAG = "[Comm]"+AofRenderer.class.getName();

	private AofExpander mAofExp = null;
	/**
	 * Set on the frame-available callback's thread and cleared on the GL thread, so both touch it
	 * under the lock on this.
	 */
	private boolean mIsUpdateSurface = false;
	private SurfaceTexture mSurface = null;
	private Callback mCBR = null;
	private MediaPlayer mMediaPlayer;
	/**
	 * 0 means unset: onSurfaceCreated then leaves the front-mode aspect alone.
	 */
	private float mAspectRatio = 0f;
	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * The constructor stores the player mode here and its ConvertMode result in mAofExpMode, which
	 * initializes the expander.
	 */
	private int mExpMode;
	private int mAofExpMode;

	
	interface Callback{
		public void onSurfaceCreated(MediaPlayer mp, SurfaceTexture st);
	}
	public AofRenderer(MediaPlayer mp, int expMode, Callback cbr, float aspectRatio){
		Log.i(TAG, "created");
		mExpMode = expMode;
		mAspectRatio = aspectRatio;
		mAofExpMode = ConvertMode(expMode);
		mAofExp = new AofExpander(0);
		mMediaPlayer = mp;
		mCBR = cbr;
	}
	
	public void setViewPosition(float x, float y)
	{
		mAofExp.setViewPosition(x,y);
	}

	public void setRoundInversed(boolean bInversed){
		mAofExp.setRoundInversed(bInversed);
	}
	public void captureBitmap(final Context ctx, Handler handler)
	{
		try{
			// Needs the GL context current, so it must run on the GL thread. Before
			// onSurfaceChanged the size is 0, createBitmap throws and the outer catch logs it.
			IntBuffer buf = IntBuffer.allocate(mWidth * mHeight);
			int expectedEndPos = mWidth * mHeight;
			int startRow = 0;
			int endRow = mHeight;
			int format=GLES20.GL_RGBA;
			int type=GLES20.GL_UNSIGNED_BYTE;

			// Read rows bottom-up so the buffer ends up top-down
			for(int i = startRow; i < endRow; i++) {
		        // Row i lands at (mHeight - 1 - i) * mWidth: with height 3 and width 4, rows 0, 1
		        // and 2 go to positions 8, 4 and 0.
		        expectedEndPos -= mWidth;
		        buf.position(expectedEndPos);
		        GLES20.glReadPixels(0, i, mWidth, 1, format, type, buf);
		    }
			
			final Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			bmp.copyPixelsFromBuffer(buf); 
			
			// The JPEG is written on the handler's thread into the external storage root, named by
			// the current time; the bitmap is recycled whether or not the write succeeded.
			handler.post(new Runnable(){
				public void run() {
					File filePicture = Environment.getExternalStorageDirectory();
					Date curDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
					FileOutputStream fo = null;
					try {
						fo = new FileOutputStream(new File(filePicture, sdf.format(curDate) + ".jpg"));
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
						fo.flush();
						fo.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					bmp.recycle();
					if (null != ctx)
					Toast.makeText(ctx, sdf.format(curDate) + ".jpg", Toast.LENGTH_LONG).show();
				}
			});
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
	}
	public void getLimitedPos(IAofExpander.LimitPos h, IAofExpander.LimitPos v)
	{
		mAofExp.getLimitedPosition(h,v);
	}
	public void setmode(int mode){
		// Map the player mode to the expander mode; unknown modes pass through
		int rmode = mode;
		switch(mode)
		{			
			case 0:
				rmode = 6;
				break;
			case 1:
				rmode = 2;
				break;
			case 2:
				rmode = 1;
				break;
			case 3:
				rmode = 0;
				break;
			case 6:
				rmode = 4;
				break;
			case 9:
				rmode = 5;
				break;
			case 10:
				rmode = 7;		
				break;
		}
		mExpMode = rmode;
		mAofExp.setExpMode(rmode);
		
	}
	public void setScale(float scale){
		mAofExp.setScale(scale);
	}
	/**
	 * Passes the value unconverted, so it must already be an expander mode.
	 */
	public void setExpMode(int expMode){
		mAofExp.setExpMode(expMode);
	}
	public void setEisMargin(float vMargin, float eMargin){
		mAofExp.setEisMargin(vMargin, eMargin);
	}
	
	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surface) {
		mIsUpdateSurface = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized(this){
			// If updateTexImage fails the flag is cleared and this frame draws nothing.
			if(mIsUpdateSurface){
				try{
					mSurface.updateTexImage();
					// getTransformMatrix writes the frame's 16 texture-transform values into the
					// array from getSTMatrix.
					float stMatrix[] = mAofExp.getSTMatrix();
					mSurface.getTransformMatrix(stMatrix);
				}
				catch(Exception e){
					e.printStackTrace();
					mIsUpdateSurface = false;
					return;
				}
				mIsUpdateSurface = false;
			}
		}
		
		mAofExp.drawFrame();

	}

	// Map the player mode to the expander mode; unknown modes map to 6
	public static int ConvertMode(int mode)
	{
		int aofMode = 6;
		switch(mode)
		{
		case 0:
			aofMode = 6;
			break;
		case 1:
			aofMode = 2;
			break;
		case 2:
			aofMode = 1;
			break;
		case 3:
			aofMode = 0;
			break;
		case 6:
			aofMode = 4;
			break;
		case 9:
			aofMode = 5;
			break;
		case 10:
			aofMode = 7;
			break;
		case 11:
			aofMode = 8;
			break;
		case 12:
			aofMode = 9;
			break;				
		}
		
		return aofMode;
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
		
		mAofExp.changeSize(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mSurface = mAofExp.initialize(mAofExpMode, 1);
		mAofExp.setBGColor(0, 0, 0, 0);
		// The aspect is applied here only for player mode 0 once set; setAspectRatio applies it in
		// any mode.
		if (mExpMode == 0)
		{
			if (0.0f != mAspectRatio)
				mAofExp.setFrontModeAspect(mAspectRatio);
		}
		// The listener is attached before the callback hands the texture to the player, so the
		// first frames are already flagged.
		mSurface.setOnFrameAvailableListener(this);
		if(mCBR != null){
			mCBR.onSurfaceCreated(mMediaPlayer, mSurface);
		}
		synchronized (this) {
			// Clears any leftover flag so the first draw on the new surface waits for a real
			// frame.
			mIsUpdateSurface = false;
		}
		
	}
	public void setAspectRatio (float aspectRatio)
	{
		mAspectRatio = aspectRatio;
		Log.d("TAG", "----aspect ratio----" + mAspectRatio);
		mAofExp.setFrontModeAspect(mAspectRatio);
	}
}
