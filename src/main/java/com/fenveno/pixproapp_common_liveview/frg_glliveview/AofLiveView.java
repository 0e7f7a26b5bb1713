/*
 * Hosts a GL surface that shows the live camera stream through AofLiveViewRenderer, drawing only
 * when a render is requested. Setters such as position, scale, mode and rotation queue their work
 * onto the GL thread with queueEvent and then call requestRender. Results meant for the app, such
 * as connection, disconnect, surface creation, thumbnails and clamped positions, go through mHdr
 * to the thread that built the view and then to LiveViewCallback. The renderer's stream thread
 * starts in onResume and stops in onPause. stopStream also drops the renderer, so later resumes
 * cannot restart streaming.
 */
package com.fenveno.pixproapp_common_liveview.frg_glliveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.obletix.IAofExpander;

public class AofLiveView extends GLSurfaceView{
    /**
     * Created with the view, so its callbacks run on the constructing thread's looper. The
     * renderer and stream thread post to it as well.
     */
    Handler mHdr = new  Handler();
    LiveViewCallback mCallback;
    AofLiveViewRenderer mRenderer = null;

    public interface LiveViewCallback{
        void disconnect();
        void Aof_establishStreamOk();
        void Aof_SetRealViewPosition(float t_x, float t_y);
        void Aof_onSurfaceCreated();
        void setThumbnail(Bitmap bitmap);
    }

    public AofLiveView(Context context) {
        // Defaults to mode 2 with no address and no callback.
        this(context,2,null,null);
    }

    /**
     * After onPause has stopped the stream, clearing mRenderer makes later onResume calls and
     * queued setters no-ops.
     */
    public void stopStream(){
        onPause();
        if(mRenderer != null) {
            mRenderer.stopStream();
            mRenderer = null;
        }
    }

