/*
 * Plays a video through a MediaPlayer whose output surface comes from AofRenderer, and lets
 * callers pan, scale and switch the renderer's expansion mode. The constructor sets up the player
 * listeners, creates the renderer and opens the source. prepareAsync then leads to onPrepared,
 * which starts playback and a 100 ms polling loop (mUpdateTimeTask) that pushes time strings and a
 * 0–100 progress value to the SeekbarCallback. Renderer changes are queued with queueEvent so they
 * run on the GL thread, and each is followed by requestRender. mPF holds the last applied view
 * position and is shared by the clamping methods. stop releases the player and sets it to null,
 * after which methods that null-check mMediaPlayer skip their work.
 */
package com.fenveno.playbackview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.obletix.IAofExpander;

import java.util.Locale;

/**
 * ExpansionView
 */
public class ExpansionView extends GLSurfaceView {
    /**
     * Last position applied by adujstExpModePos or UpdateInDomeView; it is returned by reference,
     * so callers holding it see later updates.
     */
    private PointF mPF = new PointF(0.0f, 0.0f);
    /**
     * Parm
     */
    private SeekbarCallback mCallback = null;
    private AofRenderer mRenderer = null;
    private MediaPlayer mMediaPlayer = null;
    private MediaController mMediaCtrl = null;
    /**
     * Last seek bar percent (0–100) from a user drag, applied again when the touch ends.
     */
    private int m_nSeekPos = 0;
    /**
     * Set only by pause and cleared only by play; play resumes the player only while this is true.
     */
    private boolean mIsPause = false;
    private final String LOG_TAG = "[Comm]" + ExpansionView.class.getName();
    private Handler mHandler = new Handler();
    /**
     * Latched when DrawSeekBar computes 100 percent; while true, the poll only restates the full
     * duration until stoptrackingtouch clears it.
     */
    private boolean mIsReachEnd = false;

