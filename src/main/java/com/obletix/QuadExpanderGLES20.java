/*
 * Draws a dome image four times per frame into a 2x2 grid of viewports, each a perspective view
 * whose yaw is 90 degrees further round than the one before. Vertex buffers, texture, shader
 * handles and the depression, EIS margin and inverse state are inherited. This class supplies only
 * the per-view camera, the zoom as a field of view and the vertical pan limits. setScale and
 * setViewPosition only store values, and drawFrame rebuilds the projection and model-view matrices
 * for every viewport on each frame.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

class QuadExpanderGLES20 extends DomeExpanderGLES20 {
    public static final String VERSION = "150715.0";
    public static final String TAG = "QuadExpanderGLES20";
    /**
     * Bounds in degrees for the field of view given to setScale, applied before the landscape
     * reduction.
     */
    protected static final float MAX_ANGLE = 150.0F;
    protected static final float MIN_ANGLE = 30.0F;
    /**
     * Camera height above or below the mesh origin; its sign follows isInverse, and it also shifts
     * the vertical pan limit.
     */
    protected float mViewOffset = 1.0f;
	QuadExpanderGLES20(int width, int height, PointF center, float aspect) {
		super(width, height,center,aspect);
		// Default field of view in degrees for each quarter view.
		mViewAngle = 80.0f;
	}

	   public void dumpVersion() {
	        Log.i(TAG, "ver:" + VERSION);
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
	        this.mPolygonVertices.position(0);
	        GLES20.glVertexAttribPointer(this.maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, this.mPolygonVertices);
	        GlUtils.checkGlError(TAG, "glVertexAttribPointer maPosition");
	        GLES20.glEnableVertexAttribArray(maPositionHandle);
	        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");

	        this.mUVVertices.position(0);
	        GLES20.glVertexAttribPointer(this.maTextureHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, this.mUVVertices);
	        GlUtils.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");
	        GLES20.glEnableVertexAttribArray(maTextureHandle);
	        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");

	        // Enable culling.
	        GLES20.glEnable(GLES20.GL_CULL_FACE);
	        GLES20.glCullFace(GLES20.GL_FRONT);

	        // Calculate position infomation for gluLookAt
	        final int top = mSurfaceWidth/2;
	        final int collm = mSurfaceHeight/2;
	        float rot = mAngleX;
	        for(int i =0; i < 2; ++i) {
		        for(int j =0; j < 2; ++j) {

		            // GL viewports count from the bottom-left, so the order is bottom-left,
		            // bottom-right, top-left, top-right, with yaw mAngleX, +90, +180 and +270.
		            GLES20.glViewport(top*j, collm*i, top, collm);
		            Matrix.setIdentityM(mProjectionMat, 0);
		            this.gluPerspective(mProjectionMat, mViewAngle, mDstAspect, 0.01f, 2000f);
		            float lookatY = isInverse() ? mViewOffset : -mViewOffset;
		            Matrix.setIdentityM(mModelViewMat, 0);
		            // Eye at height lookatY looking toward -x at the same height, so the line of
		            // sight is level before rotation; the target distance 10 matches the one used
		            // in getLimitedPosition.
		            this.gluLookAt(mModelViewMat, 0, lookatY, 0,  -10, lookatY, 0,  0.0f, 1.0f, 0.0f);
		            Matrix.rotateM(mModelViewMat, 0, rot, 0.0f, 1.0f, 0.0f);
		            // The tilt axis (-sin rot, 0, cos rot) turns with the yaw; at rot 0 it is the
		            // z axis, which pitches a view that looks along -x.
		            Matrix.rotateM(mModelViewMat, 0, mAngleY, -(float)Math.sin(Math.toRadians(rot)), 0.0f, (float)Math.cos(Math.toRadians(rot)));
		            if(isInverse()) {
		            	// need reverse.
		            	Matrix.rotateM(mModelViewMat, 0, 180, 0, 0, 1.0f);
		            }

		            // ユニフォーム変数の設定
		            GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);
		            GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat, 0);
			        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);

		                // The vertex count is fixed here rather than taken from the mesh.
		                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 38400);
		                GlUtils.checkGlError(TAG, "glDrawArrays");
		        	rot+=90;
		        }
	        }
	        GLES20.glFinish();
	    }

	    public void setScale(float angle) {
	        this.mViewAngle = angle;
	        if (this.mViewAngle > MAX_ANGLE) {
	            this.mViewAngle = MAX_ANGLE;
	        } else if (this.mViewAngle < MIN_ANGLE) {
	            this.mViewAngle = MIN_ANGLE;
	        }

	        if (mSurfaceWidth > mSurfaceHeight) {
	            // On landscape surfaces the angle is reduced by height/width, e.g. 120 on
	            // 1920x1080 becomes 67.5, so the result can fall below MIN_ANGLE.
	            this.mViewAngle *= (float)mSurfaceHeight / mSurfaceWidth;
	        }
	    }

	    public void setViewPosition(float x, float y) {
	        // Stored unclamped; horizontal pan has no limit, and vertical limits are only reported
	        // through getLimitedPosition.
	        this.mAngleX = x;
	        this.mAngleY = y;
	    }

	    public void getLimitedPosition(IAofExpander.LimitPos x, IAofExpander.LimitPos y) {

	        if (x != null) {
	            x.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
	        }
	        if(y != null) {
	        	double rad = (float) Math.toRadians(mDepression);
	        	float viewCenterX = (float) (10 * Math.cos(rad));
	        	float viewCenterY = (float) (10 * Math.sin(rad) - mViewOffset);
	        	// in culcurating angle ,we need depression angle and margin for EIS.
	        	float angle=(float)Math.toDegrees(Math.atan(viewCenterY / viewCenterX));
	        	// With a field of view of 80 and margin 0, that example gives max 40 + 5.7 = 45.7,
	        	// so y runs 45.7..90, or -90..-45.7 when inverse.
	        	float max = mViewAngle / 2 - (angle - mEisMargin);
	        	if(!this.isInverse()) {
	        		y.set(max,90);
	        	} else {
	        		y.set(-90,-max);
	        	}
	        }

	    }
}
