/*
 * Wraps one GLES 2.0 expander, picked by a mode number, and forwards view, scale, size, rotation,
 * drawing and lens calls to it. initialize picks the texture target from the video type, creates
 * and binds a texture, and builds the expander through setExpMode. It then replays any values that
 * callers set while no expander existed, and returns a SurfaceTexture on that texture. One
 * LevelCorrection object is handed to every expander that gets built. The overloads that take a
 * GL10 only throw.
 */
package com.obletix;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

class AofExpanderGLES20 implements IAofExpander {
    private static final float DEFAULT_ASPECT = 1.0f;
    public static final String TAG = "AofExpanderGLES20";
    public static final String VERSION = "150715.0";

    private IExpanderGLES20 mCurExp = null;

    /**
     * Values set before an expander exists wait in these five fields, and initialize replays them.
     * A null, 0.0f or -1 means nothing is waiting, so a scale of exactly 0.0, a rotation of -1 or
     * an aspect of 0.0 cannot be held back.
     */
    private Size mRsrvdSize = null;                 // 画面サイズ
    private PointF mRsrvdViewPos = null;            // 画面上の中心位置
    private float mRsrvdScale = 0.0f;               // 表示倍率
    private int mRsrvdRotate = -1;                  // 回転角
    private float mRsrvAspect = 0.0f;               // アスペクト比

    /**
     * Kept so that setExpMode can apply it again to each expander it builds.
     */
    private int mViewMode = 1;

    private boolean mIsInitialized = false;
    private int mTextureID = 0;
    /**
     * Holds the texture target, GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES; it stays -1 while the
     * video type is unsupported.
     */
    private int mShaderType = -1;

    private float mAspect = 1.0f;
    private PointF mCenter = null;

    /**
     * Both values are read only when modes 10 or 11 are built, so a change shows only at the next
     * setExpMode or at setCurrentEffect in mode 11.
     */
    private int mEqRectSphereType = 0;
    private int mLensType = 2;

    /**
     * Made once here, so level data from setLevelData can arrive before initialize and lasts
     * across every mode switch.
     */
    private LevelCorrection mLC = new LevelCorrection();

    public AofExpanderGLES20() {
        //noop
    }

    @Override
    public void dumpVersion() {
        Log.i(TAG, "ver:" + VERSION);
    }

    /**
     * The last mode asked for; setCurrentEffect chooses its branch from this value.
     */
    int mExpMode = 0;

    @Override
    public SurfaceTexture initialize(int exp, int videoType) {
        return initialize(exp, videoType, null, DEFAULT_ASPECT);
    }

    @Override
    public SurfaceTexture initialize(int exp, int videoType, PointF center, float aspect) {
        mShaderType = -1;
        // Video type 0 maps to a 2D texture and 1 to an external OES texture. Any other value
        // leaves -1, so the method returns null before generating a texture.
        switch (videoType) {
        case 0:
            mShaderType = GLES20.GL_TEXTURE_2D;
            break;
        case 1:
            mShaderType = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            break;
        }
        if (mShaderType == -1) {
            mIsInitialized = false;
            return null;
        }

        // These are stored before setExpMode because the expander constructors read mCenter and
        // mAspect.
        mCenter = center;
        mAspect = aspect;

        int[] texId = new int[1];
        GLES20.glGenTextures(1, texId, 0);
        mTextureID = texId[0];
        GLES20.glBindTexture(mShaderType, texId[0]);
        GlUtils.checkGlError(TAG, "glBindTexture mTextureID");
        // This must be true before setExpMode runs, or setExpMode only records the mode and builds
        // nothing.
        mIsInitialized = true;

        setExpMode(exp);

        if (mCurExp == null) {
            mIsInitialized = false;
            return null;
        }

        mCurExp.dumpVersion();

        //
        // Restore paramaters
        if (mShaderType == -1) {
            mIsInitialized = false;
            return null;
        }

        // mCurExp now exists, so each setter forwards instead of storing the value again. Each
        // waiting field is cleared after use so that a later initialize does not replay it.
        if (mRsrvdViewPos != null) {
            setViewPosition(mRsrvdViewPos.x, mRsrvdViewPos.y);
            mRsrvdViewPos = null;
        }
        if (mRsrvdScale != 0.0f) {
            setScale(mRsrvdScale);
            mRsrvdScale = 0.0f;
        }
        if (mRsrvdSize != null) {
            changeSize(mRsrvdSize.width, mRsrvdSize.height);
            mRsrvdSize = null;
        }
        if (mRsrvdRotate != -1) {
            setRotate(mRsrvdRotate);
            mRsrvdRotate = -1;
        }
        if (mRsrvAspect != 0.0f) {
            setFrontModeAspect(mRsrvAspect);
            mRsrvAspect = 0.0f;
        }

        //
        // Set texture parameters again
        GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Frames sent to this SurfaceTexture land in mTextureID, which every expander was built to
        // sample.
        return new SurfaceTexture(mTextureID);
    }

