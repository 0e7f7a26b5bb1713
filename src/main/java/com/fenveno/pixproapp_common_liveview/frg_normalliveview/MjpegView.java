package com.fenveno.pixproapp_common_liveview.frg_normalliveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenveno.pixproapp_common_liveview.Aof_LogCat;
import com.fenveno.pixproapp_common_liveview.MjpegInputStream;

import java.io.IOException;

/**
 * Live view widget for the models without the GL expander. A MjpegViewThread reads the frames of
 * the source and hands each one to the view, which draws the latest one; grabbed frames and the
 * loss of the stream go back to the UI thread through ThumbLoadRunnable and DisconnectRunnable.
 */
public class MjpegView extends View {
    private final String TAG = "[MjpegView]";

    /** Display modes: 4 keeps the frame's aspect ratio inside the view, 8 fills the view. */
    private static final int SIZE_STANDARD = 1;
    /**
     * Any display mode other than 4 or 8 falls back to the unscaled, centred drawing of mode 1.
     */
    private static final int SIZE_BEST_FIT = 4;
    private static final int SIZE_FULLSCREEN = 8;

    /** The stream is taken as lost after this many read errors in a row. */
    private static final int MAX_READ_FAILURES = 10;

    public interface onthumbLoaderListener {
        void onImageLoader(Bitmap bitmap);
    }

    public interface onLvStateResponse {
        void onDisconnect();
    }

    onLvStateResponse mLvState = null;
    onthumbLoaderListener m_onthumbLoaderListener = null;

    private MjpegViewThread mThread = null;
    private int mDisplayMode = SIZE_STANDARD;
    private int mRotation = 0;           // 0..3 = 0, 90, 180, 270 degrees, as the camera reports it
    private Bitmap mFrame = null;        // guarded by this

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static class MjpegViewThread extends Thread {
        final MjpegView mjpegView;
        private final MjpegInputStream mIn;
        /**
         * Volatile so that the loop on the reader thread sees a stopShow made on the UI thread.
         */
        private volatile boolean mRun = true;
        private int mThumbW = 0;             // guarded by this; > 0 while a frame is wanted
        private int mThumbH = 0;

        MjpegViewThread(MjpegView view, MjpegInputStream in) {
            mjpegView = view;
            mIn = in;
        }

        synchronized void requestFrame(int w, int h) {
            mThumbW = w;
            mThumbH = h;
        }

        void stopShow() {
            // Cleared first, so the read error caused by closing the stream ends the loop without
            // reporting a disconnect.
            mRun = false;
            interrupt();
        }

        @Override
        public void run() {
            int failures = 0;
            while (mRun) {
                Bitmap frame;
                try {
                    frame = mIn.readMjpegFrame();
                } catch (IOException e) {
                    // a read that fails because the stream was closed on purpose is no disconnect
                    if (!mRun) {
                        break;
                    }
                    // The disconnect is posted on the 11th error in a row; any good frame resets
                    // the count.
                    if (++failures > MAX_READ_FAILURES) {
                        Aof_LogCat.flow_e(mjpegView.TAG, "live view stream lost: " + e);
                        mjpegView.post(new DisconnectRunnable(this));
                        break;
                    }
                    continue;
                }
                // A null frame neither counts as a failure nor resets the count.
                if (frame == null) {
                    continue;
                }
                failures = 0;

                int w, h;
                // Read and cleared under the lock, so one request gives exactly one thumbnail.
                synchronized (this) {
                    w = mThumbW;
                    h = mThumbH;
                    mThumbW = 0;
                    mThumbH = 0;
                }
                if (w > 0 && h > 0) {
                    Bitmap thumb = Bitmap.createScaledBitmap(frame, w, h, true);
                    // the shown frame is recycled later, so the listener always gets its own copy
                    if (thumb == frame) {
                        // createScaledBitmap returns the source itself when the size already
                        // matches.
                        thumb = frame.copy(frame.getConfig(), false);
                    }
                    mjpegView.post(new ThumbLoadRunnable(this, thumb));
                }
                // The view now owns the frame; the one shown before is recycled.
                mjpegView.setFrame(frame);
            }
        }
    }

