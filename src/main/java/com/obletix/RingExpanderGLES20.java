/*
 * Draws the ring with an OpenGL ES 2.0 shader program whose handles, matrices, texture and buffers
 * live in the base class. createVertices builds the mesh from the base class's center, aspect,
 * depression and margin. drawFrame binds the program, texture, attributes and the three matrices,
 * then draws. changeSize sets the viewport, depth state and projection. Every setter that changes
 * scale, angle or view mode recomputes the model-view matrix at once, so drawFrame only uploads
 * it.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

class RingExpanderGLES20 extends BaseExpanderGLES20 {

	public static final String VERSION = "141225.0";
    private static final String TAG = "RingExpanderGLES20";

    

    // 画面表示関係
    private float mScale = 1.0f;
    private int mPrimitiveNum = 0; // プリミティブ数
	private float mAngleX = 0f; // x軸回転角度
    private float mAngleY = 0f; // y軸回転角度

    public RingExpanderGLES20(int refWidth, int refHeight, PointF center,
            float srcAspect) {
    	super(refWidth, refHeight, center, srcAspect);
    	createVertices();
    }
    
    @Override
    protected void createVertices() {
    	// Uses RingPrimitiveGLES20, which keeps x as computed, while the GL10 and GLES10 renderers
    	// mirror it.
    	RingPrimitiveGLES20 sphere = new RingPrimitiveGLES20(mCenter, mSrcAspect, mDepression, mEisMargin);
    	mPolygonVertices = sphere.getPolygonVertices();
    	mUVVertices = sphere.getUVVertices();
    	mPrimitiveNum = sphere.getPrimitiveNum();

    	updateModelViewMatrix();
    }
    
    @Override
    public void dumpVersion() {
    	Log.i(TAG, "ver:" + VERSION);
    }
	/**
	 * フレーム描画
	 */
	@Override
	public void drawFrame() {
		// 色を指定する
        glClearColor();
		// 指定された値でクリアする
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glUseProgram(mProgram);
		GlUtils.checkGlError(TAG, "glUseProgram");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(mShaderType, mTextureID);
		
		// 頂点座標
		mPolygonVertices.position(0);
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");
		// A stride of 12 bytes is three packed floats per position, and 8 bytes below is two per
		// UV. Each buffer is rewound first because the pointer reads from its current position.
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mPolygonVertices);
		GlUtils.checkGlError(TAG, "glVertexAttribPointer maPosition");
		
		// UV 座標
		mUVVertices.position(0);
		GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 8, mUVVertices);
		GlUtils.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");
		GLES20.glEnableVertexAttribArray(maTextureHandle);
		GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");

		// 射影行列のセット
		GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);

		// モデルビュー行列のセット
		GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat, 0);
		// テクスチャー行列のセット
		GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);

		// 描画
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mPrimitiveNum);
		GlUtils.checkGlError(TAG, "glDrawArrays");
		// 描画の完了を保証する
		GLES20.glFinish();
	}

	/**
	 * 描画スクリーンのサイズ変更時にリソースの作成・変更を行う
	 * 
	 * @param refWidth
	 * @param refHeight
	 */
	@Override
	public void changeSize(int refWidth, int refHeight) {
		
		super.changeSize(refWidth, refHeight);

		int size = Math.max(refWidth, refHeight);
		// A square viewport of the larger side, centred by negative offsets, keeps the ring from
		// stretching on non-square surfaces.
		GLES20.glViewport(-(size - refWidth) / 2, -(size - refHeight) / 2, size, size);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// With culling off, triangles draw whichever way they wind, so both the inner and the
		// outer face of the ring show.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		
		// 平行投影変換
		float l = -1f;
		float r = 1f;
		float n = 4f;
		float f = -4f;
		
		// 単位行列をセットする
		Matrix.setIdentityM(mProjectionMat, 0);
		// Near 4 and far -4 give z_ndc = z / 4, for x and y in -1..1.
		Matrix.orthoM(mProjectionMat, 0, l, r, -1, 1, n, f);
		
		// 拡大率設定
		updateModelViewMatrix();
	}

	@Override
	public void setScale(float scale) {
		mScale = scale;
		updateModelViewMatrix();
	}

	@Override
	public void setViewPosition(float x, float y) {
		mAngleX = -x;
		mAngleY = -y;
		updateModelViewMatrix();
	}

	@Override
	public void setRotate(int rotate) {
		Log.i(TAG, "setRotate isn't supported for Ring");
	}
	
	@Override
	public void setFrontModeAspect(float aspect) {
		Log.i(TAG, "setFrontModeAspect isn't supported for Ring");
	}

	@Override
	public void setViewMode(int viewMode) {
		// The base class records the mode first, so the rebuilt matrix reflects the current
		// isInverse() result.
		super.setViewMode(viewMode);
		updateModelViewMatrix();
	}
	
	@Override
	public void getLimitedPosition(IAofExpander.LimitPos posX, IAofExpander.LimitPos posY) {
		if(null != posX) {
			// Horizontal travel is unbounded because the ring wraps all the way round. Vertical
			// travel is held to ±30. A null argument is skipped.
			posX.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
		}
		
		if(null != posY){
			posY.set(-30f, 30f);
		}
	}

	private void updateModelViewMatrix() {
		Matrix.setIdentityM(mModelViewMat, 0);
		Matrix.rotateM(mModelViewMat, 0, mAngleY, 1, 0, 0);
		Matrix.rotateM(mModelViewMat, 0, mAngleX, 0, 1, 0);
		// rotateM and scaleM post-multiply, so a vertex is flipped (when inverse), scaled, turned
		// about y, then turned about x. At scale 1 the unit-radius ring becomes 1.5 across and 0.9
		// as tall.
		Matrix.scaleM(mModelViewMat, 0, mScale * 1.5f, mScale * 0.9f, mScale * 1.5f);
		if (isInverse()) {
			// This 180° turn about z comes before scaling in model space, so it turns the ring
			// upside down and mirrors x.
			Matrix.rotateM(mModelViewMat, 0, 180, 0, 0, 1);
		}
	}
}
