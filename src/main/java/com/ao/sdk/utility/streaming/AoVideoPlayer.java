/*
 * Plays a video through an Android MediaPlayer that draws into the SurfaceTexture of an
 * AoExpanderView, and reports times, percentages and stops to an AoPlayerProgress. setupView
 * creates or resets the player and sets its data source. The surface is attached only when the
 * callback returned by getExpanderCallback receives onSurfaceCreated, which also calls
 * prepareAsync. Play and pause requests made before preparation are only recorded in flags and
 * startUpPosition, and onPrepared carries them out. From then on mUpdateTimeTask reposts itself on
 * mHandler every 100 ms. stop releases the player and clears the field, so the next use goes
 * through setupView again.
 */
package com.ao.sdk.utility.streaming;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Surface;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.ao.sdk.Dbug;
import com.ao.sdk.expanderview.AoExpanderView;
import com.ao.sdk.expanderview.AoExpanderView.IExpanderViewCallback;

import java.util.Locale;

public class AoVideoPlayer {
    private final String TAG = "AoVideoPlayer";

    private PointF mPF = new PointF(0.0F, 0.0F);
    private AoPlayerProgress mProgressCallback = null;
    /**
     * Unit factors for milliSecondsToTimer: SECS_MINS serves both as seconds per minute and as
     * minutes per hour, so one hour is 1000 * 60 * 60 = 3,600,000 ms.
     */
    public static final int MS_SECS = 1000;
    public static final int SECS_MINS = 60;
    /**
     * Last seek bar percentage (0 to 100) from a user drag, stored by progressChanged and turned
     * back into milliseconds by stopTrackingTouch.
     */
    private int m_nSeekPos = 0;
    private boolean mIsPause = false;
    /**
     * Set once start() has been called on the current player; play and pause branch on it to tell
     * a first start from a resume.
     */
    private boolean mIsStart = false;
    /**
     * Set only by onPrepared and cleared by setupView; until then play and pause only record what
     * was asked.
     */
    private boolean mIsPrepared = false;
    /**
     * True once play or pause has been requested; onPrepared starts or pauses only when it is set,
     * and otherwise seeks to 0 and waits.
     */
    private boolean mIsEnabled = false;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so mUpdateTimeTask
     * and the posts in onPrepared run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Latched by DrawSeekBar when the percentage reaches 100; while set, DrawSeekBar only reports
     * the full duration.
     */
    private boolean mIsReachEnd = false;
    private AoExpanderView expanderView = null;
    private Context mContext;
    private IExpanderViewCallback parentExpanderCallback;
    private boolean isInversed = false;

    private long playStartTime = 0;
    /**
     * End position in milliseconds, checked by mUpdateTimeTask on each tick; 0 or less turns the
     * check off.
     */
    private long playEndTime = 0;

    /**
     * Position in milliseconds that onPrepared passes to startUpPlay or startUpPause when a
     * request arrived before preparation.
     */
    private int startUpPosition = 0;

    /**
     * The callback is the outer listener that mExpanderViewCallback forwards every view event to.
     */
    public AoVideoPlayer(Context context, IExpanderViewCallback callback) {
        mContext = context;
        parentExpanderCallback = callback;
    }

    /**
     * The flags are cleared after createMediaPlayer returns, so the next play or pause call takes
     * the first-start path on the new player.
     */
    public void setupView(AoExpanderView expanderView, String uri,
                          AoPlayerProgress progress) {
        this.expanderView = expanderView;
        expanderView.aoCanToScale(true);
        mProgressCallback = progress;
        createMediaPlayer(uri);
        mIsReachEnd = false;
        // A new video starts with no play or pause request and an unprepared player.
        mIsStart = false;
        mIsPrepared = false;
        mIsPause = false;
        mIsEnabled = false;
    }

