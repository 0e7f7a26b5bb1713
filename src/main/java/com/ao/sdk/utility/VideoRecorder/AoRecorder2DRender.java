/*
 * Renders through an expander set up with the unfold mode and a second argument of 0, tells the
 * callback about surface creation with no texture, and draws only while the skip flag is clear.
 */
package com.ao.sdk.utility.VideoRecorder;

import com.ao.sdk.expanderview.AoExpanderRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AoRecorder2DRender extends AoExpanderRender {

	public AoRecorder2DRender(int width, int height, IRenderCallback cb) {
		super(width, height, cb);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		mAofExp.initialize(mUnfoldMode, 0);
		if (mCallback != null) {
			mCallback.onSurfaceCreated(null, null, null);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!isSkipDrawFrame()) {
			super.onDrawFrame(gl);
		}
	}
}
