/*
 * Shows an image or video frame on a GLSurfaceView, unfolded into one of several projection modes,
 * and turns drags, zoom ratios and orientation into view angles and scale values for a renderer.
 * Public image-type codes are mapped to internal unfold-mode numbers. Each mode has its own
 * default angles and scale, its own touch sensitivity and its own scale conversion. View state
 * (mAngleX/mAngleY, mScaleFactor, mCurScaleRatio) is updated on the calling thread, while renderer
 * calls are queued with queueEvent to the GL thread and followed by requestRender, because the
 * view renders only when dirty. Images can be drawn only after the renderer callback has seen the
 * surface created, which also applies the mode defaults.
 */
package com.ao.sdk.expanderview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import com.ao.sdk.Dbug;
import com.ao.sdk.utility.VideoRecorder.AoRecorder2DRender;
import com.ao.sdk.utility.VideoRecorder.AoRecorderOESRender;
import com.obletix.IAofExpander;

public class AoExpanderView extends GLSurfaceView{
    public final static int LENS_TYPE_DV136 = 0;
    public final static int LENS_TYPE_DV138 = 1;
    public final static int LENS_TYPE_DV139 = 2;
    public final static int LENS_TYPE_DV139_WOLC = 3;

    /**
     * Values for aoSetViewMode(int), which passes the number to the renderer unchanged.
     */
    public final static int VIEWMODE_LENS_FRONT = 0;
    public final static int VIEWMODE_LENS_UP = 1;
    public final static int VIEWMODE_LENS_BACK = 2;
    public final static int VIEWMODE_LENS_DOWN = 3;

    /**
     * onSurfaceCreated receives the renderer's SurfaceTexture plus two nulls. onDrawFrame and
     * onDrawFrameEnd bracket each frame's work on the GL thread. onSetFrame(null) fires on every
     * frame-available event. onDraw is forwarded from View.onDraw.
     */
    public interface IExpanderViewCallback{
        void onSurfaceCreated(SurfaceTexture data1, Object data2, Object data3);
        void onDrawFrame(Object data);
        void onDrawFrameEnd(Object data1, Object data2);
        void onScreenshotTaken(Bitmap screenShot);
        void onSetFrame(Object data);
        void onDraw(Canvas c);
    }

    private Context mContext = null;

    private final String TAG = "AoExpanderView";

    private final int GL_VERSION = 0;
    /**
     * Defaults returned by getDefaultSetting as [angle X, angle Y, renderer scale] for each mode;
     * the _LANDSCAPE values replace the scale whenever the configuration is not portrait.
     */
    private final float DEFAULT_DOME_ANGLEX = 1.57f;
    private final float DEFAULT_DOME_ANGLEY = 0.0f;
    private final float DEFAULT_DOME_SCALE = 45.0f;
    private final float DEFAULT_DOME_SCALE_LANDSCAPE = 27.0f;
    private final float DEFAULT_FRONT_ANGLEX = 0.0f;
    private final float DEFAULT_FRONT_ANGLEY = 0.0f;
    private final float DEFAULT_FRONT_SCALE = 1.0f;
    private final float DEFAULT_PANEL_ANGLEX = 0.0f;
    private final float DEFAULT_PANEL_ANGLEY = 0.0f;
    private final float DEFAULT_PANEL_SCALE = 1.0f;
    private final float DEFAULT_RING_ANGLEX = 0.0f;
    private final float DEFAULT_RING_ANGLEY = 10.0f;
    private final float DEFAULT_RING_SCALE = 0.36f;
    private final float DEFAULT_RING_SCALE_LANDSCAPE = 0.4f;
    private final float DEFAULT_INDOME_ANGLEX = 3.14f;
    private final float DEFAULT_INDOME_ANGLEY = 28.0f;
    private final float DEFAULT_INDOME_SCALE = 100.0f;
    private final float DEFAULT_INDOME_SCALE_LANDSCAPE = 100.0f;

    /**
     * Per-pixel multipliers used by aoShiftViewPixels. For the dome, a 100 px drag to the right
     * changes X by 100 * -0.0028125 = -0.28125.
     */
    private final float DOME_TOUCH_SCALE_FACTOR_X = -0.0028125f;
    private final float DOME_TOUCH_SCALE_FACTOR_Y = -0.001875f;
    /**
     * Works out to 1/600 per pixel on X and 1/900 per pixel on Y, so a 600 px horizontal drag
     * moves X by exactly 1.
     */
    private final float PANEL_TOUCH_SCALE_FACTOR_X = 360.0f / 216000.0f;
    private final float PANEL_TOUCH_SCALE_FACTOR_Y = 40.0f / 36000.0f;
    private final float RING_TOUCH_SCALE_FACTOR_X = 0.1f;
    private final float RING_TOUCH_SCALE_FACTOR_Y = 0.2f;
    private final float PANORAMA_TOUCH_SCALE_FACTOR_X = -0.001f;
    private final float PANORAMA_TOUCH_SCALE_FACTOR_Y = -0.002f;
    private final float INDOME_TOUCH_SCALE_FACTOR_X = 0.1f;
    private final float INDOME_TOUCH_SCALE_FACTOR_Y = 0.2f;
    private final float SPHERE_TYPE_INDOME_SCALE_FACTOR_X = 1.0f / 11.0f;
    private final float SPHERE_TYPE_INDOME_SCALE_FACTOR_Y = 1.0f / 11.0f;

    private final float DEFAULT_QUAD_ANGLEX = 3.14f;
    private final float DEFAULT_QUAD_ANGLEY = 28.0f;
    private final float DEFAULT_QUAD_SCALE = 120.0f;

    /**
     * 100 / 58 ≈ 1.724. aoSetMaxScale caps mode 5 at this ratio, so the mode's divided scale (100
     * / ratio) never drops below 58.
     */
    private final float INDOME_MODE_MAX_SCALE_FACTOR = 100.0f;
    private final float INDOME_MODE_MIN_SCALE_FACTOR = 58.0f;
    private final float INDOME_MODE_MAX_SCALE_RATIO = INDOME_MODE_MAX_SCALE_FACTOR / INDOME_MODE_MIN_SCALE_FACTOR;//1.72414f;

    /**
     * 120 / 30 = 4. Mode 7 is capped at ratio 4, so its scale of 120 / ratio stays at or above 30.
     */
    private final float QUAD_MODE_MIN_SCALE_FACTOR = 30.0f;
    private final float QUAD_MODE_MAX_SCALE_RATIO = DEFAULT_QUAD_SCALE / QUAD_MODE_MIN_SCALE_FACTOR;

    private final float DEFAULT_DUALGLOBAL_ANGLE_X = 0.0f;
    private final float DEFAULT_DUALGLOBAL_ANGLE_Y = 0.0f;
    private final float DEFAULT_DUALGLOBAL_SCALE = 1.0f;

    private final float DEFAULT_ERINDOME_ANGLE_X = 0.0f;
    private final float DEFAULT_ERINDOME_ANGLE_Y = 0.0f;
    private final float DEFAULT_ERINDOME_SCALE = 1.0f;

    private byte mRenderType = (byte)0;   //0: texture render, 1: recorder render

