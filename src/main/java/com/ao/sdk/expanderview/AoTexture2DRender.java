/*
 * Renderer variant that initializes the expander with second argument 0 and reports no
 * SurfaceTexture to the callback. Each frame, it returns early when skipping is set and serves any
 * pending sized screenshot first. It then draws the view, by frameIndex when that is not -1, and
 * finally lets the base class notify the callback.
 */
package com.ao.sdk.expanderview;

import android.graphics.Bitmap;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AoTexture2DRender extends AoExpanderRender {

	public AoTexture2DRender(int cameraPos, int unfoldMode, IRenderCallback callback) {
		super(cameraPos, unfoldMode,callback);
	}
	
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	super.onSurfaceCreated(gl, config);
    	mAofExp.initialize(mUnfoldMode, 0);
        if(mCallback != null)
        	mCallback.onSurfaceCreated(null, null, null);
    }
    
    public void onDrawFrame(GL10 gl) {
    	if (isSkipDrawFrame()) 	return;
    	
    	if(toTakeScreenShotWithSize) {
			toTakeScreenShotWithSize = false;	
			Log.d("AoTexture2DRender",String.format("W : %d, H : %d",outputBmpWidt,outputBmpHeight));
			Bitmap bm = mAofExp.drawFrame(outputBmpWidt, outputBmpHeight, frameIndex);
			outputBmpWidt = 0;
			outputBmpHeight = 0;
			if(mCallback != null)
				mCallback.onScreenshotTaken(bm);
		}

		if(frameIndex!= -1)
			Log.d("AoTexture2DRender", "frameIndex != -1 "+mAofExp.drawFrame(frameIndex));
		else
			mAofExp.drawFrame();
		
	    super.onDrawFrame(gl);		
    }
}
