package com.obletix;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL10 counterpart of OldPanelExpanderGLES20: the panel mesh of OldPanelPrimitive drawn as two
 * panes that share the position buffer, each with its own UVs and model-view matrix.
 */
class OldPanelExpanderGL10 extends BaseExpanderGL10 {
    public static final String TAG = "OldPanelExpanderGL10";
    public static final String VERSION = "141225.0";

    private FloatBuffer mPolygonVertices = null;
    private FloatBuffer[] mUVVerticesAry = null;
    private float mAngleX = 0.0f;
    private float mAngleY = 0.0f;
    private float mScale = 1.0f;
    private int mPanesNum = 0;
    private OldPanelPrimitive mPanelPrimitive = null;
    private float[][] mModelViewMat = null;

    OldPanelExpanderGL10(int texId, int shaderType, PointF center, float sourceAspect) {
        super(texId, shaderType);
        // The base primitive mirrors X, as the other GL10 expanders' primitives do.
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
    public void drawFrame(GL10 gl) {
        glClearColor(gl);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glEnable(mShaderType);
        gl.glBindTexture(mShaderType, mTextureID);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        for (int i = 0; i < mPanesNum; i++) {
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadMatrixf(mModelViewMat[i], 0);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mPolygonVertices.position(0));
            // As in the GLES20 version, the rows above mAngleY are skipped and the row count
            // drawn shrinks as the scale grows.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
                    mUVVerticesAry[i].position(Math.max(0, mPanelPrimitive.calcUVLength(mAngleY))));
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, Math.min(mPanelPrimitive.calcPrimitiveNum(mScale), mUVVerticesAry[i].remaining() / 2));
        }
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(mShaderType);
        gl.glFinish();
    }

    @Override
    public void changeSize(GL10 gl, int width, int height) {
        // Same 5:2.8 band as the GLES20 version, centred vertically.
        int newHeight = (int) (width / 5.0f * 2.8);
        gl.glViewport(0, (height - newHeight) / 2, width, newHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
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
