/*
 * Renders a panorama texture as flat panes with GLES 2.0, built on an OldPanelPrimitiveGLES20
 * mesh. Construction takes the shared polygon buffer, one UV buffer per pane and two model-view
 * matrices from that primitive. drawFrame pairs the polygon buffer with each pane's UV buffer,
 * shifting the UV start by the vertical view rate and limiting the vertex count by scale.
 * setViewPosition and setScale only store state and rebuild the matrices, which the next drawFrame
 * uploads.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

class OldPanelExpanderGLES20 extends BaseExpanderGLES20{
	public static final String TAG = "PanelExpanderGLES20";
	public static final String VERSION = "141225.0";
    /**
     * One UV buffer per pane, taken from the primitive; drawFrame moves each buffer's position
     * every frame, so no other code can rely on it staying at 0.
     */
    private FloatBuffer[] mUVVerticesAry = null;
    private float mAngleX = 0.0f;
    private float mAngleY = 0.0f;
    private float mScale = 1.0f;
    private int mPanesNum = 0;
    private OldPanelPrimitiveGLES20 mPanelPrimitive = null;
    /**
     * Two 4x4 matrices indexed by pane number; updateModelViewMatrix always fills exactly two.
     */
    private float[][] mModelViewMat = null;
    
    OldPanelExpanderGLES20(int texId, int proId, PointF center, float sourceAspect) {
    	super(texId, proId, center, sourceAspect);
        // Create vertices
        createVertices();
    }

    @Override
    protected void createVertices() {
        mPanelPrimitive = new OldPanelPrimitiveGLES20(mCenter, mSrcAspect);
        mPanesNum = mPanelPrimitive.getPanesNum();
        mPolygonVertices = mPanelPrimitive.getPolygonVertices();

        mUVVerticesAry = new FloatBuffer[mPanesNum];
        for (int i = 0; i < mPanesNum; i++) {
            mUVVerticesAry[i] = mPanelPrimitive.getUVVertices(i);
        }

        mModelViewMat = new float[2][];
        for (int i = 0; i < mModelViewMat.length; i++) {
            mModelViewMat[i] = new float[16];
        }
        // Fills the matrices with the initial angle 0 and scale 1 so the first frame already has
        // valid transforms.
        updateModelViewMatrix();
    }

    @Override
    public void dumpVersion() {
    	Log.i(TAG, "ver:" + VERSION);
    }
    
    @Override
    public void drawFrame() {

        glClearColor();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glUseProgram(mProgram);
        GlUtils.checkGlError(TAG, "glUseProgram");

        // テクスチャを設定
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mShaderType, mTextureID);

        for (int i = 0; i < mPanesNum; i++) {
        	
        	
            mPolygonVertices.position(0);
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mPolygonVertices);
            GlUtils.checkGlError(TAG, "glVertexAttribPointer maPosition");



            // The UV read starts calcUVLength(mAngleY) floats in: with 128x32 cells, yRate 0.5
            // gives 16 rows, so 128*16*12 = 24576 floats are skipped. A negative result clamps to
            // 0. The polygon buffer still starts at 0, so later UV rows land on the first mesh
            // rows.
            mUVVerticesAry[i].position(Math.max(0, mPanelPrimitive.calcUVLength(mAngleY))); 
        	GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 8, mUVVerticesAry[i]);
            GlUtils.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(maTextureHandle);
            GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");


            // MVP行列を設定
            GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);
            GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat[i], 0);
            GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);

            // Scale 1 draws all 32 rows (128*32*6 = 24576 vertices), and scale 2 draws 16 rows.
            // The min with remaining()/2, at two floats per UV vertex, stops the draw from reading
            // past the shifted UV buffer.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, Math.min(mPanelPrimitive.calcPrimitiveNum(mScale), mUVVerticesAry[i].remaining() / 2));
            

            GlUtils.checkGlError(TAG, "glDrawArrays");

        }

        // Blocks until the GPU has finished this frame.
        GLES20.glFinish();
    }

    @Override
    public void changeSize(int width, int height) {
        super.changeSize(width, height);
        // The viewport height is fixed at 2.8/5 of the width and centred vertically. For example,
        // width 1000 gives 560, and surface height 1600 gives a y offset of 520.
        int newHeight = (int) (width / 5.0f * 2.8);        // width / imageWidth * imageHeight
        GLES20.glViewport(0, (height - newHeight) / 2, width, newHeight);
    }

    /*
     * 視点の移動
     */
    @Override
    public void setViewPosition(float xRate, float yRate) {
        mAngleX = xRate;
        mAngleY = yRate;
        updateModelViewMatrix();
    }

    /*
     * 拡大縮小
     */
    @Override
    public void setScale(float scaleRate) {
        mScale = scaleRate;
        // Scale is clamped to 1..2. calcPrimitiveNum divides the row count by it, so at 2 only
        // half the rows are drawn.
        if (mScale > 2.0f) {
            mScale = 2.0f;
        } else if (mScale < 1.0f) {
            mScale = 1.0f;
        }

        updateModelViewMatrix();
    }

    /*
     * 回転
     */
    @Override
    public void setRotate(int degree) {
        Log.i(TAG, "setRotate isn't supported for OldPanel");
    }

    @Override
    public void setFrontModeAspect(float aspect) {
        Log.i(TAG, "setFrontModeAspect isn't supported for OldPanel");

    }

    @Override
	public void getLimitedPosition(IAofExpander.LimitPos minLimitedPos, IAofExpander.LimitPos maxLimitedPos) {

    	if (minLimitedPos != null) {
    		// The limits are fixed at ±0.5 in x and ±0.35 in y whatever the scale.
    		minLimitedPos.set( -1.0f / 2.0f,  -0.7f / 2.0f);
    	}
    	if (maxLimitedPos != null) {
    		maxLimitedPos.set( 1.0f / 2.0f,  0.7f / 2.0f);

    	}
	}




    /*
     * ModelView マトリクスを更新する
     */
    private void updateModelViewMatrix() {
        // Both matrices stretch x by 4*scale and y by 0.8*scale and shift x by mAngleX. Pane 0's y
        // offset is 0.5*scale-0.8, so scale 1 gives -0.3 and scale 2 gives 0.2. Pane 1 stays at
        // 1.0. mAngleY is not used here; it only offsets the UVs in drawFrame.
        for (int i = 0; i < 2; i++) {
            Matrix.setIdentityM(mModelViewMat[i], 0);

            Matrix.scaleM(mModelViewMat[i], 0, 4.0f * mScale, 0.8f * mScale, 1.0f);        // パノラマフォトなので高さを小さく

            if (i == 0) {
                Matrix.translateM(mModelViewMat[i], 0, mAngleX, 0.5f * mScale - 0.5f - 0.3f, 0.0f);
            } else {
                Matrix.translateM(mModelViewMat[i], 0, mAngleX, 1.0f, 0.0f);
            }
        }
    }
    
    
}