    /**
     * Internal mode number: 6 is the front mode, 10 and 11 are the VR modes (equirectangular or
     * not), and the rest are round-image modes. init overwrites this value through
     * convertUnfoldMode.
     */
    private int mUnfoldMode = 6;
    private boolean mIsEqRectType = false;      //true : VR image types use the equirectangular unfold mode
    /**
     * Set by convertVRExpanderMode only while the mode is 10 or 11. It selects which VR touch
     * formula aoShiftViewPixels uses.
     */
    private int mVRExpanderMode = 0;
    protected AoExpanderRender mRenderer = null;
    private IExpanderViewCallback mCallback = null;

    private SurfaceTexture mTexture = null;

    private int mViewWidth = 0;
    private int mViewHeight = 0;

    /**
     * Value actually passed to the renderer's setScale. It is derived from mCurScaleRatio by
     * toCalExpanderLibScaleValue.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Width/height of the front-mode image. aoToDrawImage sets it to -1 so that the next matching
     * bitmap always re-sends its aspect.
     */
    private float mAspectRatio = 0.0f;

    /**
     * Current view position. Both UI-thread code and queued GL runnables write it, mostly through
     * the synchronized updatePosition.
     */
    private float mAngleX = 0.0f;
    private float mAngleY = 0.0f;

    /**
     * Last touch point. ACTION_MOVE deltas are measured from it.
     */
    private float mPreviousX = 0.0f;
    private float mPreviousY = 0.0f;

    private float mMaxScaleRatio = 1.0f;    //  >= 1.0f
    private float mCurScaleRatio = 1.0f;    //  <= maxScaleRatio

    private int mOrientation = 0;
    /**
     * Gate for aoZoomTo and aoZoomToRawImgSize; both do nothing while this is false.
     */
    private boolean mToDoScale = false;

    private FrontImgInfo mFrontImgInfo;
    /**
     * Becomes true in onSurfaceCreated. Both bitmap-drawing methods return false until then.
     */
    private Boolean mSurfaceCreatedDone = false;
    /**
     * Set after a scale change so that the next onDrawFrame re-clamps the position against the
     * renderer's limits once the new scale has been applied.
     */
    private boolean mNeedToCalPosition = false;
    /**
     * Replaced by GL_MAX_TEXTURE_SIZE when the surface is created.
     */
    private int mMaxTextureSize = 4096;
    /**
     * Surface width/height. A value below 1 (portrait) selects different constants in the VR touch
     * formulas.
     */
    private float surfaceAspect = (9.0f/16.0f);

    /**
     * Receives renderer events on the GL thread, updates this view's size, texture and position
     * state, and forwards the events to mCallback.
     */
    private AoExpanderRender.IRenderCallback mRnderCallback = new AoExpanderRender.IRenderCallback() {
        // Counts frame-available events since the last surface creation.
        int availableCount = 0;
        @Override
        public void onSurfaceChanged(int width, int height, Object extra) {
            mViewWidth = width;
            mViewHeight = height;
            surfaceAspect = (float) mViewWidth / (float) mViewHeight;
            doOnSurfaceChangeed();
        }

        @Override
        public void onSurfaceCreated(SurfaceTexture data1, Object data2, Object data3) {
            mTexture = data1;
            availableCount = 0;
            if (mTexture != null) {
                // Each new frame on the SurfaceTexture triggers a render, since the view draws
                // only on request. In recorder render type it also clears the skip flag so the
                // frame is actually drawn.
                mTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {

                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        if(mRenderType == (byte)0x01){
                            mRenderer.setSkipDrawFrame(false);
                        }
                        if (null != mCallback){
                            mCallback.onSetFrame(null);
                        }
                        requestRender();
                        availableCount++;
                    }

                });
            }

            // Queried here because this callback runs on the GL thread with a current context. The
            // value later caps screenshot sizes.
            int[] maxSize = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            mMaxTextureSize = maxSize[0];

            // A recreated surface starts from the mode's default angles and scale, not from the
            // previous view.
            float defaultSetting[] = new float[3];
            getDefaultSetting(mUnfoldMode, defaultSetting);
            mAngleX = defaultSetting[0];
            mAngleY = defaultSetting[1];
            mScaleFactor = defaultSetting[2];

            // Recomputes the renderer scale from the current ratio and queues a clamped position.
            doOnSurfaceChangeed();

            // Published under the lock that aoToDrawImage and aoToDrawRawImage check.
            synchronized (mSurfaceCreatedDone) {
                mSurfaceCreatedDone = true;
            }

