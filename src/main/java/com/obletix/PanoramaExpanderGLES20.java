/*
 * Renders a panorama strip as a flat textured mesh under a fixed orthographic projection, panned
 * and zoomed through a model-view matrix. The constructor builds the mesh from the inherited
 * center, aspect, depression and EIS margin fields. Every setter that moves or zooms the view
 * rebuilds the model-view matrix through updateModelViewMatrix, and drawFrame uploads that matrix
 * with the projection set in changeSize. Pan positions are clamped by getLimitedPosition, whose
 * vertical range depends on both the scale and the surface width-to-height ratio, so changeSize
 * and setScale both change the allowed pan.
 */
package com.obletix;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

/**
 * Panorama expander for using OpenGL ES version 2.0.
 */
class PanoramaExpanderGLES20 extends BaseExpanderGLES20 {
    public static final String VERSION = "141225.0";
    public static final String TAG = "PanoramaExpanderGLES20";
    /**
     * Zoom factor applied to both axes and to the horizontal pan term.
     */
    private float mScale = 1.0F;
    /**
     * Surface width divided by height, set in changeSize; it adds extra vertical stretch so the
     * mesh is not squeezed on non-square surfaces.
     */
    private float mHeightOffsetScale = 1.0F;
    /**
     * Number of vertices passed to glDrawArrays, taken from the primitive.
     */
    private int mPrimitiveNum = 0;
    /**
     * Held negated relative to the value given to setViewPosition, so setScale passes -mAngleX to
     * recover the caller's value.
     */
    private float mAngleX = 0.0F;
    private float mAngleY = 0.0F;
    private PanoramaPrimitive mPanoPri = null;
    PanoramaExpanderGLES20(int width, int height) {
        this(width, height, 1.0F);
    }

    PanoramaExpanderGLES20(int width, int height, float aspect) {
        super(width, height, null, aspect);
        this.createVertices();
    }

    protected void createVertices() {
    	// Reads inherited fields, so this must run after the superclass constructor has set them,
    	// as the constructor does.
    	mPanoPri = new PanoramaPrimitive(mCenter, mSrcAspect, mDepression, mEisMargin);

        // 多角形頂点のバッファ
        this.mPolygonVertices = this.mPanoPri.getPolygonVertices();
        this.mUVVertices = this.mPanoPri.getUVVertices();
        this.mPrimitiveNum = this.mPanoPri.getPrimitiveNum();
        
        	// Applies the current scale and pan to the freshly built mesh.
        	updateModelViewMatrix();
    }

