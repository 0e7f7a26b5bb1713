/*
 * Renders through a GL10 handle passed in by the caller. initialize maps the shader type to a
 * texture target, creates and binds one texture, builds the expander for the requested mode,
 * replays any view position, scale and size received earlier, and returns a SurfaceTexture over
 * that texture. Later calls go to whichever expander is current. The GL-less initialize,
 * setExpMode, changeSize and drawFrame overloads throw RuntimeException, as do several setters.
 * Other features only log an error and, where a boolean is returned, give false.
 */
package com.obletix;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

class AofExpanderGL10 implements IAofExpander{
	static public final String VERSION = "141225.0";
	static public final String TAG = "AofExpanderGL10";

	/**
	 * Null until setExpMode runs; the setters below use this to decide between forwarding and
	 * reserving a value.
	 */
	private IExpanderGL10 mCurExp = null;
	private OldPanelExpanderGL10 mPanelExp = null;
	private DomeExpanderGL10 mDomeExp = null;
	private RingExpanderGL10 mRingExp = null;
	private int mTextureID;
	/**
	 * Texture target chosen in initialize, or -1 after an unknown shader type.
	 */
	private int mShaderType;
	private PointF mCenter;
	private float mAspect;
	/**
	 * Size, view position and scale received before any expander exists; initialize applies them
	 * and then clears them, and mRsrvdScale uses 0 to mean nothing is held.
	 */
	private IAofExpander.Size mRsrvdSize = null;
	private PointF mRsrvdViewPos = null;
	private float mRsrvdScale = 0;

	public void dumpVersion(){
		Log.i(TAG, "ver:" + VERSION);
	}

	public AofExpanderGL10() {
	}
	
	@Override
	public SurfaceTexture initialize(GL10 gl, int mode, int shaderType) {
		return initialize(gl, mode, shaderType, null, 1.0f);
	}	
	
	@Override
	public SurfaceTexture initialize(GL10 gl, int mode, int shaderType, PointF center, float aspect) {
		// Shader type 0 gives GL_TEXTURE_2D and 1 the external OES target; any other value, such
		// as 2, returns null before center, aspect or any GL state is touched.
		mShaderType = -1;
		switch(shaderType)
		{
		case 0:
			mShaderType = GLES10.GL_TEXTURE_2D;
			break;
		case 1:
			mShaderType = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
			break;
		}
		
		if(mShaderType == -1) {
			return null;
		}
		
		mCenter = center;
		mAspect = aspect;
				
		int[] textures = new int[1];
		// One texture name is generated and bound on the chosen target, and each expander is built
		// with this ID.
		gl.glGenTextures(1, textures, 0);
		mTextureID = textures[0];
		gl.glBindTexture(mShaderType, mTextureID );
		GlUtils.checkGlError(TAG, "glBindTexture mTextureID");
		
		// Builds and initializes the mode's expander, making mCurExp non-null, so the replays
		// below reach the expander instead of being reserved again.
		setExpMode(gl, mode);
		if (mCurExp == null) {
			return null;
		}
		mCurExp.dumpVersion();
		
		if (mShaderType == -1) {
			return null;
		}
		
		mCurExp.initialize(gl);
		
		if (mRsrvdViewPos != null) {
			setViewPosition(mRsrvdViewPos.x, mRsrvdViewPos.y);
			mRsrvdViewPos = null;
		}

		// A scale of 0 set before initialize looks the same as none and is not replayed.
		if (mRsrvdScale != 0) {
			setScale(mRsrvdScale);
			mRsrvdScale = 0;
		}

		if (mRsrvdSize != null) {
			changeSize(gl, mRsrvdSize.width, mRsrvdSize.height);
			mRsrvdSize = null;
		}
		
		// Minification samples nearest and magnification linear on the chosen target.
		gl.glTexParameterf(mShaderType, GLES10.GL_TEXTURE_MIN_FILTER,GLES10.GL_NEAREST);
		gl.glTexParameterf(mShaderType, GLES10.GL_TEXTURE_MAG_FILTER,GLES10.GL_LINEAR);
		
		// The SurfaceTexture is tied to the generated texture name, so frames a producer sends to
		// it land in that texture.
		SurfaceTexture texture = new SurfaceTexture(mTextureID);
		return texture;
	}

	public SurfaceTexture initialize(int mode, int shaderType) {
		throw new RuntimeException("Don't call it at GL10");
	}

	public SurfaceTexture initialize(int mode, int shaderType, PointF center, float aspect) {
		throw new RuntimeException("Don't call it at GL10");
	}

	public void setExpMode(int mode)
	{
		throw new RuntimeException("Don't call it at GL10");
	}
	
