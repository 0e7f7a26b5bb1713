/*
 * Renders two lens images, both read from one source texture, onto a viewing sphere in three
 * passes on each frame. First, renderToTextures draws each source through the lens-specific
 * EqRectShader into its own offscreen framebuffer, using a triangle-strip grid whose per-vertex UV
 * and angle values come from the lens compensation. Next, renderToBuffer blends both results into
 * one composite target, mOSObjID2. Finally, renderSphere maps that composite onto the sphere mesh
 * with the perspective projection and the stored view angles. The grids are rebuilt when the view
 * mode or calibration changes, and changeSize must run before drawing because it creates the
 * framebuffers.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

// No support for setRotate, setFrontModeAspect
public class AoDualGlobalInDomeMode extends VrEqRectExpanderGLES20 {
	/**
	 * Written to the log by dumpVersion.
	 */
	public final static String VERSION="160311.0";
	private final static String TAG="AoDualGlobalInDomeMode";

	// Number of vertex values per dimension (x, y, angle)
	protected final static int UVA_DIMENSION_NUM = 3;
	// Vertex data stride in bytes
	protected final static int UVA_VERTICES_STRIDE = 4 * UVA_DIMENSION_NUM;
	// UV Center value
	protected final static float UV_CENTER = 0.5f;

	// Number of sources
	protected final static int SRC_NUM = 2;

	/**
	 * Chosen in createVertices from mLensType; supplies the per-source half FOV in degrees, the
	 * radial distortion mapping and the stitch angle.
	 */
	protected ILensCompensation mLensCompensation = null;
	protected int mLensType = -1;

	// Vertex buffers
	protected FloatBuffer[] mPolyVtx = new FloatBuffer[SRC_NUM]; // Vertex data
	/**
	 * Index 0 is the front source and 1 the rear; each buffer holds 129 * 32 * 2 = 8256 vertices
	 * of three floats, and the UV buffer interleaves u, v and angle with the same 12-byte stride
	 * as the positions.
	 */
	protected FloatBuffer[] mUVVtx = new FloatBuffer[SRC_NUM]; // U + V + Angle data

	// Shaders
	protected EqRectShader mEqRectShader = null;
	/**
	 * Built with mCurrentEffect, unlike the plain mSimpleShader, and drawn with in
	 * renderEquirectangular.
	 */
	protected SimpleShader mDGSimpleShader = null;

	// FBO
	protected int[] mFBObjIDs = new int[SRC_NUM];
	/**
	 * Entry i of mFBObjIDs, mFBTexIDs and mFBDepthIDs belong together; createFBObj attaches
	 * texture i and depth buffer i to framebuffer i.
	 */
	protected int[] mFBTexIDs = new int[SRC_NUM];
	protected int[] mFBDepthIDs = new int[SRC_NUM];

	/**
	 * Size of every offscreen target while useFBO is true; the 2:1 ratio matches the 360 by 180
	 * degree span of the horizontal grid.
	 */
	protected final int mWidthFBO = 2048;
	protected final int mHeightFBO = 1024;

	/**
	 * When true, offscreen targets have the fixed size above and are created only once; when
	 * false, they follow the surface size and are recreated on every changeSize.
	 */
	private boolean useFBO = true;

	/**
	 * pitch, yaw and roll rotate source 1 in calcPos when the mesh is built; cx, cy and radius are
	 * sent to the shader on every frame.
	 */
	LensCalib mLensCalib = new LensCalib();

	/**
	 * Composite target: renderToBuffer writes it and renderSphere samples mOSTexID2; an ID of zero
	 * means changeSize has not yet created it.
	 */
	protected int mOSObjID2 = 0;  // FBO ID
	protected int mOSTexID2 = 0;
	protected int mOSDepthID2 = 0;

	/**
	 * mLensType must be set before createVertices, because createVertices reads it to choose the
	 * compensation and shader.
	 */
	public AoDualGlobalInDomeMode(int lensType, int refWidth, int refHeight){
		super(refWidth, refHeight, new PointF(0f, 0f), 2f);
		mLensType = lensType;
		Matrix.setIdentityM(mIdentityMat, 0);
		Matrix.setIdentityM(mOrthProjMat, 0);
		// With near 10 and far -10, the depth direction is reversed compared with the usual near <
		// far order.
		Matrix.orthoM(mOrthProjMat, 0, -1f, 1f, -1f, 1f, 10.0f, -10.0f);
		Matrix.setIdentityM(mPrspctvProjMat, 0);
		Matrix.setIdentityM(mSTMatrix, 0);
		// A y scale of -1 plus a y translation of 1 maps texture v to 1 - v, so sampled images are
		// flipped vertically.
		mSTMatrix[5] = -1.0f;
		mSTMatrix[13] = 1.0f;
		createVertices();
	}


	@Override
	protected void createVertices() {
		int shaderType = 0;
		// Lens types 2 and 3 share the same compensation and shader type 2; any other value
		// throws, so construction fails for an unknown type.
		switch (mLensType){
			case 0:
				mLensCompensation = new LensCompensation136();
				shaderType = 0;
				break;
			case 1:
				mLensCompensation = new LensCompensation138();
				shaderType = 1;
				break;
			case 2:
			case 3:
				mLensCompensation = new LensCompensation139();
				shaderType = 2;
				break;
			default:
				throw new RuntimeException("Unknown LensType");
		}
		setViewMode(mViewMode);
		// Only one grid kind is built, according to isHorizontal; each source gets its own half
		// FOV.
		if (isHorizontal()) {
			for (int srcIndex = 0;srcIndex < SRC_NUM;srcIndex++){
				createHorizonVertices(srcIndex, (float)mLensCompensation.getHalfFOV(srcIndex));
			}

		}else {
			for (int srcIndex = 0;srcIndex < SRC_NUM;srcIndex++){
				createVerticalVertices(srcIndex, (float)mLensCompensation.getHalfFOV(srcIndex));
			}
		}
		// Sphere and rectangle meshes are built here for renderSphere and renderToBuffer, which
		// read them on every frame.
		createSphereVertices();
		createRectVertices();

		// Create shader programs
		mEqRectShader = new EqRectShader(shaderType);
		// The lens-specific shader variant is compiled for the mShaderType texture target, which
		// is the target of the source image bound in renderToTextures.
		mEqRectShader.createProgram(mShaderType);
		mSimpleShader = new SimpleShader();
		mSimpleShader.createProgram(GLES20.GL_TEXTURE_2D);
		mDGSimpleShader = new SimpleShader();
		mDGSimpleShader.setCurrentEffect(mCurrentEffect);
		mDGSimpleShader.createProgram(GLES20.GL_TEXTURE_2D);
		mLPShader = new LittlePlanetShader();
		mLPShader.setCurrentEffect(mCurrentEffect);
		mLPShader.createProgram(GLES20.GL_TEXTURE_2D);
	}

	@Override
	public boolean drawFrame(int surfaceTexId, float[] stMatrix, float[] orientationMat) {
		float[] rotateMatrix = new float[16];

		if (getRotateMatrix(surfaceTexId, rotateMatrix)) {
			if ((mEqRectShader != null) && (mSimpleShader != null)) {
				// Order matters: each pass samples what the previous pass wrote, and glFinish
				// blocks until the GPU has finished all three.
				renderToTextures();
				renderToBuffer();
				renderToSurface(rotateMatrix, stMatrix, orientationMat);
				GLES20.glFinish();
			}
			return true;
		}
		return false;
	}

	@Override
	public void drawFrame(float[] stMatrix, float[] orientationMat) {
		if ((mEqRectShader != null) && (mSimpleShader != null)) {
			renderToTextures();
			renderToBuffer();
			renderToSurface(null, stMatrix, orientationMat);
			GLES20.glFinish();
		}
	}

	@Override
	synchronized public void changeSize(int width, int height) {
		super.changeSize(width, height);
		if(!useFBO){
			createOffScreenObj2(width, height);
			createFBTexture(width, height);
			createFBDepthBuf(width, height);
			// Must come after the texture and depth buffers are created, since it attaches the
			// current IDs.
			createFBObj();
		}else{
			if(mOSObjID2 == 0){
				createOffScreenObj2(mWidthFBO, mHeightFBO);
				createFBTexture(mWidthFBO, mHeightFBO);
				createFBDepthBuf(mWidthFBO, mHeightFBO);
				createFBObj();
			}

		}
	}

	@Override
	public void setRotate(int degrees) {
		Log.i(TAG, "setRotate isn't supported for DualGlobal");
	}

	@Override
	public void setFrontModeAspect(float aspect) {
		Log.i(TAG, "setFrontModeAspect isn't supported for DualGlobal");
	}

	@Override
	public void dumpVersion() {
		Log.i(TAG, "ver:"+VERSION);
	}

	/**
	 * Rebuilds the grids of both sources with the current mode and calibration; the previous
	 * buffers are replaced in createVBO.
	 */
	private void updateVertices() {
		if (isHorizontal()) {
			for (int srcIndex = 0;srcIndex < SRC_NUM;srcIndex++){
				createHorizonVertices(srcIndex, (float)mLensCompensation.getHalfFOV(srcIndex));
			}

		}else {
			for (int srcIndex = 0;srcIndex < SRC_NUM;srcIndex++){
				createVerticalVertices(srcIndex, (float)mLensCompensation.getHalfFOV(srcIndex));
			}
		}
	}

	@Override
	public void setViewMode(int mode) {
		if (mViewMode != mode) {
			super.setViewMode(mode);
			updateVertices();
		}
	}

	@Override
	public void setLensCalib(float pitch, float yaw, float roll, float cx, float cy, float radius) {

		mLensCalib.pitch = pitch;
		mLensCalib.yaw = yaw;
		mLensCalib.roll = roll;
		mLensCalib.cx = cx;
		mLensCalib.cy = cy;
		mLensCalib.radius = radius;

		updateVertices();
	}

	//Create vertices for horizontal view mode
	private void createHorizonVertices(int srcIndex, float fov) {
		final int WIDTH_NUM = 128;
		final int HEIGHT_NUM = 32;
		int totalVtxNum = (WIDTH_NUM + 1) * HEIGHT_NUM * (UVA_DIMENSION_NUM * 2);
		float span_w = 2.0f / WIDTH_NUM;
		float span_h = 2.0f / HEIGHT_NUM;
		float[] polyData = new float[totalVtxNum];
		float[] uvData = new float[totalVtxNum];

		float x, y; //range [-1 to 1]
		// M_PI_2_ is negative, so y = -1 maps to latitude +90 degrees and y = 1 to -90 degrees.
		final float M_PI_ = (float) Math.toRadians(180.0);
		final float M_PI_2_ = (float) -Math.toRadians(90.0);
		float m_angle_x, m_angle_y;
		int vtxIndex = 0;
		int uvIndex = 0;
		CalcPosParam sp = new CalcPosParam();

		// Rows alternate direction so one strip snakes across the grid: row 0 runs x from 1 to -1,
		// row 1 from -1 to 1, and each row starts where the previous one ended.
		boolean right = true;
		x = 1.0f;
		y = -1.0f;
		for (int yi = 0;yi < HEIGHT_NUM;yi++) {
			for (int xi = 0;xi <= WIDTH_NUM;xi++) {
				// un-warp lens
				polyData[vtxIndex++] = x;
				polyData[vtxIndex++] = y;
				polyData[vtxIndex++] = 0.0f;
				// x maps linearly to longitude: x = 1 gives 180 degrees, x = 0 gives 0 and x = -1
				// gives -180 degrees.
				m_angle_x = M_PI_ * x;
				m_angle_y = M_PI_2_ * y;
				calcPos(srcIndex, fov, m_angle_x, m_angle_y, sp);
				// calcPos returns u and v around 0 with a radius of about 1; scaling by 0.5 and
				// adding 0.5 moves them into texture space, so u = -1 becomes 0 and u = 1 becomes
				// 1.
				uvData[uvIndex++] = sp.u * UV_CENTER + UV_CENTER;
				uvData[uvIndex++] = sp.v * UV_CENTER + UV_CENTER;
				uvData[uvIndex++] = sp.angle;
				polyData[vtxIndex++] = x;
				polyData[vtxIndex++] = y + span_h;
				polyData[vtxIndex++] = 0.0f;
				m_angle_y = M_PI_2_ * (y + span_h);
				calcPos(srcIndex, fov, m_angle_x, m_angle_y, sp);
				//Lens Compensation
				uvData[uvIndex++] = sp.u * UV_CENTER + UV_CENTER;
				uvData[uvIndex++] = sp.v * UV_CENTER + UV_CENTER;
				uvData[uvIndex++] = sp.angle;
				if (right) {
					x -= span_w;
					sp.angle += (span_w * 180f);
				}else {
					x += span_w;
					sp.angle -= (span_w * 180f);
				}
			}
			right = !right;
			if (right) {
				x = 1.0f;
				sp.angle = 0f;
			}else {
				x = -1.0f;
				sp.angle = 360f;
			}
			y += span_h;
		}
		//Create VBO
		createVBO(srcIndex, polyData, uvData);
	}

	//Create vertices for vertical view mode
	private void createVerticalVertices(int srcIndex, float fov) {
		final int WIDTH_NUM = 128;
		final int HEIGHT_NUM = 32;

		int totalVtxNum = (WIDTH_NUM + 1) * HEIGHT_NUM * (UVA_DIMENSION_NUM * 2);
		float span_w = 2.0f / WIDTH_NUM;
		float span_h = 2.0f / HEIGHT_NUM;
		float span_r = 1.0f / HEIGHT_NUM;
		float[] polyData = new float[totalVtxNum];
		float[] uvData = new float[totalVtxNum];

		float x, y; //range [-1 to 1]
		float r = 1.0f; // normalized distance from the lens center, decreasing per row
		float angle = 0f;
		int vtxIndex = 0;
		int uvIndex = 0;

		boolean right = true;
		x = 1.0f;
		y = -1.0f;
		for (int yi = 0;yi < HEIGHT_NUM;yi++) {
			// r_y is the corrected radius of the lower edge of the row and r_y2 that of the upper
			// edge; in the last row r - span_r is 0, the lens center.
			float r_y = correctDistortion(srcIndex, r) * 1.0f;
			float r_y2 = correctDistortion(srcIndex, r - span_r) * 1.0f;
			// The angle attribute here is r scaled by the half FOV; at r = 1 it equals fov.
			float lat = r * fov;
			float lat_old = (r - span_r) * fov;
			for (int xi = 0;xi <= WIDTH_NUM;xi++) {
				float fx = 0 + angle;
				double rad = (float) Math.toRadians(fx);
				// The 0.5 factor means a corrected radius of 1 reaches the texture edge, for
				// example u = 0.5 * 1 + 0.5 = 1 at angle 0.
				float r_x = (float) (Math.cos(rad) * 0.5);
				float r_z = (float) (Math.sin(rad) * 0.5);

				// un-warp lens
				polyData[vtxIndex++] = x;
				polyData[vtxIndex++] = y;
				polyData[vtxIndex++] = 0.0f;

				uvData[uvIndex++] = (r_x * r_y) + UV_CENTER;
				uvData[uvIndex++] = (r_z * r_y) + UV_CENTER;
				uvData[uvIndex++] = lat;

				polyData[vtxIndex++] = x;
				polyData[vtxIndex++] = y + span_h;
				polyData[vtxIndex++] = 0.0f;

				uvData[uvIndex++] = (r_x * r_y2) + UV_CENTER;
				uvData[uvIndex++] = (r_z * r_y2) + UV_CENTER;
				uvData[uvIndex++] = lat_old;

				if (right) {
					x -= span_w;
					angle += (span_w * 180f);
				}else {
					x += span_w;
					angle -= (span_w * 180f);
				}
			}
			right = !right;
			if (right)x = 1.0f;
			else x = -1.0f;
			y += span_h;
			r -= span_r;
		}
		//Create VBO
		createVBO(srcIndex, polyData, uvData);
	}

	/**
	 * Creates the composite target: a texture of w x h RGBA as the color attachment and a 16-bit
	 * depth renderbuffer. New IDs are generated before the old ones are deleted, and the contents
	 * stay undefined until renderToBuffer clears and draws.
	 */
	protected void createOffScreenObj2(int w, int h){
		int[] tmp = new int[1];
		GLES20.glGenFramebuffers(1, tmp, 0);
		checkGlError("AoDualGlobalInDomeMode", "glGenRenderbuffers mOSObjID2");

		deleteFrameBuffer(mOSObjID2);
		mOSObjID2 = tmp[0];

		// FBO用テクスチャを生成する
		GLES20.glGenTextures(1, tmp, 0);
		checkGlError("AoDualGlobalInDomeMode");
		deleteTexture(mOSTexID2);
		mOSTexID2 = tmp[0];

		//Bind the texture
		bindTexture(GLES20.GL_TEXTURE_2D, mOSTexID2);

		// Create the texture storage
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
				w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		checkGlError("AoDualGlobalInDomeMode");

		// Unbind the texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		// FBO用RenderBuffer（深度バッファ）を生成する
		GLES20.glGenRenderbuffers(1, tmp, 0);
		checkGlError("AoDualGlobalInDomeMode");
		deleteRenderBuf(mOSDepthID2);
		mOSDepthID2 = tmp[0];

		// Bind the renderbuffer
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mOSDepthID2);
		checkGlError("AoDualGlobalInDomeMode");

		// Create the render buffer storage
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
				GLES20.GL_DEPTH_COMPONENT16, w, h);
		checkGlError("AoDualGlobalInDomeMode");

		// unbind the render buffer
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

		// activate the FBO and set the texture as the color attachment
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID2);
		checkGlError("AoDualGlobalInDomeMode");

		// Attach the offscreen texture (to the currently bound FBO)
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mOSTexID2, 0);
		checkGlError("AoDualGlobalInDomeMode", "glFramebufferTexture2D mOSTexID2");

		// Attach the the depth render buffer (to the currently bound FBO)
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
				mOSDepthID2);
		checkGlError("AoDualGlobalInDomeMode");

		// Unbind the offscreen fbo
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}
	
	//Correct distortion using the lens compensation
	private float correctDistortion(int srcIndex, float dist) {
		// dist is a normalized lens angle (angle divided by half FOV); the compensation returns
		// the matching radius in the image.
		return (float) mLensCompensation.getValueFromPos(srcIndex, dist);
	}
	
	//Create vertex buffers for positions and U + V + angle data
	private void createVBO(int srcIndex, float[] poly, float[] texture){
		mPolyVtx[srcIndex] = ByteBuffer.allocateDirect(poly.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mPolyVtx[srcIndex].put(poly).position(0);
		mUVVtx[srcIndex] = ByteBuffer.allocateDirect(texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mUVVtx[srcIndex].put(texture).position(0);
	}

	// 内部バッファ用のテクスチャを用意する
	private void createFBTexture(int w, int h) {
		int[] tmp = new int[mFBTexIDs.length];
		GLES20.glGenTextures(tmp.length, tmp, 0);
		int i;
		for (i = 0; i < tmp.length; i++) {
			AoiGlUtil.deleteTexture(mFBTexIDs[i]);
			mFBTexIDs[i] = tmp[i];
			//Bind the texture
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[i]);
			//Create the texture storage.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glTexImage2D mFBTexIDs");
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	// 深度バッファを用意する
	private void createFBDepthBuf(int w, int h) {
		int[] tmp = new int[mFBDepthIDs.length];
		GLES20.glGenRenderbuffers(tmp.length, tmp, 0);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glGenRenderbuffers mFBDepthIDs");
		int i;
		for (i = 0; i < tmp.length; i++) {
			AoiGlUtil.deleteRenderBuf(mFBDepthIDs[i]);
			mFBDepthIDs[i] = tmp[i];
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mFBDepthIDs[i]);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glBindRenderbuffer mFBDepthIDs");

			// 深度バッファのストレージを生成
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, w, h);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glRenderbufferStorage mFBDepthIDs");
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
		}
	}

	// フレームバッファオブジェクトを用意する
	private void createFBObj() {
		int[] tmp = new int[mFBObjIDs.length];
		GLES20.glGenFramebuffers(tmp.length, tmp, 0);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glGenFramebuffers mFBObjIDs");
		int i;
		for (i = 0; i < mFBObjIDs.length; i++) {
			AoiGlUtil.deleteFrameBuffer(mFBObjIDs[i]);
			mFBObjIDs[i] = tmp[i];
			// FrameBufferを設定
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[i]);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glBindFramebuffer mFBObjIDs");
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFBTexIDs[i], 0);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glFramebufferTexture2D mFBTexIDs");
			// depthを設定
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mFBDepthIDs[i]);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glFramebufferRenderbuffer mFBDepthIDs");
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}
	}

	/**
	 * The helpers below wrap Math calls and narrow the double results to float for the mesh math.
	 */
	private float cos(double r){
		return (float)Math.cos(r);

	}

	private float sin(double r){
		return (float)Math.sin(r);
	}

	private float atan2(double a, double b){
		return (float)Math.atan2(a,b);
	}

	private float toRadians(double d){
		return (float)Math.toRadians(d);
	}

	private float toDegrees(double r){
		return (float)Math.toDegrees(r);
	}

	private float sqrt(double d){
		return (float) Math.sqrt(d);
	}

	/**
	 * Binds three attributes for one source: position as three floats, texture coordinates as the
	 * first two floats of each u, v, angle triple, and the angle as the third float, taken from
	 * buffer position 2 with the same 12-byte stride.
	 */
	private void renderToTexAttrPtr(int srcIndex){
		int uHandle = mEqRectShader.getPosition();
		if (uHandle >= 0 && mPolyVtx != null) {
			GLES20.glEnableVertexAttribArray(uHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glEnableVertexAttribArray maPositionHandle");
			GLES20.glVertexAttribPointer(uHandle, UVA_DIMENSION_NUM, GLES20.GL_FLOAT, false, UVA_VERTICES_STRIDE, mPolyVtx[srcIndex].position(0));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glVertexAttribPointer maPosition");
		}
		int fHandle = mEqRectShader.getTexture();
		if (fHandle >= 0 && mUVVtx != null) {
			GLES20.glEnableVertexAttribArray(fHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glVertexAttribPointer maTextureHandle");
			GLES20.glVertexAttribPointer(fHandle, 2, GLES20.GL_FLOAT, false, UVA_VERTICES_STRIDE, mUVVtx[srcIndex].position(0));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glEnableVertexAttribArray maTextureHandle");
		}
		int aHandle = mEqRectShader.getAngle();
		if (aHandle >= 0 && mUVVtx != null) {
			GLES20.glEnableVertexAttribArray(aHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glVertexAttribPointer(aHandle, 1, GLES20.GL_FLOAT, false, UVA_VERTICES_STRIDE, mUVVtx[srcIndex].position(2));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
	}

	/**
	 * Rotates a vector by roll about z, then yaw about y, then pitch about x, with angles in
	 * radians; for example roll = pi/2 turns (1, 0, 0) into (0, 1, 0).
	 */
	private void rotate(float x, float y, float z, float pitch, float yaw, float roll, float[] out)
	{
		float cosRoll, sinRoll, cosYaw, sinYaw, cosPitch, sinPitch;
		float x1, y1, z1;
		float x2, y2, z2;

		sinRoll = sin(roll);
		cosRoll = cos(roll);

		x1 = x * cosRoll - y * sinRoll;
		y1 = x * sinRoll + y * cosRoll;
		z1 = z;

		sinYaw = sin(yaw);
		cosYaw = cos(yaw);

		x2 = x1 * cosYaw + z1 * sinYaw;
		y2 = y1;
		z2 = -x1 * sinYaw + z1 * cosYaw;

		sinPitch = sin(pitch);
		cosPitch = cos(pitch);

		x1 = x2;
		y1 = y2 * cosPitch - z2 * sinPitch;
		z1 = y2 * sinPitch + z2 * cosPitch;
		out[0] = x1;
		out[1] = y1;
		out[2] = z1;

	}


	/**
	 * Output of calcPos: u and v are the polar image position scaled by the corrected radius, and
	 * angle is the angle from the lens axis in degrees.
	 */
	private class CalcPosParam {
		float angle = 0f;
		float v = 0f;
		float u = 0f;
	}

	/**
	 * Defaults are no rotation, a center offset of zero and a radius of 1.
	 */
	protected class LensCalib{	// Angles are in radians
		float pitch = toRadians(0d);
		float yaw = toRadians(0d);
		float roll = toRadians(0d);
		float cy = 0f;
		float cx = 0f;
		float radius = 1f;
	}

	/**
	 * lon and lat become a unit vector with +z along the lens axis, so lon = 0, lat = 0 gives (0,
	 * 0, 1). r_y is the angle from that axis and r_x the direction around it. For example, lon =
	 * pi/2, lat = 0 gives (-1, 0, 0), so r_y = 90 degrees and r_x = 0, and u = r, v = 0. With a
	 * half FOV of 90, r_y / fov = 1, which lands on the lens edge before correction.
	 */
	private float calcPos(int srcIndex, float fov, float lon, float lat, CalcPosParam sp) {
		float r, x, y, z;
		float r_x, r_y;

		// Longitude / latitude to a unit vector
		z = cos(lon) * cos(lat);
		x = - cos(lat) * sin(lon);
		y = sin(lat);

		if (srcIndex == 1) {	// Rear
			float[] xyz = new float[3];
			rotate(x, y, z, mLensCalib.pitch, mLensCalib.yaw, mLensCalib.roll, xyz);	// pitch yaw roll
			x = xyz[0];
			y = xyz[1];
			z = xyz[2];
		}

		r_x = atan2(y, -x);
		r_y = atan2(sqrt(Math.pow(x, 2) + Math.pow(y, 2)), z);

		r = correctDistortion(srcIndex, r_y / toRadians(fov));

		sp.angle = toDegrees(r_y);
		sp.u = cos(r_x) * r;
		sp.v = sin(r_x) * r;
		return(r);
	}

	/**
	 * Draws both sources from the same bound source texture; the passes differ only in
	 * framebuffer, clear color, left/right flag, alpha type and stitch angle. The white-balance
	 * coefficients are all 1.
	 */
	private void renderToTextures(){
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glActiveTexture GL_TEXTURE0");
		GLES20.glUseProgram(mEqRectShader.getProgram());
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glUseProgram");
		mEqRectShader.setParameters(1.f, 1.f, mLensCalib.cx, mLensCalib.cy, mLensCalib.radius, 0);
		final float[] vec = new float[3];
		int i = 0;
		for (i = 0; i < vec.length; i++) {
			vec[i] = 1.0f;
		}
		// The snaking rows produce triangles of both windings, so culling is turned off.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		renderToTexAttrPtr(0);
		mEqRectShader.setShaderHandles(0, mOrthProjMat, mIdentityMat, mIdentityMat);
		mEqRectShader.setWBCoefficient(vec);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[0]);
		if (!useFBO) {
			setViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		}else{
			setViewport(0, 0, mWidthFBO, mHeightFBO);
		}
		GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		bindTexture(mShaderType, mTextureID);
		mEqRectShader.setLeftRight(false);
		mEqRectShader.setAlphaType(1);
		mEqRectShader.setStitchOffsetAngle(mLensCompensation.getStitchAngle(0));
		// 8256 = (128 + 1) * 2 * 32, which must match WIDTH_NUM and HEIGHT_NUM in the grid
		// builders if those change.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (128 + 1) * 2 * 32);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glDrawArrays");
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		renderToTexAttrPtr(1);
		mEqRectShader.setShaderHandles(1, mOrthProjMat, mIdentityMat, mIdentityMat);
		mEqRectShader.setWBCoefficient(vec);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[1]);	// Rear texture
		if (!useFBO) {
			setViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		}else{
			setViewport(0, 0, mWidthFBO, mHeightFBO);
		}
		GLES20.glClearColor(0.0f, 0.2f, 0.2f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		bindTexture(mShaderType, mTextureID);
		mEqRectShader.setLeftRight(true);
		mEqRectShader.setAlphaType(2);
		mEqRectShader.setStitchOffsetAngle(mLensCompensation.getStitchAngle(1));
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (128 + 1) * 2 * 32);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glDrawArrays");
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		GLES20.glUseProgram(0);
	}

	/**
	 * Composites the two source textures into mOSObjID2. Blending uses the source alpha, and
	 * LEQUAL depth testing lets later quads at the same depth pass, so rear quads are not rejected
	 * over the front one.
	 */
	private void renderToBuffer() {
		GLES20.glUseProgram(mSimpleShader.getProgram());
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glUseProgram");
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID2);
		if (!useFBO) {
			setViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		}else{
			setViewport(0, 0, mWidthFBO, mHeightFBO);
		}
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		// for PolyVertex
		int uHandle = mSimpleShader.getPosition();
		if (uHandle >= 0 && mRectPolyVtx != null) {
			GLES20.glEnableVertexAttribArray(uHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glEnableVertexAttribArray maPositionHandle");
			GLES20.glVertexAttribPointer(uHandle, 3, GLES20.GL_FLOAT, false, 12, mRectPolyVtx.position(0));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glVertexAttribPointer maPosition");
		}
		// UV
		int fHandle = mSimpleShader.getTexture();
		if (fHandle >= 0 && mRectUVVtx != null) {
			GLES20.glEnableVertexAttribArray(fHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glVertexAttribPointer maTextureHandle");
			GLES20.glVertexAttribPointer(fHandle, 2, GLES20.GL_FLOAT, false, 8, mRectUVVtx.position(0));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glEnableVertexAttribArray maTextureHandle");
		}

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glActiveTexture GL_TEXTURE0");

		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);

		final float[] wvp = new float[16];

		mSimpleShader.setRotateMat(null);
		if(isHorizontal())
		{
			GLES20.glEnable(GLES20.GL_BLEND); //Enable Blending
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); //Setup blendfunction
			//Bind the front texture
			setHorizontalWVP(wvp);
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[0]);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvp, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glDrawArrays");
			//Bind the rear texture (right)
			setHorizontalWVP(wvp);
			Matrix.translateM(wvp, 0, -1.0f, 0f, 0f);
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[1]);	// Rear texture
			mSimpleShader.setShaderHandles(mOrthProjMat, wvp, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glDrawArrays");
			//Bind the rear texture (left)
			Matrix.translateM(wvp, 0, 2.0f, 0f, 0f);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvp, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glDrawArrays");
			GLES20.glDisable(GLES20.GL_BLEND); //Disable Blending
		}
		else
		{
			GLES20.glEnable(GLES20.GL_BLEND);	//Enable Blending
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);	//Setup blendfunction

			//Bind the front texture
			setVerticalWVP(true, wvp);
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[0]);	// Front texture
			mSimpleShader.setShaderHandles(mOrthProjMat, wvp, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glDrawArrays");
			//Bind the rear texture (bottom)
			setVerticalWVP(false, wvp);
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[1]);	// Rear texture
			Matrix.translateM(wvp, 0, 1.0f, 0.0f, 0.0f);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvp, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			//Bind the rear texture (top)
			Matrix.translateM(wvp, 0, -2.0f, 0.0f, 0.0f);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvp, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glDrawArrays");

			GLES20.glDisable(GLES20.GL_BLEND);	//Disable Blending
		}

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glUseProgram(0);
	}

	/**
	 * Draws the composite onto the sphere, into mOSObjID when mForFile is set, otherwise into the
	 * default framebuffer; uForFile is set to 1 only for file output and reset to 0 after the
	 * draw.
	 */
	private void renderSphere(float[] rotateMatrix, float[] mProjMatrix, float[] stMatrix) {
		int shaderProgram = mSimpleShader.getProgram();
		GLES20.glUseProgram(shaderProgram);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glUseProgram");
		int uFilePicture = GLES20.glGetUniformLocation(shaderProgram, "uForFile");
		if (mForFile) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glUniform1f(uFilePicture, 1.0f);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glUniform1f(uFilePicture, 0.0f);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
		// tmpViewPortInfo is all zeros until setNewViewPort is called, and a zero viewport has no
		// area.
		setViewport(tmpViewPortInfo[0], tmpViewPortInfo[1], tmpViewPortInfo[2], tmpViewPortInfo[3]);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		// for PolyVertex
		int uHandle = mSimpleShader.getPosition();
		if (uHandle >= 0 && mSpherePolyVtx != null) {
			GLES20.glEnableVertexAttribArray(uHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glVertexAttribPointer(uHandle, 3, GLES20.GL_FLOAT, false, 12, mSpherePolyVtx.position(0));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
		// UV
		int fHandle = mSimpleShader.getTexture();
		if (fHandle >= 0 && mRectUVVtx != null) {
			GLES20.glEnableVertexAttribArray(fHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glVertexAttribPointer(fHandle, 2, GLES20.GL_FLOAT, false, 8, mSphereUVVtx.position(0));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glActiveTexture GL_TEXTURE0");

		GLES20.glDisable(GLES20.GL_CULL_FACE);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");

		bindTexture(GLES20.GL_TEXTURE_2D, mOSTexID2);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");

		// rotateM post-multiplies, so the view is the stMatrix transform, then an optional
		// 180-degree roll when inverse, then pitch by -mAngleY and yaw by mAngleX.
		float[] mViewMatrix = mIdentityMat.clone();
		Matrix.multiplyMM(mViewMatrix, 0, stMatrix, 0, mViewMatrix, 0);
		// Set the camera position (View matrix)
		if (isInverse())
			Matrix.rotateM(mViewMatrix, 0, 180f, 0, 0, 1);
		Matrix.rotateM(mViewMatrix, 0, -mAngleY, 1, 0, 0);
		Matrix.rotateM(mViewMatrix, 0, mAngleX, 0, 1, 0);

		mSimpleShader.setShaderHandles(mProjMatrix, mViewMatrix, mSTMatrix);
		mSimpleShader.setRotateMat(rotateMatrix);

		// 8256 vertices are drawn from the sphere mesh built in createVertices.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 8256);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");

		if (mForFile) {
			GLES20.glUniform1f(uFilePicture, 0.0f);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
	}

	/**
	 * Draws the composite flat across the whole surface with the orthographic projection, with no
	 * view angles applied.
	 */
	private void renderEquirectangular(float[] rotateMatrix) {

		int shaderProgram = mDGSimpleShader.getProgram();
		GLES20.glUseProgram(shaderProgram);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glUseProgram");
		int uFilePicture = GLES20.glGetUniformLocation(shaderProgram, "uForFile");
		if (mForFile) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glUniform1f(uFilePicture, 1.0f);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glUniform1f(uFilePicture, 0.0f);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
		setViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		// for PolyVertex
		int uHandle = mDGSimpleShader.getPosition();
		if (uHandle >= 0 && mRectPolyVtx != null) {
			GLES20.glEnableVertexAttribArray(uHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glVertexAttribPointer(uHandle, 3, GLES20.GL_FLOAT, false, 12, mRectPolyVtx.position(0));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
		// UV
		int fHandle = mDGSimpleShader.getTexture();
		if (fHandle >= 0 && mRectUVVtx != null) {
			GLES20.glEnableVertexAttribArray(fHandle);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
			GLES20.glVertexAttribPointer(fHandle, 2, GLES20.GL_FLOAT, false, 8, mRectUVVtx.position(0));
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode", "glActiveTexture GL_TEXTURE0");

		GLES20.glDisable(GLES20.GL_CULL_FACE);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");

		bindTexture(GLES20.GL_TEXTURE_2D, mOSTexID2);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");

		float[] mViewMatrix = mIdentityMat.clone();
		// Set the camera position (View matrix)
		if (isInverse())
			Matrix.rotateM(mViewMatrix, 0, 180f, 0, 0, 1);

		mDGSimpleShader.setShaderHandles(mOrthProjMat, mViewMatrix, mSTMatrix);
		mDGSimpleShader.setRotateMat(rotateMatrix);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");

		if (mForFile) {
			GLES20.glUniform1f(uFilePicture, 0.0f);
			AoiGlUtil.checkGlError("AoDualGlobalInDomeMode");
		}
	}

	private void renderToSurface(float[] rotateMatrix, float[] stMatrix, float[] orientationMat) {
		// Only the sphere pass writes to the final target.
		renderSphere(rotateMatrix, mPrspctvProjMat, stMatrix);
	}

	@Override
	public void drawFrame() {}

	@Override
	public void setViewPosition(float aX, float aY, float aZ){
		mAngleX = aX;
		mAngleY = aY;
	}

	/**
	 * Input is copied by its own length, so an array longer than four entries throws.
	 */
	int[] tmpViewPortInfo = new int[4];
	@Override
	public void setNewViewPort(int[] viewport) {
		System.arraycopy(viewport, 0, tmpViewPortInfo, 0, viewport.length);
	}

	/**
	 * Identity matrix turned 180 degrees about x, flipping the quad up and down.
	 */
	private void setHorizontalWVP(float[] wvp) {
		Matrix.setIdentityM(wvp, 0);
		flipMatrix(false, wvp);
	}

	/**
	 * scaleRatio is half FOV / 180. For example, a half FOV of 95 gives about 0.528, so the front
	 * quad is shifted by about +0.472 on y and the rear quad by about -0.472 before scaling.
	 */
	private void setVerticalWVP(boolean isFront, float[] wvp) {
		float offset;
		float scaleRatio;
		scaleRatio = (float)mLensCompensation.getHalfFOV(isFront ? 0 : 1) / 180f;

		Matrix.setIdentityM(wvp, 0);
		flipMatrix(true, wvp);
		if (isFront) offset = 1.0f - scaleRatio;
		else offset = scaleRatio - 1.0f;

		if (!isFront) {
			Matrix.translateM(wvp, 0, 0.0f, offset, 0.0f);
			Matrix.rotateM(wvp, 0, 180f, 1f, 0f, 0f);
			Matrix.rotateM(wvp, 0, 180f, 0f, 1f, 0f);
		}else {
			Matrix.translateM(wvp, 0, 0.0f, offset, 0.0f);
		}
		Matrix.scaleM(wvp, 0, 1f, scaleRatio, 1f);
	}

	/**
	 * true rotates 180 degrees about y, mirroring x; false rotates about x, mirroring y.
	 */
	private void flipMatrix(boolean ud, float[] wvp) {
		if (ud) {
			Matrix.rotateM(wvp, 0, 180f, 0, 1, 0); //flip left and right
		}else {
			Matrix.rotateM(wvp, 0, 180f, 1, 0, 0);	//flip up and down
		}
	}

	/**
	 * The scissor box is kept equal to the viewport, so if scissor testing is enabled, clears stay
	 * inside the same rectangle.
	 */
	private void setViewport(int x, int y, int width, int height){
		GLES20.glViewport(x, y, width, height);
		GLES20.glScissor(x, y, width, height);
	}

}