    @Override
    public void setFrontModeAspect(float aspect) {
        if (mCurExp != null) {
            mCurExp.setFrontModeAspect(aspect);
        } else {
            mRsrvAspect = aspect;
        }
    }

    @Override
    public void setExpMode(int exp) {
        mExpMode = exp;
        // Before initialize, only the mode number is recorded.
        if (!mIsInitialized) return;

        // Modes 1 to 11 each pick a class, and any other value, 0 included, builds
        // DomeExpanderGLES20. Mode 4 takes no center, mode 6 takes neither center nor aspect, and
        // modes 10 and 11 use the sphere type and lens type instead.
        switch (exp) {
        case 1:
            mCurExp = new RingExpanderGLES20(
                    mTextureID, mShaderType, mCenter, mAspect);
            break;
        case 2:
            mCurExp = new PanelExpanderGLES20(
                    mTextureID, mShaderType, mCenter, mAspect);
            break;
        case 3:
            mCurExp = new OldPanelExpanderGLES20(
                    mTextureID, mShaderType, mCenter, mAspect);
            break;
        case 4:
            mCurExp = new PanoramaExpanderGLES20(
                    mTextureID, mShaderType, mAspect);
            break;
        case 5:
            mCurExp = new InDomeExpanderGLES20(
                    mTextureID, mShaderType, mCenter, mAspect);
            break;
        case 6:
            mCurExp = new NoExpanderGLES20(
                    mTextureID, mShaderType);
            break;
        case 7:
            mCurExp = new QuadExpanderGLES20(
                    mTextureID, mShaderType, mCenter, mAspect);
            break;
        case 8:
            mCurExp = new HalfEqrectExpander(
                    mTextureID, mShaderType, mCenter, mAspect);
            break;
        case 9:
            mCurExp = new HalfEqrect2Expander(
                    mTextureID, mShaderType, mCenter, mAspect);
            break;
        case 10:
            mCurExp = new EqRectExpanderGLES20(
                    mEqRectSphereType, mTextureID, mShaderType);
            break;
        case 11:
            mCurExp = new DualGlobalExpanderGLES20(
                    mEqRectSphereType, mLensType, mTextureID, mShaderType);
            break;
        default:
            mCurExp = new DomeExpanderGLES20(
                    mTextureID, mShaderType, mCenter, mAspect);
            break;
        }

        // The new expander is initialized first, then given the shared level correction, then the
        // stored view mode.
        mCurExp.initialize();

        mCurExp.setLevelCorrection(mLC);

        setViewMode(mViewMode);
    }

    /**
     * All GL10-based entry points throw, because this class drives GLES20 only.
     */
    @Override
    public void setExpMode(GL10 gl, int exp) {
        throw new RuntimeException("Don't call it at GLES20");
    }

    @Override
    public void setEqRectType(int sphereType) {
        mEqRectSphereType = sphereType;
    }

    @Override
    public void setLensType(int lensType) {
        mLensType = lensType;
    }

    @Override
    public float[] getSTMatrix() {
        // Returns null until initialize has built an expander.
        if (mCurExp != null) return mCurExp.getSTMatrix();
        return null;
    }

    @Override
    public void setViewPosition(float x, float y) {
        // With no expander yet, only the latest position is kept, and initialize applies it.
        if (mCurExp != null) {
            mCurExp.setViewPosition(x, y);
        } else {
            mRsrvdViewPos = new PointF(x, y);
        }
    }

    @Override
    public void setScale(float factor) {
        if (mCurExp != null) {
            mCurExp.setScale(factor);
        } else {
            mRsrvdScale = factor;
        }
    }

    @Override
    public void changeSize(int width, int height) {
        if (mCurExp != null) {
            mCurExp.changeSize(width, height);
        } else {
            mRsrvdSize = new Size(width, height);
        }
    }

