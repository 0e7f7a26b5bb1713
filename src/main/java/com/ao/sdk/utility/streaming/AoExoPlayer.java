/*
 * Plays one video through ExoPlayer onto a SurfaceTexture supplied by an AoExpanderView, and
 * reports time and progress to an AoPlayerProgress. setupView creates and prepares the player,
 * which starts on its own once ready. The wrapper returned by getExpanderCallback binds the player
 * to the surface when it is created and starts a 100 ms handler loop. That loop pushes duration
 * and position to the progress callback and calls sendStop once playEndTime is reached. Seek-bar
 * events map a whole percent to milliseconds, and the mIsStart and mIsPause flags decide how play
 * and pause calls act.
 */
package com.ao.sdk.utility.streaming;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.widget.SeekBar;

import com.ao.sdk.Dbug;
import com.ao.sdk.expanderview.AoExpanderView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Locale;

/**
 * Registered as the player's listener in createExoPlayer; of the listener callbacks, only
 * onPlayerStateChanged acts.
 */
public class AoExoPlayer implements Player.EventListener {
    private final String TAG = AoExoPlayer.class.getSimpleName();
    private SimpleExoPlayer mSimpleExoPlayer = null;
    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs this
     * object, and mUpdateTimeTask runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by DrawSeekBar when progress reaches 100, cleared when it falls below 100 and by
     * setupView.
     */
    private boolean mIsReachEnd = false;
    public static final int MS_SECS = 1000; // 1 SEC = 1000 MS
    public static final int SECS_MINS = 60; // 1 MIN = 60 SECS
    private Context mContext;
    private AoExpanderView expanderView = null;
    private AoPlayerProgress mProgressCallback = null;
    private SurfaceTexture mTexture;
    /**
     * Last percent from a user drag; stopTrackingTouch reuses it, and it starts at 0.
     */
    private int m_nSeekPos = 0;
    /**
     * True while playback is held paused; mUpdateTimeTask reads it when no player exists.
     */
    private boolean mIsPause = false;
    /**
     * Marks that the first play or pause after creation has been handled; stop clears it, so the
     * next call is treated as the first again.
     */
    private boolean mIsStart = false;
    /**
     * Static, so one lock is shared by every instance; stop waits on it.
     */
    private static Object releasePlayer = new Object();
    /**
     * Milliseconds compared with the player position in mUpdateTimeTask; an end of 0 or less
     * disables the stop check.
     */
    private long playStartTime = 0, playEndTime = 0;

    /**
     * The callback is stored so that expander events, after this class handles them, reach it
     * through getExpanderCallback.
     */
    public AoExoPlayer(Context mContext, AoExpanderView.IExpanderViewCallback mExpanderViewCallback) {
        this.mContext = mContext;
        parentExpanderCallback = mExpanderViewCallback;
    }

    /**
     * Rebinds context and parent callback so one instance can be reused.
     */
    public void setAoExoPlayer(Context mContext, AoExpanderView.IExpanderViewCallback mExpanderViewCallback) {
        this.mContext = mContext;
        parentExpanderCallback = mExpanderViewCallback;
    }

    /**
     * The progress callback must be assigned before createExoPlayer, because the player reports
     * state changes through onPlayerStateChanged, which calls it.
     */
    public void setupView(AoExpanderView expnderview, String videoUrl, AoPlayerProgress playerProgress) {
        expanderView = expnderview;
        expanderView.aoCanToScale(true);
        mProgressCallback = playerProgress;
        createExoPlayer(videoUrl);
        mIsReachEnd = false;
    }

