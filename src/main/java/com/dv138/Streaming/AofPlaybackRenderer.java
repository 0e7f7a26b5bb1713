/*
 * Drives a GLSurfaceView by passing drawing, size, view position, scale, mode, aspect ratio and
 * rotation on to one AofExpander. The expander is built in the constructor, is initialized with
 * the mode and a background color in onSurfaceCreated, and draws in onDrawFrame unless the
 * drop-frame flag is set. The last requested position and scale are kept in fields, so that
 * onSurfaceChanged can send them again after a resize, with the position clamped to the limits the
 * expander reports.
 */
package com.dv138.Streaming;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.fenveno.playbackview.AofRenderer;
import com.obletix.AofExpander;
import com.obletix.IAofExpander;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AofPlaybackRenderer implements GLSurfaceView.Renderer {

	/**
	 * These constants map one-to-one onto the values 0 to 3 that setRotate passes to the expander.
	 */
	public static final int ORIENTATION_0 = 0;
	public static final int ORIENTATION_90 = 1;
	public static final int ORIENTATION_180 = 2;
	public static final int ORIENTATION_270 = 3;

	private final String LOG_TAG = "[Comm]" + AofPlaybackRenderer.class.getName();

	final int MjFrameBuf = 400000;
	/**
	 * The same value goes to the AofExpander constructor and to initialize.
	 */
	final int USING_OPEN_GL_VERSION = 0;
	int mExpMode;
	private float mAspectRatio;
	private int mOrientation = ORIENTATION_0;
	/**
	 * These hold the last unclamped position given to setViewPosition, and onSurfaceChanged clamps
	 * and reapplies them.
	 */
	float pos_X;
	float pos_Y;
	float mDepression;
	float mMargin;
	private AofExpander mAofExpander = null;
	private boolean mIsDropFrame = false;

	/**
	 * The view and path arguments are not kept, and the expander is only initialized later, in
	 * onSurfaceCreated.
	 */
	public AofPlaybackRenderer(MjpegPlayView view, final int expMode,final String path, final float aspect) {
		mExpMode = expMode;
		mAspectRatio = aspect;
		mAofExpander = new AofExpander(USING_OPEN_GL_VERSION);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// While dropframe() is in effect, nothing is drawn for this frame.
		if (!mIsDropFrame) {
			mAofExpander.drawFrame();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		mAofExpander.changeSize(width, height);

		if (null != mAofExpander) {

			float posX = pos_X;
			float posY = pos_Y;
			// modes 2 and 4 run horizontally reversed
			final boolean isReverseHorizontal = (mExpMode == 2) || (mExpMode == 4);

			final IAofExpander.LimitPos limitX = new IAofExpander.LimitPos();
			final IAofExpander.LimitPos limitY = new IAofExpander.LimitPos();
			getLimitedPos(limitX, limitY);

			// In the reversed modes an out-of-range X goes to the opposite limit; with limits
			// -1..1 and pos_X = -2, mode 2 gives 1 and mode 0 gives -1.
			if(pos_X < limitX.min){
				posX = (isReverseHorizontal == true) ? limitX.max : limitX.min;
			}else if(pos_X > limitX.max){
				posX = (isReverseHorizontal == true) ? limitX.min : limitX.max;
			}

			if(pos_Y < limitY.min){
				posY = limitY.min;
			}else if(pos_Y > limitY.max){
				posY = limitY.max;
			}

			// Only the clamped copy is sent, and pos_X and pos_Y keep the original request for the
			// next resize.
			mAofExpander.setViewPosition(posX, posY);
			mAofExpander.setScale(curScale);

		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mAofExpander.initialize(mExpMode, USING_OPEN_GL_VERSION);
		mAofExpander.setBGColor(0, 24, 24, 24);
		// Mode 6 is the only mode that gets an aspect ratio here, and only when that ratio is
		// non-zero.
		if (mExpMode == 6) {
			if (0 != mAspectRatio) {
				mAofExpander.setFrontModeAspect(mAspectRatio);
			}
		}
	}

	public void setViewPosition(final float x, final float y) {
		mAofExpander.setViewPosition(x, y);
		pos_X = x;
		pos_Y = y;
	}

	float curScale = 1.0f;

	public void setScale(final float scale){
		mAofExpander.setScale(scale);
		curScale = scale;
	}

	/**
	 * The converted mode is stored, and the reversal and mode-6 checks elsewhere in this class
	 * compare against it.
	 */
	public void setmode(int mode)
	{
		mode = AofRenderer.ConvertMode(mode);
		mExpMode = mode;

		mAofExpander.setExpMode(mode);
	}

	/**
	 * Unlike onSurfaceCreated, this sends the ratio even when it is zero.
	 */
	public void setAspectRatio(final float aspectRatio) {
		mAspectRatio = aspectRatio;
		Log.d("TAG", "----aspect ratio----" + mAspectRatio);
		mAofExpander.setFrontModeAspect(mAspectRatio);
	}

	/**
	 * This sends the stored mExpMode again and then the given aspect ratio, and it does not change
	 * the mode.
	 */
	public void setExpMode(float aspectRatio) {
		mAofExpander.setExpMode(mExpMode);
		setAspectRatio(aspectRatio);
	}

	public void setRotate(final int orientation) {
		mOrientation = orientation;
		// The orientation is always recorded, but it reaches the expander only in mode 6, and
		// values outside 0 to 3 are stored without being sent.
		if (mExpMode != 6) {
			return;
		}
		switch (mOrientation) {
		case ORIENTATION_0:
			mAofExpander.setRotate(0);
			break;
		case ORIENTATION_90:
			mAofExpander.setRotate(1);
			break;
		case ORIENTATION_180:
			mAofExpander.setRotate(2);
			break;
		case ORIENTATION_270:
			mAofExpander.setRotate(3);
			break;
		default:
			break;
		}
	}

	public void dropframe()
	{
		mIsDropFrame = true;
	}

	public void renderframe()
	{
		mIsDropFrame = false;
	}

	public boolean GetDropframe()
	{
		return mIsDropFrame;
	}

	public void setRoundInvers(boolean enable)
	{
		mAofExpander.setRoundInversed(enable);
	}

	/**
	 * The expander fills the caller's two LimitPos objects in place.
	 */
	public void getLimitedPos(IAofExpander.LimitPos xPos, IAofExpander.LimitPos yPos){
		mAofExpander.getLimitedPosition(xPos, yPos);
	}

	public void setEisMargin(float d, float m){
		mDepression = d;
		mMargin = m;

		mAofExpander.setEisMargin(mDepression, mMargin);
	}

	public void setRoundInversed(boolean enable)
	{
		mAofExpander.setRoundInversed(enable);
	}
}
