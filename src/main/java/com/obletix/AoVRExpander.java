/*
 * Wraps one sphere renderer together with the source texture it samples. initialize maps a channel
 * type to a GL texture target, creates and binds a texture on it, and picks a renderer by view
 * mode. It then gives that renderer the shared level-correction object and returns a
 * SurfaceTexture on the texture, or null for an unknown channel type. Most later calls forward to
 * the renderer and do nothing while none exists. Every GL call needs a current GLES context on the
 * calling thread.
 */
package com.obletix;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

public class AoVRExpander {
	private final String TAG = "AoVRExpander";
	private int mShaderType = -1;
	private int mTextureID = 0;
	private VRBaseExpanderGLES20 mExpMode = null;

	/**
	 * Read only when initialize builds the dual-global renderer, so setLensType must come before
	 * initialize to have any effect.
	 */
	private int mLensType = 3;
	/**
	 * Exists from construction and is handed to each renderer that initialize builds, so
	 * setLevelData can run before or after initialize and always updates that same object.
	 */
	private LevelCorrection mLC = new LevelCorrection();

	public AoVRExpander(){

	}

	public SurfaceTexture initialize(int iChannelType, AoVRConstants.VR_ViewMode eVieMode) {
		return initialize(iChannelType, AoVRConstants.mDefaultCenter, 1.0f, eVieMode);
	}

	public SurfaceTexture initialize(int iChannelType, PointF pCenter, float fAspect, AoVRConstants.VR_ViewMode eVieMode) {
		mShaderType = -1;

		// Channel 0 selects GL_TEXTURE_2D and 1 the external OES target; any other value leaves
		// -1, so no texture is created and null is returned.
		switch (iChannelType) {
			case 0:
				mShaderType = GLES20.GL_TEXTURE_2D;
				break;
			case 1:
				mShaderType = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
				break;
			default:
		}

		if(mShaderType != -1) {
			// create texture ID
			int textures[] = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			mTextureID = textures[0];

			GLES20.glBindTexture(mShaderType, mTextureID);
			GlUtils.checkGlError(TAG, "glBindTexture mTextureID");

			// Any mode besides the two listed gets the single-center dome renderer, which is the
			// only one given pCenter and fAspect.
			switch(eVieMode){
				case VR_DUALGLOBAL_INDOME:
					mExpMode = new AoDualGlobalInDomeMode(mLensType, mTextureID, mShaderType);
					break;
				case VR_ERINDOM:{
					mExpMode = new AoEqRectInDomeMode(mTextureID, mShaderType);
					break;
				}
				default:
					mExpMode = new AoVRInDomeMode(mTextureID, mShaderType, pCenter, fAspect);
					break;
			}

			mExpMode.initialize();
			mExpMode.setLevelCorrection(mLC);
			setRoundInversed(false);

			if(mExpMode != null && mShaderType != -1) {
				GLES20.glTexParameteri(mShaderType,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				GLES20.glTexParameteri(mShaderType,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

				// The returned SurfaceTexture wraps the same texture name the renderer was given,
				// so frames sent to it become the renderer's source.
				return new SurfaceTexture(mTextureID);
			}
		}

		return null;
	}

	public void drawFrame(float[] viewMatrix, float[] projectionMatrix) {
		if(mExpMode != null){			mExpMode.drawFrame(viewMatrix, projectionMatrix);
		}
	}

	public void setBGColor(int r, int g, int b, int a) {
		if(mExpMode != null){			mExpMode.setBGColor(r, g, b, a);
		}
	}

	public float[] getSTMatrix() {
		if(mExpMode != null){			return mExpMode.getSTMatrix();
		}

		return null;
	}

	public void setScale(float fscale) {
		if(mExpMode != null){			mExpMode.setScale(fscale);
		}
	}

	public void setRoundInversed(boolean bRoundInverse) {
		if(mExpMode != null){			mExpMode.setRoundInversed(bRoundInverse);
		}
	}

	public void changeSize(int w, int h) {
		if(mExpMode != null){			mExpMode.changeSize(w, h);
		}
	}

	public void setViewPosition(float angleX, float angleY, float angleZ) {
		if(mExpMode != null){			mExpMode.setViewPosition(angleX, angleY, angleZ);
		}
	}

	public void setViewOffset(float fOffset){
		if(mExpMode != null){
			mExpMode.setViewOffset(fOffset);
		}
	}

	public void setEisMargin(float marginRoll, float marginYaw) {
		if(mExpMode != null){
			mExpMode.setEisMargin(marginRoll, marginYaw);
		}
	}

	public void setViewMode(int viewMode){
		if(mExpMode != null){
			mExpMode.setViewMode(viewMode);
		}
	}

	/**
	 * The x and y rotations are negated and z is kept, all converted from degrees to radians; w
	 * and h are halved and negated, and f becomes its reciprocal, with 0 giving scale 1. Example:
	 * w 1920 and f 2 pass -960 and 0.5.
	 */
	public void aoSetLensCalib(float rx, float ry, float rz, float w, float h, float f)
	{
		if (mExpMode != null)
		{
			float scale = 1;
			if (f != 0)scale = 1.0f / f;
			mExpMode.setLensCalib((float) Math.toRadians(-rx), (float) Math.toRadians(-ry), (float) Math.toRadians(rz), -w / 2.0f, -h / 2.0f, scale);
		}
	}

	public void setNewViewPort(int[] buffInt){
		if(mExpMode != null){
			mExpMode.setNewViewPort(buffInt);
		}
	}

	/**
	 * Rebinds the source texture and reapplies nearest/linear filtering and edge clamping on both
	 * axes, checking for a GL error after every call.
	 */
	public void bindMainTexture(){
		if (mExpMode != null){
			GLES20.glBindTexture(mShaderType, mTextureID);
			GlUtils.checkGlError(TAG);

			GLES20.glTexParameteri(mShaderType,
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			GlUtils.checkGlError(TAG);
			GLES20.glTexParameteri(mShaderType,
					GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GlUtils.checkGlError(TAG);
			GLES20.glTexParameteri(mShaderType, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			GlUtils.checkGlError(TAG);
			GLES20.glTexParameteri(mShaderType, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
			GlUtils.checkGlError(TAG);
		}
	}

	public void setLensType(int iLensType){
		mLensType = iLensType;
	}

	public final boolean setLevelData(float fRoll, float fPitch,
									  IAofExpander.Axis[] pLevelMatrix,
									  IAofExpander.Axis[] pDumpTMatrix,
									  IAofExpander.Axis[] pDumpGMatrix) {
		return mLC.setLevelData(fRoll, fPitch, pLevelMatrix, pDumpTMatrix, pDumpGMatrix);
	}

	/**
	 * This method and cleanBuffer forward without a null check, so initialize must already have
	 * created a renderer.
	 */
	public boolean drawFrame(int iLeftTextureId, float[] viewMatrix, float[] projectionMatrix) {
		return mExpMode.drawFrame(iLeftTextureId, viewMatrix, projectionMatrix);
	}

	public void cleanBuffer(){
		mExpMode.cleanBuffer();
	}
}
