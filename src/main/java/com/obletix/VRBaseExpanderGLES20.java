/*
 * Base for VR expanders that stores a background color and a round-inverse flag, fixes how view
 * modes are read, and leaves vertex creation to subclasses. Modes 0 and 2 count as horizontal, 2
 * and 3 as inverse. The texture-id drawFrame and setNewViewPort do nothing useful here.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

/**
 * VR展開処理クラス
 */
@SuppressWarnings("WeakerAccess")
public abstract class VRBaseExpanderGLES20 extends BaseExpanderGLES20 implements VRIExpanderGLES20 {

    public static final String TAG = "VRBaseExpanderGLES20";

    protected boolean mRoundInverse;

    protected VRBaseExpanderGLES20(int width, int height, PointF center, float scale) {
        super(width,height,center,scale);
        // Mode 0 starts horizontal and not inverse.
        mViewMode = 0;
        mRoundInverse = false;
    }

    protected VRBaseExpanderGLES20(int width, int height) {
        // Uses a null center and scale 1.
        this(width,height,null,1.0f);
    }

    public void setBGColor(int alpha, int r, int g, int b) {
        mARGB = new ARGB(alpha, r, g, b);
    }

    public void setRoundInversed(boolean roundInversed) {
        mRoundInverse = roundInversed;
    }


    @Override
    protected boolean isHorizontal() {
        return mViewMode == 0
            || mViewMode == 2;
    }

    @Override
    protected boolean isInverse() {
        return mViewMode == 2
            || mViewMode == 3;
    }
    
    @Override
    public void setNewViewPort(int[] newValues){
        //Do nothing
    }
    
    @Override
    public boolean drawFrame(int tex_id, float[] mvp, float[] stmtx) {
        Log.e(TAG, "drawFrame isn't supported");
        return false;
    }

    public void cleanBuffer(){
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); AoiGlUtil.checkGlError(TAG);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT); AoiGlUtil.checkGlError(TAG);
        // glFinish blocks until the clear has finished on the GPU.
        GLES20.glFinish();
    }

    /**
     * 派生クラスはこのメソッドで頂点配列を作成すること
     */
    @Override
    abstract protected void createVertices();
}
