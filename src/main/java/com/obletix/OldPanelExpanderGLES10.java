package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES10;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * Fixed-function (static GLES10) counterpart of OldPanelExpanderGLES20: the panel mesh of
 * OldPanelPrimitive drawn as two panes that share the position buffer, each with its own UVs and
 * model-view matrix.
 */
class OldPanelExpanderGLES10 extends BaseExpanderGLES10 {
    public static final String TAG = "OldPanelExpanderGLES10";
    public static final String VERSION = "141225.0";

    private FloatBuffer mPolygonVertices = null;
    private FloatBuffer[] mUVVerticesAry = null;
    private float mAngleX = 0.0f;
    private float mAngleY = 0.0f;
    private float mScale = 1.0f;
    private int mPanesNum = 0;
    private OldPanelPrimitive mPanelPrimitive = null;
    private float[][] mModelViewMat = null;

    OldPanelExpanderGLES10(int texId, int shaderType, PointF center, float sourceAspect) {
        super(texId, shaderType);
        // The base primitive mirrors X, as the other GLES10 expanders' primitives do.
        mPanelPrimitive = new OldPanelPrimitive(center, sourceAspect);
        mPanesNum = mPanelPrimitive.getPanesNum();
        mPolygonVertices = mPanelPrimitive.getPolygonVertices();
        mUVVerticesAry = new FloatBuffer[mPanesNum];
        for (int i = 0; i < mPanesNum; i++) {
            mUVVerticesAry[i] = mPanelPrimitive.getUVVertices(i);
        }
        mModelViewMat = new float[2][16];
        updateModelViewMatrix();
    }

    @Override
    public void dumpVersion() {
        Log.i(TAG, "ver:" + VERSION);
    }

    @Override
    public void drawFrame() {
        glClearColor();
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
        GLES10.glEnable(mShaderType);
        GLES10.glBindTexture(mShaderType, mTextureID);
        GLES10.glTexParameterx(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
        GLES10.glTexParameterx(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);

        GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
        for (int i = 0; i < mPanesNum; i++) {
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
            GLES10.glLoadMatrixf(mModelViewMat[i], 0);
            GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, mPolygonVertices.position(0));
            // As in the GLES20 version, the rows above mAngleY are skipped and the row count
            // drawn shrinks as the scale grows.
            GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0,
                    mUVVerticesAry[i].position(Math.max(0, mPanelPrimitive.calcUVLength(mAngleY))));
            GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, Math.min(mPanelPrimitive.calcPrimitiveNum(mScale), mUVVerticesAry[i].remaining() / 2));
        }
        GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
        GLES10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
        GLES10.glDisable(mShaderType);
        GLES10.glFinish();
    }

    @Override
    public void changeSize(int width, int height) {
        // Same 5:2.8 band as the GLES20 version, centred vertically.
        int newHeight = (int) (width / 5.0f * 2.8);
        GLES10.glViewport(0, (height - newHeight) / 2, width, newHeight);
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glLoadIdentity();
    }

    @Override
    public void setViewPosition(float xRate, float yRate) {
        mAngleX = xRate;
        mAngleY = yRate;
        updateModelViewMatrix();
    }

    @Override
    public void setScale(float scaleRate) {
        // Clamped to [1, 2]; calcPrimitiveNum divides by it.
        mScale = Math.max(1.0f, Math.min(2.0f, scaleRate));
        updateModelViewMatrix();
    }

    private void updateModelViewMatrix() {
        for (int i = 0; i < 2; i++) {
            Matrix.setIdentityM(mModelViewMat[i], 0);
            Matrix.scaleM(mModelViewMat[i], 0, 4.0f * mScale, 0.8f * mScale, 1.0f);
            if (i == 0) {
                Matrix.translateM(mModelViewMat[i], 0, mAngleX, 0.5f * mScale - 0.5f - 0.3f, 0.0f);
            } else {
                Matrix.translateM(mModelViewMat[i], 0, mAngleX, 1.0f, 0.0f);
            }
        }
    }
}