    /**
     * An existing player is reset and reused; the error listener is set only when a player is
     * created, while the other listeners and the MediaController are replaced on every call.
     */
    private void createMediaPlayer(String uri) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Codes not listed in the switch leave the text as "!", so the log still shows
                    // that an error arrived.
                    String errorWhat = "!";
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            errorWhat = "MEDIA_ERROR_SERVER_DIED";
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            errorWhat = "MEDIA_ERROR_UNKNOWN";
                            break;
                    }

                    Dbug.i(TAG, "setOnErrorListener() is called errorWhat:" + errorWhat);

                    String errorExtra = "!";
                    switch (extra) {
                        case MediaPlayer.MEDIA_ERROR_IO:
                            errorExtra = "MEDIA_ERROR_IO";
                            break;
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                            errorExtra = "MEDIA_ERROR_MALFORMED";
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            errorExtra = "MEDIA_ERROR_TIMED_OUT";
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            errorExtra = "MEDIA_ERROR_UNSUPPORTED";
                            break;
                    }
                    Dbug.i(TAG, "setOnErrorListener() is called errorExtra:" + errorExtra);

                    // Resets and releases the player after an error and reports the stop, as
                    // onCompletion does. Returning true keeps MediaPlayer from calling onCompletion,
                    // whose getDuration and stop are not valid on a reset player.
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    mProgressCallback.sendStop();
                    return true;
                }
            });
        } else {
            mMediaPlayer.reset();
        }

        mMediaCtrl = new MediaController(mContext);

        mMediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        mProgressCallback.hideProgressDialog();
                        mIsPrepared = true;
                        // With an earlier request, startUpPlay or startUpPause is called with the
                        // stored startUpPosition; mIsStart is still false here, so they take their
                        // first-start branch and seek before starting.
                        if (mIsEnabled) {
                            if (!mIsPause) {
                                Dbug.d(TAG, "Player is prepared, call start()");
                                startUpPlay(startUpPosition);

                                try {
                                    // Blocks the thread delivering onPrepared for 500 ms before
                                    // the update loop is queued.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Dbug.d(TAG, "Player is prepared, call pause()");
                                startUpPause(startUpPosition);

                                // Integer percentage of the paused position: 30,000 ms of 120,000
                                // ms gives 30,000 * 100 / 120,000 = 25.
                                int duration = mMediaPlayer
                                        .getCurrentPosition();
                                int totalDuration = mMediaPlayer.getDuration();
                                // A zero duration would divide by zero, so the bar is set to 0
                                // instead.
                                if (totalDuration != 0) {
                                    int perD = duration * 100 / totalDuration;
                                    mProgressCallback.setProgress(perD);
                                } else {
                                    mProgressCallback.setProgress(0);
                                }
                            }
                        } else {
                            player.seekTo(0);
                        }

                        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer player, int percent) {
                                Dbug.d(TAG, "Buffering update: " + percent + "%");
                            }
                        });
                        // mUpdateTimeTask is queued through mHandler instead of being run here, so
                        // the polling loop runs on the handler's thread after the messages already
                        // queued.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(mUpdateTimeTask);
                            }
                        });
                    }
                });

        mMediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // The duration is read before stop(), because stop releases the player and
                        // sets the field to null.
                        long duration = mMediaPlayer.getDuration();
                        Dbug.d(TAG, "----on completion----");

                        mProgressCallback.setProgress(100);
                        mProgressCallback.setCurrentDuration(
                                milliSecondsToTimer(duration));

                        stop();
                        mProgressCallback.sendStop();
                    }
                });

        mMediaPlayer
                .setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Dbug.d(TAG, "what:" + what + " extra:" + extra);
                        // Buffering start and end show and hide the same progress dialog that
                        // onPrepared hides.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            Dbug.d(TAG, "MEDIA_INFO_BUFFERING_START");
                            mProgressCallback.showProgressDialog();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            Dbug.d(TAG, "MEDIA_INFO_BUFFERING_END");
                            mProgressCallback.hideProgressDialog();
                        }
                        return false;
                    }
                });


        mMediaPlayer
                .setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width,
                                                   int height) {
                        // Passes width over height as a float: a 1920 x 1080 video gives about
                        // 1.778.
                        expanderView.aoSetFrontModeAspect((float) width / (float) height);
                    }
                });

        try {

            // From Android Q (API 29) the raw path is not passed to the player; the video is
            // looked up in MediaStore and played by its content uri.
            if (android.os.Build.VERSION.SDK_INT
                    >= android.os.Build.VERSION_CODES.Q) {

                final String projection[] = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.TITLE,
                };

                //외부
                final String selection = MediaStore.Video.Media.DATA + " like ?" + " AND (" +
                        MediaStore.Video.Media.DATA + " like ?" + " OR "
                        + MediaStore.Video.Media.DATA + " like ?" + " OR "
                        + MediaStore.Video.Media.DATA + " like ?" + " OR "
                        + MediaStore.Video.Media.DATA + " like ?" + ")";

                // The first argument fills the outer like and the other four fill the OR group, so
                // a row matches when its path contains a slash and ends in mp4 or mov as listed.
                final String args[] = {"%/%", //STORAGE
                        "%mp4", "%mov", "%MP4", "%MOV"
                };

                Cursor cursonlyVideo = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, args, null);
                try {
                    while (cursonlyVideo.moveToNext()) {
                        String video = cursonlyVideo.getString(cursonlyVideo.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        // Both paths are lower-cased before comparison, so the case of the uri
                        // passed in does not matter. If nothing matches, no data source is set, and
                        // the later prepareAsync fails and is caught there.
                        video = video.toLowerCase();
                        if (video.equals(uri.toLowerCase())) {
                            // The content uri is the external video collection uri with the row's
                            // _ID appended as the last path segment.
                            Uri content = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursonlyVideo.getString
                                    (cursonlyVideo.getColumnIndex(MediaStore.Video.Media._ID)));
                            mMediaPlayer.setDataSource(mContext, content);
                        }
                    }
                } finally {
                    cursonlyVideo.close();
                }
            } else {
                // Before Android Q the uri string is handed to the player as given.
                mMediaPlayer.setDataSource(uri);
            }


        } catch (Exception e) {
            // Any failure in the lookup or in setDataSource is printed and swallowed, and the
            // player is left without a source.
            e.printStackTrace();
        }
    }

    private MediaPlayer mMediaPlayer = null;
    private MediaController mMediaCtrl = null;

    /**
     * Called only from onSurfaceCreated, so preparation begins once a render surface exists. A
     * call on a player that is already preparing makes prepareAsync throw IllegalStateException,
     * which is caught and printed.
     */
    private void setPlayerSurface(SurfaceTexture surfaceTexture) {
        try {
            // The Surface can be released right after setSurface, because the player keeps its own
            // reference. prepareAsync runs even if creating the surface failed; without a data
            // source it throws, and the player then stays unprepared.
            Surface s = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(s);
                s.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on each tick of mUpdateTimeTask; while paused it changes nothing, so the bar keeps its
     * last value.
     */
    public void DrawSeekBar() {
        if (mIsPause) {
            return;
        }
        if (mIsReachEnd) {
            long duration = mMediaPlayer.getDuration();
            mProgressCallback.setCurrentDuration(milliSecondsToTimer(
                    duration));
            return;
        }
        if (mMediaPlayer != null) {
            int duration = mMediaPlayer.getDuration();
            int playPos = mMediaPlayer.getCurrentPosition();
            // Integer division truncates: 59,500 ms of 60,000 ms gives 99, and 100 is reached only
            // when the position equals the duration.
            if (duration != 0) {
                int position = playPos * 100 / duration;
                mProgressCallback.setProgress(position);
                if (position == 100) {
                    // The early return above skips the else branch, so once set the flag stays set
                    // until setupView clears it.
                    mIsReachEnd = true;
                    mProgressCallback.setCurrentDuration(milliSecondsToTimer(
                            duration));
                } else {
                    mIsReachEnd = false;
                }
            }
        }
    }

    /**
     * Builds "HH:MM:SS" when there is at least one hour and "MM:SS" otherwise, dropping leftover
     * milliseconds: 3,725,000 ms gives "01:02:05" and 125,000 ms gives "02:05". The hour and
     * minute strings go through String.format as patterns, and since they hold only digits and a
     * colon they come out unchanged.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";
        String hourString = "";
        int hours = (int) (milliseconds / (MS_SECS * SECS_MINS * SECS_MINS));
        long millis = milliseconds % (MS_SECS * SECS_MINS * SECS_MINS);
        int minutes = (int) millis / (SECS_MINS * MS_SECS);
        millis = millis % (SECS_MINS * MS_SECS);
        int seconds = (int) millis / MS_SECS;
        if (hours > 0) {
            hourString = String.format(Locale.US, "%02d", hours) + ":";
            minutesString = String.format(Locale.US, "%02d", minutes) + ":";
            secondsString = String.format(Locale.US, "%02d", seconds);
            finalTimerString = String.format(Locale.US, hourString) + minutesString +
                    secondsString;
        } else {
            minutesString = String.format(Locale.US, "%02d", minutes) + ":";
            secondsString = String.format(Locale.US, "%02d", seconds);
            finalTimerString = String.format(Locale.US, minutesString) + secondsString;
        }
        return finalTimerString;
    }

    /**
     * Polling loop started from onPrepared: each tick sends the total and current time strings,
     * then lets DrawSeekBar update the percentage.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long currentDuration = 0;

            if (mMediaPlayer != null) {
                long duration = mMediaPlayer.getDuration();
                currentDuration = mMediaPlayer.getCurrentPosition();

                mProgressCallback.setTotalDuration(
                        milliSecondsToTimer(duration));
                mProgressCallback.setCurrentDuration(
                        milliSecondsToTimer(currentDuration));
                DrawSeekBar();
            } else {
                if (!mIsPause) {
                    // Without a player, queued copies of this task are removed and both times show
                    // "00:00" unless playback is marked paused.
                    mHandler.removeCallbacks(this);
                    mProgressCallback.setTotalDuration("00:00");
                    mProgressCallback.setCurrentDuration("00:00");
                }
            }

            // Reschedules itself 100 ms later; stop and the error listener remove the pending copy
            // with removeCallbacks.
            mHandler.postDelayed(this, 100);

            if (playEndTime > 0) {
                // currentDuration stays 0 when there is no player, so this check can only fire
                // while a player exists: with playEndTime 10,000, the first tick at or past 10 s
                // calls sendStop.
                if (currentDuration >= playEndTime) {
                    Dbug.i(TAG, "End time is reached : " + playEndTime);
                    mProgressCallback.sendStop();
                }
            }
        }
    };

    public void showCtrl() {
        mMediaCtrl.show();
    }

    /**
     * After this the getters return 0 and play, pause and seek calls do nothing until setupView
     * builds a new player.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    }

    public void setViewPosition(float x, float y) {
        expanderView.aoSetViewPosition(x, y);
    }

    public void setMode(int imageType, boolean setVR) {
        expanderView.aoSetImageType(imageType, setVR);
    }

    /**
     * Only user drags seek. The percentage is scaled to the duration: progress 25 of a 120,000 ms
     * video seeks to 30,000 ms and shows "00:30".
     */
    public void progressChanged(SeekBar seekBar, int progress,
                                boolean fromUser) {
        if (fromUser) {
            m_nSeekPos = progress;
            if (mMediaPlayer != null && mMediaPlayer.getDuration() != 0) {

                int current = progress * mMediaPlayer.getDuration() / 100;
                mMediaPlayer.seekTo(current);

                mProgressCallback.setCurrentDuration(milliSecondsToTimer(
                        current));
                Dbug.i(TAG, "progressChanged() show duration:" + current);
            } else {
                mProgressCallback.setProgress(0);
            }
        }
    }

    /**
     * Seeks again to the last dragged percentage, using the same arithmetic as progressChanged: 25
     * of 120,000 ms gives 30,000 ms.
     */
    public void stopTrackingTouch(SeekBar seekBar) {
        if (mMediaPlayer != null && mMediaPlayer.getDuration() != 0) {
            int duration = mMediaPlayer.getDuration();
            int current = duration * m_nSeekPos / 100;
            mMediaPlayer.seekTo(current);
            mProgressCallback.setCurrentDuration(milliSecondsToTimer(
                    current));
            Dbug.i(TAG, "stopTrackingTouch() show duration:" + current);
        } else {
            mProgressCallback.setProgress(0);
        }
    }

    /**
     * Before the first start, a pause only records the request, or on a prepared player starts and
     * pauses at once so it ends in the paused state. The second check then pauses a player that is
     * already playing; both parts can run in one call.
     */
    public void pause() {
        if (mMediaPlayer != null && !mIsStart) {
            mIsPause = true;
            mIsEnabled = true;
            if (mIsPrepared) {
                mIsStart = true;
                mMediaPlayer.start();
                mMediaPlayer.pause();
                Dbug.d(TAG, "Init to pause()");
            }
        }

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIsPause = true;
            mMediaPlayer.pause();
        }
    }

    /**
     * Stores the position for onPrepared, and on a prepared player that was never started, starts,
     * pauses and then seeks there, blocking the caller for 500 ms afterwards.
     */
    public void startUpPause(int startUpPosition) {
        this.startUpPosition = startUpPosition;
        if (mMediaPlayer != null && !mIsStart) {
            mIsPause = true;
            mIsEnabled = true;
            if (mIsPrepared) {
                try {
                    if (!mIsStart) {
                        mMediaPlayer.start();
                        mMediaPlayer.pause();
                        mIsStart = true;
                    }

                    mMediaPlayer.seekTo(startUpPosition);
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Dbug.d(TAG, "Init to pause()");
            }
        }

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIsPause = true;
            mMediaPlayer.pause();
        }
    }

    /**
     * An early call only sets mIsEnabled, leaving the start to onPrepared. After the first start,
     * play resumes the player only when mIsPause is set.
     */
    public void play() {
        if (mMediaPlayer != null && !mIsStart) {
            mIsEnabled = true;
            if (mIsPrepared) {
                mIsStart = true;
                mMediaPlayer.start();
                mIsPause = false;
            }
        } else if (mMediaPlayer != null && mIsPause) {
            mMediaPlayer.start();
            mIsPause = false;
        }
    }

    /**
     * The first start on a prepared player seeks to startUpPosition before starting; later calls
     * only resume from pause and do not seek, although the position is still stored.
     */
    public void startUpPlay(int startUpPosition) {
        this.startUpPosition = startUpPosition;
        if (mMediaPlayer != null && !mIsStart) {
            mIsEnabled = true;
            if (mIsPrepared) {
                mIsStart = true;
                mMediaPlayer.seekTo(startUpPosition);
                mMediaPlayer.start();
                Dbug.d(TAG, "Init to start()");
            }
        } else if (mMediaPlayer != null && mIsPause) {
            mMediaPlayer.start();
            mIsPause = false;
        }
    }

    /**
     * Restarts from 0 without changing any of the state flags.
     */
    public void replay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        }
    }

    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * Pauses before releasing; on a player that was never started, pause() goes through its
     * start-then-pause path first.
     */
    public void playerStop() {
        pause();
        stop();
    }

    public void setEisMargin(float x, float y) {
        expanderView.aoSetEIS(x, y);
    }

    /**
     * Forwards each view event to parentExpanderCallback; only onSurfaceCreated does more,
     * attaching the surface and starting preparation before forwarding.
     */
    private IExpanderViewCallback mExpanderViewCallback = new IExpanderViewCallback() {

        @Override
        public void onDrawFrame(Object obj) {
            parentExpanderCallback.onDrawFrame(obj);
        }

        @Override
        public void onDrawFrameEnd(Object obj, Object obj2) {
            parentExpanderCallback.onDrawFrameEnd(obj, obj2);
        }

        @Override
        public void onSurfaceCreated(SurfaceTexture st, Object obj, Object obj2) {
            setPlayerSurface(st);
            parentExpanderCallback.onSurfaceCreated(st, obj, obj2);
        }

        @Override
        public void onDraw(Canvas gl) {
            parentExpanderCallback.onDraw(gl);
        }

        @Override
        public void onSetFrame(Object obj) {
            parentExpanderCallback.onSetFrame(obj);
        }

        @Override
        public void onScreenshotTaken(Bitmap bitmap) {
            parentExpanderCallback.onScreenshotTaken(bitmap);
        }
    };

    public IExpanderViewCallback getExpanderCallback() {
        return mExpanderViewCallback;
    }

    /**
     * Returns the current playback position in milliseconds, or 0 before preparation or after
     * stop.
     */
    public int getCurrentPlayerDuration() {
        int duration = 0;
        if (mMediaPlayer != null && mIsPrepared) {
            duration = mMediaPlayer.getCurrentPosition();
        }
        return duration;
    }

    /**
     * Total length in milliseconds, or 0 before preparation or after stop.
     */
    public int getPlayerTotalDuration() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public void setupPlayInterval(long startTime, long endTime) {
        playStartTime = startTime;
        playEndTime = endTime;
    }

}