    public void registStateListener(onLvStateResponse listener) {
        mLvState = listener;
    }

    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
        postInvalidate();
    }

    /**
     * Starts showing the source; a source shown before is left to its owner to close.
     */
    public void setSource(MjpegInputStream source) {
        OnlyStopShowMJpg();
        // The old thread is only told to stop; it may still be blocked in a read until its stream
        // is closed.
        mThread = new MjpegViewThread(this, source);
        mThread.start();
    }

    /**
     * Stops the drawing thread only; the caller closes the stream, which ends a blocked read.
     */
    public void OnlyStopShowMJpg() {
        if (mThread != null) {
            mThread.stopShow();
            mThread = null;
        }
    }

    /**
     * The next frame that arrives is scaled to w x h and handed to the listener on the UI thread.
     * Without a running stream there is no frame to take.
     */
    public void takeOneFrame(onthumbLoaderListener listener, int w, int h) {
        m_onthumbLoaderListener = listener;
        // The listener is kept even without a thread, but then no frame is asked for and it is
        // never called.
        if (mThread != null) {
            mThread.requestFrame(w, h);
        }
    }

    public void SetMjpegRotation(int orientation) {
        // Only the two low bits count: 5 becomes 1, a quarter turn.
        mRotation = orientation & 3;
        postInvalidate();
    }

    /**
     * Where the frame is drawn in the view, as the view shows it (rotation included); the whole
     * view while no frame has arrived.
     */
    public synchronized Rect getDisplayBmpSize() {
        if (mFrame == null) {
            return new Rect(0, 0, getWidth(), getHeight());
        }
        // An odd rotation turns the frame on its side, so its width and height swap.
        boolean quarterTurn = (mRotation & 1) == 1;
        int bw = quarterTurn ? mFrame.getHeight() : mFrame.getWidth();
        int bh = quarterTurn ? mFrame.getWidth() : mFrame.getHeight();
        return Aof_DestRect(bw, bh);
    }

    private Rect Aof_DestRect(int bw, int bh) {
        int vw = getWidth();
        int vh = getHeight();
        switch (mDisplayMode) {
            case SIZE_BEST_FIT: {
                // A 640x480 frame in a 1080x1920 view: scale 1.6875, drawn 1080x810 with top (1920
                // - 810) / 2 = 555.
                float scale = Math.min((float) vw / bw, (float) vh / bh);
                int dw = Math.round(bw * scale);
                int dh = Math.round(bh * scale);
                int left = (vw - dw) / 2;
                int top = (vh - dh) / 2;
                return new Rect(left, top, left + dw, top + dh);
            }
            case SIZE_FULLSCREEN:
                return new Rect(0, 0, vw, vh);
            default: {
                // Unscaled; a frame larger than the view gets a negative left or top and is
                // cropped evenly.
                int left = (vw - bw) / 2;
                int top = (vh - bh) / 2;
                return new Rect(left, top, left + bw, top + bh);
            }
        }
    }

    private synchronized void setFrame(Bitmap frame) {
        Bitmap old = mFrame;
        mFrame = frame;
        // The same bitmap set twice is not recycled, as it is still the one being shown.
        if (old != null && old != frame) {
            old.recycle();
        }
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled frame cannot be drawn.
        if (mFrame == null || mFrame.isRecycled()) {
            return;
        }
        Rect dst = getDisplayBmpSize();
        canvas.save();
        // Turned around the centre of dst, so the rotated frame stays centred in the same place.
        canvas.rotate(mRotation * 90f, dst.exactCenterX(), dst.exactCenterY());
        if ((mRotation & 1) == 1) {
            // drawn unrotated into the swapped rectangle, so that it fills dst once turned
            int cx = dst.centerX();
            int cy = dst.centerY();
            int hw = dst.height() / 2;
            // For an 800x600 dst the frame is drawn 600x800 at the same centre and fills 800x600
            // once turned.
            int hh = dst.width() / 2;
            dst = new Rect(cx - hw, cy - hh, cx + hw, cy + hh);
        }
        canvas.drawBitmap(mFrame, null, dst, null);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the thread is stopped; the stream stays open for its owner to close.
        OnlyStopShowMJpg();
        super.onDetachedFromWindow();
    }
}
