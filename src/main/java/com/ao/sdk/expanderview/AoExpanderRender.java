/*
 * Base GLSurfaceView renderer that wraps one AofExpander, forwarding view, lens and mode settings
 * to it and reporting surface events to an optional IRenderCallback. onSurfaceChanged records the
 * size and GL handle that the full-view takeScreenshot reads back with glReadPixels. Subclasses
 * set up the expander in onSurfaceCreated. They draw in onDrawFrame and then call super, so the
 * callback runs after drawing. They also consume the sized-screenshot request and the frameIndex
 * set here.
 */
package com.ao.sdk.expanderview;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.obletix.AofExpander;
import com.obletix.IAofExpander;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class AoExpanderRender implements GLSurfaceView.Renderer {    
	protected 			final String 		TAG = "AoExpanderRender";
	protected 					 GL10 		mGl;
	protected                    int 		mUnfoldMode;
	/**
	 * Read through isSkipDrawFrame; while it is true, AoTexture2DRender returns from onDrawFrame
	 * without drawing.
	 */
	private  boolean 					mIsSkipDrawFrame = false;
	public  	   AofExpander  mAofExp = null;	 
	
	protected			 IRenderCallback	  mCallback = null;
	protected            int                  mWidth = 0;
    protected            int                  mHeight = 0;
	
	/**
	 * Set by takeScreenshot(int, int) together with the two sizes below. The next subclass
	 * onDrawFrame clears it, renders at that size and passes the bitmap to onScreenshotTaken.
	 */
	boolean									toTakeScreenShotWithSize = false;
	int 									outputBmpWidt = 0;
	int 									outputBmpHeight = 0;
	
	/**
	 * -1 makes subclasses draw with the index-free drawFrame; any other value is passed to
	 * drawFrame as the frame to render.
	 */
	public int             				frameIndex = -1;

	
	
	public interface IRenderCallback {
		public void onSurfaceCreated(SurfaceTexture st, Object sphereGeo, Object liveGeo);
		public void onSurfaceChanged(int width, int height, Object sphereGeo);
		public void onDrawFrame(Object sphereGeo);
		public void onScreenshotTaken(Bitmap bm);
	}
	
	public AoExpanderRender(int cameraPos, int unfoldMode, IRenderCallback callback) {
		super();
        mAofExp = new AofExpander(cameraPos);
        mUnfoldMode = unfoldMode;
        this.mCallback = callback;
	}
	
	public final void toBindMainTexture() {
		mAofExp.bindMainTexture();
	}
	
	public final void setUnfoldMode(int mode) {
		mUnfoldMode = mode;
		mAofExp.setExpMode(mode);
	}
	
	public final void setViewPosition(float x, float y) {
		mAofExp.setViewPosition(x, y);
	}
	
	public final void setScale(float scl) {
		mAofExp.setScale(scl);
	}
	
	public final void setRotation(int rotation) {
		mAofExp.setRotate(rotation);
	}
	
	public final void setRoundInversed(boolean flag) {
		mAofExp.setRoundInversed(flag);
	}
	
	public final void setViewMode(int mode) {
		mAofExp.setViewMode(mode);
	}
	
	public final void setEisMargin(float margin_yaw, float margin_pitch) {
		mAofExp.setEisMargin(margin_yaw,margin_pitch);
	}
	
	public final void setFrontModeAspect(float aspect) {
		mAofExp.setFrontModeAspect(aspect);
	}
	
	public final void setLensType(int type) {
		mAofExp.setLensType(type);
	}
	
	public final void setBGColor(int r, int g, int b, int a) {
		mAofExp.setBGColor(r, g, b, a);
	}

	public final void getLimitedPos(IAofExpander.LimitPos posH, IAofExpander.LimitPos posV) {
		mAofExp.getLimitedPosition(posH, posV);
	}

	public final void setSkipDrawFrame(boolean value) {
		mIsSkipDrawFrame = value;
	}
	
	public final void setEqRectType(int type) {
		mAofExp.setEqRectType(type);
	}
	
	public final void changeViewSize(int width, int height) {
		mAofExp.changeSize(width, height);
	}
	
	public final boolean isSkipDrawFrame() {
		return mIsSkipDrawFrame;
	}
	
	public final void takeScreenshot() {
		// mGl and the size come from onSurfaceChanged; until that has run, a callback still gets
		// null instead of a bitmap.
		if(mCallback != null && mGl != null && mWidth != 0 && mHeight != 0) {
			Bitmap bm = SavePixels(0, 0, mWidth, mHeight, mGl);
			mCallback.onScreenshotTaken(bm);
		} else if(mCallback != null)
			mCallback.onScreenshotTaken(null);
	}

	//Taking screenshot of current screen with custom size
	public final Bitmap takeScreenShot(int width, int height){
		// Draws at the given size immediately on the calling thread, unlike takeScreenshot(int,
		// int), which waits for the next onDrawFrame.
		Bitmap bitmap = mAofExp.drawFrame(width, height, frameIndex);
		return bitmap;
	}
	
	public final void takeScreenshot(int width, int height) {
		toTakeScreenShotWithSize = true;
		outputBmpWidt = width;
		outputBmpHeight = height;
	}
	
	private Bitmap SavePixels(int x, int y, int w, int h, GL10 gl) {
		// Reads y+h rows starting at row 0 into b, while bt holds exactly w*h pixels for the
		// bitmap.
		int b[]=new int[w*(y+h)];
	
		int bt[]=new int[w*h];
		IntBuffer ib=IntBuffer.wrap(b);
		ib.position(0);
		gl.glReadPixels(x, 0, w, y+h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

		for(int i=0, k=0; i<h; i++, k++)
		{//remember, that OpenGL bitmap is incompatible with Android bitmap
		 //and so, some correction need.         
			for(int j=0; j<w; j++)
			{
				int pix=b[i*w+j];
				// Swaps bits 16-23 with the low byte and keeps alpha and green, so 0xAABBGGRR
				// becomes 0xAARRGGBB, the order ARGB_8888 expects.
				int pb=(pix>>16)&0xff;
				int pr=(pix<<16)&0x00ff0000;
				int pix1=(pix&0xff00ff00) | pr | pb;
				// GL rows start at the bottom, so row i is written to row h-1-i to turn the image
				// upright.
				bt[(h-k-1)*w+j]=pix1;
			}
		}      
	
		Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
		return sb;
	}
	
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	mAofExp.setBGColor(0, 0, 0, 0);	
    }
  
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
		mHeight = height;
    	mAofExp.changeSize(width, height);
    	if(mCallback != null)
    		mCallback.onSurfaceChanged(mWidth, mHeight, null);
    	// Kept for takeScreenshot, which needs it along with the size stored above.
    	mGl = gl;
    }
    
    public void onDrawFrame(GL10 gl) {
    	if(mCallback != null)
    		mCallback.onDrawFrame(gl);
    }
    
	public final void setLensCalib(float fx, float fy, float cx, float cy, float radius, float inner_radius_src){
		mAofExp.setLensCalib(fx, fy, cx, cy, radius, inner_radius_src);
	}
	
	public final void resetLensCalib(){
		mAofExp.resetLensCalib();
	}
	
	public final boolean setLevelData(float south_direction, float sun_elevation,  IAofExpander.Axis[] narInAxisA, IAofExpander.Axis[]narInAxisB, IAofExpander.Axis[] narInAxisC){
		return mAofExp.setLevelData(south_direction, sun_elevation, narInAxisA, narInAxisB, narInAxisC);
	}

	public final void setFrameIndex (int val) {
		frameIndex = val;
	}
	
	public final void setCurrentEffect(String e) {
		mAofExp.setCurrentEffect(e);
	}

}
