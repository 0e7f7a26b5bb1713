/*
 * Renders an equirectangular texture with OpenGL ES 2.0 in one of four modes selected by
 * mSphereType. Mode 0 draws it as a flat full-screen quad. Mode 1 draws it on a unit sphere
 * through a perspective projection. Modes 2 and 3 draw the sphere through LittlePlanetShader with
 * its type flag set true or false. Construction builds the sphere mesh, the quad and both shader
 * programs, while changeSize, setScale and setCurrentEffect recompute the perspective matrix and
 * the LittlePlanetShader parameters. Every drawFrame variant dispatches to renderSphere or
 * renderEquirectangular, which draw to the default framebuffer, or to mOSObjID while mForFile is
 * set.
 */
package com.obletix;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class EqRectExpanderGLES20 extends BaseExpanderGLES20 {

	public static final String TAG = "EqRectExpanderGLES20";
	public static final String VERSION = "160311.0";

	/**
	 * Byte strides of one vertex: 12 bytes for an xyz position, 8 for a uv pair.
	 */
	protected static final int POLYGON_VERTICES_STRIDE = 3 * EqRectExpanderGLES20.SIZE_OF_FLOAT;
    protected static final int UV_VERTICES_STRIDE = 2 * EqRectExpanderGLES20.SIZE_OF_FLOAT;

	protected static final int DIMENSION_NUM = 3;
	protected static final int UV_DIMENSION_NUM = 2;
	protected static final int RECT_PRIMITIVE_NUM = 4;

	// constants for sphere rendering
	protected static final int SQUARE_NUM_X = 128;
	protected static final int SQUARE_NUM_Y = 32;
	/**
	 * Vertex count of the sphere strip: 129 columns (0 and 360 degrees both emitted) times 2
	 * vertices per column times 32 bands = 8256.
	 */
	protected static final int PRIMITIVE_NUM = (1 + SQUARE_NUM_X) * 2 * SQUARE_NUM_Y;

	protected static final int SIZE_OF_FLOAT = 4;

    /**
     * mScale divides the 80-degree perspective field of view and enters the fov formulas in
     * updateLPParams; the two angles are degrees and only renderSphere reads them.
     */
    protected float mScale = 1.0f;
    protected float mAngleX = 0.0f;
    protected float mAngleY = 0.0f;

	// for sphere rendering
	protected int mSphereType = 0;
	/**
	 * True only while the base class renders to a bitmap; both render paths then target mOSObjID
	 * and set the shader uniform uForFile to 1.
	 */
	protected boolean mForFile = false;
	protected FloatBuffer mRectPolyVtx = null;
	protected FloatBuffer mRectUVVtx = null;
	protected FloatBuffer mSpherePolyVtx = null;
	protected FloatBuffer mSphereUVVtx = null;
	// shader
	protected SimpleShader mSimpleShader = null;
	protected LittlePlanetShader mLPShader = null;

	/**
	 * mOrthProjMat frames the quad's [-1,1] square for mode 0; mPrspctvProjMat stays identity
	 * until updateLPParams rebuilds it.
	 */
	protected float[] mIdentityMat = new float[16];
	protected float[] mOrthProjMat = new float[16];
	protected float[] mPrspctvProjMat = new float[16];

	/**
	 * Sets up no matrices, meshes or shaders, so drawFrame returns early until a subclass creates
	 * them.
	 */
	protected EqRectExpanderGLES20(int srcWidth, int srcHeight) {
		super(srcWidth, srcHeight, new PointF(0.0f, 0.0f), 2.0f);
	}
	
	public EqRectExpanderGLES20(int sphereType, int srcWidth, int srcHeight) {
		super(srcWidth, srcHeight, new PointF(0.0f, 0.0f), 2.0f);
		mSphereType = sphereType;
		Matrix.setIdentityM(mIdentityMat, 0);
		Matrix.setIdentityM(mOrthProjMat, 0);
		Matrix.orthoM(mOrthProjMat, 0, -1.0f, 1.0f, -1.0f, 1.0f, 10.0f, -10.0f);
		Matrix.setIdentityM(mPrspctvProjMat, 0);
		Matrix.setIdentityM(mSTMatrix, 0);
		// In Android's column-major layout, element 5 scales y and element 13 translates it, so
		// this texture matrix maps v to 1 - v and flips the texture vertically.
		mSTMatrix[5] = -1.0f;
		mSTMatrix[13] = 1.0f;

		// updateLPParams isn't run here, so mode 1 uses an identity projection until changeSize,
		// setScale or setCurrentEffect is called.
		createVertices();
	}

	@Override
	protected void createVertices() {
		setViewMode(mViewMode);

		// for sphere rendering
		createSphereVertices();
		createRectVertices();
		// Both programs are built with the same effect name and mShaderType, so mSphereType can
		// change between frames without rebuilding anything.
		mSimpleShader = new SimpleShader();
		mSimpleShader.setCurrentEffect(mCurrentEffect);
		mSimpleShader.createProgram(mShaderType);
		mLPShader = new LittlePlanetShader();
		mLPShader.setCurrentEffect(mCurrentEffect);
		mLPShader.createProgram(mShaderType);
	}

    @Override
    public boolean drawFrame(int degree) {
        float[] rotateMat = new float[16];
        if (!getRotateMatrix(degree, rotateMat)) {
            return false;
        }

        if ((mSimpleShader == null) || (mLPShader == null)) {
            return true;
        }

        switch (mSphereType) {
            case 0:
                // flat equirectangular image
                renderEquirectangular(rotateMat);
                break;
            case 1:
                // perspective view of the sphere
                renderSphere(mSimpleShader, mPrspctvProjMat, rotateMat);
                break;
            case 2:
                // Modes 2 and 3 share one LittlePlanetShader and differ only in its type flag;
                // unlike mode 1 they pass the identity matrix as projection.
                mLPShader.setType(true);
                renderSphere(mLPShader, mIdentityMat, rotateMat);
                break;
            case 3:
                mLPShader.setType(false);
                renderSphere(mLPShader, mIdentityMat, rotateMat);
                break;
            default:
                break;
        }

        // glFinish blocks until every queued GL command has completed, so the frame is done when
        // this returns.
        GLES20.glFinish();

        return true;
    }

	@Override
	public void drawFrame() {
		if ((mSimpleShader == null) || (mLPShader == null)) {
			return;
		}

		switch (mSphereType) {
			case 0:
				// flat equirectangular image
				renderEquirectangular(null);
				break;
			case 1:
				// perspective view of the sphere
				renderSphere(mSimpleShader, mPrspctvProjMat, null);
				break;
			case 2:
				mLPShader.setType(true);
				renderSphere(mLPShader, mIdentityMat, null);
				break;
			case 3:
				mLPShader.setType(false);
				renderSphere(mLPShader, mIdentityMat, null);
				break;
			default:
				break;
		}

		GLES20.glFinish();
	}

	@Override
	public Bitmap drawFrame(int width, int height, int degree) {
		// The flag is raised only around the base class's bitmap render, so any draw it triggers
		// writes into the off-screen framebuffer.
		mForFile = true;
		Bitmap bitmap = super.drawFrame(width, height, degree);
		mForFile = false;

		return bitmap;
	}

    @Override
    public synchronized void changeSize(int surfaceWidth, int surfaceHeight) {
		// Runs after the base class has handled the resize, so that the aspect ratio read in
		// updateLPParams follows the new surface size.
		super.changeSize(surfaceWidth, surfaceHeight);
		updateLPParams();
    }

	@Override
	public synchronized void setScale(float scale) {
		// At scale 2 the mode-1 field of view narrows from 80 to 40 degrees.
		mScale = scale;
		updateLPParams();
	}

	@Override
	public void setViewPosition(float x, float y) {
		// Only stored; renderSphere applies the angles on the next draw, and mode 0 ignores them.
		mAngleX = x;
		mAngleY = y;
	}

	@Override
	public void setRotate(int degrees) {
		Log.i(TAG, "setRotate isn't supported for EqRectExpander");
	}

	@Override
	public void setFrontModeAspect(float frontSphereAspect) {
		Log.i(TAG, "setFrontModeAspect isn't supported for EqRectExpander");
	}

	@Override
	public void getLimitedPosition(IAofExpander.LimitPos x, IAofExpander.LimitPos y) {
		if (x != null) {
			x.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
		}

		if (y != null) {
			y.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
		}
	}

	@Override
	public void dumpVersion() {
		Log.i(TAG, "ver:" + VERSION);
	}

	private float sin(float angle) {
		return (float)Math.sin(Math.toRadians(angle));
	}

	private float cos(float angle) {
		return (float)Math.cos(Math.toRadians(angle));
	}

	/**
	 * Builds the sphere as one triangle strip of 32 latitude bands from +90 to -90 degrees. Each
	 * column emits a vertex on the band's upper and lower edge. Where one band ends at 360 degrees
	 * and the next starts at 0, the connecting triangles have coincident vertices and so cover no
	 * area.
	 */
	protected void createSphereVertices() {
        float[] sphere_polygonVertices = new float[PRIMITIVE_NUM * DIMENSION_NUM];
        float[] sphere_uvVertices = new float[PRIMITIVE_NUM * DIMENSION_NUM];
		float degY1 = 90.0f;
		float degY2 = 0.0f;
		float degX = 0.0f;
		float s1 = 0.0f;
		float c1 = 0.0f;
		float s2 = 0.0f;
		float c2 = 0.0f;
		int vtx_idx = 0;
		int uv_idx = 0;
		for (int y = 0; y < SQUARE_NUM_Y; y++) {
			s1 = sin(degY1);
			c1 = cos(degY1);
			// Each band spans 180 / 32 = 5.625 degrees of latitude.
			degY2 = degY1 - (180.0f / SQUARE_NUM_Y);
			s2 = sin(degY2);
			c2 = cos(degY2);
			degX = 0.0f;
			// The inclusive bound repeats 0 degrees as 360 with u = 1, so the texture wraps to its
			// right edge instead of jumping back to u = 0.
			for (int x = 0; x <= SQUARE_NUM_X; x++) {
                // Unit-sphere point from longitude degX and latitude: at latitude 90 this gives
                // (0, -1, 0), so the top row of the texture (v = 0) lands at y = -1.
                sphere_polygonVertices[vtx_idx++] = -cos(degX) * c1;
                sphere_polygonVertices[vtx_idx++] = -s1;
                sphere_polygonVertices[vtx_idx++] = -sin(degX) * c1;
                sphere_uvVertices[uv_idx++] = x / (float)SQUARE_NUM_X;
                sphere_uvVertices[uv_idx++] = y / (float)SQUARE_NUM_Y;
                sphere_polygonVertices[vtx_idx++] = -cos(degX) * c2;
                sphere_polygonVertices[vtx_idx++] = -s2;
                sphere_polygonVertices[vtx_idx++] = -sin(degX) * c2;
                sphere_uvVertices[uv_idx++] = x / (float)SQUARE_NUM_X;
                sphere_uvVertices[uv_idx++] = (y + 1) / (float)SQUARE_NUM_Y;
				// 360 / 128 = 2.8125 degrees per column.
				degX += (360.0f / SQUARE_NUM_X);
			}
			degY1 = degY2;
		}

        // glVertexAttribPointer reads from native memory, so the arrays are copied into direct,
        // native-order buffers, and position(0) rewinds them after the put.
        mSpherePolyVtx = ByteBuffer.allocateDirect(SIZE_OF_FLOAT * sphere_polygonVertices.length)
          					.order(ByteOrder.nativeOrder())
          					.asFloatBuffer();
        mSpherePolyVtx.put(sphere_polygonVertices).position(0);

        mSphereUVVtx = ByteBuffer.allocateDirect(SIZE_OF_FLOAT * sphere_uvVertices.length)
          				.order(ByteOrder.nativeOrder()).asFloatBuffer();
        mSphereUVVtx.put(sphere_uvVertices).position(0);
    }

	protected void createRectVertices() {
		// Corners are in strip order (right-bottom, right-top, left-bottom, left-top), so 4
		// vertices form two triangles covering the whole clip square.
		float[] rect_polygonVertices = new float[]{
			 1.0f, -1.0f, 0.0f,
			 1.0f,  1.0f, 0.0f,
			-1.0f, -1.0f, 0.0f,
			-1.0f,  1.0f, 0.0f
		};

		mRectPolyVtx = ByteBuffer.allocateDirect(SIZE_OF_FLOAT * rect_polygonVertices.length)
		  					.order(ByteOrder.nativeOrder())
		  					.asFloatBuffer();
		mRectPolyVtx.put(rect_polygonVertices).position(0);

		// UVs match the corners one to one: u = 1 on the right edge and v = 1 on the top.
		float[] rect_uvVertices = new float[]{
			1.0f, 0.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			0.0f, 1.0f
		};

		mRectUVVtx = ByteBuffer.allocateDirect(SIZE_OF_FLOAT * rect_uvVertices.length)
		  				.order(ByteOrder.nativeOrder())
		  				.asFloatBuffer();
		mRectUVVtx.put(rect_uvVertices).position(0);
	}

	/**
	 * proj is the projection to use. rotateMatrix may be null and goes to the shader unchanged.
	 */
	private void renderSphere(AoiShader shader, float[] proj, float[] rotateMatrix) {
		final int program = shader.getProgram();
        GLES20.glUseProgram(program);
        AoiGlUtil.checkGlError(TAG, "glUseProgram");
        int forFileHandle = GLES20.glGetUniformLocation(program, "uForFile");
        // Selects the target before glViewport and glClear so that those calls apply to the
        // framebuffer actually drawn to.
        if (mForFile) {
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
   			AoiGlUtil.checkGlError(TAG);
        	GLES20.glUniform1f(forFileHandle, 1.0f);
			AoiGlUtil.checkGlError(TAG);
        } else {
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
   			AoiGlUtil.checkGlError(TAG);
        	GLES20.glUniform1f(forFileHandle, 0.0f);
			AoiGlUtil.checkGlError(TAG);
        }
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		AoiGlUtil.checkGlError(TAG);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		AoiGlUtil.checkGlError(TAG);
		GLES20.glClearColor(0, 0, 0, 1.0f);	// Set the background frame color
		AoiGlUtil.checkGlError(TAG);
	
		//////////////////////////////////////////////////	
		// Bind polygon vertex
		//////////////////////////////////////////////////	
		final int posHandle = shader.getPosition();
		// A negative handle means the program lacks the attribute, so binding is skipped rather
		// than passing -1 to GL.
		if ((posHandle >= 0) && (mSpherePolyVtx != null)) {
			GLES20.glEnableVertexAttribArray(posHandle);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glVertexAttribPointer(posHandle, DIMENSION_NUM, GLES20.GL_FLOAT, false, POLYGON_VERTICES_STRIDE, mSpherePolyVtx.position(0));
			AoiGlUtil.checkGlError(TAG);
		}

		//////////////////////////////////////////////////	
		// Bind UV vertex
		//////////////////////////////////////////////////
		final int uvHandle = shader.getTexture();
		if ((uvHandle >= 0) && (mRectUVVtx != null)){
			GLES20.glEnableVertexAttribArray(uvHandle);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glVertexAttribPointer(uvHandle, UV_DIMENSION_NUM, GLES20.GL_FLOAT, false, UV_VERTICES_STRIDE, mSphereUVVtx.position(0));
			AoiGlUtil.checkGlError(TAG);
		}

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		AoiGlUtil.checkGlError(TAG);
		GLES20.glBindTexture(mShaderType, mTextureID);
		AoiGlUtil.checkGlError(TAG);

		// Specify Model, View, Projection, and Scene-Transform Matrices
		float[] modelViewMat = mIdentityMat.clone();
		if (isInverse()) {
			Matrix.rotateM(modelViewMat, 0, 180.0f, 0.0f, 0.0f, 1.0f);
		}

		// rotateM post-multiplies, so vertices are turned by mAngleX about Y first, then by
		// -mAngleY about X, then by the optional 180-degree flip about Z.
		Matrix.rotateM(modelViewMat, 0, -mAngleY, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(modelViewMat, 0, mAngleX, 0.0f, 1.0f, 0.0f);
		shader.setShaderHandles(proj, modelViewMat, mSTMatrix);
		// setRotateMat is called on each concrete shader type.
		if (shader instanceof SimpleShader) {
			((SimpleShader)shader).setRotateMat(rotateMatrix);
		} else if (shader instanceof LittlePlanetShader) {
			((LittlePlanetShader)shader).setRotateMat(rotateMatrix);
		}

		// Draw primitives
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, PRIMITIVE_NUM);
		AoiGlUtil.checkGlError(TAG);

		// Returns uForFile to 0 so the program doesn't keep the file flag after the off-screen
		// pass.
		if (mForFile) {
        	GLES20.glUniform1f(forFileHandle, 0.0f);
			AoiGlUtil.checkGlError(TAG);
		}
	}

	/**
	 * Mode 0: draws the quad with the orthographic projection, using only the optional 180-degree
	 * flip, not the view angles.
	 */
	private void renderEquirectangular(float[] rotateMatrix) {
		final int program = mSimpleShader.getProgram();
        GLES20.glUseProgram(program);
        AoiGlUtil.checkGlError(TAG, "glUseProgram");
        int forFileHandle = GLES20.glGetUniformLocation(program, "uForFile");
        if (mForFile) {
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
   			AoiGlUtil.checkGlError(TAG);
        	GLES20.glUniform1f(forFileHandle, 1.0f);
			AoiGlUtil.checkGlError(TAG);
        } else {
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
   			AoiGlUtil.checkGlError(TAG);
        	GLES20.glUniform1f(forFileHandle, 0.0f);
			AoiGlUtil.checkGlError(TAG);
        }
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		AoiGlUtil.checkGlError(TAG);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		AoiGlUtil.checkGlError(TAG);
		GLES20.glClearColor(0, 0, 0, 1.0f);	// Set the background frame color
		AoiGlUtil.checkGlError(TAG);

		//////////////////////////////////////////////////
		// Bind polygon vertex
		//////////////////////////////////////////////////
		final int posHandle = mSimpleShader.getPosition();
		if ((posHandle >= 0) && (mRectPolyVtx != null)) {
			GLES20.glEnableVertexAttribArray(posHandle);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glVertexAttribPointer(posHandle, DIMENSION_NUM, GLES20.GL_FLOAT, false, POLYGON_VERTICES_STRIDE, mRectPolyVtx.position(0));
			AoiGlUtil.checkGlError(TAG);
		}

		//////////////////////////////////////////////////
		// Bind UV vertex
		//////////////////////////////////////////////////
		final int uvHandle = mSimpleShader.getTexture();
		if ((uvHandle >= 0) && (mRectUVVtx != null)){
			GLES20.glEnableVertexAttribArray(uvHandle);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glVertexAttribPointer(uvHandle, UV_DIMENSION_NUM, GLES20.GL_FLOAT, false, UV_VERTICES_STRIDE, mRectUVVtx.position(0));
			AoiGlUtil.checkGlError(TAG);
		}

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		AoiGlUtil.checkGlError(TAG);
		GLES20.glBindTexture(mShaderType, mTextureID);
		AoiGlUtil.checkGlError(TAG);

		// Specify Model, View, Projection, and Scene-Transform Matrices
		float[] modelViewMat = mIdentityMat.clone();
		if (isInverse()) {
			Matrix.rotateM(modelViewMat, 0, 180.0f, 0.0f, 0.0f, 1.0f);
		}

		mSimpleShader.setShaderHandles(mOrthProjMat, modelViewMat, mSTMatrix);
		mSimpleShader.setRotateMat(rotateMatrix);

		// Draw primitives
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
		AoiGlUtil.checkGlError(TAG);

		if (mForFile) {
        	GLES20.glUniform1f(forFileHandle, 0.0f);
			AoiGlUtil.checkGlError(TAG);
		}
	}

	/**
	 * Rebuilds the mode-1 perspective matrix and the two values passed to LittlePlanetShader, both
	 * from the surface aspect ratio par and mScale.
	 */
	protected void updateLPParams() {
		float par = (float)mSurfaceWidth / mSurfaceHeight;

		Matrix.setIdentityM(mPrspctvProjMat, 0);
		// Near 0.1 and far 10 enclose the radius-1 sphere seen from its centre.
		Matrix.perspectiveM(mPrspctvProjMat, 0, 80.0f / mScale, par, 0.1f, 10.0f);

		float fov;
		double front, back;
		float a;

		if (mSphereType != 3) {
			// Field of view shrinks as scale grows: scale 0.5 gives 170 degrees, scale 2 gives 85
			// degrees. Below 0.5 Math.pow of the negative base gives NaN, so scale must be at
			// least 0.5.
			fov = (float)(170.0 / 180.0 * Math.PI / (float)(1.0 + Math.pow(mScale - 0.5f, 2.5) / Math.pow(1.5, 2.5)));
			// Half-diagonal of a view of half-width 1: par = 16/9 gives sqrt(0.316 + 1) = 1.147;
			// at scale 2, tan(42.5 degrees) = 0.916, so lpParam = 1.25.
			front = Math.sqrt((1.0 / (par * par)) + 1.0);
			back = Math.tan(fov / 2.0);
		} else {
			// Mode 3 uses the short-to-long side ratio as front and sine instead of tangent. In
			// portrait the scale is doubled first. Landscape 16/9 at scale 2: fov = 76.57 degrees,
			// sin(38.28 degrees) = 0.62, lpParam = 0.5625 / 0.62 = 0.91.
			a = mScale;
			if (par < 1) {
				a *= 2;
				fov = (float)(143.13 / 180.0 * Math.PI / (float)(1.0 + Math.pow(a - 0.5f, 2.5) / Math.pow(1.5, 2.5)));
				front = par;
			} else {
				fov = (float)(153.13 / 180.0 * Math.PI / (float)(1.0 + Math.pow(a - 0.5f, 2.5) / Math.pow(1.5, 2.5)));
				front = (1.0 / par);
			}
			back = Math.sin(fov / 2.0);
		}
		float lpParam = (float)(front / back);
		mLPShader.setParameters(lpParam, par);
	}

	@Override
	public void setCurrentEffect(String effectName) {
		// Both programs are rebuilt for the new effect, and updateLPParams runs again because the
		// new LittlePlanetShader starts without parameters.
		mCurrentEffect = effectName;
		mSimpleShader = new SimpleShader();
		mSimpleShader.setCurrentEffect(mCurrentEffect);
		mSimpleShader.createProgram(mShaderType);
		mLPShader = new LittlePlanetShader();
		mLPShader.setCurrentEffect(mCurrentEffect);
		mLPShader.createProgram(mShaderType);
		updateLPParams();
	}
}