    /**
     * Constructor(ExpansionView)
     *
     * @param context  parent activity
     * @param filepath file path
     * @param mode     exp mode
     * @param ep       exp position
     * @param seekbar  callback
     * @param ratio    player area W:H
     */
    public ExpansionView(Context context, String filepath, int mode, PointF ep, SeekbarCallback seekbar, float ratio) {
        super(context);
        // The OpenGL ES 2.0 context version must be set before setRenderer, which is called
        // further down.
        setEGLContextClientVersion(2);
        mIsReachEnd = false;
        mCallback = seekbar;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // On error the player is reset; returning false leaves the error unhandled, so
            // MediaPlayer goes on to call the completion listener.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        mMediaCtrl = new MediaController(context);
        // When async preparation finishes, the dialog is hidden, playback starts and the poll is
        // posted from a posted runnable, so its first run is on a later pass of the handler's
        // loop.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(LOG_TAG, "w:" + mMediaPlayer.getVideoWidth());
                Log.d(LOG_TAG, "h:" + mMediaPlayer.getVideoHeight());
                mCallback.hideProgressDialog();
                mp.start();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(mUpdateTimeTask);
                    }
                });
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The duration is read before stop, because stop releases the player and sets the
                // field to null; the host learns of the end through sendstop last.
                long totaltime = mMediaPlayer.getDuration();
                Log.d(LOG_TAG, "----on completion----");
                mCallback.setprogress(100);
                mCallback.setCurrentduration(milliSecondsToTimer(totaltime));
                stop();
                mCallback.sendstop();
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.d("TAG","what:"+ what +" extra:"+ extra);
                // 701 and 702 are the info codes the code logs as buffering start and end; they
                // show and hide the loading dialog.
                if (what == 701) {
                    Log.d("TAG","MEDIA_INFO_BUFFERING_START");
                    mCallback.showProgressDialog();
                } else if (what == 702) {
                    Log.d("TAG","MEDIA_INFO_BUFFERING_END");
                    mCallback.hideProgressDialog();
                }
                return false;
            }
        });

        /**
         * init renderer callback
         */
        mRenderer = new AofRenderer(mMediaPlayer, mode, new AofRenderer.Callback() {
            @Override
            public void onSurfaceCreated(MediaPlayer _mp, SurfaceTexture surface) {
                // Gives the player a Surface over the renderer's SurfaceTexture, so decoded frames
                // land in the texture the renderer draws; any failure is only printed.
                try {
                    Surface s = new Surface(surface);
                    if (_mp != null) {
                        _mp.setSurface(s);
                        s.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ratio);
        setRenderer(mRenderer);

        try {
            /**
             * Android Q workaround to open media path.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String[] projection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.TITLE
                };

                // Keeps rows whose DATA contains a slash and ends in mp4 or mov in the listed
                // cases; the five placeholders bind in order to selectionArgs.
                String shareFileSelection =
                        MediaStore.Video.Media.DATA + " like ?" + " AND "
                                + "(" + MediaStore.Video.Media.DATA + " like ?" + " OR "
                                + MediaStore.Video.Media.DATA + " like ?" + " OR "
                                + MediaStore.Video.Media.DATA + " like ?" + " OR "
                                + MediaStore.Video.Media.DATA + " like ?" + ")";

                final String[] selectionArgs = {"%/%", "%mp4", "%mov", "%MP4", "%MOV"};

                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, shareFileSelection, selectionArgs, null);

                // Every matching row is checked; a row whose lower-cased DATA equals filepath
                // supplies a content URI built from its _ID, so filepath must already be
                // lower-case to match.
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    if (path.toLowerCase().equals(filepath)) {
                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        uri = Uri.withAppendedPath(uri, cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                        mMediaPlayer.setDataSource(context, uri);
                    }
                }
            } else {
                // Below Q the player opens the raw file path directly.
                mMediaPlayer.setDataSource(filepath);
            }
            // Runs even when no source was set on Q; the exception that follows is logged and
            // playback never starts.
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            // On any open or prepare failure, the code only logs it and hides the dialog;
            // onPrepared then never fires, so the poll never starts.
            Log.e(LOG_TAG, "failed to open media source", ex);
            mCallback.hideProgressDialog();
        }
    }

    /**
     * Constructor(ExpansionView)
     * @param context
     * @param filepath
     * @param mode
     * @param seekbar
     * @param ratio
     */
    public ExpansionView(Context context, String filepath, int mode, SeekbarCallback seekbar, float ratio) {
        this(context, filepath, mode, null, seekbar, ratio);
    }

    /**
     * The queued event runs on the GL thread, sets inversion and then clamps the angles through
     * adujstExpModePos, which queues another position event. mPF is returned at once, before the
     * queued work updates it.
     */
    public PointF setRoundInversedX(final boolean bInversed, final float AngleX, final float AngleY, final int ExpMode) {
        // Set has roundInversed
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mRenderer != null) {
                    mRenderer.setRoundInversed(bInversed);
                    adujstExpModePos(AngleX, AngleY, ExpMode);
                }
            }
        });
        requestRender(); // refresh render
        return mPF;
    }

    /**
     * setExpSpherePos
     *
     * @param x     pos-x
     * @param y     pos-y
     * @param model model
     */
    public PointF adujstExpModePos(float x, float y, int model) {
        // in these modes x wraps around instead of being clamped
        boolean bInversed = (model == 1 || model == 6 || model == 10);
        // The ranges come from the renderer. Example with an x range of -90..90: x = -95 becomes
        // 90 in mode 1 but -90 in mode 0; y is always clamped.
        IAofExpander.LimitPos X = new IAofExpander.LimitPos(); // x
        IAofExpander.LimitPos Y = new IAofExpander.LimitPos(); // y
        getLimitedPos(X, Y);

        // adjust
        if (x < X.min)
            x = bInversed ? X.max : X.min;
        else if (x > X.max)
            x = bInversed ? X.min : X.max;

        if (y < Y.min)
            y = Y.min;
        else if (y > Y.max)
            y = Y.max;
        // The renderer update is queued, while mPF takes the clamped values immediately.
        setViewPosition(x, y);
        mPF.x = x;
        mPF.y = y;
        return mPF;
    }

    /**
     * capture frame bitmap
     */
    public void captureBitmap() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Queued so the capture runs on the GL thread with the renderer's state; the
                // view's handler is passed to the renderer along with the context.
                mRenderer.captureBitmap(getContext(), mHandler);
            }
        });
    }

    /**
     * get limited x,y offset range
     *
     * @param x limited x range
     * @param y limited y range
     */
    public void getLimitedPos(IAofExpander.LimitPos x, IAofExpander.LimitPos y) {
        // Reads both ranges from the renderer on the caller's thread, not through queueEvent.
        mRenderer.getLimitedPos(x, y);
    }

    /**
     * Called by the poll every 100 ms. Progress is an integer percent: 30000 ms into a 120000 ms
     * clip gives 3000000 / 120000 = 25. A zero duration returns early before the division.
     */
    public void DrawSeekBar() {
        if (mIsReachEnd) {
            int totaltime = mMediaPlayer.getDuration();
            mCallback.setCurrentduration(milliSecondsToTimer(totaltime));
            return;
        }
        if (mMediaPlayer != null) {
            int totaltime = mMediaPlayer.getDuration();
            int currenttime = mMediaPlayer.getCurrentPosition();
            // calc 0~100 now position
            if (totaltime == 0) return;
            int currentprogress = (currenttime * 100) / totaltime;
            mCallback.setprogress(currentprogress);
            // Once 100 is reached, mIsReachEnd is latched and the current label is set to the full
            // duration.
            if (currentprogress == 100) {
                mIsReachEnd = true;
                mCallback.setCurrentduration(milliSecondsToTimer(totaltime));
            } else {
                mIsReachEnd = false;
            }
        }
    }

    /**
     * Background Runnable thread
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Each run updates both labels and the bar, then reposts itself 100 ms later; stop and
        // removeRunnable remove the pending run.
        public void run() {
            if (mMediaPlayer != null) {
                long totaltime = mMediaPlayer.getDuration();
                long currenttime = mMediaPlayer.getCurrentPosition();
                mCallback.setTotalduration(milliSecondsToTimer(totaltime));
                mCallback.setCurrentduration(milliSecondsToTimer(currenttime));
                DrawSeekBar();
            } else if (!mIsPause) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                mCallback.setTotalduration("00:00");
                mCallback.setCurrentduration("00:00");
            }
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }
    };

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:minutes:seconds
     */
    public String milliSecondsToTimer(long milliseconds) {
        // Splits milliseconds into hours, minutes and seconds by integer division, and shows hours
        // only when they are nonzero. Example: 3725000 ms gives 1 h, 2 min, 5 s, so "01:02:05";
        // 65000 ms gives "01:05".
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";
        String hourString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = String.format(Locale.US, "%02d", seconds);
        } else {
            secondsString = "" + seconds;
        }

        if (minutes < 10) {
            minutesString = String.format(Locale.US, "%02d", minutes);
        } else {
            minutesString = "" + minutes;
        }

        if (hours < 10) {
            hourString = String.format(Locale.US, "%02d", hours);
        } else {
            hourString = "" + hours;
        }
        finalTimerString = hours > 0 ? hourString + ":" + minutesString + ":" + secondsString : "" + minutesString + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * MediaController
     */
    public void showCtrl() {
        mMediaCtrl.show();
    }

    /**
     * Media player stop
     */
    public void stop() {
        // Stops and releases the player, sets the field to null so later calls skip it, and
        // cancels the pending poll.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    }

    /**
     * Queue aof event
     *
     * @param x pos-x
     * @param y pos-y
     */
    public void setViewPosition(final float x, final float y) {
        // Like setScale and setmode, the change is queued to the GL thread and a frame is
        // requested; the renderer sees the new value when the event runs.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setViewPosition(x, y);
            }
        });
        requestRender();
    }

    /**
     * Queue aof event
     *
     * @param scale scale level
     */
    public void setScale(final float scale) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setScale(scale);
            }
        });
        requestRender();
    }

    /**
     * Queue aof event
     *
     * @param mode aof expander mode
     */
    public void setmode(final int mode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setmode(mode);
            }
        });
        requestRender();
    }

    /**
     * seek bar progress changed
     */
    public void progresschanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, and the value is a percent: progress 40 on a 90000 ms clip seeks
        // to 36000 ms. The value is kept for stoptrackingtouch.
        if (fromUser) {
            m_nSeekPos = progress;
            if (mMediaPlayer != null && mMediaPlayer.getDuration() != 0) {
                // calc progress position
                int totaltime = mMediaPlayer.getDuration();
                int newpos = (progress * totaltime) / 100;
                mMediaPlayer.seekTo(newpos);
            } else {
                // With no player or no known duration, the bar snaps back to 0.
                mCallback.setprogress(0);
            }
        }
    }

    /**
     * stoptrackingtouch
     */
    public void stoptrackingtouch(SeekBar seekBar) {
        // Seeks again to the last dragged percent and clears mIsReachEnd, so the poll computes
        // progress again.
        if (mMediaPlayer != null && mMediaPlayer.getDuration() != 0) {
            int totaltime = mMediaPlayer.getDuration();
            int newpos = (m_nSeekPos * totaltime) / 100;
            mMediaPlayer.seekTo(newpos);
        } else {
            mCallback.setprogress(0);
        }
        mIsReachEnd = false;
    }

    /**
     * Media player pause
     */
    public void pause() {
        // mIsPause is set only if the player was actually playing, so play after a pause that did
        // nothing also does nothing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIsPause = true;
            mMediaPlayer.pause();
        }
    }

    /**
     * Media player playing after pause
     */
    public void play() {
        if (mMediaPlayer != null && mIsPause) {
            mMediaPlayer.start();
            mIsPause = false;
        }
    }

    /**
     * Replay
     */
    public void replay() {
        // Rewinds to 0 and starts, without touching mIsPause or mIsReachEnd.
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        }
    }

    /**
     * remove Callbacks
     */
    public void removeRunnable() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * set eis margin
     */
    public void setEisMargin(float marginX, float marginY) {
        // Called on the caller's thread directly, unlike the queued renderer setters.
        mRenderer.setEisMargin(marginX, marginY);
    }

    /**
     * get current player position
     */
    public int GetCurrentPlayerDuration() {
        // check mMediaPlayer
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * set current player seekto
     */
    public void SetVideoSeekTo(int _seek) {
        // check mMediaPlayer
        if (mMediaPlayer != null) {
            // The position is in milliseconds, as with GetCurrentPlayerDuration.
            mMediaPlayer.seekTo(_seek);
        }
    }

    /**
     * setAspectRatio
     * @param ratio player area W:H
     */
    public void setAspectRatio(final float ratio) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mRenderer != null)
                    mRenderer.setAspectRatio(ratio);
            }
        });
        requestRender(); // refresh render
    }

    /**
     * update view position in dome view
     * @param posx x offset
     * @param step step
     * @param y pos-y
     */
    public void UpdateInDomeView(float posx, float step, float y){
        // Shifts x by -posx*step from the stored mPF.x and clamps it to the renderer's x range; y
        // is applied unclamped and the y range is discarded. Example: mPF.x 10, posx 5, step 2
        // gives 0.
        IAofExpander.LimitPos l = new IAofExpander.LimitPos();
        getLimitedPos(l, new IAofExpander.LimitPos());
        mPF.y = y;
        // use X
        mPF.x -= (posx * step);
        if (mPF.x < l.min) mPF.x = l.min;
        else if (mPF.x > l.max) mPF.x = l.max;
        setViewPosition(mPF.x, mPF.y);
    }

    /**
     * Host callbacks for playback state: duration strings use the milliSecondsToTimer format and
     * progress is a 0–100 percent.
     */
    public interface SeekbarCallback {
        /**
         * set“Time-Totalduration”function
         */
        void setTotalduration(String totalduration);

        /**
         * setprogress
         */
        void setprogress(int progress);

        /**
         * setCurrentduration
         */
        void setCurrentduration(String currentduration);

        /**
         * Stop callback
         */
        void sendstop();

        /**
         * show progress dialog
         */
        void showProgressDialog();

        /**
         * hide progress dialog
         */
        void hideProgressDialog();

        void bufferReady2ShowOSD();

        boolean isUserPaused();

        void consumeUserPaused();


        long getTotalduration();
    }
}