    public void drawFrame() {
        this.glClearColor();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glUseProgram(this.mProgram);
        GlUtils.checkGlError(TAG, "glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(this.mShaderType, this.mTextureID);

        // テクスチャ座標属性データの設定
        GLES20.glEnableVertexAttribArray(this.maPositionHandle);
        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");
        // position(0) rewinds the buffer so the attribute reads from its first float; each vertex
        // is three floats, 12 bytes apart.
        GLES20.glVertexAttribPointer(this.maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, this.mPolygonVertices.position(0));
        GlUtils.checkGlError(TAG, "glVertexAttribPointer maPosition");

        GLES20.glEnableVertexAttribArray(this.maTextureHandle);
        GlUtils.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");
        GLES20.glVertexAttribPointer(this.maTextureHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, this.mUVVertices.position(0));
        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");

        // ユニフォーム変数の設定
        GLES20.glUniformMatrix4fv(this.muProjectionMatHandle, 1, false, mProjectionMat, 0);
        GLES20.glUniformMatrix4fv(this.muModelViewMatHandle, 1, false, mModelViewMat, 0);
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
        // Draws the mesh as independent triangles; glFinish then blocks until the GPU has
        // completed the frame.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.mPrimitiveNum);
        GlUtils.checkGlError(TAG, "glDrawArrays");
        GLES20.glFinish();
    }

    public synchronized void changeSize(int width, int height) {
        super.changeSize(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        
        Matrix.setIdentityM(mProjectionMat, 0);
        // The box is always -1..1 whatever the surface size; aspect is handled through
        // mHeightOffsetScale instead, e.g. 1920x1080 gives 1.78.
        Matrix.orthoM(mProjectionMat, 0, -1,1, -1,1, 4,-4);
        mHeightOffsetScale  = (float)width / height;
		
        updateModelViewMatrix();
    }

    public synchronized void setScale(float scale) {
        mScale = scale;
        // Re-clamps the current pan against the limits for the new scale; negating mAngleX undoes
        // the negation setViewPosition applies.
        setViewPosition(-mAngleX, mAngleY);
        updateModelViewMatrix();
    }

    public void setViewPosition(float angleX, float angleY) {
    	IAofExpander.LimitPos limitX = new IAofExpander.LimitPos();
    	IAofExpander.LimitPos limitY = new IAofExpander.LimitPos();
    	this.getLimitedPosition(limitX,limitY);
    	// in min~max
        if (angleX < limitX.min) {
            angleX = limitX.min;
        } else if (angleX > limitX.max) {
            angleX = limitX.max;
        }
        // x-direction is opposite.
        mAngleX = -angleX;
       
        // in min~max
        if (angleY < limitY.min) {
        	angleY = limitY.min;
        } else if (angleY > limitY.max) {
        	angleY = limitY.max;
        }
        mAngleY = angleY;

        updateModelViewMatrix();
    }

    public void setRotate(int rotate) {
        Log.i(TAG, "setRotate isn't supported for Panorama");
    }

    public void setFrontModeAspect(float aspect) {
        Log.i(TAG, "setFrontModeAspect isn't supported for Panorama");
    }

	@Override
    public void setViewMode(int mode) {
        super.setViewMode(mode);

        updateModelViewMatrix();
    }

    public void dumpVersion() {
        Log.i(TAG, "ver:" + VERSION);
    }

	public synchronized void getLimitedPosition(IAofExpander.LimitPos x, IAofExpander.LimitPos y) {
		if (x != null) {
			// if inverse,you can use front side.
			// if not ,you can use back side.
			if(isInverse()) {
				// Horizontal pan spans 2 units, on the negative side when inverse and the positive
				// side otherwise.
				x.set(-2, 0);
			}else {
				x.set(0, 2);
			}
		}
		if(y != null) {
			float imgHeight = getImgHeight();
			// Vertical pan only covers the part of the scaled image taller than the 2-unit
			// viewport: imgHeight 3 gives half 0.5 and a range of -0.5..0.5, and any height below
			// 2 gives 0..0.
			if(imgHeight >= 2) {
				float half = (imgHeight-2)/2;
				y.set(-half, half);
			}else {
				y.set(0,0);
			}
		}
	}
	
	protected float getImgHeight() {
		// Scaled on-screen height of the mesh, in the same units as the -1..1 viewport.
		return mScale * mHeightOffsetScale * mPanoPri.getPolygonHeight();
	}
	
	protected void updateModelViewMatrix() {
        Matrix.setIdentityM(mModelViewMat, 0);
        // The view will not be set correctly for EIS if the expanded view size is not square.
        // So change y scale.
        float heightScale = mScale * mHeightOffsetScale;
        // Keep center if height is out of 2(polygon height)
        float ofsY = (2-mPanoPri.getPolygonHeight())/2*heightScale;
        if(isInverse()) {
	        // need reverse.
	        Matrix.rotateM(mModelViewMat, 0, 180, 1.0f, 0.0f, 0.0f);
	        Matrix.rotateM(mModelViewMat, 0, 180, 0.0f, 1.0f, 0.0f);
        	Matrix.translateM(mModelViewMat, 0, -mAngleX * mScale, ofsY - mAngleY, 0.0f);
        } else {
        	Matrix.translateM(mModelViewMat, 0, mAngleX * mScale, ofsY + mAngleY, 0.0f);
        }
        // A z scale of 0 collapses all mesh depth onto z=0.
        Matrix.scaleM(mModelViewMat, 0, mScale, heightScale, 0.0f);

	}

}