    private void createExoPlayer(String videoUrl) {
        ExtractorMediaSource mediaSource = null;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The user-agent string is sent with any HTTP requests the factory makes; the bandwidth
        // meter feeds its transfer measurements.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.mContext, Util.getUserAgent(this.mContext, "AoPixproApp"), bandwidthMeter);
        // From Android Q on, the file path is looked up by name in MediaStore and played through
        // its content Uri. If the lookup finds nothing, the file path is played directly, as on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = new File(videoUrl);
            // Matched by file name only, so the directory part of videoUrl plays no role in the
            // lookup.
            Cursor cursor = AoStorageNewVersion.quickLoadVideoFiles(mContext, file.getName());
            if (cursor != null && cursor.moveToFirst()) {
                // Got cursor, parse the media file Uri
                String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                Log.d(TAG, "createExoPlayer: success");
            }
        } else {
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
        }
        // SimpleExoPlayer
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this.mContext);
        mSimpleExoPlayer.addListener(this);
        // Covers the Q and later case where the lookup found no row.
        if (mediaSource == null) {
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
        }
        mSimpleExoPlayer.prepare(mediaSource);
        mSimpleExoPlayer.setPlayWhenReady(true);
    }


    /**
     * mTexture must already be set, as onSurfaceCreated does before calling here. Any exception
     * from building the Surface or binding it is printed and swallowed. The update loop is started
     * only when a player exists.
     */
    public void setPlayerSurface() {
        try {
            Surface surface = new Surface(mTexture);
            if (mSimpleExoPlayer != null) {
                mSimpleExoPlayer.setVideoSurface(surface);
                mHandler.post(mUpdateTimeTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Progress is a whole percent. For example, 4500 ms into a 9000 ms clip gives 50. Once it
     * reaches 100, mIsReachEnd is set, and later calls report the full duration while the position
     * stays at the end.
     */
    public void DrawSeekBar() {
        long totalDuration;
        long currentDuration;
        if (mIsReachEnd && mSimpleExoPlayer.getCurrentPosition() >= mSimpleExoPlayer.getDuration()) {
            totalDuration = mSimpleExoPlayer.getDuration();
            currentDuration = totalDuration;
            mProgressCallback.setCurrentDuration(currentDuration);
        } else if (mSimpleExoPlayer != null) {
            totalDuration = mSimpleExoPlayer.getDuration();
            currentDuration = mSimpleExoPlayer.getCurrentPosition();
            // Skipping a zero duration avoids a division by zero.
            if (totalDuration != 0) {
                // Updating progress bar
                long progress = currentDuration * 100 / totalDuration;
                mProgressCallback.setProgress((int) progress);
                if (progress == 100) {
                    mIsReachEnd = true;
                    mProgressCallback.setCurrentDuration(totalDuration);
                } else {
                    mIsReachEnd = false;
                }
            }
        }
    }


    /**
     * Setup video start/end time
     */
    public void setupPlayInterval(long startTime, long endTime) {
        // Both values are in milliseconds; only the end is read, by mUpdateTimeTask.
        playStartTime = startTime;
        playEndTime = endTime;
    }

    /**
     * Each run pushes the formatted total and the raw current position, then redraws the bar. It
     * re-posts itself every 100 ms, so it keeps running until stop removes the pending post.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = 0;
            long currentDuration = 0;
            if (mSimpleExoPlayer != null) {
                totalDuration = mSimpleExoPlayer.getDuration();
                currentDuration = mSimpleExoPlayer.getCurrentPosition();
                mProgressCallback.setTotalDuration(milliSecondsToTimer(totalDuration));
                mProgressCallback.setCurrentDuration(currentDuration);
                DrawSeekBar();
            } else {
                // With no player and no pause, the display is reset to 00:00 and 0.
                if (!mIsPause) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    mProgressCallback.setTotalDuration("00:00");
                    mProgressCallback.setCurrentDuration(Long.valueOf(0));
                }
            }
            mHandler.postDelayed(this, 100);
            // currentDuration stays 0 without a player, so sendStop fires only while a player is
            // at or past the end, and again on each tick it stays there.
            if (playEndTime > 0 && currentDuration >= playEndTime) {//stop
                Dbug.i(TAG, "End time is reached : " + playEndTime);
                mProgressCallback.sendStop();
            }
        }
    };

    /**
     * Fractions of a second are dropped. Worked example: 3,725,000 ms gives hr 1, remainder
     * 125,000, min 2, sec 5, so "01:02:05". 125,000 ms has no hour part and gives "02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String sTimeLapse = "";

        final int hr = (int) (milliseconds / (MS_SECS * SECS_MINS * SECS_MINS));		// HRs
        long remainder = milliseconds % (MS_SECS * SECS_MINS * SECS_MINS);
        final int min = (int) remainder / (MS_SECS * SECS_MINS);	// REMAINDER - MINs
        final int sec = (int) (remainder % (MS_SECS * SECS_MINS) / MS_SECS);	// REMAINDER - SECs

        if (hr > 0) {
            // The joined string holds only digits and colons, so passing it as a format pattern
            // leaves it unchanged.
            sTimeLapse = String.format(Locale.US, String.format(Locale.US, "%02d", hr) + ":" +
                    String.format(Locale.US, "%02d", min) + ":" +
                    String.format(Locale.US, "%02d", sec));
        } else {
            sTimeLapse = String.format(Locale.US, String.format(Locale.US, "%02d", min) + ":" +
                    String.format(Locale.US, "%02d", sec));
        }
        return sTimeLapse;
    }


    /**
     * Releases the player, drops the reference and cancels the update loop, so later calls on this
     * object act as if no player exists. The loop under the shared lock then polls in 5 ms waits
     * until mSimpleExoPlayer is null before logging.
     */
    public void stop() {


        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.stop();
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
            mHandler.removeCallbacks(mUpdateTimeTask);
            mIsStart = false;
        }
        synchronized (releasePlayer) {
            while (mSimpleExoPlayer != null) {
                try {
                    releasePlayer.wait(5);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Dbug.i(TAG, "getReleasePlayerState release!!");

        }

    }

    /**
     * Needs setupView first, since expanderView starts as null.
     */
    public void setViewPosition(float orgx, float orgy) {
        expanderView.aoSetViewPosition(orgx, orgy);
    }

    public void setMode(int mode, boolean eistype) {
        expanderView.aoSetImageType(mode, eistype);
    }

    /**
     * Only user drags seek. Worked example: 30 percent of a 120,000 ms clip gives 36,000 ms. The
     * product is computed in long arithmetic because totalDuration is long. Without a player or
     * with a zero duration, the bar is reset to 0.
     */
    public void progressChanged(SeekBar seekBar, int progress,
                                boolean fromUser) {
        if (fromUser) {
            this.m_nSeekPos = progress;
            if (mSimpleExoPlayer != null && mSimpleExoPlayer.getDuration() != 0) {
                long totalDuration = mSimpleExoPlayer.getDuration();
                // calculating thumb;s new position percent
                long currentDuration = progress * totalDuration / 100;
                // Forward or backward to certain seconds
                mSimpleExoPlayer.seekTo(currentDuration);
                // update time text view
                mProgressCallback.setCurrentDuration(currentDuration);
                Dbug.i(TAG, "progressChanged() show duration:" + currentDuration);
            } else {
                mProgressCallback.setProgress(0);
            }
        }
    }

    /**
     * Seeks again to the last dragged percent; with no drag since construction that percent is 0,
     * the start of the clip.
     */
    public void stopTrackingTouch(SeekBar seekBar) {
        if (mSimpleExoPlayer != null && mSimpleExoPlayer.getDuration() != 0) {
            long totalDuration = mSimpleExoPlayer.getDuration();
            long currentDuration = m_nSeekPos * totalDuration / 100;
            mSimpleExoPlayer.seekTo(currentDuration);
            // update time text view
            mProgressCallback.setCurrentDuration(currentDuration);
            Dbug.i(TAG, "stopTrackingTouch() show duration:" + currentDuration);
        } else {
            mProgressCallback.setProgress(0);
        }
    }


    /**
     * The first branch handles the first call after creation and marks playback as started and
     * paused. The second pauses whenever the player is set to play.
     */
    public void pause() {
        if (mSimpleExoPlayer != null && !mIsStart) {
            mIsPause = true;
            mIsStart = true;
            mSimpleExoPlayer.setPlayWhenReady(false);
            Dbug.d(TAG, "Init to pause()");
        }
        if (mSimpleExoPlayer != null && mSimpleExoPlayer.getPlayWhenReady()) {
            mIsPause = true;
            mSimpleExoPlayer.setPlayWhenReady(false);
        }
    }


    /**
     * Like pause, but the first call after creation also seeks to the given position, which seekTo
     * takes in milliseconds.
     */
    public void startUpPause(int currentseconds) {
        if (mSimpleExoPlayer != null && !mIsStart) {
            mIsPause = true;
            if (!mIsStart) {
                mSimpleExoPlayer.setPlayWhenReady(false);
                mIsStart = true;
            }
            mSimpleExoPlayer.seekTo(currentseconds);
            Dbug.d(TAG, "Init to pause()");
        }
        if (mSimpleExoPlayer != null && mSimpleExoPlayer.getPlayWhenReady()) {
            mIsPause = true;
            mSimpleExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * The first call after creation starts playback; later calls only resume when paused.
     */
    public void play() {
        if (mSimpleExoPlayer != null && !mIsStart) {
            mIsStart = true;
            mSimpleExoPlayer.setPlayWhenReady(true);
            mIsPause = false;
        } else if (mSimpleExoPlayer != null && mIsPause) {
            mSimpleExoPlayer.setPlayWhenReady(true);
            mIsPause = false;
        }

    }

    /**
     * The first call after creation seeks, then plays, and leaves mIsPause unchanged; later calls
     * resume only when paused.
     */
    public void startUpPlay(int currentseconds) {
        if (mSimpleExoPlayer != null && !mIsStart) {
            mIsStart = true;
            mSimpleExoPlayer.seekTo(currentseconds);
            mSimpleExoPlayer.setPlayWhenReady(true);
            Dbug.d(TAG, "Init to start()");
        } else if (mSimpleExoPlayer != null && mIsPause) {
            mSimpleExoPlayer.setPlayWhenReady(true);
            mIsPause = false;
        }
    }

    /**
     * Restarts from the beginning without changing mIsStart or mIsPause.
     */
    public void replay() {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.seekTo(0);
            mSimpleExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Position in milliseconds; nothing happens without a player.
     */
    public void seekTo(int currentDuration) {
        Dbug.d(TAG, "seekTo() " + currentDuration);
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.seekTo(currentDuration);
        }
    }

    /**
     * Pauses first, then releases the player through stop.
     */
    public void playerStop() {
        pause();
        stop();
    }


    public void setEisMargin(float xshifting, float yshifting) {
        expanderView.aoSetEIS(xshifting, yshifting);
    }


    /**
     * Returns 0 once stop has released the player.
     */
    public long getCurrentPlayerDuration() {
        if (mSimpleExoPlayer != null) {
            return mSimpleExoPlayer.getCurrentPosition();
        } else
            return 0;
    }

    /**
     * Returns 0 without a player; ExoPlayer itself reports an unset duration until the length is
     * known.
     */
    public long getPlayerTotalDuration() {
        if (mSimpleExoPlayer != null) {
            return mSimpleExoPlayer.getDuration();
        } else
            return 0;
    }

    /**
     * Receives every expander event after this class has seen it.
     */
    private AoExpanderView.IExpanderViewCallback parentExpanderCallback;

    /**
     * Intercepts surface creation to bind the player to the new texture, and forwards all six
     * events to the parent unchanged.
     */
    private AoExpanderView.IExpanderViewCallback mExpanderViewCallback = new AoExpanderView.IExpanderViewCallback() {

        @Override
        public void onSurfaceCreated(SurfaceTexture mSurfaceTexture, Object displayConfig, Object streamingInfo) {
            mTexture = mSurfaceTexture;
            // mTexture is assigned first because setPlayerSurface wraps it in a Surface.
            setPlayerSurface();
            // Sets the interval end to the full duration, unless an end was given to
            // setupPlayInterval earlier. The duration may be unknown if the clip is not yet
            // prepared.
            if (playEndTime <= 0) {
                playEndTime = mSimpleExoPlayer.getDuration();
            }
            // The parent is told only after the player has been given the surface.
            parentExpanderCallback.onSurfaceCreated(mSurfaceTexture, displayConfig, streamingInfo);
        }

        @Override
        public void onSetFrame(Object source) {
            parentExpanderCallback.onSetFrame(source);
        }

        @Override
        public void onDraw(Canvas canvas) {
            parentExpanderCallback.onDraw(canvas);
        }

        @Override
        public void onDrawFrame(Object source) {
            parentExpanderCallback.onDrawFrame(source);
        }

        @Override
        public void onDrawFrameEnd(Object source, Object data) {
            parentExpanderCallback.onDrawFrameEnd(source, data);
        }

        @Override
        public void onScreenshotTaken(Bitmap bitmap) {
            parentExpanderCallback.onScreenshotTaken(bitmap);
        }
    };

    /**
     * Pass this callback to the expander view, so its surface events reach the player.
     */
    public AoExpanderView.IExpanderViewCallback getExpanderCallback() {
        return mExpanderViewCallback;
    }

    /**
     * This and the other empty callbacks ignore their events.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged: playWhenReady = playbackState = " + playbackState);
        // READY is reached after the first prepare and again after each seek completes buffering,
        // so seekFinish fires in both cases.
        if (playbackState == Player.STATE_READY) {
            mProgressCallback.seekFinish();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Playback errors lead to no call on the progress callback.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