            if (null != mCallback){
                mCallback.onSurfaceCreated(mTexture, null, null);
            }
        }

        @Override
        public void onDrawFrame(Object data) {
            if (null != mCallback){
                mCallback.onDrawFrame(data);
            }

            // The re-clamp requested by a zoom runs here, after the queued setScale has executed.
            if (mNeedToCalPosition) {
                toCalPosition();
                mNeedToCalPosition = false;
            }

            // In recorder render type the frame is drawn through mAofExp, with the chosen
            // frameIndex unless it is -1.
            if (mRenderType == (byte)0x01) {
                if (mRenderer.frameIndex != -1){
                    mRenderer.mAofExp.drawFrame(mRenderer.frameIndex);
                }else {
                    mRenderer.mAofExp.drawFrame();
                }
            }

            if (null != mCallback){
                mCallback.onDrawFrameEnd(data, null);
            }
        }

        @Override
        public void onScreenshotTaken(Bitmap screenShot) {
            if (null != mCallback){
                mCallback.onScreenshotTaken(screenShot);
            }
        }

    };

    /**
     * The key is verified and the key object released before any setup. A failed check throws
     * RuntimeException, and no renderer is attached. Uses texture render type 0.
     */
    public AoExpanderView(Context context, int type, IExpanderViewCallback callback, boolean is2DTexture){
        super(context);

        boolean allowed = AoKeyObj.getInstance().verifyKey(context);
        AoKeyObj.delInstance();

        if (! allowed)
            throw new RuntimeException("You aren't allowed to use this class, " +
                    "please contact with AOCI to enable it.");

        init(context, type, callback, is2DTexture, (byte)0x00);
    }

    /**
     * Same as above with an explicit render type. In init only 0 (texture) and 1 (recorder) create
     * a renderer.
     */
    public AoExpanderView(Context context, int type, IExpanderViewCallback callback, boolean is2DTexture, byte renderType){
        super(context);

        boolean allowed = AoKeyObj.getInstance().verifyKey(context);
        AoKeyObj.delInstance();

        if (! allowed)
            throw new RuntimeException("You aren't allowed to use this class, " +
                    "please contact with AOCI to enable it.");

        init(context, type, callback, is2DTexture, renderType);
    }

    /**
     * Stops forwarding renderer and draw events to the previous callback.
     */
    public void deInstance(){
        mCallback = null;
    }

    public void setCallback(IExpanderViewCallback callback){
        mCallback = callback;
    }

    @Override
    public boolean performClick(){
        return super.performClick();
    }

    /**
     * Returns 4096 until the surface has been created.
     */
    public final int aoGetMaxTextureSize(){
        return mMaxTextureSize;
    }

    /**
     * Ignored outside the front mode. The aspect is sent on the GL thread together with the
     * current rotation, because the renderer receives both.
     */
    public final void aoSetFrontModeAspect(float aspect){
        if(mUnfoldMode != 6)
            return;
        mAspectRatio = aspect;
        queueEvent(new Runnable(){
            public void run(){
                mRenderer.setFrontModeAspect(mAspectRatio);
                mRenderer.setRotation(mOrientation);
            }
        });
        requestRender();
    }

    /**
     * Throws below 1. Modes 5 and 7 are capped at their limits, so aoSetMaxScale(3) in mode 5
     * returns about 1.724. In the front mode the min, max and raw-image scales are recomputed from
     * the new ratio.
     */
    public final float aoSetMaxScale(float maxScaleRatio){
        if(maxScaleRatio < 1.0f)
            throw new RuntimeException("aoSetMaxScale maxScale must be bigger than 1 !!");

        if(mUnfoldMode == 5){
            maxScaleRatio = maxScaleRatio > INDOME_MODE_MAX_SCALE_RATIO ?
                    INDOME_MODE_MAX_SCALE_RATIO : maxScaleRatio;
        }else if(mUnfoldMode == 7){
            maxScaleRatio = maxScaleRatio > QUAD_MODE_MAX_SCALE_RATIO ?
                    QUAD_MODE_MAX_SCALE_RATIO: maxScaleRatio;
        }
        mMaxScaleRatio = maxScaleRatio;
        if(mUnfoldMode == 6) {
            calculateFrontImgScale();
        }
        return mMaxScaleRatio;
    }

    /**
     * Only affects how image types 9–12 are converted at the next aoSetImageType call.
     */
    public final void aoSetInputSourceType(boolean isEqRect){
        mIsEqRectType = isEqRect;
    }

    /**
     * Uploads a bitmap without the aspect checks of aoToDrawImage. In the front mode it resets
     * scale, zoom limit and orientation to defaults. In any other mode it first switches to the
     * front mode, because image type 0 converts to unfold mode 6. The bitmap is recycled on the GL
     * thread after the upload.
     */
    public final boolean aoToDrawRawImage(final Bitmap bmp){
        if (null == bmp)
            return false;
        synchronized (mSurfaceCreatedDone) {
            if (! mSurfaceCreatedDone){
                Dbug.e(TAG, "GLSurfaceView not create yet");
                return false;
            }
        }
        if (bmp.isRecycled()){
            Dbug.e(TAG, "aoToDrawRawImage with recycled bitmap ..!!");
            return false;
        }
        boolean isTex2D = (mRenderer instanceof AoTexture2DRender) ? true : false;
        // A 1920x1080 bitmap gives 1.778.
        mAspectRatio = ((float)(bmp.getWidth())) / ((float)(bmp.getHeight()));
        Dbug.e(TAG, "aoToDrawRawImage with mAspectRatio .." + mAspectRatio);
        if(mUnfoldMode == 6) {
            float defaultSetting[] = new float[3];
            getDefaultSetting(mUnfoldMode, defaultSetting);
            mScaleFactor = defaultSetting[2];
            mCurScaleRatio = 1.0f;
            // Resets the zoom limit to 1, which in the front mode also sets glMinScale, glMaxScale
            // and glRawImgScale to 1.
            aoSetMaxScale(1.0f);
            mOrientation = 0;
            updatePosition(defaultSetting[0], defaultSetting[1]);
            final float defaultX = defaultSetting[0];
            final float defaultY = defaultSetting[1];
            // Aspect, rotation, scale and a clamped default position are applied on the GL thread
            // in that order, before the texture upload queued below.
            queueEvent(new Runnable() {
                public void run() {
                    mRenderer.setFrontModeAspect(mAspectRatio);
                    mRenderer.setRotation(mOrientation);
                    mRenderer.setScale(mCurScaleRatio);
                    PointF adujst = adujstExpModePos(mUnfoldMode, defaultX, defaultY);
                    updatePosition(adujst.x, adujst.y);
                    mRenderer.setViewPosition(adujst.x, adujst.y);
                }
            });
        }
        else {
            // Image type 0 maps to unfold mode 6. Clearing the skip flag afterwards keeps the raw
            // image visible, even though aoSetImageType may have set it.
            aoSetImageType(0, false);
            mRenderer.setSkipDrawFrame(false);
        }
            queueEvent(new Runnable(){
                public void run(){
                    // Binds the main texture on the GL thread before uploading. The bitmap is
                    // recycled here, so callers must not reuse it.
                    mRenderer.toBindMainTexture();
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
                    bmp.recycle();
                }
            });
        requestRender();
        return true;
    }

    /**
     * Accepts a bitmap only if its aspect fits the mode, using exact float comparison. The front
     * mode rejects 1.0, the VR modes require 2.0, and the round modes require 1.0. For example,
     * 3840x1920 gives 2.0 and passes in a VR mode. On a false return the bitmap is left untouched;
     * on a true return it is recycled after the queued upload.
     */
    public final boolean aoToDrawImage(final Bitmap bmp){
        if (null == bmp)
            return false;
        synchronized (mSurfaceCreatedDone) {
            if (! mSurfaceCreatedDone){
                Dbug.e(TAG, "GLSurfaceView not create yet");
                return false;
            }
        }
        if (bmp.isRecycled()){
            Dbug.e(TAG, "aoToDrawImage with recycled bitmap ..!!");
            return false;
        }
        boolean isTex2D = (mRenderer instanceof AoTexture2DRender) ? true : false;
        float bmpAspect = ((float)(bmp.getWidth())) / ((float)(bmp.getHeight()));
        // The renderer is skipping frames after aoSetImageType switched to a mode that did not fit
        // the previous image type. A fitting bitmap clears the skip flag, and mAspectRatio = -1
        // forces the front-mode aspect to be re-sent below.
        if (mRenderer.isSkipDrawFrame()){
            if (mUnfoldMode == 6 && bmpAspect == 1.0f){
                Dbug.w(TAG, "Current unfold mode is front mode, ratio of bmp is 1.0f");
                return false;
            }else if ((mUnfoldMode == 11 ||
                        mUnfoldMode == 10) &&
                        bmpAspect != 2.0f){
                Dbug.w(TAG, "Current unfold mode is VR mode, ratio of bmp is " + bmpAspect);
                return false;
            }else if (mUnfoldMode != 6 &&
                      mUnfoldMode != 11 &&
                      mUnfoldMode != 10 &&
                      bmpAspect != 1.0f){
                Dbug.w(TAG, "Current unfold mode is round mode, ratio of bmp is " + bmpAspect);
                return false;
            }
            mAspectRatio = -1.0f;
            mRenderer.setSkipDrawFrame(false);
        }else {
            // The empty statement accepts 2:1 bitmaps in the VR modes. In this branch a VR mode
            // also accepts a square bitmap, because neither rejecting condition matches it.
            if ((bmpAspect == 2.0f) &&
                (mUnfoldMode == 11 || mUnfoldMode == 10))
                    ;
            else if ((mUnfoldMode == 6 && bmpAspect == 1.0f) ||
                     (mUnfoldMode != 6 && bmpAspect != 1.0f))
                return false;
        }

        // The aspect is only re-sent when it differs from the last one.
        if (mUnfoldMode == 6 && mAspectRatio != bmpAspect) {
            mAspectRatio = bmpAspect;
            queueEvent(new Runnable(){
                public void run(){
                    mRenderer.setFrontModeAspect(mAspectRatio);
                    mRenderer.setRotation(mOrientation);
                }
            });
            requestRender();
        }

        // Records the new front-mode image size and recomputes the scale bounds from the current
        // zoom limit.
        if(mUnfoldMode == 6 &&
                (bmp.getWidth() != mFrontImgInfo.imgWidth || bmp.getHeight() != mFrontImgInfo.imgHeight)) {
            mFrontImgInfo.imgWidth = bmp.getWidth();
            mFrontImgInfo.imgHeight = bmp.getHeight();
            calculateFrontImgScale();
        }
        // The upload runs on the GL thread after any aspect update queued above. Once this returns
        // true the caller must not use the bitmap again.
        queueEvent(new Runnable(){
            public void run(){
                mRenderer.toBindMainTexture();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
                requestRender();
                bmp.recycle();
            }
        });
        return true;
    }

    /**
     * Ignored outside the front mode. The angle is passed to the renderer as given, and the
     * current position is re-sent with it.
     */
    public final void aoSetOrientation(int angle){
        if(mUnfoldMode != 6)
            return;
        mOrientation = angle;
        queueEvent(new Runnable(){
            public void run(){
                if (mRenderer != null) {
                    mRenderer.setRotation(mOrientation);
                    mRenderer.setViewPosition(mAngleX, mAngleY);
                }
            }
        });
        requestRender();
    }

    /**
     * Ignored in the front mode. After the renderer's view mode changes, the position is
     * re-clamped against its limits as read on the GL thread.
     */
    public final void aoSetViewMode(final int viewMode){
        if(mUnfoldMode == 6)
            return;
        queueEvent(new Runnable(){
            public void run(){
                if (null != mRenderer) {
                    mRenderer.setViewMode(viewMode);
                    PointF adujst = adujstExpModePos(mUnfoldMode, mAngleX, mAngleY);
                    updatePosition(adujst.x, adujst.y);
                    mRenderer.setViewPosition(adujst.x, adujst.y);
                }
            }
        });
        requestRender();
    }

    /**
     * Same flow as aoSetViewMode(int), but toggles the round-image inversion.
     */
    public final void aoSetViewMode(final boolean bInversed){
        if(mUnfoldMode == 6)
            return;
        queueEvent(new Runnable(){
            public void run(){
                if (null != mRenderer) {
                    mRenderer.setRoundInversed(bInversed);
                    PointF adujst = adujstExpModePos(mUnfoldMode, mAngleX, mAngleY);
                    updatePosition(adujst.x, adujst.y);
                    mRenderer.setViewPosition(adujst.x, adujst.y);
                }
            }
        });
        requestRender();
    }

    /**
     * Ignored in the front mode. The position is re-clamped after the renderer takes the new
     * depression and margin.
     */
    public final void aoSetEIS(final float depression, final float margin){
        if(mUnfoldMode == 6)
            return;
        queueEvent(new Runnable(){
            public void run(){
                if (null != mRenderer) {
                    mRenderer.setEisMargin(depression, margin);
                    PointF adujst = adujstExpModePos(mUnfoldMode, mAngleX, mAngleY);
                    updatePosition(adujst.x, adujst.y);
                    mRenderer.setViewPosition(adujst.x, adujst.y);
                }
            }
        });
        requestRender();
    }

    public final float aoGetCurrentScaleFactor(){
        return mCurScaleRatio;
    }

    /**
     * Does nothing unless scaling is enabled and the zoom limit is above 1. The front mode jumps
     * to glRawImgScale, e.g. limit 4 gives 2, and uses it directly as the renderer scale because
     * the front default scale is 1. Other modes take the midpoint between 1 and the limit: in mode
     * 5 the limit 1.724 gives ratio 1.362 and scale 100 / 1.362 ≈ 73.4.
     */
    public final void aoZoomToRawImgSize(){
        if (mToDoScale) {
            if (mMaxScaleRatio == 1.0f)
                return;
            if (mUnfoldMode == 6) {
                mCurScaleRatio = mFrontImgInfo.glRawImgScale;
                mScaleFactor = mFrontImgInfo.glRawImgScale;
            }else {
                mCurScaleRatio = (mMaxScaleRatio + 1.0f) / 2.0f;
                mScaleFactor = toCalExpanderLibScaleValue(mCurScaleRatio);
            }
            queueEvent(new Runnable(){
                public void run(){
                    if (null != mRenderer) {
                        mRenderer.setScale(mScaleFactor);
                        mNeedToCalPosition = true;
                    }
                }
            });
            requestRender();
        }
    }

    public final void aoCanToScale(boolean canToScale) {
        mToDoScale = canToScale;
    }

    /**
     * Returns -1 while scaling is disabled. Otherwise it clamps the ratio to [1, mMaxScaleRatio]
     * and returns the clamped value. With a limit of 2.5, a request of 0.5 gives 1 and a request
     * of 3 gives 2.5. A ratio of 2 becomes scale 45 / 2 = 22.5 for a portrait dome, or 1 * 2 = 2
     * for the panel.
     */
    public final float aoZoomTo(float scaleRatio){
        if (! mToDoScale) {
            return -1.0f;
        }
        float usefulScaleRatio = scaleRatio;
        if (usefulScaleRatio < mMaxScaleRatio) {
            if (1.0f > usefulScaleRatio) {
                mCurScaleRatio = 1.0f;
            }
            else {
                mCurScaleRatio = usefulScaleRatio;
            }
        }
        else
            mCurScaleRatio = mMaxScaleRatio;

        mScaleFactor = toCalExpanderLibScaleValue(mCurScaleRatio);

        queueEvent(new Runnable(){
            public void run(){
                if (null != mRenderer) {
                    mRenderer.setScale(mScaleFactor);
                    mNeedToCalPosition = true;
                }
            }
        });
        requestRender();
        return mCurScaleRatio;
    }

    public final void aoSetScale(float scaleRatio){
        aoZoomTo(scaleRatio);
    }

    /**
     * Single-finger drag with no Y bounds. POINTER_DOWN is ignored. POINTER_UP moves the reference
     * point to a remaining finger so the next move does not jump.
     */
    public final void aoOnFingerTouch(MotionEvent event){
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                mPreviousX = touchX;
                mPreviousY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                mPreviousX = touchX;
                mPreviousY = touchY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                aoShiftViewPixels(touchX-mPreviousX, touchY-mPreviousY, mViewWidth, mViewHeight, true, -1, -1);
                mPreviousX = touchX;
                mPreviousY = touchY;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If pointer 0 lifted, index 1 is the finger that remains; otherwise index 0 is
                // used.
                if (event.getActionIndex() == 0) {
                    mPreviousX = event.getX(1);
                    mPreviousY = event.getY(1);
                }else {
                    mPreviousX = event.getX(0);
                    mPreviousY = event.getY(0);
                }
                break;
        }
    }

    /**
     * @param event motion event
     * @param maxY upper bound of the Y position, -1 for no limit
     * @param minY lower bound of the Y position, -1 for no limit
     */
    public final void aoOnFingerTouchLimit(MotionEvent event, float maxY, float minY){
        // Identical to aoOnFingerTouch except that maxY and minY are passed on to
        // aoShiftViewPixels.
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                mPreviousX = touchX;
                mPreviousY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                mPreviousX = touchX;
                mPreviousY = touchY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                aoShiftViewPixels(touchX-mPreviousX, touchY-mPreviousY, mViewWidth, mViewHeight, true, maxY, minY);
                mPreviousX = touchX;
                mPreviousY = touchY;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getActionIndex() == 0) {
                    mPreviousX = event.getX(1);
                    mPreviousY = event.getY(1);
                }else {
                    mPreviousX = event.getX(0);
                    mPreviousY = event.getY(0);
                }
                break;
        }
    }

    /**
     * Switches to the unfold mode for the given image type and resets scale, zoom limit,
     * orientation and position to that mode's defaults. The skip flag is decided before the
     * switch, by comparing the new image type with the old mode: for example, moving from the
     * front mode to type 3 skips frames until aoToDrawImage gets a square bitmap.
     */
    public final void aoSetImageType(int imageType, boolean isWO){
        if(mRenderType == (byte)0x00){
            mRenderer.setSkipDrawFrame(false);
        }

        if ((mUnfoldMode == 6) && (imageType != 0)) {
            mRenderer.setSkipDrawFrame(true);
        }else if ((mUnfoldMode == 11 || mUnfoldMode == 10) &&
                (imageType != 9 && imageType != 10 &&
                 imageType != 12 && imageType != 11)){
            mRenderer.setSkipDrawFrame(true);
        }else if ((mUnfoldMode != 6 && mUnfoldMode != 11 && mUnfoldMode != 10) &&
                (imageType == 0 || imageType == 9 || imageType == 10 ||
                        imageType == 12 || imageType == 11)){
            mRenderer.setSkipDrawFrame(true);
        }

        // The VR sub-mode is only converted for modes 10 and 11, because convertVRExpanderMode
        // throws for other image types.
        mUnfoldMode = convertUnfoldMode(imageType);
        if(mUnfoldMode == 11 || mUnfoldMode == 10) {
            mVRExpanderMode = convertVRExpanderMode(imageType);
        }

        float defaultSetting[] = new float[3];
        getDefaultSetting(mUnfoldMode, defaultSetting);
        float defaultX = defaultSetting[0];
        float defaultY = defaultSetting[1];
        mScaleFactor = defaultSetting[2];
        mCurScaleRatio = 1.0f;
        aoSetMaxScale(mCurScaleRatio);
        mOrientation = 0;
        updatePosition(defaultX, defaultY);
        // The renderer's mode, scale and clamped position are applied together on the GL thread.
        glDoChangeMode(mUnfoldMode, mVRExpanderMode, isWO, mAngleX, mAngleY, mScaleFactor);
    }

    public final void aoChangeViewSize(int width, int height){
        mRenderer.changeViewSize(width, height);
    }

    /**
     * The position is clamped on the calling thread, and the renderer then reads the stored fields
     * when the runnable runs.
     */
    public final void aoSetViewPosition(float pitch, float yaw){
        PointF adujst = adujstExpModePos(mUnfoldMode, pitch, yaw);
        updatePosition(adujst.x, adujst.y);
        queueEvent(new Runnable(){
            public void run(){
                mRenderer.setViewPosition(mAngleX, mAngleY);
            }
        });
        requestRender();
    }

    /**
     * Converts pixel deltas into angle changes using the current mode's factors, clamps the result
     * to the renderer limits, and then applies maxY/minY, where -1 means no bound. Returns true
     * when either bound cut Y. For a dome drag of (100, 50): X changes by -0.28125 and Y by -50 *
     * -0.001875 = +0.09375.
     */
    public final boolean aoShiftViewPixels(float deltaX, float deltaY,
                                           float surfaceWidth, float surfaceHeight,
                                           boolean toRender, float maxY, float minY){
        boolean reachedLimit = false;
        // Fixed at 1, so the divisions by it leave values unchanged.
        float displayDensity = 1.0f;
        float rltAngleX = mAngleX;
        float rltAngleY = mAngleY;
        switch(mUnfoldMode) {
            case 0:
                rltAngleX += deltaX * DOME_TOUCH_SCALE_FACTOR_X / displayDensity;
                rltAngleY += -deltaY * DOME_TOUCH_SCALE_FACTOR_Y / displayDensity;
                break;

            case 1:
                rltAngleX += deltaX * RING_TOUCH_SCALE_FACTOR_X / displayDensity;
                rltAngleY += deltaY * RING_TOUCH_SCALE_FACTOR_Y / displayDensity;
                break;

            case 2:
                rltAngleX += deltaX * PANEL_TOUCH_SCALE_FACTOR_X;
                rltAngleY += deltaY * PANEL_TOUCH_SCALE_FACTOR_Y;
                break;

            // Y moves only when zoomed; at scale 1 it is pinned to 0.
            case 4:
                rltAngleX += deltaX * PANORAMA_TOUCH_SCALE_FACTOR_X;
                if (mScaleFactor != 1.0f)
                    rltAngleY += deltaY * PANORAMA_TOUCH_SCALE_FACTOR_Y;
                else
                    rltAngleY = 0.0f;
                break;

            // Both axes are scaled by PANORAMA_TOUCH_SCALE_FACTOR_X here.
            case 8:
            case 9:
                rltAngleX += deltaX * PANORAMA_TOUCH_SCALE_FACTOR_X;
                rltAngleY += deltaY * PANORAMA_TOUCH_SCALE_FACTOR_X;
                break;

            // X is negated for the in-dome and quad modes, so a rightward drag increases X.
            case 5:
            case 7:
                rltAngleX += deltaX * -INDOME_TOUCH_SCALE_FACTOR_X / displayDensity;
                rltAngleY += deltaY * INDOME_TOUCH_SCALE_FACTOR_Y / displayDensity;
                break;

            // The front mode pans only while zoomed; at scale 1 the position stays where it is.
            case 6:
                if (mScaleFactor != 1.0f){
                    rltAngleX += deltaX * PANEL_TOUCH_SCALE_FACTOR_X;
                    rltAngleY += deltaY * PANEL_TOUCH_SCALE_FACTOR_Y;
                }
                break;

            // The divisor (r - 0.5)^2.5 / 1.5^2.5 + 1 slows dragging as zoom grows. At r = 1 it is
            // about 1.064, and at r = 2 it is exactly 2. With r ≥ 0.5 it stays finite; aoZoomTo
            // keeps r at least 1.
            case 10:
            case 11:
                if (mVRExpanderMode == 1) {
                    // Y is negated first, so in this sub-mode a downward drag increases Y after
                    // the subtraction below, while the other VR sub-modes decrease it.
                    deltaY = -deltaY;
                    float experiYBoundary = mCurScaleRatio;
                    experiYBoundary = (float) (Math.pow(experiYBoundary - 0.5f, 2.5) / Math.pow(1.5, 2.5) + 1.0);
                    float ajustTouchDeltaX = deltaX * 80.0f / displayDensity;
                    // Divides by the shorter surface side. For example, in 1920x1080 landscape,
                    // 100 px * 80 / 1080 ≈ 7.41, then / 1.064 ≈ 6.96 is subtracted from X.
                    ajustTouchDeltaX /= surfaceAspect < 1.0f ? surfaceWidth : surfaceHeight;
                    rltAngleX -= ajustTouchDeltaX / experiYBoundary;
                    float ajustTouchDeltaY = deltaY * 80.0f / displayDensity / surfaceHeight;
                    rltAngleY -= ajustTouchDeltaY / experiYBoundary;
                }else if (mVRExpanderMode == 3){
                    float touchScale = 153.13f;
                    float experiYBoundary = mCurScaleRatio;
                    // In portrait, sub-mode 3 uses a smaller base factor and doubles the zoom
                    // ratio before the curve, so its divisor is larger.
                    if (surfaceAspect < 1.0f) {
                        touchScale = 143.13f;
                        experiYBoundary *= 2.0f;
                    }
                    experiYBoundary = (float) (Math.pow(experiYBoundary - 0.5f, 2.5) / Math.pow(1.5, 2.5) + 1.0);
                    float ajustTouchDeltaX = deltaX * touchScale / displayDensity;
                    ajustTouchDeltaX /= surfaceAspect < 1.0f ? surfaceWidth : surfaceHeight;
                    ajustTouchDeltaX /= experiYBoundary;
                    ajustTouchDeltaX *= surfaceAspect < 1.0f ? 4.8f : 2.4f;
                    rltAngleX -= ajustTouchDeltaX;
                    float ajustTouchDeltaY = deltaY * touchScale / displayDensity / surfaceHeight;
                    ajustTouchDeltaY /= experiYBoundary;
                    ajustTouchDeltaY *= surfaceAspect < 1.0f ? 4.8f : 2.4f;
                    rltAngleY -= ajustTouchDeltaY;
                }else {
                    float touchScale = 170.0f;
                    float experiYBoundary = mCurScaleRatio;
                    experiYBoundary = (float) (Math.pow(experiYBoundary - 0.5f, 2.5) / Math.pow(1.5, 2.5) + 1.0);
                    float ajustTouchDeltaX = deltaX * touchScale / displayDensity;
                    ajustTouchDeltaX /= surfaceWidth;
                    ajustTouchDeltaX /= experiYBoundary;
                    ajustTouchDeltaX *= surfaceAspect < 1.0f ? 1.7f : 2.0f;
                    rltAngleX -= ajustTouchDeltaX;
                    float ajustTouchDeltaY = deltaY * touchScale / displayDensity / surfaceHeight;
                    ajustTouchDeltaY /= experiYBoundary;
                    ajustTouchDeltaY *= surfaceAspect < 1.0f ? 1.9f : 1.6f;
                    rltAngleY -= ajustTouchDeltaY;
                }
                break;

            // Any mode without a case here, such as 3, throws.
            default:
                throw new RuntimeException(new StringBuilder("aoOnFingerMove unKnow unfold mode : ")
                        .append(mUnfoldMode).toString());
        }
        // Renderer limits are applied first, so the caller's bounds take effect only where they
        // are tighter than those limits.
        final PointF adujst = adujstExpModePos(mUnfoldMode, rltAngleX, rltAngleY);
        if (maxY != -1){
            if (adujst.y > maxY) {
                adujst.y = maxY;
                reachedLimit = true;
            }
        }
        if (minY != -1){
            if (adujst.y < minY) {
                adujst.y = minY;
                reachedLimit = true;
            }
        }
        // The runnable reads mAngleX/mAngleY when it runs, so several moves queued in a row all
        // send the latest stored position.
        updatePosition(adujst.x, adujst.y);
        queueEvent(new Runnable(){
            public void run(){
                    mRenderer.setViewPosition(mAngleX, mAngleY);
            }
        });
        if (toRender)
            requestRender();
        return reachedLimit;
    }

    public final void aoSetBGColor(int r, int g, int b, int a){
        mRenderer.setBGColor(r, g, b, a);
    }

    /**
     * Runs on the GL thread. The renderer reports bitmaps through
     * IRenderCallback.onScreenshotTaken, which this view forwards to mCallback.
     */
    public final void aoTakeScreenshot(){
        queueEvent(new Runnable(){
            public void run(){
                mRenderer.takeScreenshot();
            }
        });
    }

    /**
     * Calls the renderer directly on the calling thread, not through queueEvent.
     */
    public final Bitmap aoTakeScreenShot(int outputWidth, int outputHeight){
        return mRenderer.takeScreenShot(outputWidth, outputHeight);
    }

    /**
     * Caps the longer side at the max texture size and keeps the aspect. With a limit of 4096, a
     * request for 8000x4000 becomes 4096x2048. Equal sides take the height branch. The request
     * goes straight to the renderer, followed by a render request.
     */
    public final void aoTakeScreenshot(int outputWidth, int outputHeight){
        int width = outputWidth;
        int height = outputHeight;
        if (outputHeight < outputWidth) {
            if (outputWidth > aoGetMaxTextureSize()) {
                Dbug.e(TAG, "aoTakeScreenshot outputWidth is bigger than max texture size");
                width = aoGetMaxTextureSize();
                float aspect = ((float)outputWidth) / ((float)outputHeight);
                float scalewidth  = ((float) width) / aspect;
                height = (int)scalewidth;
            }
        }else {
            if (outputHeight > aoGetMaxTextureSize()) {
                Dbug.e(TAG, "aoTakeScreenshot outputHeight is bigger than max texture size");
                height = aoGetMaxTextureSize();
                float aspect = ((float)outputHeight) / ((float)outputWidth);
                float scalewidth  = ((float) height) / aspect;
                width = (int) scalewidth;
            }
        }
        mRenderer.takeScreenshot(width, height);
        requestRender();
    }

    /**
     * Ignored in the front mode. X and Y are negated and converted from degrees to radians, Z is
     * only converted, the centre offsets are halved and negated, and the radius is inverted with 0
     * mapped to 1. For example, rawR 2 gives 0.5 and rawCX 10 gives -5.
     */
    public final void aoSetLensCalib(final float rawX, final float rawY, final float rawZ,
                                     final float rawCX, final float rawCY, final float rawR){
        if(mUnfoldMode == 6)
            return;
        queueEvent(new Runnable(){
            public void run(){
                if (null != mRenderer) {
                    float usefulR = rawR;
                    if (usefulR != 0) {
                        usefulR = 1.0f / rawR;
                    }else {
                        usefulR = 1.0f;
                    }
                    mRenderer.setLensCalib(toRadians(-rawX), toRadians(-rawY), toRadians(rawZ),
                            -(rawCX / 2.0f), -(rawCY / 2.0f), usefulR);
                }
            }

        });
        requestRender();
    }

    private float toRadians(float degrees){
        return (float) Math.toRadians(degrees);
    }

    /**
     * Ignored in the front mode. The reset runs on the GL thread.
     */
    public final void aoResetLensCalib(){
        if(mUnfoldMode == 6)
            return;
        queueEvent(new Runnable(){
            public void run(){
                    if (null != mRenderer) {
                        mRenderer.resetLensCalib();
                    }
            }

        });
        requestRender();
    }

    /**
     * On the GL thread the order is: VR equirectangular type, unfold mode, then inversion (round
     * modes) or aspect (front mode), then scale, then position. The position is clamped last,
     * using the new mode's limits and the current mAngleX/mAngleY fields.
     */
    private void glDoChangeMode(final int mode, final int vrMode, final boolean bInversed,
                                final float curX, final float curY, final float curScale){
        queueEvent(new Runnable(){
            public void run(){
                boolean localInversed = bInversed;
                if (null != mRenderer) {
                    if (mode == 11 || mode == 10) {
                        mRenderer.setEqRectType(vrMode);
                    }
                    mRenderer.setUnfoldMode(mode);
                        if (mode != 6) {
                            mRenderer.setRoundInversed(localInversed);
                        } else {
                            mRenderer.setFrontModeAspect(mAspectRatio);
                        }
                        mRenderer.setScale(curScale);
                    PointF adujst = adujstExpModePos(mode, mAngleX, mAngleY);
                    updatePosition(adujst.x, adujst.y);
                    mRenderer.setViewPosition(adujst.x, adujst.y);
                    return;
                } else {
                    throw new RuntimeException("glDoChangeMode unknown flow !!!");
                }
            }

        });
        requestRender();
    }

    /**
     * Clamps a position to the renderer's current limits. Y is always clamped. In modes 2 and 4, X
     * that passes one bound jumps to the opposite bound: with limits [-1, 1], X = 1.2 becomes -1
     * in mode 2 but 1 in mode 0.
     */
    private PointF adujstExpModePos(int unfoldMode, float rawPitch, float rawYaw){
        PointF adujst = new PointF(0, 0);

        // these modes wrap the X position around instead of clamping it
        boolean staticLimit = false;
        if(unfoldMode == 2 || unfoldMode == 4)
            staticLimit = true;

        float rltAngleX = rawPitch;
        float rltAngleY = rawYaw;

        IAofExpander.LimitPos xLimit = new IAofExpander.LimitPos();
        IAofExpander.LimitPos yLimit = new IAofExpander.LimitPos();
        mRenderer.getLimitedPos(xLimit, yLimit);

        if (rawPitch < xLimit.min)
            rltAngleX = staticLimit ?  xLimit.max : xLimit.min;
        else if (rawPitch > xLimit.max)
            rltAngleX = staticLimit ? xLimit.min : xLimit.max;
        if (rawYaw < yLimit.min)
            rltAngleY = yLimit.min;
        else if (rawYaw > yLimit.max)
            rltAngleY = yLimit.max;

        adujst.x = rltAngleX;
        adujst.y = rltAngleY;
        return adujst;
    }

    /**
     * Synchronized because both the UI thread and queued GL runnables write the pair, and the two
     * fields should change together.
     */
    private synchronized void updatePosition(float rawX, float rawY){
        mAngleX = rawX;
        mAngleY = rawY;
    }

    /**
     * Maps VR image types 9, 10, 11 and 12 to sub-modes 0, 3, 2 and 1. Any other type throws.
     */
    private int convertVRExpanderMode(int imageType){
        int result;

        switch(imageType){
            case 9:
                result = 0;
                break;

            case 10:
                result = 3;
                break;

            case 11:
                result = 2;
                break;

            case 12:
                result = 1;
                break;

            default:
                throw new RuntimeException(new StringBuilder("setImageType >> unknown VR unfoldMode : ")
                        .append(imageType).toString());
        }

        return result;
    }

    /**
     * Image types 9–12 all map to mode 10 or 11, depending on mIsEqRectType at call time. No image
     * type maps to mode 3. Unknown types throw.
     */
    private int convertUnfoldMode(int imageType){
        int result;

        switch(imageType){
            case 0:
                result = 6;
                break;

            case 1:
                result = 2;
                break;

            case 2:
                result = 1;
                break;

            case 3:
                result = 0;
                break;

            case 4:
                result = 4;
                break;

            case 5:
                result = 5;
                break;

            case 6:
                result = 7;
                break;

            case 7:
                result = 8;
                break;

            case 8:
                result = 9;
                break;

            case 9:
            case 10:
            case 11:
            case 12:
                result = mIsEqRectType ? 10 : 11;
                break;

            default:
                throw new RuntimeException(new StringBuilder("setImageType >> unknown unfoldMode : ")
                        .append(imageType).toString());
        }

        return result;
    }

    /**
     * Front mode clamps the ratio to [glMinScale, glMaxScale]. A portrait dome converts the ratio
     * to 45 / ratio: above 45 it returns 1, and below 45 / limit it returns the limit. For
     * example, limit 2 and ratio 3 give 15 < 22.5, so the result is 2. Every other case returns
     * the input unchanged.
     */
    private float toCheckScaleRatioBound(float inScaleRatio){
        float usefulScaleRatio = inScaleRatio;

        float rawValue[] = new float[3];
        getDefaultSetting(mUnfoldMode, rawValue);

        switch (mUnfoldMode) {
            case 6:
                if (inScaleRatio < mFrontImgInfo.glMinScale) {
                    usefulScaleRatio = mFrontImgInfo.glMinScale;
                } else if (inScaleRatio > mFrontImgInfo.glMaxScale) {
                    usefulScaleRatio = mFrontImgInfo.glMaxScale;
                }else {
                    usefulScaleRatio = inScaleRatio;
                }
                break;

            case 0:
                float rawScale = rawValue[2];
                float curScale = rawScale / usefulScaleRatio;
                float boundaryScale = DEFAULT_DOME_SCALE;
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (curScale > boundaryScale) {
                        usefulScaleRatio = 1.0f;
                    } else if (curScale < (boundaryScale / mMaxScaleRatio)) {
                        usefulScaleRatio = mMaxScaleRatio;
                    }
                }
                break;
            default:
                break;
        }

        return usefulScaleRatio;
    }

    /**
     * Modes 0, 5 and 7 zoom in by shrinking the default scale (quad: 120 / 4 = 30). Every other
     * mode multiplies it (panel: 1 * 2 = 2).
     */
    private float toCalExpanderLibScaleValue(float scaleRatio){
        float rawValue[] = new float[3];
        getDefaultSetting(mUnfoldMode, rawValue);
        float result = rawValue[2];
        switch(mUnfoldMode){
            case 0:
            case 5:
            case 7:
                result = rawValue[2] / scaleRatio;
                break;
            default:
                result = rawValue[2] * scaleRatio;
                break;
        }
        return result;
    }

    /**
     * Fills result with [angle X, angle Y, scale]. Throws on a null or short array and on any mode
     * without a case, such as 3. Dome, ring and in-dome scales depend on the orientation at the
     * time of the call.
     */
    private void getDefaultSetting(int unFoldMode, float result[]){
        if ((null == result) || (result.length < 3))
            throw new RuntimeException("getDefaultSetting >> output array error !!!");

        switch(unFoldMode){
            case 0:
                result[0] = DEFAULT_DOME_ANGLEX;
                result[1] = DEFAULT_DOME_ANGLEY;
                result[2] = (((mContext.getResources().getConfiguration().orientation ==
                              Configuration.ORIENTATION_PORTRAIT) ?
                              DEFAULT_DOME_SCALE : DEFAULT_DOME_SCALE_LANDSCAPE));
                break;

            case 1:
                result[0] = DEFAULT_RING_ANGLEX;
                result[1] = DEFAULT_RING_ANGLEY;
                result[2] = ((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                                DEFAULT_RING_SCALE : DEFAULT_RING_SCALE_LANDSCAPE);
                break;

            case 2:
                result[0] = DEFAULT_PANEL_ANGLEX;
                result[1] = DEFAULT_PANEL_ANGLEY;
                result[2] = DEFAULT_PANEL_SCALE;
                break;
            case 4:
                result[0] = 0.0f;
                result[1] = 0.0f;
                result[2] = 1.0f;
                break;

            case 5:
                result[0] = DEFAULT_INDOME_ANGLEX;
                result[1] = DEFAULT_INDOME_ANGLEY;
                result[2] = (((getResources().getConfiguration().orientation ==
                              Configuration.ORIENTATION_PORTRAIT) ?
                              DEFAULT_INDOME_SCALE : DEFAULT_INDOME_SCALE_LANDSCAPE));
                break;

            case 6:
                result[0] = DEFAULT_FRONT_ANGLEX;
                result[1] = DEFAULT_FRONT_ANGLEY;
                result[2] = DEFAULT_FRONT_SCALE;
                break;
            case 7:
                result[0] = DEFAULT_QUAD_ANGLEX;
                result[1] = DEFAULT_QUAD_ANGLEY;
                result[2] = DEFAULT_QUAD_SCALE;
                break;
            case 8:
            case 9:
                result[0] = 0.0f;
                result[1] = 0.0f;
                result[2] = 1.0f;
                break;
            case 10:
                result[0] = 0.0f;
                result[1] = 0.0f;
                result[2] = 1.0f;
                break;
            case 11:
                result[0] = 0.0f;
                result[1] = 0.0f;
                result[2] = 1.0f;
                break;
            default:
                throw new RuntimeException(new StringBuilder("aoSetImageType >> unknown unfoldMode : ")
                        .append(unFoldMode).toString());
        }

    }

    /**
     * The maximum equals the zoom limit and the raw-image scale is half of it, but never below 1:
     * a limit of 4 gives 2, and a limit of 1.5 gives 1.
     */
    private void calculateFrontImgScale(){
        mFrontImgInfo.glMinScale = 1.0f;
        mFrontImgInfo.glMaxScale = mFrontImgInfo.glMinScale * mMaxScaleRatio;
        mFrontImgInfo.glRawImgScale = Math.max(mFrontImgInfo.glMinScale, mFrontImgInfo.glMaxScale / 2.0f);
    }

    /**
     * Called from onDrawFrame on the GL thread. It queues another runnable, so setViewPosition
     * runs on a later pass of the GL thread.
     */
    private void toCalPosition(){
        final PointF rltPos = adujstExpModePos(mUnfoldMode, mAngleX, mAngleY);
        updatePosition(rltPos.x, rltPos.y);
        queueEvent(new Runnable(){
            public void run(){
                    mRenderer.setViewPosition(rltPos.x, rltPos.y);
            }

        });
        requestRender();
    }

    /**
     * Last front-mode bitmap size and the front-mode scale bounds derived from the zoom limit.
     */
    private class FrontImgInfo
    {
        int imgWidth = 0;
        int imgHeight = 0;
        float glMinScale = 1.0f;
        float glRawImgScale = 1.0f;
        float glMaxScale = 1.0f;
    }

    /**
     * Modes 5 and 7 get the new scale before the position is clamped, so the renderer already
     * holds it when its limits are read; every mode gets setScale again afterwards.
     */
    private void doOnSurfaceChangeed(){
        if (mUnfoldMode == 6)
            calculateFrontImgScale();
        mScaleFactor = toCalExpanderLibScaleValue(mCurScaleRatio);
        queueEvent(new Runnable() {
            public void run() {
                    if (mRenderer == null)
                        throw new RuntimeException("doOnSurfaceChangeed unknown flow !!!");

                    if (mUnfoldMode == 5 || mUnfoldMode == 7)
                        mRenderer.setScale(mScaleFactor);
                    final PointF adujst = adujstExpModePos(mUnfoldMode, mAngleX, mAngleY);
                    updatePosition(adujst.x, adujst.y);
                    mRenderer.setViewPosition(adujst.x, adujst.y);
                    mRenderer.setScale(mScaleFactor);
            }
        });
        requestRender();
    }

    /**
     * setEGLContextClientVersion and setEGLConfigChooser must come before setRenderer, as
     * GLSurfaceView requires. The config is RGBA 8-8-8-8 with 16-bit depth and 8-bit stencil. The
     * renderer class is chosen from texture kind and render type. RENDERMODE_WHEN_DIRTY means
     * every state change needs requestRender. setWillNotDraw(false) lets onDraw reach the
     * callback.
     */
    private void init(Context context, int unfoldMode, IExpanderViewCallback callback, boolean is2DTexture, byte renderType){
        setEGLContextClientVersion(2);
        mCallback = callback;
        mContext = context;
        mUnfoldMode = convertUnfoldMode(unfoldMode);
        mAngleX = DEFAULT_FRONT_ANGLEX;
        mAngleY = DEFAULT_FRONT_ANGLEY;
        mFrontImgInfo = new FrontImgInfo();
        mSurfaceCreatedDone = false;
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        mRenderType = renderType;
        if (is2DTexture) {
            if(mRenderType == (byte)0x00) {
                mRenderer = new AoTexture2DRender(0, mUnfoldMode, mRnderCallback);
            }else if(mRenderType == (byte)0x01) {
                mRenderer = new AoRecorder2DRender(0, mUnfoldMode, mRnderCallback);
            }
        }else {
            if(mRenderType == (byte)0x00) {
                mRenderer = new AoTextureOESRender(0, mUnfoldMode, mRnderCallback);
            }else if(mRenderType == (byte)0x01) {
                mRenderer = new AoRecorderOESRender(0, mUnfoldMode, mRnderCallback);
            }
        }
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas c){
        if (null != mCallback)
            mCallback.onDraw(c);
    }

    public float getXPosition(){
        return mAngleX;
    }

    public float getYPosition(){
        return mAngleY;
    }

    /**
     * Stores and sends the position as given, without clamping or requesting a render.
     */
    public final void UpdateXYPosition(final float rawX, final float rawY){
        updatePosition(rawX, rawY);
        queueEvent(new Runnable(){
            public void run(){
                    mRenderer.setViewPosition(rawX, rawY);
            }
        });
    }

    /**
     * Same as above, but the render request, when wanted, is made from the GL thread after the
     * position is set.
     */
    public final void UpdateXYPosition(final float rawX, final float rawY,final boolean toRender ){
        updatePosition(rawX, rawY);
        queueEvent(new Runnable(){
            public void run(){
                    mRenderer.setViewPosition(rawX, rawY);
                if (toRender)
                    requestRender();
            }
        });
    }

    /**
     * Clamps the given position to the renderer limits before storing and sending it.
     */
    public final void updateCalPosition(float rawX, float rawY){
        final PointF rltPos = adujstExpModePos(mUnfoldMode, rawX, rawY);
        updatePosition(rltPos.x, rltPos.y);
        queueEvent(new Runnable(){
            public void run(){
                    mRenderer.setViewPosition(rltPos.x, rltPos.y);
            }

        });
        requestRender();
    }

    /**
     * Forwarded to the renderer on the calling thread.
     */
    public final boolean aoSetLevelData(float pitch, float yaw,
                                     IAofExpander.Axis[] off,
                                     IAofExpander.Axis[] calib,
                                     IAofExpander.Axis[] resol){
        return mRenderer.setLevelData(pitch, yaw, off, calib, resol);
    }

    public final void aoSetFrameIndex(int index){
        mRenderer.setFrameIndex(index);
    }

    public final void setCurrentEffect(final String currentEffect){
        queueEvent(new Runnable() {
            public void run() {
                    mRenderer.setCurrentEffect(currentEffect);
                requestRender();
            }
        });
    }

    /**
     * Sends a raw renderer scale and leaves mScaleFactor and mCurScaleRatio unchanged, so later
     * ratio-based zooms start from the old ratio. The flag makes the next frame re-clamp the
     * position.
     */
    public void setScaleFactor(final float scaleFactor){
        queueEvent(new Runnable() {
            public void run() {
                    mRenderer.setScale(scaleFactor);
                requestRender();
            }
        });
        mNeedToCalPosition = true;
    }

}
