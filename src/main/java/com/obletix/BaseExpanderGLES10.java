/*
 * Base for GLES10 expanders, driven through the static GLES10 calls: it holds the texture name,
 * the texture target and the background color. initialize sets the model-view, texture and
 * projection matrices to identity, in that order, so projection is the current mode afterwards.
 * setViewMode only logs an error.
 */
package com.obletix;

import android.opengl.GLES10;
import android.util.Log;

abstract class BaseExpanderGLES10 implements IExpanderGLES10 {
    static final String TAG = "BaseExpanderGLES10";

    protected IExpander.ARGB mARGB = new IExpander.ARGB();

    protected int mTextureID;
    protected int mShaderType;

    BaseExpanderGLES10(int textureID, int shaderType) {
        mTextureID = textureID;
        mShaderType = shaderType;
    }

    @Override
    public void initialize() {

        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        GLES10.glLoadIdentity();
        GLES10.glMatrixMode(GLES10.GL_TEXTURE);
        GLES10.glLoadIdentity();
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glLoadIdentity();
    }

    @Override
    public void setBGColor(IExpander.ARGB color) {
        mARGB = color;
    }

    public void glClearColor() {
        GLES10.glClearColor(mARGB.R, mARGB.G, mARGB.B, mARGB.A);
    }

    @Override
    public void setViewMode(int mode) {
        Log.e(TAG, "setViewMode isn't supported");
    }
}