    @Override
    public void setRotate(int angle) {
        if (mCurExp != null) {
            mCurExp.setRotate(angle);
        } else {
            mRsrvdRotate = angle;
        }
    }

    @Override
    public void drawFrame() {
        if (mCurExp != null) mCurExp.drawFrame();
    }

    @Override
    public Bitmap drawFrame(int width, int height, int bgcolor) {
        if (mCurExp != null) return mCurExp.drawFrame(width, height, bgcolor);
        return null;
    }

    @Override
    public SurfaceTexture initialize(GL10 gl, int exp, int videoType) {
        throw new RuntimeException("Don't call it at GLES20");
    }

    @Override
    public SurfaceTexture initialize(GL10 gl, int exp, int videoType, PointF center, float aspect) {
        throw new RuntimeException("Don't call it at GLES20");
    }

    @Override
    public void changeSize(GL10 gl, int width, int height) {
        throw new RuntimeException("Don't call it at GLES20");
    }

    @Override
    public void drawFrame(GL10 gl) {
        throw new RuntimeException("Don't call it at GLES20");
    }

    @Override
    public void setBGColor(int R, int G, int B, int A) {
        // Each 0–255 channel is scaled to 0–1, so 255 becomes 1.0 and 128 about 0.502. Unlike the
        // other setters, this color is dropped when no expander exists yet.
        if (mCurExp != null) mCurExp.setBGColor(new IExpander.ARGB(
                R / 255.0f, G / 255.0f, B / 255.0f, A / 255.0f));
    }

    @Override
    public void setViewMode(int mode) {
        // The mode is stored even without an expander, so the next setExpMode applies it.
        mViewMode = mode;
        if (mCurExp != null) mCurExp.setViewMode(mode);
    }

    @Override
    public void bindMainTexture() {
        if (mCurExp == null) return;
        // Rebinds the camera texture and sets nearest minification, linear magnification and
        // clamp-to-edge on both axes. An error is checked after each call, so the exception names
        // the call that failed.
        GLES20.glBindTexture(mShaderType, mTextureID);
        AoiGlUtil.checkGlError(TAG);

        GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        AoiGlUtil.checkGlError(TAG);
    }

    @Override
    public void getLimitedPosition(LimitPos modeLimit, LimitPos nowLimit) {
        if (mCurExp == null) return;
        mCurExp.getLimitedPosition(modeLimit, nowLimit);
    }

    @Override
    public void setEisMargin(float x, float y) {
        if (mCurExp == null) return;
        mCurExp.setEisMargin(x, y);
    }

    @Override
    public void setLensCalib(float RxR, float RyR, float RzR, float XpR, float YpR, float S) {
        if (mCurExp == null) return;
        mCurExp.setLensCalib(RxR, RyR, RzR, XpR, YpR, S);
    }

    @Override
    public void resetLensCalib() {
        if (mCurExp == null) return;
        // toRadians(0.0) is 0, so this sets zero rotations, zero offsets and a scale of 1.
        float rotRad = (float) Math.toRadians(0.0);
        mCurExp.setLensCalib(rotRad, rotRad, rotRad, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public boolean setLevelData(float now, float next, Axis[] now_birth, Axis[] now_death, Axis[] next_birth) {
        // Works before initialize, since mLC exists from construction.
        return mLC.setLevelData(now, next, now_birth, now_death, next_birth);
    }

    @Override
    public boolean drawFrame(int gles) {
        // Like the other drawFrame variants, this does nothing if called before an expander
        // exists.
        if (mCurExp == null) return false;
        return mCurExp.drawFrame(gles);
    }

    @Override
    public void setCurrentEffect(String effect) {
        // Modes 6 and 10 forward the effect. Mode 11 takes the effect only through its
        // constructor, so the expander is rebuilt with the same setup steps as setExpMode. Every
        // other mode ignores the call.
        switch (mExpMode) {
        case 6:
        case 10:
            if (mCurExp != null) mCurExp.setCurrentEffect(effect);
            break;
        case 11:
            if (!mIsInitialized) break;
            mCurExp = new DualGlobalExpanderGLES20(
                    mEqRectSphereType, mLensType, mTextureID, mShaderType, effect);
            mCurExp.initialize();
            mCurExp.setLevelCorrection(mLC);
            setViewMode(mViewMode);
            break;
        }
    }
}
