package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

/**
 * Dome expander that renders the view from inside the sphere; the view angle is kept between
 * MIN_ANGLE and MAX_ANGLE degrees by setScale.
 */
class InDomeExpanderGLES20 extends DomeExpanderGLES20 {
	public static final String   TAG          = "InDomeExpanderGLES20";
	public static final String   VERSION      = "141225.0";

	protected float              mViewOffset  = 1.0f; ///< view position offset from center in in-dome projection.

	protected static final float MIN_ANGLE    = 58f;
	protected static final float MAX_ANGLE    = 100f;

	public InDomeExpanderGLES20(int dw, int dh, PointF origin, float scale) {
		super(dw, dh, origin, scale);
		mViewAngle = 80f;
	}

	@Override
    public void dumpVersion() {
		Log.i(TAG, "ver:" + VERSION);
	}

    // draw onto the GLEScontext
	@Override
	public void drawFrame() {
		glClearColor();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glUseProgram(mProgram);
		GlUtils.checkGlError("InDomeExpanderGLES20", "glUseProgram");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(mShaderType, mTextureID);

		mPolygonVertices.position(0);
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false,
				12, mPolygonVertices);
		GlUtils.checkGlError("InDomeExpanderGLES20", "glVertexAttribPointer maPosition");
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GlUtils.checkGlError("InDomeExpanderGLES20", "glEnableVertexAttribArray maPositionHandle");

		mUVVertices.position(0);
		GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false,
				8, mUVVertices);
		GlUtils.checkGlError("InDomeExpanderGLES20", "glVertexAttribPointer maTextureHandle");
		GLES20.glEnableVertexAttribArray(maTextureHandle);
		GlUtils.checkGlError("InDomeExpanderGLES20", "glEnableVertexAttribArray maTextureHandle");

		// culling face
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		// Front faces are culled because the eye sits inside the sphere, so only the inner faces
		// must be drawn.
		GLES20.glCullFace(GLES20.GL_FRONT);

		//-------------------- projection --------------------
		// in-projection: screen pixel to motion object
		Matrix.setIdentityM(mProjectionMat, 0);
		// gluPerspective(ang, w/h, zNear, zFar)
        gluPerspective(mProjectionMat, mViewAngle, mDstAspect, 0.01f, 2000f);

		//-------------------- bindview --------------------
		float ax = mAngleX;
		float ay = mAngleY;

		// view from inside of motion
		Matrix.setIdentityM(mModelViewMat, 0); // reset model-view matrix
		// Modes 0 and 2 look from the sphere centre; modes 1 and 3 shift the eye by mViewOffset on
		// the Y axis. Any other mode keeps the identity model-view.
		switch (mViewMode) {
		case 0:
		case 2:
			Matrix.setLookAtM(mModelViewMat, 0,
                    // mat, offset, eye point x, y, z, center of view point x, y, z, up vector x, y, z
                    0f, 0f, 0f, // eye point position
					-10f, 0f, 0f,   // center point
					0f, 1f, 0f);      // up vector
			Matrix.rotateM(mModelViewMat, 0, ax, 0f, 1f, 0f); // Y-axis rotate
			// The extra 90 degrees turns the Z rotation so that ay is measured from the same axis
			// used in the offset modes.
			Matrix.rotateM(mModelViewMat, 0, ay + 90f, 0f, 0f, 1f); // Z-axis rotate
			break;
		case 1:
		case 3:
			{
			// in order to keep the eye position at the center of sphere, adjust view position.
			float off = isInverse() ? mViewOffset : -mViewOffset;
			// all motions are projected onto the plane which keeping in mind "off".
			Matrix.setLookAtM(mModelViewMat, 0, 0f, off, 0f, -10f, off, 0f, 0f, 1f, 0f);
			// The next rotation axis (-sin ax, 0, cos ax) follows the Y rotation, so tilting stays
			// orthogonal to the current heading.
			Matrix.rotateM(mModelViewMat, 0, ax, 0f, 1f, 0f); // Y-axis rotate
			// rotate about axis which is orthogonal to view vector.
			Matrix.rotateM(mModelViewMat, 0, ay, -(float)Math.sin(Math.toRadians(ax)), 0f,
					(float)Math.cos(Math.toRadians(ax)));
			break;
			}
		default:
			break;
		}
		// The inverse view spins the scene 180 degrees about Z on top of whichever mode was
		// chosen.
		if(isInverse()) {
			// in-dome projection.
			Matrix.rotateM(mModelViewMat, 0, 180f, 0f, 0f, 1f); // Z-axis rotate
		}

		// send dome model-view, projection, ST matrix to vertex shader
		GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);
		GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat, 0);
		GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);

		// The vertex count must match the number of vertices held in mPolygonVertices and
		// mUVVertices, or the draw reads past the buffers.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 38400);
		GlUtils.checkGlError("InDomeExpanderGLES20", "glDrawArrays");

		// Blocks until the GPU has finished, so the frame is complete when this returns.
		GLES20.glFinish();
	}

    // set view angle
	@Override
	public void setScale(float scale) {
        // scale is taken as the view angle, clamped to its limits
		mViewAngle = scale;
		// The clamp runs before the landscape scaling, so in landscape the stored angle can drop
		// below MIN_ANGLE; e.g. 100 on 1920x1080 gives 56.25.
		if(mViewAngle > MAX_ANGLE) {
			mViewAngle = MAX_ANGLE;
		} else if(mViewAngle < MIN_ANGLE) {
			mViewAngle = MIN_ANGLE;
		}

		if (mSurfaceWidth > mSurfaceHeight) {
			// landscape
			mViewAngle *= (float)mSurfaceHeight / (float)mSurfaceWidth;
		}
	}

    // set view position
	@Override
	public void setViewPosition(float x, float y) {
		mAngleX = x;
		mAngleY = y;
	}

    // get view position limits
	@Override
	public void getLimitedPosition(IAofExpander.LimitPos x, IAofExpander.LimitPos y) {
		// Horizontal mode leaves both axes unbounded; otherwise only y is bounded. A null argument
		// is skipped.
		if (isHorizontal()) {
			if (x != null) {
				x.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
			}
			if (y != null) {
				y.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
			}
		} else {
			if (x != null) {
				x.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
			}
			if (y != null) {
				// calculate limit position using sphere radius==10m and depression angle
				float r = 10f;
				float d = (float) Math.toRadians(mDepression);
				// horizontal distance
				float cz = (float) (r * Math.cos(d));
				// limit angle between view vector and horizontal plane
				float la = (float) Math.toDegrees(
						Math.atan((float) (r * Math.sin(d) - mViewOffset) / cz)) - mEisMargin;
				// The limit is half the view angle minus the angle to the sphere rim, so the view
				// edge stays within the sphere. With mDepression 0, offset 1, margin 0 and angle
				// 80: atan(-1/10) is about -5.7, giving 45.7.
				la = mViewAngle / 2f - la;
				// The inverse view mirrors the range to [-90, -la].
				if(!isInverse()) {
				    y.set(la, 90f);
				} else { // inverse
				    y.set(-90f, -la);
				}
			}
		}
	}
}
