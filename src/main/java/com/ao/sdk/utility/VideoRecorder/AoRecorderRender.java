/*
 * A GLSurfaceView renderer base that owns an AofExpander, passes view settings to it, and relays
 * the GL lifecycle to an IRenderCallback. The settings include position, scale, rotation, modes,
 * lens calibration and level data. onSurfaceChanged records the surface size and GL object that
 * takeScreenshot later reads back; before that has run, takeScreenshot reports a null bitmap. The
 * sized screenshot request only stores values in fields.
 */
package com.ao.sdk.utility.VideoRecorder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.obletix.AofExpander;
import com.obletix.IAofExpander;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

abstract class AoRecorderRender implements GLSurfaceView.Renderer {
	interface IRenderCallback {
		void onSurfaceCreated(SurfaceTexture st, Object obj1, Object obj2);

		void onSurfaceChanged(int width, int height, Object obj);

		void onDrawFrame(Object obj);

		void onScreenshotTaken(Bitmap bmp);
	}

	protected final String TAG = AoRecorderRender.class.getSimpleName();
	public int mUnfoldMode;
	private boolean mIsSkipDrawFrame = false;
	public AofExpander mAofExp = null;
	/**
	 * Renderer callback
	 */
	protected IRenderCallback mCallback = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private GL10 mGl;
	boolean toTakeScreenShotWithSize = false;
	int outputBmpWidt = 0;
	int outputBmpHeight = 0;
	int frameIndex = -1;

	/**
	 * The width argument goes to the AofExpander constructor, and the height argument is stored as
	 * the unfold mode.
	 */
	public AoRecorderRender(int width, int height, IRenderCallback cb) {
		mAofExp = new AofExpander(width);
		mUnfoldMode = height;
		mCallback = cb;
	}

	public final void toBindMainTexture() {
		mAofExp.bindMainTexture();
	}

	/**
	 * Keeps the stored mode and the expander's mode in step.
	 */
	public final void setUnfoldMode(int m) {
		mUnfoldMode = m;
		mAofExp.setExpMode(m);
	}

	public final void setViewPosition(float mpX, float mpY) {
		mAofExp.setViewPosition(mpX, mpY);
	}

	public final void setScale(float z) {
		mAofExp.setScale(z);
	}

	public final void setRotation(int r) {
		mAofExp.setRotate(r);
	}

	public final void setRoundInversed(boolean inv) {
		mAofExp.setRoundInversed(inv);
	}

	public final void setViewMode(int type) {
		mAofExp.setViewMode(type);
	}

	public final void setEisMargin(float x, float y) {
		mAofExp.setEisMargin(x, y);
	}

	public final void setFrontModeAspect(float aspect) {
		mAofExp.setFrontModeAspect(aspect);
	}

	public final void setLensType(int type) {
		mAofExp.setLensType(type);
	}

	public final void setBGColor(int r, int g, int b, int a) {
		mAofExp.setBGColor(r, g, b, a);
	}

	public final void getLimitedPos(IAofExpander.LimitPos px,
			IAofExpander.LimitPos py) {
		mAofExp.getLimitedPosition(px, py);
	}

	public final void setSkipDrawFrame(boolean b) {
		mIsSkipDrawFrame = b;
	}

	public final void setEqRectType(int v) {
		mAofExp.setEqRectType(v);
	}

	public final void changeViewSize(int width, int height) {
		mAofExp.changeSize(width, height);
	}

	public final boolean isSkipDrawFrame() {
		return mIsSkipDrawFrame;
	}

	/**
	 * Reads pixels through the stored GL object, so the GL context must be current on the calling
	 * thread. The callback always receives the result, which is null if no surface size is known
	 * yet.
	 */
	public final void takeScreenshot() {
		if (mCallback == null) {
			return;
		}

		Bitmap bmp;

		if (mGl == null || mWidth == 0 || mHeight == 0) {
			bmp = null;
		} else {
			bmp = SavePixels(0, 0, mWidth, mHeight, mGl);
		}

		mCallback.onScreenshotTaken(bmp);
	}

	/**
	 * The expander renders the frame into a bitmap of the requested size and pixel type.
	 */
	public final Bitmap takeScreenShot(int bw, int bh,int pType) {
		return mAofExp.drawFrame(bw, bh,pType);
	}

	/**
	 * Only records the request and its size; nothing is drawn here.
	 */
	public final void takeScreenshot(int bw, int bh) {
		toTakeScreenShotWithSize = true;
		outputBmpWidt = bw;
		outputBmpHeight = bh;
	}

	/**
	 * Used to save pixels
	 * 
	 * @param x
	 *            x start point
	 * @param y
	 *            y start point
	 * @param w
	 *            pixel width
	 * @param h
	 *            pixel height
	 * @param gl
	 *            GL10 object
	 */
	private Bitmap SavePixels(int x, int y, int w, int h, GL10 gl) {
		// Sized for rows 0 through y+h, because the read starts at row 0; with x and y both 0 this
		// equals w*h.
		int b[] = new int[w * (y + h)];
		int bt[] = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		gl.glReadPixels(x, 0, w, y + h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

		for (int i = 0, k = 0; i < h; i++, k++) {
			for (int j = 0; j < w; j++) {
				int pix = b[i * w + j];
				// GL writes the bytes R, G, B, A, which a little-endian int reads as 0xAABBGGRR;
				// swapping the low and third bytes gives the 0xAARRGGBB order that ARGB_8888
				// expects.
				int pb = pix << 16 & 0x00ff0000;
				int pr = pix >> 16 & 0x000000ff;
				int pix1 = pix & 0xff00ff00 | pb | pr;
				// GL rows start at the bottom and Bitmap rows start at the top, so row i is
				// written to row h-1-i; with h 480, row 0 becomes row 479.
				bt[(h - k - 1) * w + j] = pix1;
			}
		}

		return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Below are implements Renderer interface */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Clears to transparent black each time the surface is created.
		mAofExp.setBGColor(0, 0, 0, 0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
		mAofExp.changeSize(width, height);

		if (mCallback != null) {
			mCallback.onSurfaceChanged(mWidth, mHeight, null);
		}

		// Stored after the size, and together they make takeScreenshot able to read pixels.
		mGl = gl;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mCallback != null) {
			mCallback.onDrawFrame(gl);
		}
	}

	public final void setLensCalib(float cRx, float cRy, float cRz, float tX,
			float tY, float tZ) {
		mAofExp.setLensCalib(cRx, cRy, cRz, tX, tY, tZ);
	}

	public final void resetLensCalib() {
		mAofExp.resetLensCalib();
	}

	public final boolean setLevelData(float l, float m, IAofExpander.Axis imu_A[],
			IAofExpander.Axis mag_A[], IAofExpander.Axis acc_A[]) {
		return mAofExp.setLevelData(l, m, imu_A, mag_A, acc_A);
	}

	public final void setFrameIndex(int zf) {
		frameIndex = zf;
	}
}