	public void setFrontModeAspect(float aspect)
	{
		throw new RuntimeException("Don't call it at GL10");
	}

	
	// mode 1: ring, 3: old panel, otherwise dome
	@Override
	public void setExpMode(GL10 gl,int mode) 
	{
		// Each call builds a new expander from the stored texture, target, center and aspect, so
		// view position, scale, size and colour given to the previous one are not carried over.
		// Only the ring expander takes the GL10 handle in its constructor.
		switch(mode)
		{
		case 1:
			mRingExp = new RingExpanderGL10(gl, mTextureID, mShaderType, mCenter, mAspect);
			mCurExp = mRingExp;
			break;
		case 3:
			mPanelExp = new OldPanelExpanderGL10(mTextureID, mShaderType, mCenter, mAspect);
			mCurExp = mPanelExp;
			break;
		default:
			 mDomeExp = new DomeExpanderGL10(mTextureID, mShaderType, mCenter, mAspect);
			 mCurExp = mDomeExp;
			 break;
		}
		mCurExp.initialize(gl);
	}
	
	public void setRotate(int angle)
	{
		throw new RuntimeException("Don't call it at GL10");
	}

	public void setEqRectType(int viewMode) {
		throw new RuntimeException("Don't call it at GL10");
	}
	
	public void setLensType(int lensType)
	{
		throw new RuntimeException("Don't call it at GL10");		
	}
	
	@Override
	public void setViewPosition(float lon, float lat) {
		// Before initialize only the latest position is kept; each call overwrites the last.
		if (mCurExp != null) {
			mCurExp.setViewPosition(lon, lat);
		} else {
			mRsrvdViewPos = new PointF(lon, lat);
		}
	}

	@Override
	public void setScale(float scale) {
		if (mCurExp != null) {
			mCurExp.setScale(scale);
		} else {
			mRsrvdScale = scale;
		}
	}

	@Override
	public void changeSize(int width, int height) {
		throw new RuntimeException("Don't call it at GL10");
	}
	
	@Override
	public void changeSize(GL10 gl, int width, int height) {
		if (mCurExp != null) {
			mCurExp.changeSize(gl, width, height);
		} else {
			// Replayed by initialize through this same method once an expander exists.
			mRsrvdSize = new IAofExpander.Size(width,height);
		}
	}

	@Override
	public void drawFrame() {
		throw new RuntimeException("Don't call it at GL10");
	}
	
	@Override
	public Bitmap drawFrame(int mode,int width,int height) {
		throw new RuntimeException("Don't call it at GL10");
	}
	
	@Override
	public void drawFrame(GL10 gl) {
		// Draws nothing until an expander exists.
		if (mCurExp != null) {
			mCurExp.drawFrame(gl);
		}
	}
	
	@Override
	public void setBGColor(int A, int R, int G, int B) {
		// Colour is not reserved, so a call before initialize is dropped.
		if (mCurExp != null) {
			// Channels are scaled from 0..255 to 0..1, e.g. 255 becomes 1.0 and 128 about 0.502.
			mCurExp.setBGColor(new IExpander.ARGB(A / 255.0f, R / 255.0f, G / 255.0f, B / 255.0f));
		}
	}
	
	public float[] getSTMatrix() {
		throw new RuntimeException("Don't call it at GL10");
	}

	@Override
	public void setViewMode(int viewMode) {
		// Log-only calls like this leave all state unchanged.
		Log.e(TAG,"setViewMode isn't supported");
	}

	@Override
	public void getLimitedPosition(LimitPos limited, LimitPos outbound) {
		Log.e(TAG, "getLimitedPosition isn't supported");
	}
	
	@Override
	public void setEisMargin(float left, float top) {
		Log.e(TAG, "setEISmergin isn't supported");
	}
	
	@Override
	public void bindMainTexture() {
		Log.e(TAG,"bindMainTexture isn't supported");
	}
	
	@Override
	public void setLensCalib(float a, float b, float c, float d, float e, float f) {
		Log.e(TAG,"setLensCalib isn't supported");
	}
	
	@Override
	public void resetLensCalib() {
		Log.e(TAG,"resetLensCalib isn't supported");
	}
	
	@Override
	public boolean setLevelData(float X, float Y, Axis[] accelerometer, Axis[] gyro, Axis[] ra)
	{
		Log.e(TAG,"setLevelData isn't supported");
		// Returns false without using any of the sensor data.
		return false;
	}
	
	public boolean drawFrame(int frameTime)
	{
		Log.e(TAG,"drawFrame isn't supported");
		return false;
	}
	
	public void setCurrentEffect(String effectType) {
		Log.e(TAG, "setCurrentEffect isn't supported");
	}
}
