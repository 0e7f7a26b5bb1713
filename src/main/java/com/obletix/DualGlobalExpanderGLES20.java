/*
 * Renders a two-lens fisheye frame as a single 360° image using three GL passes per frame. First,
 * each lens side is drawn into its own 2048x1024 framebuffer. Each side's mesh carries precomputed
 * fisheye UVs, the angle from the lens axis, and the chosen lens compensation. Next, both side
 * textures are blended into one composite buffer: one side sits in the middle and the other is
 * drawn once on each side of it. Finally, the composite texture is shown on screen or in the file
 * buffer as a flat equirectangular quad, a sphere or a little planet. Mesh rebuilds are triggered
 * by constructor, view-mode and calibration changes; changeSize must run before drawing so the
 * framebuffers exist.
 */
package com.obletix;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class DualGlobalExpanderGLES20 extends EqRectExpanderGLES20 {
	/**
	 * Fixed size of both per-side framebuffers and the composite buffer; changeSize ignores its
	 * own arguments when sizing them.
	 */
	protected final int mWidthFBO;
	protected final int mHeightFBO;
	/**
	 * Maps a fisheye coordinate in -1..1 to texture space 0..1 as 0.5 + 0.5 * c, so -1 gives 0, 0
	 * gives 0.5 and 0.6 gives 0.8.
	 */
	protected static final float UV_CENTER = 0.5f;
	/**
	 * Lens sides are indexed 0 and 1; in calcPos only side 1 gets the calibration rotation.
	 */
	protected static final int SRC_NUM = 2;
	protected static final int UVA_DIMENSION_NUM = 3;		// U,V,Angle
	/**
	 * 3 floats of 4 bytes give 12 bytes per vertex; the same stride serves the position arrays,
	 * which also hold three floats per vertex.
	 */
	protected static final int UVA_VERTICES_STRIDE = (UVA_DIMENSION_NUM * 4);
	public static final String TAG = "DualGlobalExpander";
	public static final String VERSION = "160311.0";

	/**
	 * The angles are used only by calcPos, so they affect only the horizontal mesh of side 1; cx,
	 * cy and radius are passed to EqRectShader.setParameters on every frame.
	 */
	protected class LensCalib {
		float pitch;		// [rad]
		float yaw;			// [rad]
		float roll;			// [rad]
		float cx;			// [px]
		float cy;			// [px]
		float radius;		// [px]

		/**
		 * Defaults mean no rotation, a zero center offset and radius 1.
		 */
		LensCalib() {
			pitch = (float)Math.toRadians(0.);
			yaw = (float)Math.toRadians(0.);
			roll = (float)Math.toRadians(0.);
			cx = 0.0f;
			cy = 0.0f;
			radius = 1.0f;
		}
	}
	LensCalib mLensCalib = new LensCalib();

	/**
	 * Set by lens type in createVertices and read by every mesh build and by renderToTextures for
	 * the half FOV, distortion and stitch angle of each side.
	 */
	protected ILensCompensation mLensCompensation = null;

	/**
	 * Replaced in the constructor; createVertices throws for any value other than 0 to 3.
	 */
	protected int mLensType = -1;

	// for frame buffer
	protected FloatBuffer mPolyVtx[] = new FloatBuffer[SRC_NUM];
	/**
	 * Each side's mesh is rebuilt as a whole: positions hold x, y, z and UVs hold u, v and the
	 * angle from the lens axis, both three floats per vertex.
	 */
	protected FloatBuffer mUVVtx[] = new FloatBuffer[SRC_NUM];

	/**
	 * drawFrame skips all passes while this or any other shader used here is still null.
	 */
	protected EqRectShader mEqRectShader = null;
	/**
	 * Used for the final pass of sphere types 0 and 1 and created with the current effect, unlike
	 * mSimpleShader, which only serves the composite pass.
	 */
	protected SimpleShader mDGSimpleShader = null;		// for DualGlobal

	// for Off-screen
	protected int[] mFBObjIDs = new int[SRC_NUM];;
	/**
	 * Index-matched per-side off-screen targets: framebuffer mFBObjIDs[i] gets texture
	 * mFBTexIDs[i] as color and renderbuffer mFBDepthIDs[i] as depth; all stay 0 until changeSize.
	 */
	protected int[] mFBTexIDs = new int[SRC_NUM];;
	protected int[] mFBDepthIDs = new int[SRC_NUM];;

	/**
	 * Composite target filled by renderToBuffer; its texture mOSTexID2 is what the final pass
	 * samples. Zero means not yet created.
	 */
	protected int mOSObjID2 = 0;
	protected int mOSTexID2 = 0;
	protected int mOSDepthID2 = 0;

	/**
	 * mLensType must be stored before createVertices, because its switch picks the lens
	 * compensation and shader kind from it.
	 */
	public DualGlobalExpanderGLES20(int aSphereType, int aLensType, int aHalfFrameWidth, int aFrameHeight) {
		super(aHalfFrameWidth, aFrameHeight);
		mWidthFBO = 2048;
		mHeightFBO = 1024;
		mSphereType = aSphereType;
		mLensType = aLensType;
		Matrix.setIdentityM(mIdentityMat, 0);
		Matrix.setIdentityM(mOrthProjMat, 0);
		// Orthographic view of -1..1 on x and y with near 10 and far -10.
		Matrix.orthoM(mOrthProjMat, 0, -1, 1, -1, 1, 10, -10);
		Matrix.setIdentityM(mPrspctvProjMat, 0);
		Matrix.setIdentityM(mSTMatrix, 0);
		// In column-major order, element 5 scales v by -1 and element 13 adds 1, so the texture
		// transform gives v' = 1 - v: 0 becomes 1 and 0.25 becomes 0.75.
		mSTMatrix[5] = -1.0f;
		mSTMatrix[13] = 1.0f;
		createVertices();
	}

	/**
	 * Same setup as the other constructor, except that the effect name is stored before
	 * createVertices so mDGSimpleShader and mLPShader are created with it.
	 */
	public DualGlobalExpanderGLES20(int aSphereType, int aLensType, int aHalfFrameWidth, int aFrameHeight, String mCurrentEffect) {
		super(aHalfFrameWidth, aFrameHeight);
		mWidthFBO = 2048;
		mHeightFBO = 1024;
		this.mCurrentEffect = mCurrentEffect;
		mSphereType = aSphereType;
		mLensType = aLensType;
		Matrix.setIdentityM(mIdentityMat, 0);
		Matrix.setIdentityM(mOrthProjMat, 0);
		Matrix.orthoM(mOrthProjMat, 0, -1, 1, -1, 1, 10, -10);
		Matrix.setIdentityM(mPrspctvProjMat, 0);
		Matrix.setIdentityM(mSTMatrix, 0);
		mSTMatrix[5] = -1.0f;
		mSTMatrix[13] = 1.0f;
		createVertices();
	}

	@Override
	protected void createVertices() {
		int nKind = 0;
		switch(mLensType){
			case 0: nKind = 0; mLensCompensation = new LensCompensation136(); break;
			case 1: nKind = 1; mLensCompensation = new LensCompensation138(); break;
			case 2:
			case 3: nKind = 2; mLensCompensation = new LensCompensation139(); break;
			default:
				throw new RuntimeException("Unknown LensType");
		}
		setViewMode(mViewMode);
		// Each side gets its own mesh using that side's half FOV, either in the horizontal grid
		// form or the vertical radial form.
		if (isHorizontal()) {
			for (int side = 0; side < SRC_NUM; side++) {
				createHorizonVertices(side, (float)mLensCompensation.getHalfFOV(side));
			}
		} else {
			for (int side = 0; side < SRC_NUM; side++) {
				createVerticalVertices(side, (float)mLensCompensation.getHalfFOV(side));
			}
		}

		// Sphere and rectangle meshes come from the base class; the rectangle serves the composite
		// and equirectangular passes, and the sphere serves renderSphere.
		createSphereVertices();
		createRectVertices();

		mEqRectShader = new EqRectShader(nKind);
		mEqRectShader.createProgram(mShaderType);

		mSimpleShader = new SimpleShader();
		mSimpleShader.createProgram(GLES20.GL_TEXTURE_2D);

		mDGSimpleShader = new SimpleShader();		// for DualGlobal
		mDGSimpleShader.setCurrentEffect(mCurrentEffect);
		mDGSimpleShader.createProgram(GLES20.GL_TEXTURE_2D);

		mLPShader = new LittlePlanetShader();
		mLPShader.setCurrentEffect(mCurrentEffect);
		mLPShader.createProgram(GLES20.GL_TEXTURE_2D);
	}

	@Override
	public boolean drawFrame(int aTexID2) {
		float[] rotateMat = new float[16];
		if( getRotateMatrix(aTexID2, rotateMat) ){
			if (null == mEqRectShader || null == mSimpleShader || null == mDGSimpleShader || null == mLPShader) {
				return true;
			}
			renderToTextures();
			renderToBuffer();
			renderToSurface(rotateMat);
			// glFinish blocks until the GPU has executed every queued command.
			GLES20.glFinish();		// to wait image drawing
			return true;
		}
		return false;
	}

	@Override
	public void drawFrame() {
		if (null == mEqRectShader || null == mSimpleShader || null == mDGSimpleShader || null == mLPShader) {
			return;
		}
		renderToTextures();
		renderToBuffer();
		renderToSurface(null);
		GLES20.glFinish();		// to wait image drawing
	}

	@Override
	public synchronized void changeSize(int aHalfFrameWidth, int aFrameHeight){
		super.changeSize(aHalfFrameWidth, aFrameHeight);
		createOffScreenObj2(mWidthFBO, mHeightFBO);
		createFBTexture(mWidthFBO, mHeightFBO);
		createFBDepthBuf(mWidthFBO, mHeightFBO);
		createFBObj();
	}

	@Override
	public void setRotate(int aRotate) {
		Log.i(TAG,"setRotate isn't supported for DualGlobal");
	}

	@Override
	public void setFrontModeAspect(float aAspect) {
		Log.i(TAG,"setFrontModeAspect isn't supported for DualGlobal");
	}

	@Override
	public void dumpVersion() {
		Log.i(TAG,"ver:" + VERSION);
	}

	/**
	 * Rebuilds both side meshes the way createVertices does; it is used after a view-mode or
	 * calibration change.
	 */
	private void updateVertices() {
		if (isHorizontal()) {
			for (int side = 0; side < SRC_NUM; side++) {
				createHorizonVertices(side, (float)mLensCompensation.getHalfFOV(side));
			}
		} else {
			for (int side = 0; side < SRC_NUM; side++) {
				createVerticalVertices(side, (float)mLensCompensation.getHalfFOV(side));
			}
		}
	}

	@Override
	public void setViewMode(int aViewMode) {
		// Meshes are rebuilt only on an actual change, after the base class has stored the new
		// mode.
		if (mViewMode != aViewMode) {
			super.setViewMode(aViewMode);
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

	/**
	 * Builds an equirectangular grid as one serpentine triangle strip. Grid x maps to longitude xi
	 * * PI and grid y to latitude -90° * yi; calcPos turns each point into fisheye UVs for this
	 * side.
	 */
	private void createHorizonVertices(int aSide, float aHalfFOV) {
		float xi, yi;
		float uc, vc, tc;
		float xstep = 0.015625f;
		float ystep = 0.0625f;
		float xi_min = -1.0f;
		float xi_max = 1.0f;
		float yi_min = -1.0f;
		float yi_max = 1.0f;

		yi = yi_min;
		xi = xi_max;
		// round(2 / 0.015625) = 128 columns and round(2 / 0.0625) = 32 rows.
		int n_x_step = Math.round((xi_max - xi_min) / xstep);
		int n_y_step = Math.round((yi_max - yi_min) / ystep);

		// 3 * 129 * 2 * 32 = 24768 floats, i.e. 8256 vertices: two per column edge per row, the
		// count later passed to glDrawArrays.
		final int vtx_size = 3 * (n_x_step + 1) * 2 * n_y_step;
		final int uv_size = UVA_DIMENSION_NUM * (n_x_step + 1) * 2 * n_y_step;
		float vtx_tmp[] = new float[vtx_size];
		float uv_tmp[] = new float[uv_size];
		CalcPosParam cpp = new CalcPosParam();
		int idx = 0;
		int uv_idx = 0;

		// calculate vertices
		boolean upward = true;
		cpp.angle = (upward)? 0.0f : 360.0f;
		// Rows alternate direction (the first right to left from xi = 1, the next left to right),
		// so the strip runs from the end of one row straight into the next without a jump across
		// the image.
		for (int y_idx = 0; y_idx < n_y_step; y_idx++) {
			for (int x_idx = 0; x_idx <= n_x_step; x_idx++) {
				vtx_tmp[idx+0] = xi;
				vtx_tmp[idx+1] = yi;
				vtx_tmp[idx+2] = 0.0f;
				idx += 3;
				// Each column emits a lower and an upper vertex; for the first row, yi = -1 gives
				// latitude +90° and yi + ystep = -0.9375 gives 84.375°.
				calcPos(aSide, aHalfFOV, xi * (float)Math.PI, -toRadians(90.) * yi, cpp);
				uc = UV_CENTER + UV_CENTER * cpp.u;
				vc = UV_CENTER + UV_CENTER * cpp.v;
				// The angle written to the third attribute is the one calcPos just stored: degrees
				// from the lens axis.
				tc = cpp.angle;

				uv_tmp[uv_idx + 0] = uc;
				uv_tmp[uv_idx + 1] = vc;
				uv_tmp[uv_idx + 2] = tc;
				uv_idx += UVA_DIMENSION_NUM;

				vtx_tmp[idx+0] = xi;
				vtx_tmp[idx+1] = yi + ystep;
				vtx_tmp[idx+2] = 0.0f;
				idx += 3;
				calcPos(aSide, aHalfFOV, xi * (float)Math.PI, -toRadians(90.) * (yi + ystep), cpp);
				uc = UV_CENTER + UV_CENTER * cpp.u;
				vc = UV_CENTER + UV_CENTER * cpp.v;
				tc = cpp.angle;

				uv_tmp[uv_idx + 0] = uc;
				uv_tmp[uv_idx + 1] = vc;
				uv_tmp[uv_idx + 2] = tc;
				uv_idx += UVA_DIMENSION_NUM;

				if (upward) {
					xi -= xstep;
					cpp.angle += 2.8125f;
				} else {
					xi += xstep;
					cpp.angle -= 2.8125f;
				}
			}

			// go back or forward
			upward = upward ? false : true;
			// Restarts the new row at the edge where its direction begins.
			xi = (upward) ? xi_max : xi_min;
			cpp.angle = (upward)? 0.0f : 360.0f;
			yi += ystep;
		}
		createVBO(aSide, vtx_tmp, uv_tmp);
	}

	/**
	 * Builds a polar mesh of ring pairs. The normalized radius xsin falls from 1 by 1/32 per row
	 * and reaches 0 after 32 rows. Each column sweeps sita by 2.8125°, and 128 steps make 360°.
	 * UVs lie on circles around the texture center (0.5, 0.5) with the lens-corrected radius.
	 */
	private void createVerticalVertices(int aSide, float aHalfFOV) {
		float pos_x, pos_y;
		float cur_distorted, next_distorted;
		float cur_correct, next_correct;
		float xi, yi;
		float xsin, next_xsin;
		float sita;
		float xstep = 0.015625f;
		float ystep = 0.0625f;
		float rstep = 0.03125f;		// radial step per row
		float xi_min = -1.0f;
		float xi_max = 1.0f;
		float yi_min = -1.0f;
		float yi_max = 1.0f;

		yi = yi_min;
		xi = xi_max;
		xsin = xi_max;
		int n_x_step = Math.round((xi_max - xi_min) / xstep);
		int n_y_step = Math.round((yi_max - yi_min) / ystep);

		final int vtx_size = 3 * (n_x_step + 1) * 2 * n_y_step;
		final int uv_size = UVA_DIMENSION_NUM * (n_x_step + 1) * 2 * n_y_step;
		float vtx_tmp[] = new float[vtx_size];
		float uv_tmp[] = new float[uv_size];
		int idx = 0;
		int uv_idx = 0;

		boolean upward = true;
		for (int y_idx = 0; y_idx < n_y_step; y_idx++) {
			// Row 0 spans radii 1.0 and 0.96875; the last row spans 0.03125 and 0.
			next_xsin = xsin - rstep;
			cur_distorted = correctDistortion(aSide, xsin) * 1.f;
			next_distorted = correctDistortion(aSide, next_xsin) * 1.f;

			// The third attribute is the normalized radius times the half FOV; e.g. xsin 0.5 with
			// a half FOV of 90 gives 45.
			cur_correct = xsin * aHalfFOV;
			next_correct = aHalfFOV * next_xsin;
			sita = 0.0f;

			for (int x_idx = 0; x_idx <= n_x_step; x_idx++) {
				// sita restarts at 0 on every row, so backward rows run from 0 down to -360 and
				// trace the same circle in reverse.
				float rad = toRadians(sita + 0.0f);
				float half_cos = (float)(Math.cos(rad) * 0.5);
				float half_sin = (float)(Math.sin(rad) * 0.5);

				// With radius 1 at sita 0 this gives (1.0, 0.5); with radius 0 it gives the center
				// (0.5, 0.5).
				pos_x = half_cos * cur_distorted + 0.5f;
				pos_y = half_sin * cur_distorted + 0.5f;

				vtx_tmp[idx+0] = xi;
				vtx_tmp[idx+1] = yi;
				vtx_tmp[idx+2] = 0.0f;
				idx += 3;

				uv_tmp[uv_idx + 0] = pos_x;
				uv_tmp[uv_idx + 1] = pos_y;
				uv_tmp[uv_idx + 2] = cur_correct;
				uv_idx += UVA_DIMENSION_NUM;

				pos_x = half_cos * next_distorted + 0.5f;
				pos_y = half_sin * next_distorted + 0.5f;

				vtx_tmp[idx+0] = xi;
				vtx_tmp[idx+1] = yi + ystep;
				vtx_tmp[idx+2] = 0.0f;
				idx += 3;

				uv_tmp[uv_idx + 0] = pos_x;
				uv_tmp[uv_idx + 1] = pos_y;
				uv_tmp[uv_idx + 2] = next_correct;
				uv_idx += UVA_DIMENSION_NUM;

				if (upward) {
					xi -= xstep;
					sita += 2.8125f;
				} else {
					xi += xstep;
					sita -= 2.8125f;
				}
			}

			// go back or forward
			upward = upward ? false : true;
			xi = (upward) ? xi_max : xi_min;
			yi += ystep;
			xsin = next_xsin;
		}
		createVBO(aSide, vtx_tmp, uv_tmp);
	}

	/**
	 * Each new name is generated while the old object still exists, so the two differ, and then
	 * the old one is deleted. The color texture is allocated without data and depth is 16-bit.
	 * Framebuffer 0 is bound again at the end.
	 */
	protected void createOffScreenObj2(int aWidth, int aHeight) { // off-screen as texture buffer
		// create Frame Buffer
		int[] work = new int[1];
		GLES20.glGenFramebuffers(work.length, work, 0);
		checkGlError(TAG, "glGenRenderbuffers mOSObjID2");
		deleteFrameBuffer(mOSObjID2);
		mOSObjID2 = work[0];

		// Create a texture object and bind it.  This will be the color buffer.
		GLES20.glGenTextures(work.length, work, 0);
		checkGlError(TAG);
		deleteTexture(mOSTexID2);
		mOSTexID2 = work[0];
		bindTexture(GLES20.GL_TEXTURE_2D, mOSTexID2);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, aWidth, aHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		checkGlError(TAG);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		// Create depth buffer
		GLES20.glGenRenderbuffers(work.length, work, 0);
		checkGlError(TAG);
		deleteRenderBuf(mOSDepthID2);
		mOSDepthID2 = work[0];
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mOSDepthID2);
		checkGlError(TAG);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, aWidth, aHeight);
		checkGlError(TAG);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

		// Create Frame buffer
		// Bind the texture and depth buffer.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID2);
		checkGlError(TAG);

		// attach texture to frame buffer
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mOSTexID2, 0);
		checkGlError(TAG, "glFramebufferTexture2D mFBTexIDs");
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
				GLES20.GL_RENDERBUFFER, mOSDepthID2);
		checkGlError(TAG);

		// Unbind the Frame buffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Turns a normalized radial position into the lens-corrected radius for one side.
	 */
	private float correctDistortion(int aSide, float aPos) {
		return (float)mLensCompensation.getValueFromPos(aSide, aPos);
	}

	/**
	 * Direct, native-order buffers are used so GL can read the arrays from their memory; 4 bytes
	 * per float means 24768 floats take 99072 bytes. Each position is reset after put so drawing
	 * reads from the first float.
	 */
	private void createVBO(int aSide, float aVtx[], float aUv[]) {
		mPolyVtx[aSide] = ByteBuffer.allocateDirect(aVtx.length * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mPolyVtx[aSide].put(aVtx).position(0);
		mUVVtx[aSide] = ByteBuffer.allocateDirect(aUv.length * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mUVVtx[aSide].put(aUv).position(0);
	}

	/**
	 * Both names are generated in one call; each replaces and deletes the previous texture for its
	 * side and is allocated as an empty RGBA image.
	 */
	private void createFBTexture(int aWidth, int aHeight) {
		final int num_fb = mFBTexIDs.length;
		int [] work = new int[num_fb];
		GLES20.glGenTextures(num_fb, work, 0);
		for (int side = 0; side < num_fb; side++) {
			AoiGlUtil.deleteTexture(mFBTexIDs[side]);
			mFBTexIDs[side] = work[side];

			// Create a texture object and bind it.  This will be the color buffer.
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[side]);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, aWidth, aHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			AoiGlUtil.checkGlError(TAG, "glTexImage2D mFBTexIDs");
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	/**
	 * Same replacement scheme as createFBTexture, with a 16-bit depth store of the given size for
	 * each side.
	 */
	private void createFBDepthBuf(int aWidth, int aHeight) {
		final int num_ren = mFBDepthIDs.length;
		int [] work = new int[num_ren];
		GLES20.glGenRenderbuffers(num_ren, work, 0);
		AoiGlUtil.checkGlError(TAG, "glGenRenderbuffers mFBDepthIDs");
		for (int side = 0; side < num_ren; side++) {
			AoiGlUtil.deleteRenderBuf(mFBDepthIDs[side]);
			mFBDepthIDs[side] = work[side];
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mFBDepthIDs[side]);
			AoiGlUtil.checkGlError(TAG, "glBindRenderbuffer mFBDepthIDs");
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, aWidth, aHeight);
			AoiGlUtil.checkGlError(TAG, "glRenderbufferStorage mFBDepthIDs");
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
		}
	}

	/**
	 * Needs mFBTexIDs and mFBDepthIDs filled first, since each framebuffer takes the texture and
	 * depth buffer with its own index.
	 */
	private void createFBObj() {
		// Unbind the texture before calling this
		final int num_fb = mFBObjIDs.length;
		int [] work = new int[num_fb];
		GLES20.glGenFramebuffers(num_fb, work, 0);
		AoiGlUtil.checkGlError(TAG, "glGenFramebuffers mFBObjIDs");
		for (int side = 0; side < mFBObjIDs.length; side++) {
			AoiGlUtil.deleteFrameBuffer(mFBObjIDs[side]);
			mFBObjIDs[side] = work[side];

			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[side]);
			AoiGlUtil.checkGlError(TAG, "glBindFramebuffer mFBObjIDs");

			// attach texture to frame buffer
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFBTexIDs[side], 0);
			AoiGlUtil.checkGlError(TAG, "glFramebufferTexture2D mFBTexIDs");

			// associate depth buffer
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
					GLES20.GL_RENDERBUFFER, mFBDepthIDs[side]);
			AoiGlUtil.checkGlError(TAG, "glFramebufferRenderbuffer mFBDepthIDs");

			// Unbind the Frame buffer
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}
	}

	/**
	 * Float wrappers over Math for the mesh math.
	 */
	private float cos(double aValue) {
		return (float)Math.cos(aValue);
	}
	private float sin(double aValue) {
		return (float)Math.sin(aValue);
	}
	private float atan2(double y, double x) {
		return (float)Math.atan2(y, x);
	}
	private float toRadians(double aValue) {
		return (float)Math.toRadians(aValue);
	}
	private float toDegrees(double aValue) {
		return (float)Math.toDegrees(aValue);
	}
	private float sqrt(double aValue) {
		return (float)Math.sqrt(aValue);
	}

	/**
	 * One instance serves a whole mesh; each calcPos call overwrites all three fields.
	 */
	private class CalcPosParam {
		float angle = 0.0f;
		float v = 0.0f;
		float u = 0.0f;
	}

	/**
	 * Positions, UVs and the angle all use the 12-byte stride: UVs are 2 floats from offset 0 and
	 * the angle is 1 float from offset 2 of the same array.
	 */
	private void renderToTexAttrPtr(int aSide) {
		// Configure vertex data
		final int maPositionHandle = mEqRectShader.getPosition();
		if (maPositionHandle >= 0 && mPolyVtx != null) {
			GLES20.glEnableVertexAttribArray(maPositionHandle);
			AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");
			GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false,  UVA_VERTICES_STRIDE, mPolyVtx[aSide].position(0));
			AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer maPosition");
		}
		final int maTextureHandle = mEqRectShader.getTexture();
		if (maTextureHandle >= 0 && mUVVtx != null) {
			GLES20.glEnableVertexAttribArray(maTextureHandle);
			AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");
			GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, UVA_VERTICES_STRIDE, mUVVtx[aSide].position(0));
			AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");
		}
		final int maAngle = mEqRectShader.getAngle();
		if (maAngle >= 0 && mUVVtx != null) {
			GLES20.glEnableVertexAttribArray(maAngle);
			AoiGlUtil.checkGlError(TAG);
			// FloatBuffer.position counts floats, so position 2 is an 8-byte offset to the angle
			// of the first vertex.
			GLES20.glVertexAttribPointer(maAngle, 1, GLES20.GL_FLOAT, false, UVA_VERTICES_STRIDE, mUVVtx[aSide].position(UVA_DIMENSION_NUM - 1));
			AoiGlUtil.checkGlError(TAG);
		}
	}

	/**
	 * Rotates by roll, then yaw, then pitch, all in radians, and writes the result to aRes[0..2];
	 * the inputs are reused as scratch space.
	 */
	private void rotate(float aPolyX, float aPolyY, float aPolyZ, float aPitch, float aYaw, float aRoll, float aRes[]) {
		// Z軸周りの回転
		float x = cos(aRoll) * aPolyX - sin(aRoll) * aPolyY;
		float y = sin(aRoll) * aPolyX + cos(aRoll) * aPolyY;
		float z = aPolyZ;
		// Y軸周りの回転
		aPolyX = cos(aYaw) * x + sin(aYaw) * z;
		aPolyY = y;
		aPolyZ = -sin(aYaw) * x + cos(aYaw) * z;
		// X軸周りの回転
		aRes[0] = aPolyX;
		aRes[1] = cos(aPitch) * aPolyY - sin(aPitch) * aPolyZ;
		aRes[2] = sin(aPitch) * aPolyY + cos(aPitch) * aPolyZ;
	}

	/**
	 * Turns longitude aXi and latitude aYi into a unit direction, e.g. (0, 0) gives (0, 0, 1) on
	 * the lens axis. It then measures the angle from +z and the bearing around it, normalizes the
	 * angle by the half FOV in degrees, and gets the lens-corrected radius. A point 45° off axis
	 * with a half FOV of 90 is passed in as 0.5.
	 */
	private float calcPos(int aSide, float aHalfFOV, float aXi, float aYi, CalcPosParam aPosParam) {
		float poly_x = -cos(aYi) * sin(aXi);
		float poly_y = sin(aYi);
		float poly_z = cos(aYi) * cos(aXi);

		// 左右レンズに対するキャリブレーション
		if (aSide == 1) {
			final float poly[] = new float[3];
			rotate(poly_x, poly_y, poly_z,
					mLensCalib.pitch, mLensCalib.yaw, mLensCalib.roll,
					poly);
			poly_x = poly[0];
			poly_y = poly[1];
			poly_z = poly[2];
		}

		float longitude = atan2(poly_y, -poly_x);						// 経度
		float latitude = atan2(sqrt(Math.pow(poly_x, 2) + Math.pow(poly_y, 2)), poly_z);	// 緯度

		// for distortion correction
		float distorted = correctDistortion(aSide, latitude / toRadians(aHalfFOV));
		aPosParam.angle = toDegrees(latitude);
		aPosParam.u = distorted * cos(longitude);
		aPosParam.v = distorted * sin(longitude);

		return distorted;
	}

	/**
	 * Pass one draws the same source texture mTextureID once per side into that side's
	 * framebuffer. The sides differ only in mesh, left/right flag, alpha type and stitch offset
	 * angle. The white-balance coefficients are all 1.
	 */
	private void renderToTextures() {
		// texture setting
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");
		GLES20.glUseProgram(mEqRectShader.getProgram());
		AoiGlUtil.checkGlError(TAG, "glUseProgram");
		mEqRectShader.setParameters(1.0f, 1.0f, mLensCalib.cx, mLensCalib.cy, mLensCalib.radius, 0.0f);
		float[] wbCoeff = new float[3];
		for (int i = 0; i < 3; i++) {
			wbCoeff[i] = 1.0f;
		}

		// 左眼
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		// Attribute pointers are not framebuffer state, so they can be set before the side's
		// framebuffer is bound.
		renderToTexAttrPtr(0);
		mEqRectShader.setShaderHandles(0, mOrthProjMat, mIdentityMat, mIdentityMat);
		mEqRectShader.setWBCoefficient(wbCoeff);

		// change frame buffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[0]);
		GLES20.glViewport(0, 0, mWidthFBO, mHeightFBO);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		GLES20.glClearColor(0.2f, 0.2f, 0.8f, 1.0f);
		bindTexture(mShaderType, mTextureID);		// Activate texture
		mEqRectShader.setLeftRight(false);		// shader setting for texture
		mEqRectShader.setAlphaType(1);
		mEqRectShader.setStitchOffsetAngle(mLensCompensation.getStitchAngle(0));
		// Draw texture
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 8256);
		AoiGlUtil.checkGlError(TAG, "glDrawArrays");

		// 右眼
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		renderToTexAttrPtr(1);
		mEqRectShader.setShaderHandles(1, mOrthProjMat, mIdentityMat, mIdentityMat);
		mEqRectShader.setWBCoefficient(wbCoeff);

		// change frame buffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[1]);
		GLES20.glViewport(0, 0, mWidthFBO, mHeightFBO);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		GLES20.glClearColor(0.2f, 0.8f, 0.2f, 1.0f);
		bindTexture(mShaderType, mTextureID);		// Activate texture
		mEqRectShader.setLeftRight(true);		// shader setting for texture
		mEqRectShader.setAlphaType(2);
		mEqRectShader.setStitchOffsetAngle(mLensCompensation.getStitchAngle(1));
		// Draw texture
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 8256);
		AoiGlUtil.checkGlError(TAG, "glDrawArrays");

		// Unbinding keeps the following passes from drawing into the side 1 framebuffer.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glUseProgram(0);
	}

	/**
	 * Pass two draws both side textures into the composite buffer on the rectangle mesh, blending
	 * by source alpha where copies overlap.
	 */
	private void renderToBuffer() {
		GLES20.glUseProgram(mSimpleShader.getProgram());
		AoiGlUtil.checkGlError(TAG, "glUseProgram");

		// change frame buffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID2);
		GLES20.glViewport(0, 0, mWidthFBO, mHeightFBO);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		GLES20.glClearColor(0.f,0.f,0.f,1.f);

		// Configure vertex data
		final int maPositionHandle = mSimpleShader.getPosition();
		if(maPositionHandle >= 0 && mRectPolyVtx != null) {
			GLES20.glEnableVertexAttribArray(maPositionHandle);
			AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");
			GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mRectPolyVtx.position(0));
			AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer maPosition");
		}
		final int maTextureHandle = mSimpleShader.getTexture();
		if (maTextureHandle >= 0 && mRectUVVtx != null) {
			GLES20.glEnableVertexAttribArray(maTextureHandle);
			AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");
			GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 8, mRectUVVtx.position(0));
			AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");
		}

		// set Texture unit
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        // 変換行列の設定
		float[] wvpMat = new float[16];		// WVP matrix for texture display
		mSimpleShader.setRotateMat(null);
		// Side 0 is drawn once, flipped by 180° about X; side 1 is drawn twice, shifted by -1 and
		// then by +1 in x, because a rotation about X leaves x unchanged.
		if(isHorizontal()) {
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			setHorizontalWVP(wvpMat);
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[0]);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvpMat, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError(TAG, "glDrawArrays");

			setHorizontalWVP(wvpMat);
			Matrix.translateM(wvpMat, 0, -1.0f, 0.0f, 0.0f);
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[1]);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvpMat, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError(TAG, "glDrawArrays");

			Matrix.translateM(wvpMat, 0, 2.0f, 0.0f, 0.0f);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvpMat, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError(TAG, "glDrawArrays");

			GLES20.glDisable(GLES20.GL_BLEND);
		} else {		// vertical mode
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			// The front side fills its band in the middle, and the back side is drawn at +1 and
			// then at -1 in x (+1 followed by -2).
			setVerticalWVP(true, wvpMat);
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[0]);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvpMat, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError(TAG, "glDrawArrays");

			setVerticalWVP(false, wvpMat);
			bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[1]);
			Matrix.translateM(wvpMat, 0, 1.0f, 0.0f, 0.0f);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvpMat, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

			Matrix.translateM(wvpMat, 0, -2.0f, 0.0f, 0.0f);
			mSimpleShader.setShaderHandles(mOrthProjMat, wvpMat, mIdentityMat);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			AoiGlUtil.checkGlError(TAG, "glDrawArrays");

			GLES20.glDisable(GLES20.GL_BLEND);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		// unbind off-screen
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glUseProgram(0);
	}

	/**
	 * Final pass for sphere types 1 to 3. It draws into the file buffer mOSObjID with uForFile 1
	 * when mForFile is set, and into framebuffer 0 otherwise, sampling the composite texture.
	 */
	private void renderSphere(AoiShader shader, float[] aProjMat, float aRotateMat[]) {
		final int sh = shader.getProgram();

		GLES20.glUseProgram(sh);
		AoiGlUtil.checkGlError(TAG, "glUseProgram");
		final int ufh = GLES20.glGetUniformLocation(sh, "uForFile");

		if (mForFile) {
			// draw into the off-screen buffer for file output, set uForFile = 1.0
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glUniform1f(ufh, 1.0f);
			AoiGlUtil.checkGlError(TAG);
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);		// unbind the FBO
			AoiGlUtil.checkGlError(TAG);
			GLES20.glUniform1f(ufh, 0.0f);
			AoiGlUtil.checkGlError(TAG);
		}
		GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		AoiGlUtil.checkGlError(TAG);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		AoiGlUtil.checkGlError(TAG);
		GLES20.glClearColor(0.f,0.f,0.f,1.f);
		AoiGlUtil.checkGlError(TAG);
		// Configure vertex data
		final int maPositionHandle = shader.getPosition();
		if(maPositionHandle >= 0 && mSpherePolyVtx != null) {
			GLES20.glEnableVertexAttribArray(maPositionHandle);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mSpherePolyVtx.position(0));
			AoiGlUtil.checkGlError(TAG);
		}
		final int maTextureHandle = shader.getTexture();
		if (maTextureHandle >= 0 && mRectUVVtx != null) {
			GLES20.glEnableVertexAttribArray(maTextureHandle);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 8, mSphereUVVtx.position(0));
			AoiGlUtil.checkGlError(TAG);
		}
		// set Texture unit
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");

		GLES20.glDisable(GLES20.GL_CULL_FACE);
		AoiGlUtil.checkGlError(TAG);
		bindTexture(GLES20.GL_TEXTURE_2D, mOSTexID2);
		AoiGlUtil.checkGlError(TAG);
		// The identity matrix is cloned so it stays unchanged. Inverse mode adds a 180° roll about
		// Z, then mAngleY turns the model about X and mAngleX about Y.
		float[] modelMat = mIdentityMat.clone();
		if (isInverse()) {
			Matrix.rotateM(modelMat, 0, 180f, 0f, 0f, 1f);
		}
		Matrix.rotateM(modelMat, 0, -mAngleY, 1f, 0, 0);	// vertical
		Matrix.rotateM(modelMat, 0, mAngleX, 0, 1f, 0);	// horizontal
		shader.setShaderHandles(aProjMat, modelMat, mSTMatrix);
		// Only these two shader types take the rotation matrix.
		if (shader instanceof SimpleShader) {
			((SimpleShader) shader).setRotateMat(aRotateMat);
		} else if (shader instanceof LittlePlanetShader) {
			((LittlePlanetShader) shader).setRotateMat(aRotateMat);
		}

		// Draw texture
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 8256);
		AoiGlUtil.checkGlError(TAG);

		// Resetting the uniform leaves the program drawing in screen mode on its next use.
		if (mForFile) {
			// reset uForFile = 0.0
			GLES20.glUniform1f(ufh, 0.0f); AoiGlUtil.checkGlError(TAG);
		}
	}

	/**
	 * Draws the composite as one flat quad with the orthographic projection; only the inverse roll
	 * applies, not mAngleX or mAngleY.
	 */
	private void renderEquirectangular(float aRotateMat[]) {
		final int sh = mDGSimpleShader.getProgram();

		GLES20.glUseProgram(sh);
		AoiGlUtil.checkGlError(TAG, "glUseProgram");
		final int ufh = GLES20.glGetUniformLocation(sh, "uForFile");

		if (mForFile) {
			// draw into the off-screen buffer for file output, set uForFile = 1.0
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glUniform1f(ufh, 1.0f);
			AoiGlUtil.checkGlError(TAG);
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);		// unbind the FBO
			AoiGlUtil.checkGlError(TAG);
			GLES20.glUniform1f(ufh, 0.0f);
			AoiGlUtil.checkGlError(TAG);
		}
		GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		AoiGlUtil.checkGlError(TAG);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
		AoiGlUtil.checkGlError(TAG);
		GLES20.glClearColor(0.f,0.f,0.f,1.f);
		AoiGlUtil.checkGlError(TAG);
		// Configure vertex data
		final int maPositionHandle = mDGSimpleShader.getPosition();
		if(maPositionHandle >= 0 && mRectPolyVtx != null) {
			GLES20.glEnableVertexAttribArray(maPositionHandle);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mRectPolyVtx.position(0));
			AoiGlUtil.checkGlError(TAG);
		}
		final int maTextureHandle = mDGSimpleShader.getTexture();
		if (maTextureHandle >= 0 && mRectUVVtx != null) {
			GLES20.glEnableVertexAttribArray(maTextureHandle);
			AoiGlUtil.checkGlError(TAG);
			GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 8, mRectUVVtx.position(0));
			AoiGlUtil.checkGlError(TAG);
		}
		// set Texture unit
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");

		GLES20.glDisable(GLES20.GL_CULL_FACE);
		AoiGlUtil.checkGlError(TAG);
		bindTexture(GLES20.GL_TEXTURE_2D, mOSTexID2);
		AoiGlUtil.checkGlError(TAG);
		float[] modelMat = mIdentityMat.clone();
		if (isInverse()) {
			Matrix.rotateM(modelMat, 0, 180f, 0f, 0f, 1f);
		}
		mDGSimpleShader.setShaderHandles(mOrthProjMat, modelMat, mSTMatrix);
		mDGSimpleShader.setRotateMat(aRotateMat);

		// Draw texture
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		AoiGlUtil.checkGlError(TAG);

		if (mForFile) {
			// reset uForFile = 0.0
			GLES20.glUniform1f(ufh, 0.0f); AoiGlUtil.checkGlError(TAG);
		}
	}

	/**
	 * Type 1 is perspective, 0 equirectangular, 2 inverted little planet and 3 little planet; any
	 * other value draws nothing.
	 */
	private void renderToSurface(float[] aRotateMat) {
		switch(mSphereType) {
			case 1:		// perspective
				renderSphere(mDGSimpleShader, mPrspctvProjMat, aRotateMat);
				break;
			case 0:		// equirectangular
				renderEquirectangular(aRotateMat);
				break;
			case 2:		// LittlePlanet Inverse
				mLPShader.setType(true);
				renderSphere(mLPShader, mIdentityMat, aRotateMat);
				break;
			case 3:		// LittlePlanet
				mLPShader.setType(false);
				renderSphere(mLPShader, mIdentityMat, aRotateMat);
				break;
		}
	}

	/**
	 * A 180° turn about X negates y and z, which flips the image vertically.
	 */
	private void setHorizontalWVP(float aOut[]) {
		Matrix.setIdentityM(aOut, 0);
		flipMatrix(false, aOut);
	}

	/**
	 * h_ratio is the half FOV over 180. The front is mirrored in x, scaled by h_ratio in y and
	 * moved up by 1 - h_ratio. The back is moved down, and its extra turns about X and Y together
	 * equal a 180° turn in the image plane. With a half FOV of 90 (h_ratio 0.5), a quad spanning y
	 * -1..1 lands on 0..1 for the front and -1..0 for the back.
	 */
	private void setVerticalWVP(boolean aFront, float aOut[]) {
		int admin_side = aFront? 0 : 1;
		float h_ratio = (float)mLensCompensation.getHalfFOV(admin_side) / 180f;
		Matrix.setIdentityM(aOut, 0);
		flipMatrix(true, aOut);
		if (!aFront) {
			Matrix.translateM(aOut, 0, 0.0f, (h_ratio - 1.0f), 0.0f);
			Matrix.rotateM(aOut, 0, 180.0f, 1.0f, 0.0f, 0.0f);
			Matrix.rotateM(aOut, 0, 180.0f, 0.0f, 1.0f, 0.0f);
		} else {
			Matrix.translateM(aOut, 0, 0.0f, (1.0f - h_ratio), 0.0f);
		}
		Matrix.scaleM(aOut, 0, 1.0f, h_ratio, 1.0f);
	}

	/**
	 * true mirrors x by turning 180° about Y; false mirrors y by turning 180° about X.
	 */
	private void flipMatrix(boolean aHorizontal, float aOut[]) {
        if (aHorizontal) {
            Matrix.rotateM(aOut, 0, 180f, 0f, 1f, 0f);
        } else {
            Matrix.rotateM(aOut, 0, 180f, 1f, 0f, 0f);
        }
    }
}
