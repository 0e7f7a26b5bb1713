/*
 * Renders the live stream on the GL thread through AofExpander and feeds it frames from a
 * background MovieStream thread. That thread reads MJPEG frames and discards any whose shape does
 * not fit the mode: mode 6 takes only non-square frames, every other mode only square ones.
 * Accepted frames travel through the view's handler into a GL queueEvent, where they are uploaded
 * as a texture and a render is requested. A mode change sets the drop flag, which suppresses
 * drawing until the first frame of the right shape arrives. Position and scale are remembered so
 * onSurfaceChanged can reapply them after a resize.
 */
package com.fenveno.pixproapp_common_liveview.frg_glliveview;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.fenveno.pixproapp_common_liveview.MjpegInputStream;
import com.obletix.AofExpander;
import com.obletix.IAofExpander;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AofLiveViewRenderer implements GLSurfaceView.Renderer {

    /**
     * Size passed to MjpegInputStream.create as its frame buffer.
     */
    final int MjFrameBuf = 400000;
    final int USING_OPEN_GL_VERSION = 0;
    private AofLiveView mLiveView;
    /**
     * Negative, so no real width/height ratio ever equals it: the first mode-6 frame always
     * triggers an aspect update.
     */
    private float mAspectRatio = -0.1f;
    /**
     * Stored for every mode, but pushed to the expander only in mode 6, including after each
     * aspect update.
     */
    private int mOrientation = 0;
    float mDepression;
    float mMargin;

    public final static int ORIENTATION_0 = 0;
    public final static int ORIENTATION_90 = 1;
    public final static int ORIENTATION_180 = 2;
    public final static int ORIENTATION_270 = 3;

    private AofExpander mAofExpander = null;

    int mExpMode;
    float curScale;
    float pos_X;
    float pos_Y;
    private MovieStream mMovieStream = null;
    private String mIp  = null;
    private boolean mIsRecording = false;
    private Bitmap mThumbnail = null;
    /**
     * Set on mode change and read by the GL and stream threads. It is cleared by renderframe, or
     * by getTexture once a frame fits the new mode.
     */
    private boolean mIsDropFrame = false;


    public AofLiveViewRenderer(AofLiveView glView, int expMode,String ip) {
        curScale = 1.0f;
        mLiveView = glView;
        mExpMode = expMode;
        mIp = ip;
        mAofExpander = new AofExpander(USING_OPEN_GL_VERSION);
    }

    public void startStream() {
        if(mMovieStream == null){
            mMovieStream = new MovieStream();
            mMovieStream.start();
        }
    }
    /**
     * stopStream only clears the loop flag, so the thread exits after its current read returns.
     * The join waits up to 8000 ms, and the reference is cleared even if the thread is still
     * running.
     */
    public void stopStream() {
        if(mMovieStream != null){
            mMovieStream.stopStream();
            try {
                mMovieStream.join(8000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mMovieStream = null;
        }
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        if(!mIsDropFrame){
            mAofExpander.drawFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        mAofExpander.changeSize(width, height);
        if(mAofExpander != null) {
            mAofExpander.setScale(curScale);
            boolean bVR = false;
            if(mExpMode == 2 || mExpMode == 4) {
                bVR = true;
            } else {
                bVR = false;
            }
            IAofExpander.LimitPos limitH= new IAofExpander.LimitPos();
            IAofExpander.LimitPos limitV= new IAofExpander.LimitPos();
            getLimitedPos(limitH, limitV);
            float realX = pos_X;
            float realY = pos_Y;

            // In modes 2 and 4, horizontal overflow wraps to the opposite limit: with limits
            // -90..90, a pos_X of -100 becomes 90.
            if(pos_X < limitH.min) {
                if(bVR) realX = limitH.max;
                else realX = limitH.min;
            } else if(pos_X > limitH.max){
                if(bVR) realX = limitH.min;
                else realX = limitH.max;
            }

            if(pos_Y < limitV.min) {
                realY = limitV.min;
            } else if(pos_Y > limitV.max){
                realY = limitV.max;
            }

            mAofExpander.setViewPosition(realX, realY);
            mAofExpander.setScale(curScale);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // The expander needs a live GL context, so it is initialized here rather than in the
        // constructor. The surface notification is then posted to the view's handler thread.
        mAofExpander.initialize(mExpMode, USING_OPEN_GL_VERSION);
        mAofExpander.setBGColor(0,24,24,24);
        mLiveView.mHdr.post(new Runnable() {
            @Override
            public void run() {
                mLiveView.notifySurfaceViewCreated();
            }
        });
    }

    /**
     * Stored so onSurfaceChanged can reapply the values after a resize.
     */
    public void setViewPosition(float angleX, float angleY) {
        mAofExpander.setViewPosition(angleX, angleY);
        pos_X = angleX;
        pos_Y = angleY;
    }

    public void setScale(float scale){
        mAofExpander.setScale(scale);
        curScale = scale;
    }

    /**
     * Mode 6 is not passed to the expander here. It is applied by setExpMode once getTexture
     * learns the frame's aspect ratio.
     */
    public void setMode(int expMode) {
        mExpMode = expMode;
        dropframe();
        // Discards texture uploads already posted for frames of the old mode.
        mLiveView.mHdr.removeCallbacksAndMessages(null);
        if(mAofExpander != null && mExpMode != 6 )
            mAofExpander.setExpMode(mExpMode);
    }

    public void generateThumbnail() {
        mIsRecording = true;
    }

    public void setAspectRatio(float ratio) {
        mAspectRatio = ratio;
        Log.d("TAG","----aspect ratio----"+mAspectRatio);
        mAofExpander.setFrontModeAspect(mAspectRatio);
    }

    /**
     * Reapplies the current mode before the aspect ratio, so the aspect applies to that mode.
     */
    public void setExpMode(float ratio) {
        mAofExpander.setExpMode(mExpMode);
        setAspectRatio(ratio);
    }

    public void setRotate(int orientation) {
        mOrientation = orientation;
        // Rotation only affects mode 6. Other modes just keep the value for later.
        if(mExpMode != 6 ) return;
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
        }
    }

    public void dropframe() {
        mIsDropFrame = true;
    }

    public void renderframe() {
        mIsDropFrame = false;
    }

    public void setRoundInvers(boolean isInvers) {
        mAofExpander.setRoundInversed(isInvers);
    }

    public void getLimitedPos(IAofExpander.LimitPos limitH, IAofExpander.LimitPos limitV) {
            mAofExpander.getLimitedPosition(limitH, limitV);
    }

    public void setEisMargin(float depression, float margin) {
        mDepression = depression;
        mMargin = margin;
        mAofExpander.setEisMargin(depression, margin);
    }


    private class MovieStream extends Thread{
        /**
         * Captured when the thread is created, so a later change to mIp does not affect a running
         * stream.
         */
        private final String mUrl = mIp;
        private MjpegInputStream mInput  = null;
        private boolean mIsRun = true;

        public void stopStream(){
            mIsRun = false;
        }

        @Override
        public void run() {
            Log.d("surface", "URL" + mUrl);
            // A null result skips the loop, so no connection-ok notification is sent and the
            // thread ends at once.
            mInput = MjpegInputStream.create(mUrl,MjFrameBuf);
            if(mInput != null)
                mLiveView.mHdr.post(new Runnable() {
                    @Override
                    public void run() {
                        mLiveView.notifyEstablishConnectionOk();
                    }
                });
            int failures = 0;
            while(mIsRun && mInput!= null){
                try {
                    final Bitmap bitmap_frame = getTexture();
                    // The copy is made before the frame is posted for upload, because the upload
                    // recycles the original. If no frame was read this time, a null thumbnail is
                    // delivered.
                    if(mIsRecording){
                        mThumbnail = (bitmap_frame != null) ? bitmap_frame.copy(Bitmap.Config.ARGB_8888, false) : null;
                        mLiveView.mHdr.post(new Runnable() {
                            @Override
                            public void run() {
                                mLiveView.setThumbnail(mThumbnail);
                            }
                        });
                        mIsRecording = false;
                    }
                    if(bitmap_frame != null && !mIsDropFrame){
                        failures = 0;
                        mLiveView.mHdr.post(new Runnable() {
                            @Override
                            public void run() {
                                // The handler hop is followed by queueEvent because texImage2D
                                // needs the GL thread's context. The bitmap is recycled only after
                                // upload.
                                mLiveView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0,bitmap_frame, 0);
                                        mLiveView.requestRender();
                                        bitmap_frame.recycle();
                                    }
                                });
                            }
                        });
                    }
                } catch (IOException e) {
                    // The counter goes up twice per IOException, so the disconnect notice fires on
                    // the sixth consecutive failure (the compared values run 1, 3, 5, 7, 9, 11). A
                    // successful frame resets it to 0.
                    failures++;
                    if (failures++ > 10){
                        mLiveView.mHdr.post(new Runnable() {
                            @Override
                            public void run() {
                                mLiveView.notifydisconnect();
                            }
                        });
                        e.printStackTrace();
                        failures = 0;
                    }

                }catch (java.lang.OutOfMemoryError err)
                {
                    err.printStackTrace();
                }
            }
            // The stream is closed and stopped here on the stream thread itself, after the loop
            // ends.
            if(mInput != null){
                try {
                    mInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mInput.stop();
                mInput = null;
                android.util.Log.i("LV Render","movie thread release");
            }
        }

        /**
         * Returns null for a frame whose shape does not fit the current mode. For a mode-6 frame
         * whose ratio has changed, it also schedules an aspect and rotation update on the GL
         * thread.
         */
        private Bitmap getTexture() throws IOException {
            Bitmap bitmap_frame = mInput.readMjpegFrame();
            if(bitmap_frame != null){
                int width = bitmap_frame.getWidth();
                int height = bitmap_frame.getHeight();

                if(mIsDropFrame){
                    if(mExpMode == 6 && width == height){
                        return null;
                    }else if(mExpMode != 6 && width != height){
                        return null;
                    }else {
                        // The first frame matching a new mode ends dropping. Resetting the aspect
                        // ratio to -1 forces the mode-6 aspect update below to run.
                        mAspectRatio = -1f;
                        mIsDropFrame = false;
                    }
                }else {
                    if(mExpMode == 6 && width == height){
                        return null;
                    }else if(mExpMode != 6 && width != height){
                        return null;
                    }
                }

                // A 640x480 frame gives 1.333. If that differs from the stored ratio, setExpMode
                // and setRotate are queued through the handler onto the GL thread.
                if(mExpMode == 6){
                    final float newAspectRatio = (float)width/(float)height;
                    if(newAspectRatio != mAspectRatio){
                        mLiveView.mHdr.post(new Runnable() {
                            @Override
                            public void run() {
                                mLiveView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        setExpMode(newAspectRatio);
                                        setRotate(mOrientation);
                                    }
                                });
                            }
                        });
                    }
                }
            }
            return bitmap_frame;
        }
    }
}
