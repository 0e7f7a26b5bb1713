/*
 * Renders video frames that come through the SurfaceTexture returned by the expander's initialize
 * call with argument 1, and hands that texture to the callback so a producer can write into it.
 * Each draw takes the newest frame and its transform matrix, then sets the skip flag again.
 */
package com.ao.sdk.utility.VideoRecorder;

import android.graphics.SurfaceTexture;

import com.ao.sdk.expanderview.AoExpanderRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AoRecorderOESRender extends AoExpanderRender {

	private SurfaceTexture mSurfaceTexture = null;

	public AoRecorderOESRender(int width, int height, IRenderCallback cb) {
		super(width, height, cb);
		// Starts in the skipping state, so nothing is drawn until the flag is cleared elsewhere.
		setSkipDrawFrame(true);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		mSurfaceTexture = mAofExp.initialize(mUnfoldMode, 1);
		if (mCallback != null) {
			mCallback.onSurfaceCreated(mSurfaceTexture, null, null);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!isSkipDrawFrame()) {
			try {
				mSurfaceTexture.updateTexImage();
				mSurfaceTexture.getTransformMatrix(mAofExp.getSTMatrix());
			} catch (Exception e) {
				e.printStackTrace();
				setSkipDrawFrame(true);
				return;
			}
			setSkipDrawFrame(true);
			super.onDrawFrame(gl);
		}
	}
}
