/*
 * Renders the lens texture as a half equirectangular strip. The constructor builds a 128 by 32
 * mesh through HalfEqrectPrimitive, and changeSize sets the viewport and a fixed orthographic
 * projection. drawFrame draws that one mesh twice, the second copy placed directly after the
 * first, so the strip stays filled while panning. setScale and setViewPosition share mScale,
 * mAngleX and mAngleY, which drawFrame reads on every frame to build the model-view matrix. The
 * horizontal offset wraps over a period of twice the scale, and the vertical offset is clipped to
 * the range that getLimitedPosition reports.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

/* pacakge */class HalfEqrectExpander extends BaseExpanderGLES20 {

    public static final String TAG = "HalfEqrectExpander";
    public static final String VERSION = "160311.0";

    /**
     * Source of mPolygonVertices, mUVVertices and mPrimitiveNum; createVertices replaces it each
     * time it runs.
     */
    private HalfEqrectPrimitive mHalfERPri = null;

    /**
     * Vertex count, not triangle count, as glDrawArrays expects: 128 x 32 cells x 2 triangles x 3
     * vertices gives 24576.
     */
    private int mPrimitiveNum = 0;

    private float mHeightOffsetScale = 1.0f;
    /**
     * Zoom factor; it is also the half-width of each mesh copy and half the horizontal wrap
     * period.
     */
    private float mScale = 1.0f;

    /**
     * setViewPosition keeps the horizontal pan in 0..2*mScale and clips the vertical pan to
     * +/-(mScale-1).
     */
    private float mAngleX = 0;
    private float mAngleY = 0;

    public HalfEqrectExpander(int width, int height, PointF lensCenter, float depression) {
        super(width, height, lensCenter, depression);
        createVertices();
    }

    @Override
    protected void createVertices() {
        // 128 columns of 360/128 = 2.8125 degrees each and 32 rows; mCenter, mDepression and
        // mEisMargin come from the base class, so they must be set before this runs.
        mHalfERPri = new HalfEqrectPrimitive(mCenter, 128, 32, mDepression, mEisMargin);
        mPolygonVertices = mHalfERPri.getPolygonVertices();
        mUVVertices = mHalfERPri.getUVVertices();
        mPrimitiveNum = mHalfERPri.getPrimitiveNum();
    }

    /**
     * Draws the expanded image on this GL context's default framebuffer.
     */
    @Override
    public void drawFrame() {
        glClearColor();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

	    // TEXTURE_EXTERNAL_OES以外は、WRAPパラメータを変える
	    GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_WRAP_S , GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_WRAP_T , GLES20.GL_CLAMP_TO_EDGE );

        // Select the program.
        GLES20.glUseProgram(mProgram);
        GlUtils.checkGlError(TAG, "glUseProgram");

        // Set the texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mShaderType, mTextureID);

        //-----------------------------------------------------------------------------
        // 左半球
        //-----------------------------------------------------------------------------
        // Enable the "aPosition" vertex attribute.
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");

        // Connect vertexBuffer to "aPosition".
        GLES20.glVertexAttribPointer(maPositionHandle, DIMENSION_NUM,
                GLES20.GL_FLOAT, false, POLYGON_VERTICES_STRIDE, mPolygonVertices.position(0));
        GlUtils.checkGlError(TAG, "glVertexAttribPointer maPosition");

        // Enable the "aTextureCoord" vertex attribute.
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GlUtils.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");

        // Connect vertexBuffer to "aTextureCoord".
        GLES20.glVertexAttribPointer(maTextureHandle, UV_DIMENSION_NUM,
                GLES20.GL_FLOAT, false, UV_VERTICES_STRIDE, mUVVertices.position(0));
        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");

        // Copy the projection matrix and the model view matrix to shader.
        GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);

        // Left copy: the matrix is translate times scale, so the mesh is scaled first and spans x
        // from -mAngleX - mScale to -mAngleX + mScale.
        Matrix.setIdentityM(mModelViewMat, 0);
        Matrix.translateM(mModelViewMat, 0, -mAngleX, mAngleY, 0);
        Matrix.scaleM(mModelViewMat, 0, mScale, mScale, 1.0f);
        if(isInverse()){    // 天地反転
            // Applied to vertices before scaling, so each model-space point (x, y) becomes (-x,
            // -y).
            Matrix.rotateM(mModelViewMat, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        // Must be uploaded before each glDrawArrays, because the draw uses the uniform's current
        // value.
        GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mPrimitiveNum);
        GlUtils.checkGlError(TAG, "glDrawArrays");

        //-----------------------------------------------------------------------------
        // 右半球
        //-----------------------------------------------------------------------------
        Matrix.setIdentityM(mModelViewMat, 0);
        // Centre at 2*mScale - mAngleX puts this copy's left edge on the left copy's right edge;
        // with mScale 1.5 and mAngleX 0, the left copy spans -1.5..1.5 and the right one 1.5..4.5.
        Matrix.translateM(mModelViewMat, 0, 2.0f - mAngleX + (mScale - 1.0f) * 2, mAngleY, 0);
        Matrix.scaleM(mModelViewMat, 0, mScale, mScale, 1.0f);
        if(isInverse()){    // 天地反転
            Matrix.rotateM(mModelViewMat, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        }
        GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mPrimitiveNum);
        GlUtils.checkGlError(TAG, "glDrawArrays");

        // Blocks until both draws have completed before returning.
        GLES20.glFinish();
    }

    /**
     * Sets the View SIZE.
     */
    @Override
    public synchronized void changeSize(int width, int height) {
        super.changeSize(width, height);
        GLES20.glViewport(0, 0, width, height);
        // With culling off, triangles are drawn whatever their winding.
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Create an orthographic projection matrix.
        Matrix.setIdentityM(mProjectionMat, 0);
        // Fixed unit box that does not depend on width or height, so the mesh stretches to the
        // viewport's aspect.
        Matrix.orthoM(mProjectionMat, 0, -1f, 1f, -1f, 1f, 4.0f, -4.0f);

        mHeightOffsetScale = ((float) width / (float) height);
    }

    @Override
    public synchronized void setScale(float scale) {
        mScale = scale;
        // Re-applies the current position so the wrap period and vertical limits follow the new
        // scale; for example, scale 2 lets y range over -1..1.
        setViewPosition(mAngleX, mAngleY);
    }

    @Override
    public void setViewPosition(float xAngle, float yAngle) {

        final IAofExpander.LimitPos limitX = new IAofExpander.LimitPos();
        final IAofExpander.LimitPos limitY = new IAofExpander.LimitPos();
        this.getLimitedPosition(limitX, limitY);
        // With the infinite x bounds from getLimitedPosition, this clip leaves any finite xAngle
        // unchanged.
        xAngle = limitX.clip(xAngle);

        // 横方向は一周分で折り返す
        if(xAngle >= 0) {
            // Java float % keeps the dividend's sign, so this lands in [0, 2*mScale); with mScale
            // 1, 2.5 becomes 0.5.
            mAngleX = xAngle % (mScale * 2);
        } else {
            // With mScale 1, -0.5 % -2 is -0.5, plus 2 gives 1.5; an exact multiple such as -2
            // gives -0.0 + 2 = 2, the period itself.
            mAngleX = xAngle % -(mScale * 2) + (mScale * 2);
        }
        // With mScale 1 both limits are 0, so the vertical pan stays at 0.
        mAngleY = limitY.clip(yAngle);
    }

    @Override
    public void setRotate(int rotate) {
        // Only logs; no state changes.
        Log.i(TAG, "setRotate isn't supported for HalfEqRect");
    }

    /**
     * HalfEqRectでは未対応
     */
    @Override
    public void setFrontModeAspect(float aspect){
        Log.i(TAG, "setFrontModeAspect isn't supported for HalfEqRect");
    }

    @Override
    public void getLimitedPosition(IAofExpander.LimitPos x, IAofExpander.LimitPos y) {
        // Either argument may be null and is then skipped.
        if (x != null) {
            x.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }
        if (y != null) {
            // Vertical travel grows with zoom: mScale 1.5 allows -0.5..0.5.
            float v = mScale - 1.0f;
            y.set(-v, v);
        }
    }

    @Override
    public void dumpVersion() {
        Log.i(TAG, "ver:" + VERSION);
    }
}