    @Override
    public void onPause() {
        if(mRenderer != null) {
            mRenderer.stopStream();
        }
        // Drops every pending post on the shared handler, including frame uploads and
        // notifications queued by the stream thread. Nothing from the stopped stream then arrives
        // after the pause.
        mHdr.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mRenderer != null) {
            mRenderer.startStream();
        }
    }

    /**
     * setEGLContextClientVersion must come before setRenderer, and onResume at the end starts the
     * renderer's stream thread right away.
     */
    public AofLiveView(Context context, int expMode,String ip,LiveViewCallback callback) {
        super(context);
        setEGLContextClientVersion(2);
        mCallback = callback;
        if(mRenderer == null) {
            mRenderer = new AofLiveViewRenderer(this,expMode,ip);
        }
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        onResume();
    }

    public void setViewPosition(final float x, final float y) {
        // Renderer state is changed on the GL thread, so it cannot change partway through a draw.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mRenderer != null)
                    mRenderer.setViewPosition(x, y);
            }
        });
        requestRender();
    }

    public void setScale(final float scale) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mRenderer != null)
                    mRenderer.setScale(scale);
            }
        });
        requestRender();
    }

    public void notifydisconnect() {
        if(mCallback != null)
            mCallback.disconnect();
    }
    public void notifySurfaceViewCreated(){ if(mCallback != null) mCallback.Aof_onSurfaceCreated();}

    public void setMode(final int mode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mRenderer != null)
                    mRenderer.setMode(mode);
            }
        });
        requestRender();
    }

    public void generateThumbnail() {
        if(mRenderer != null)
            mRenderer.generateThumbnail();
    }

    public void setThumbnail(Bitmap bitmap) {
        if(mCallback != null)
            mCallback.setThumbnail(bitmap);
    }

    public void notifyEstablishConnectionOk() {
        if(mCallback != null)
            mCallback.Aof_establishStreamOk();
    }


    /**
     * The renderer's setExpMode reapplies the current mode and then this aspect ratio.
     */
    public void setAspectRatio(float val) {
        final float t_val = val;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mRenderer != null)
                    mRenderer.setExpMode(t_val);
            }
        });
        requestRender();
    }

    public void setRotate(final int orientation) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mRenderer != null)
                    mRenderer.setRotate(orientation);
            }
        });
        requestRender();
    }

    /**
     * Not queued: the flag is set on the caller's thread and read by both the GL thread and the
     * stream thread.
     */
    public void dropframe() {
        if(mRenderer != null)
            mRenderer.dropframe();
    }

    public void renderframe() {
        if(mRenderer != null)
            mRenderer.renderframe();
    }

    public void getLimitedPos(IAofExpander.LimitPos limitH, IAofExpander.LimitPos limitV) {
        mRenderer.getLimitedPos(limitH, limitV);
    }

    /**
     * Keeps the angles inside the renderer's limits. Vertically it always clamps. Horizontally,
     * modes 2 and 4 wrap to the opposite limit: with limits -180..180, an angleX of 190 gives -180
     * in mode 2 but 180 in mode 1.
     */
    private PointF Aof_AdujstExpModePos(int expMode, float angleX, float angleY) {
        PointF limitedPt = new PointF(0,0);
        boolean bVR = false;
        if(expMode == 2 || expMode == 4) {
            bVR = true;
        } else {
            bVR = false;
        }
        IAofExpander.LimitPos limitH= new IAofExpander.LimitPos();
        IAofExpander.LimitPos limitV= new IAofExpander.LimitPos();
        getLimitedPos(limitH, limitV);
        float realX;
        if(angleX < limitH.min) {
            if(bVR) realX = limitH.max;
            else realX = limitH.min;
        } else if(angleX > limitH.max){
            if(bVR) realX = limitH.min;
            else realX = limitH.max;
        } else {
            realX= angleX;
        }

        float realY;
        if(angleY < limitV.min) {
            realY = limitV.min;
        } else if(angleY > limitV.max){
            realY = limitV.max;
        } else {
            realY= angleY;
        }

        limitedPt.x = realX;
        limitedPt.y = realY;
        return limitedPt;
    }

    /**
     * The mode is set before clamping, so the limits belong to the new mode. The renderer's
     * setMode clears all pending handler posts, and the clamped position is posted after that, so
     * it still reaches the callback.
     */
    public void Aof_ChangeModeTo(final int expMode, final boolean bInversed, final float AngleX, final float AngleY, final float Scale) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mRenderer != null) {
                    mRenderer.setMode(expMode);
                    mRenderer.setRoundInvers(bInversed);
                    PointF realPos = Aof_AdujstExpModePos(expMode,AngleX,AngleY);
                    final float realX = realPos.x;
                    final float realY = realPos.y;
                    mRenderer.setViewPosition(realX, realY);
                    mRenderer.setScale(Scale);
                    mHdr.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.Aof_SetRealViewPosition(realX, realY);
                        }
                    });
                }
            }
        });
        requestRender();
    }

    /**
     * The mode is not changed here; expMode only selects the horizontal wrap behaviour when
     * clamping.
     */
    public void Aof_ChangeViewMode(final int expMode, final boolean bInversed, final float AngleX, final float AngleY) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mRenderer != null) {
                    mRenderer.setRoundInvers(bInversed);
                    PointF realPos = Aof_AdujstExpModePos(expMode,AngleX,AngleY);
                    final float realX = realPos.x;
                    final float realY = realPos.y;
                    mRenderer.setViewPosition(realX, realY);
                    mHdr.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.Aof_SetRealViewPosition(realX, realY);
                        }
                    });
                }
            }
        });
        requestRender();
    }

    /**
     * The EIS margin is applied first because it can change the position limits, and the view
     * position is then clamped again against them.
     */
    public void Aof_ChangeEISMargin(final int expMode, final float depression, final float margin, final float angleX, final float angleY){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(mRenderer != null){
                    mRenderer.setEisMargin(depression, margin);
                    PointF realPos = Aof_AdujstExpModePos(expMode,angleX,angleY);
                    final float realX = realPos.x;
                    final float realY = realPos.y;
                    mRenderer.setViewPosition(realX, realY);
                    mHdr.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.Aof_SetRealViewPosition(realX, realY);
                        }
                    });
                }
            }
        });
        requestRender();
    }

}
