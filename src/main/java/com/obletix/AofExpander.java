/*
 * Picks one of three rendering backends from an integer at construction and forwards each call to
 * it, so callers use one object whatever OpenGL API is in use. It remembers the last background
 * colour and the last size it was given. It pushes them back to the backend after an
 * expansion-mode switch, and pushes the size after an effect change except on the GL10 backend.
 * The backend is fixed for the object's life. The GL10 backend throws on the GL-less initialize,
 * setExpMode, changeSize and drawFrame overloads, and the GLES10 backend throws on the GL10 ones,
 * so callers must pick the overloads that match the chosen version.
 */
package com.obletix;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class AofExpander implements IAofExpander {
	static public final String VERSION = "141225.0";
	static public final String TAG = "AofExpander";
	
	/**
	 * Set once in the constructor and never null afterwards, since an unsupported version throws
	 * before the object exists.
	 */
	private IAofExpander mCurExp = null;
	/**
	 * Last size from either changeSize overload; it stays 0 by 0 until one is called, so a mode
	 * switch before that sends a zero size.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	
	private class ARGB {
		int A = 0;
		int R = 0;
		int G = 0;
		int B = 0;
		void Set(int a, int r, int g, int b) { A = a; R = r; G = g; B = b; }
	};
	/**
	 * Raw integers from the last setBGColor call, replayed by setExpMode(int); a switch before any
	 * setBGColor call sends 0,0,0,0.
	 */
	ARGB mARGB = new ARGB();
	
	public AofExpander() {
		// Version 0 selects the GLES20 backend.
		this(0);
	}

	// 0: GLES20, 1: GLES10, 2: GL10
	public AofExpander(int version) {
		switch(version) {
		case 1:
			mCurExp = new AofExpanderGLES10();
			break;
		case 0:
			mCurExp = new AofExpanderGLES20();
			break;
		case 2:
			mCurExp = new AofExpanderGL10();
			break;
		default:
			// Any other value, for example 3, fails here, so dumpVersion never runs for it.
			throw new RuntimeException("Unsupported OpenGL version");
		}
		dumpVersion();
	}

	@Override
	public void dumpVersion() {
		Log.i(TAG, "ver:" + VERSION);
		mCurExp.dumpVersion();
	}
	
	@Override
	public SurfaceTexture initialize(int mode, int shaderType) {
		return mCurExp.initialize(mode, shaderType);
	}

	@Override
	public SurfaceTexture initialize(int mode, int shaderType, PointF center,
			float aspect) {
		return mCurExp.initialize(mode, shaderType, center, aspect);
	}

	@Override
	public SurfaceTexture initialize(GL10 gl, int mode, int shaderType) {
		return mCurExp.initialize(gl, mode, shaderType);
	}

	@Override
	public SurfaceTexture initialize(GL10 gl, int mode, int shaderType,
			PointF center, float aspect) {
		return mCurExp.initialize(gl, mode, shaderType, center, aspect);
	}

	@Override
	public void setExpMode(int mode) {
		mCurExp.setExpMode(mode);
		// Colour and size are pushed after the switch because the GLES10 backend builds a new
		// expander for each mode, which starts without them.
		mCurExp.setBGColor(mARGB.A, mARGB.R, mARGB.G, mARGB.B);
		mCurExp.changeSize(mWidth, mHeight);
	}

	@Override
	public void setFrontModeAspect(float aspect) {
		mCurExp.setFrontModeAspect(aspect);
	}

	@Override
	public void setExpMode(GL10 gl, int mode) {
		// Unlike the GL-less overload, the background colour is not reapplied here; the size is
		// the last one stored by either changeSize overload.
		mCurExp.setExpMode(gl, mode);
		mCurExp.changeSize(gl, mWidth, mHeight);
	}

	@Override
	public float[] getSTMatrix() {
		return mCurExp.getSTMatrix();
	}

	@Override
	public void setViewPosition(float lon, float lat) {
		mCurExp.setViewPosition(lon, lat);
	}

	@Override
	public void setScale(float scale) {
		mCurExp.setScale(scale);
	}

	@Override
	public void changeSize(int width, int height) {
		// Both overloads record the size that setExpMode and setCurrentEffect later replay.
		mWidth = width;
		mHeight = height;
		mCurExp.changeSize(width, height);
	}

	@Override
	public void changeSize(GL10 gl, int width, int height) {
		// This size is stored so a later mode switch replays it.
		mWidth = width;
		mHeight = height;
		mCurExp.changeSize(gl, width, height);
	}

	@Override
	public void drawFrame() {
		mCurExp.drawFrame();
	}

	@Override
	public Bitmap drawFrame(int mode,int width,int height) {
		return mCurExp.drawFrame(mode,width,height);
	}
	
	@Override
	public void drawFrame(GL10 gl) {
		mCurExp.drawFrame(gl);
	}

	@Override
	public void setRotate(int angle) {
		mCurExp.setRotate(angle);
	}

	@Override
	public void setBGColor(int A,int R, int G, int B){
		// Stored before forwarding so a later setExpMode(int) can reapply it.
		mARGB.Set(A, R, G, B);
		mCurExp.setBGColor(A, R, G, B);
	}
	
	// view mode 3: round inversed, 1: round
	public void setRoundInversed(boolean inversed){
		// Goes through setViewMode, so on the GL10 and GLES10 backends this only logs an error.
		setViewMode(inversed ? 3 : 1);
	}
	
	@Override
	public void setViewMode(int viewMode) {
		mCurExp.setViewMode(viewMode);
	}

	@Override
	public synchronized void getLimitedPosition(LimitPos limited, LimitPos outbound) {
		mCurExp.getLimitedPosition(limited, outbound);
	}
	
	@Override
	public void setEisMargin(float left, float top) {
		mCurExp.setEisMargin(left, top);
	}
	
	@Override
	public void setEqRectType(int viewMode) {
		mCurExp.setEqRectType(viewMode);
	}
	
	@Override
	public void bindMainTexture() {
		mCurExp.bindMainTexture();
		
	}
	
	@Override
	public void setLensType(int lensType) {
		mCurExp.setLensType(lensType);
	}
	
	@Override
	public void setLensCalib(float a, float b, float c, float d, float e, float f) {
		mCurExp.setLensCalib(a, b, c, d, e, f);
	}
	
	@Override
	public void resetLensCalib() {
		mCurExp.resetLensCalib();
	}
	@Override
	public boolean setLevelData(float X, float Y, Axis[] accelerometer, Axis[] gyro, Axis[] ra) {
		return mCurExp.setLevelData(X, Y, accelerometer, gyro, ra) ;
	}
	
	public boolean drawFrame(int frameTime)
	{
		// On the GL10 and GLES10 backends this logs an error and returns false.
		return mCurExp.drawFrame(frameTime);
	}

	public void setCurrentEffect(String effectType) {
		mCurExp.setCurrentEffect(effectType);		
		// Size is replayed after the effect changes, with the last value given to changeSize(int,
		// int). The GL10 backend has no effects and takes a size only with its GL handle.
		if (!(mCurExp instanceof AofExpanderGL10))
			mCurExp.changeSize(mWidth, mHeight);
	}
}
