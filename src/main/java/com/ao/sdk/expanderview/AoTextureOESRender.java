/*
 * Renderer variant whose expander, initialized with second argument 1, returns a SurfaceTexture
 * that is handed to the callback to feed frames. Each draw latches the newest image and its
 * transform into the expander. It then serves a pending sized screenshot, does the normal draw and
 * calls the base class.
 */
package com.ao.sdk.expanderview;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.ao.sdk.Dbug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AoTextureOESRender extends AoExpanderRender {

	private SurfaceTexture mTexture = null;
	
	public AoTextureOESRender(int cameraPos, int unfoldMode, IRenderCallback callback) {
		super(cameraPos, unfoldMode, callback);
	}
	
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	super.onSurfaceCreated(gl, config);
    	mTexture = mAofExp.initialize(mUnfoldMode, 1);
    	if(mCallback != null)
    		mCallback.onSurfaceCreated(mTexture, null, null);
    }

    public void onDrawFrame(GL10 gl) {
    	// If updating fails, for example while mTexture is still null, the frame is dropped and
    	// neither the screenshot nor the callback runs.
    	try {
	        mTexture.updateTexImage();
	        mTexture.getTransformMatrix(mAofExp.getSTMatrix());
    	} catch (Exception e) {
    		e.printStackTrace();
    		return;
    	}
    	
    	if(toTakeScreenShotWithSize) {
			toTakeScreenShotWithSize = false;						
			Bitmap bm = mAofExp.drawFrame(outputBmpWidt, outputBmpHeight, frameIndex);
			outputBmpWidt = 0;
			outputBmpHeight = 0;
			if(mCallback != null)
				mCallback.onScreenshotTaken(bm);

		}

    	if(frameIndex!= -1) {
    		mAofExp.drawFrame(frameIndex);
    		Dbug.d("AoTextureOESRender","frameIndex =  "+frameIndex);
    	}
    	else
    		mAofExp.drawFrame();
    	
    	super.onDrawFrame(gl);    	
    }
}
