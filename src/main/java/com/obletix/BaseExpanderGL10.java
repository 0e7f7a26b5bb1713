/*
 * Base for GL10 expanders: it holds the texture name, the texture target and the background color.
 * initialize resets the model-view, texture and projection matrices to identity through the
 * supplied GL10 and leaves projection as the current mode. View modes are not supported, so
 * setViewMode only logs.
 */
package com.obletix;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

abstract class BaseExpanderGL10 implements IExpanderGL10{
	public static final String TAG = "BaseExpanderGL10";

	protected IExpander.ARGB mARGB = new IExpander.ARGB();

	protected int mTextureID;
	protected int mShaderType;

	protected BaseExpanderGL10(int textureID, int shaderType) {
		mTextureID = textureID;
		mShaderType = shaderType;
	}

	@Override
	public void initialize(GL10 gl) {

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
	}

	@Override
	public void setBGColor(IExpander.ARGB color) {
		// Only the reference is stored; glClearColor reads the channels when it is called.
		mARGB = color;
	}

	public void glClearColor(GL10 gl) {
		gl.glClearColor(mARGB.R, mARGB.G, mARGB.B, mARGB.A);
	}

	@Override
	public void setViewMode(int mode) {
		Log.e(TAG, "setViewMode isn't supported");
	}

}
