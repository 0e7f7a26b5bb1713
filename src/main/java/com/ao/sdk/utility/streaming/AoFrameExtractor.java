/*
 * Decodes the video track of a local file with a hardware MediaCodec onto a SurfaceTexture owned
 * by an AoExpanderView, pacing decoding to the view's drawing. setupView opens a MediaExtractor
 * and reads the frame size, duration and frame rate. The view's onSurfaceCreated callback then
 * stores the texture and the video format, and starts or seeks according to playState.
 * startExtract starts a looper thread and a VideoStream decode thread, which feeds samples,
 * renders output buffers and then waits in awaitNewImage until onDrawFrameEnd calls frameFinished.
 * The public play, pause, seek and stop methods change shared fields (playState, decodeState,
 * isSeeking, toPause) that the decode loop polls on each pass; stopExtractor tears down on a
 * separate thread and waits for extractorStopped.
 */
package com.ao.sdk.utility.streaming;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.SeekBar;

import com.ao.sdk.Dbug;
import com.ao.sdk.expanderview.AoExpanderView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * <p>This class gets the decoded frame from the hardware codec with setup </p>
 * <p>The decoded frame is shown on the GL surface as texture </p>
 *
 */
public final class AoFrameExtractor {
    private final static String LOG_TAG = "com.ao.sdk.utility.streaming.AoFrameExtractor";

    /**
     * Read by the decode thread without a lock; while it is Pause or Idle and no seek is pending,
     * the VideoStream loop sleeps instead of decoding.
     */
    private int playState = 0;
    private final static int PlayStateIdle = 0;
    private final static int PlayStatePlay = 1;
    private final static int PlayStatePause = 2;
    private final static int PlayStateStop = 3;

    private Context mContext;
    private VideoExtractThread mExtractThread = null;
    private VideoStream mMovieStream = null;
    private AoExpanderView mAoRecorderView = null;
    private AoPlayerProgress mediaController = null;

    /**
     * Set to extractEndTime / 1000 in getVideoInfo and used as the upper clamp for
     * currentDuration.
     */
    private long mTotalDuration = 0;
    /**
     * Written by the decode thread from rendered frame timestamps and read through
     * getCurrentPlayerDuration.
     */
    private int currentDuration = 0;

    private String sourcePath = null;
    private long extractStartTime = 0;
    /**
     * Compared with sample presentation times to decide when input ends; getVideoInfo fills it
     * from the track's KEY_DURATION only while it is still zero.
     */
    private long extractEndTime = 0;
    private int frameRate = 0;
    private int frameHigh = 0;
    private int frameWidth = 0;

    private MediaExtractor mediaExtractor;
    private int videoTrack;
    private MediaCodec.BufferInfo videoInfo;
    private MediaFormat videoFormat = null;
    /**
     * One fifth of a frame interval, in the presentation-time unit; added to frame times in the
     * seek match and in the current-position calculation.
     */
    private int durationTolerance = 0;
    /**
     * While isSeeking is set, output frames are compared against this value to decide which one is
     * shown first.
     */
    private long seekTarget = 0;


    private MediaCodec decoder = null;
    private SurfaceTexture mTexture;

    /**
     * Lock shared by stopStream and the render decision, so mIsRun and isSeeking are read together
     * when an output buffer is released.
     */
    private Object isRunning = new Object();
    /**
     * Set by the decode thread as its last step; stopExtractor polls it.
     */
    private boolean extractorStopped = false;
    private boolean playerIsReady = false;
    private boolean playerIsStarted = false;
    /**
     * Set by seekTo and cleared once a frame at or past seekTarget is rendered, or when the
     * decoder is stopped; while set, the decode loop runs even when paused.
     */
    private boolean isSeeking = false;


    private final static int DecodeState_NA = 0;
    private final static int DecodeState_start = 1;
    private final static int DecodeState_decoding = 2;
    private final static int DecodeState_stop = 3;
    private final static int DecodeState_release = 4;

    /**
     * Handshake with the decode thread: start makes it build a new codec through restartPlayer,
     * and stop makes it release the codec and move to release, which stop() waits for.
     */
    private int decodeState = DecodeState_NA;


    //for semaphore method
    private static boolean mFrameAvailable;
    /**
     * Static, so this lock and mFrameAvailable are shared by every instance of the class.
     */
    private static Object mFrameSyncObject = new Object();     // guards mFrameAvailable
    /**
     * stop() waits on this object in 5 ms slices while polling decodeState.
     */
    private static Object releaseDecoder = new Object();

    //for timer task
    private final Handler mHandler = new Handler();


    /**
     * mHandler is created with the no-arg Handler constructor during field initialisation, so the
     * instance must be built on a thread that has a Looper; the progress timer runs on that
     * thread.
     */
    public AoFrameExtractor(Context context, AoExpanderView.IExpanderViewCallback expanderViewCallback) {
        this.parentExpanderCallback = expanderViewCallback;
        mContext = context;
    }


    /**
     * Setup temporary relational properties for player
     *
     * @param startSec start time of player
     * @param endSec   end time of player
     */
    public void setupPlayInterval(long startSec, long endSec) {
        // Multiplies by 1000; startExtract passes this value unchanged to MediaExtractor.seekTo
        // and seekTarget, so 2 becomes 2000.
        extractStartTime = startSec * 1000;
        currentDuration = (int) startSec;
        // An endSec of zero or less leaves extractEndTime alone, so getVideoInfo replaces it with
        // the track duration if it is still zero; that only happens if this is called before
        // setupView.
        if (endSec > 0) {
            extractEndTime = endSec * 1000;
        }

    }

    /**
     * Setup and initialize all properties for extract player
     *
     * @param recorderView ExpanderViewGL object for thumbnail frame
     * @param filePath     path of file
     * @param mediaCtrl    player controller object
     */
    public void setupView(AoExpanderView recorderView, String filePath, AoPlayerProgress mediaCtrl) {
        // The controller is stored even when the view or path is null and the method returns
        // early.
        mediaController = mediaCtrl;
        if (recorderView == null || filePath == null) return;
        sourcePath = filePath;
        mAoRecorderView = recorderView;

        File mfile = new File(sourcePath);
        // Below Q an unreadable file is only logged, and setup goes on to setDataSource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!mfile.canRead()) {
                try {
                    throw new FileNotFoundException("Unable to read " + mfile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        mediaExtractor = new MediaExtractor();
        try {
            // On Q and later the file is found by name through a MediaStore query, and the
            // extractor is opened on a read-only descriptor for the matching content URI; if the
            // cursor is empty, no data source is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Cursor fCursor = AoStorageNewVersion.quickLoadVideoFiles(mContext, mfile.getName());
                if (fCursor != null && fCursor.moveToFirst()) {
                    Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fCursor.getString(fCursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    mediaExtractor.setDataSource(mContext.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor());
                }
            } else {
                mediaExtractor.setDataSource(sourcePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cached for setPlayerSurface's track scan and for the single-track check in the decode
        // loop.
        this.trackCount = mediaExtractor.getTrackCount();
        getVideoInfo(mediaExtractor);
        // Aspect ratio as width over height, for example 1920 / 1080 ≈ 1.78; a zero height gives a
        // float Infinity or NaN rather than an exception.
        mAoRecorderView.aoSetFrontModeAspect((float) frameWidth / frameHigh);
    }


    /**
     * Select the first video track
     *
     * @return The track index, or -1 if no video track is found.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        // Track formats are read from the extractor argument, but selection is made on the
        // mediaExtractor field.
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
                mediaExtractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Read frame rate, size and duration of the video tracks for extract player
     *
     * @param extractor extractor object
     */
    private void getVideoInfo(MediaExtractor extractor) {
        // Every video track is visited, so with several video tracks the last one's values are
        // kept; extractEndTime is taken from the track only while it is zero.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video/")) {
                try {//parsing video information
                    frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    frameHigh = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (extractEndTime == 0) {
                        extractEndTime = format.getLong(MediaFormat.KEY_DURATION);
                    }
                    // A KEY_DURATION of 10,000,000 gives mTotalDuration = 10,000.
                    mTotalDuration = extractEndTime / 1000;
                    // A missing frame-rate key makes getInteger throw, and a frame rate of 0
                    // throws on the division below; either is caught, so width, height and
                    // duration are kept while durationTolerance stays unchanged.
                    frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // At 30 fps: 1,000,000 / 30 = 33,333, and / 5 = 6,666.
                    durationTolerance = (1000000 / frameRate) / 5;

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Selects only the first non-video track, then stops looking.
     */
    private void selectAudioTrack(MediaExtractor extractor) {
        // Select the first non-video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (!mime.startsWith("video/")) {//ignore the video track
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
                mediaExtractor.selectTrack(i);
                break;
            }
        }
    }


    /**
     * Unselects the first video track and returns its index, or -1 if there is none.
     */
    private int usSelectVideoTrack(MediaExtractor extractor) {
        // Unselect the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
                mediaExtractor.unselectTrack(i);
                return i;
            }
        }
        return -1;
    }


    private HashMap<Integer, Integer> audioIndexMap;
    private int trackCount;


    /**
     * The surface argument is not read; the loop records the index and format of the last video
     * track, which restartPlayer and startExtract rely on.
     */
    private void setPlayerSurface(SurfaceTexture surface) {
        //set video track
        audioIndexMap = new HashMap<>(trackCount);
        for (int i = 0; i < trackCount; ++i) {
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("video/")) {
                videoTrack = i;
                videoFormat = format;
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mimeType + "): " + format);
            }
        }
    }


    /**
     * Builds a new codec for the stored video format that outputs to a Surface wrapping mTexture;
     * it needs onSurfaceCreated to have set videoFormat and mTexture, and it is called from the
     * decode thread in DecodeState_start.
     */
    public void restartPlayer() {
        Surface decoderSurface = new Surface(mTexture);//update new decode surface to decoder
        String mime = videoFormat.getString(MediaFormat.KEY_MIME);
        try {
            // A creation failure is only logged, so configure then runs on whatever decoder held
            // before.
            decoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
        }

        decoder.configure(videoFormat, decoderSurface, null, 0);

        decoder.start();
        decoderSurface.release();
        // Moving to decoding stops the loop from building a codec again, and Play lets the loop
        // start feeding input on its next pass.
        decodeState = DecodeState_decoding;
        playState = PlayStatePlay;

    }

    /**
     * Seeks to the previous sync sample before extractStartTime, so decoding may start earlier and
     * the seek logic hides frames until seekTarget is reached.
     */
    private void startExtract() {
        Dbug.i(LOG_TAG, "startExtract()...");
        mediaExtractor.selectTrack(videoTrack);
        mediaExtractor.seekTo(extractStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        seekTarget = extractStartTime;
        // The looper thread and the decode thread are each started at most once; stopExtract
        // clears playerIsStarted and mMovieStream so a later start can create new ones.
        if (!playerIsStarted) {
            mExtractThread = new VideoExtractThread();
            mExtractThread.start();
            playerIsStarted = true;
        }
        if (mediaExtractor != null && mMovieStream == null) {
            mMovieStream = new VideoStream();
            mMovieStream.start();
        }
        mHandler.post(mUpdateTimeTask);
        Dbug.i(LOG_TAG, "playback progress bar timer posted");

    }

    /**
     * Runs on ExtractorStopThread; the timer is removed, then the decode thread is told to stop
     * and joined before the codec and extractor are released, so the loop does not touch them
     * after release.
     */
    private void stopExtract() {
        Dbug.d(LOG_TAG, "Stop track! ");
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mTexture != null) {
            mTexture.release();
        }

        Dbug.d(LOG_TAG, "Stop streaming! ");
        if (mMovieStream != null) {
            mMovieStream.stopStream();
            try {
                Dbug.d(LOG_TAG, "Waiting stream thread to finish! ");
                if (mMovieStream != null) {
                    mMovieStream.join();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMovieStream = null;

        Dbug.d(LOG_TAG, "Start to close stream! ");
        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }

        // The player flags are reset only when an extractor was present.
        if (mediaExtractor != null) {
            mediaExtractor.release();
            mediaExtractor = null;
            isSeeking = false;
            playerIsReady = false;
            playerIsStarted = false;
            playState = PlayStateIdle;
        }
        Dbug.d(LOG_TAG, "To quit extract thread looper! ");
        if (mExtractThread != null) {
            mExtractThread.mLooper.quit();
            mExtractThread = null;
        }
        Dbug.d(LOG_TAG, "End of stop extract! ");
    }

    private void endOfExtract() {
        Dbug.d(LOG_TAG, "End extract! ");
        Dbug.d(LOG_TAG, "Remove progress bar timer task! ");
        // Teardown run on the decode thread when its loop ends without stopStream; unlike
        // stopExtract, it does not release the texture or reset the flags and thread references.
        mHandler.removeCallbacks(mUpdateTimeTask);
        decoder.stop();
        decoder.release();

        Dbug.d(LOG_TAG, "Start to release extractor! ");
        if (mediaExtractor != null) {
            mediaExtractor.release();
            mediaExtractor = null;
        }

        Dbug.d(LOG_TAG, "To quit extract thread looper! ");
        if (mExtractThread.mLooper != null) {
            mExtractThread.mLooper.quit();
        }
        Dbug.d(LOG_TAG, "End of extract! ");
    }

    /**
     * Called after each view draw to release the decoder thread waiting in awaitNewImage(). A
     * second signal while the first is unconsumed is logged, unless a pause is pending, because
     * pause() itself sets the flag.
     */
    private void frameFinished() {
        synchronized (mFrameSyncObject) {
            if (mFrameAvailable && (mMovieStream == null || !mMovieStream.toPause)) {
                Dbug.d(LOG_TAG, "mFrameAvailable already set, frame could be dropped");
            }
            // The decode thread clears the flag after waking, so each draw releases at most one
            // waiting frame.
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    private void awaitNewImage() {
        // Each wait lasts at most 3 seconds; if no draw arrives, the loop breaks and still clears
        // the flag, so decoding goes on without a draw.
        final int TIMEOUT_MS = 3000;

        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for frameFinished() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(TIMEOUT_MS);
                    if (!mFrameAvailable) {
                        Dbug.d(LOG_TAG, "Wait frame time out !!!");
                        break;
                    }
                } catch (InterruptedException ie) {
                    // An interrupt is rethrown unchecked, which ends the decode thread's run.
                    throw new RuntimeException(ie);
                }
            }
            mFrameAvailable = false;
        }

    }

    /**
     * Every view callback is forwarded to this object without a null check, so it must be
     * non-null.
     */
    private AoExpanderView.IExpanderViewCallback parentExpanderCallback;

    /**
     * IExpanderViewCallback for AoExpanderView
     */
    private AoExpanderView.IExpanderViewCallback mExpanderViewCallback = new AoExpanderView.IExpanderViewCallback() {

        @Override
        public void onSurfaceCreated(SurfaceTexture surfaceTexture, Object mProjectionMatrix, Object mViewMatrix) {
            // Stores the texture and scans the tracks before marking the player ready, because
            // startUpPlay and startUpPause start extraction only when playerIsReady is true.
            mTexture = surfaceTexture;
            setPlayerSurface(surfaceTexture);
            playerIsReady = true;
            // Resumes the pending state: for example, an extractStartTime of 5000 with playState
            // Play calls startUpPlay(5); in Idle, seekTo(0) only sets the seek target when an
            // extractor exists.
            switch (playState) {
                case PlayStateIdle:
                    seekTo(0);
                    break;
                case PlayStatePlay:
                    startUpPlay((int) (extractStartTime / 1000));
                    break;
                case PlayStatePause:
                    startUpPause((int) (extractStartTime / 1000));
                    break;
                default:
                    break;

            }

            parentExpanderCallback.onSurfaceCreated(surfaceTexture, mProjectionMatrix, mViewMatrix);
        }

        @Override
        public void onDraw(Canvas canvas) {
            parentExpanderCallback.onDraw(canvas);
        }

        @Override
        public void onDrawFrame(Object object) {
            parentExpanderCallback.onDrawFrame(object);
        }

        @Override
        public void onSetFrame(Object object) {
            parentExpanderCallback.onSetFrame(object);
        }

        @Override
        public void onDrawFrameEnd(Object object, Object obj) {
            parentExpanderCallback.onDrawFrameEnd(object, obj);
            // Called after the parent finishes drawing; this is the signal awaitNewImage waits
            // for, so decoding is paced to completed draws.
            frameFinished();
        }

        @Override
        public void onScreenshotTaken(Bitmap bmp) {
            parentExpanderCallback.onScreenshotTaken(bmp);
        }
    };

    /**
     * Get the rendered view as picture each display frame finished
     * From AoExpanderView
     */
    public AoExpanderView.IExpanderViewCallback getExpanderCallback() {
        // The view must be given this wrapper rather than the parent callback; otherwise
        // frameFinished is never called and each rendered frame waits out the 3 second timeout.
        return mExpanderViewCallback;
    }


    /**
     * Plain looper thread; mLooper is assigned inside run, so it stays null until the thread has
     * started running.
     */
    private class VideoExtractThread extends Thread {
        Looper mLooper;
        Handler extractThreadHandler;

        @Override
        public void run() {
            Looper.prepare();
            mLooper = Looper.myLooper();
            extractThreadHandler = new Handler();
            Looper.loop();
        }
    }


    /**
     * Decode loop: each pass handles a pending pause, acts on decodeState, idles while paused,
     * then feeds one input buffer and drains one output buffer.
     */
    private class VideoStream extends Thread {
        /**
         * Dequeue timeout of 10 ms for both input and output buffers.
         */
        final int TIMEOUT_USEC = 10000;
        boolean mIsRun = true;
        boolean audioTrackWritten = true;//for audio abnormal solution
        boolean stoppingExtractor = false;//for stop process


        /**
         * Set by pause() from other threads; the loop then flushes the codec and moves decodeState
         * to stop.
         */
        private boolean toPause = false;
        /**
         * End-of-stream flags for output and input; play() and seekTo() clear both so feeding and
         * draining resume.
         */
        boolean outputDone = false;
        boolean inputDone = false;

        @Override
        public void run() {

            Dbug.d(LOG_TAG, "+++++ Frame extractor read start ++++" + System.currentTimeMillis());
            // Without an extractor the thread ends at once, but it still sets extractorStopped so
            // stopExtractor's wait can finish.
            if (mediaExtractor == null) {
                extractorStopped = true;
                Dbug.i(LOG_TAG, "video stream thread released");
                return;
            }

            // Set once a sample at or past extractEndTime has been queued, so the next input slot
            // gets end-of-stream instead of another sample.
            boolean endOfStream = false;

            while (mIsRun) {
                // A pause flushes the codec and then sets decodeState to stop, which the switch
                // below handles in the same pass by releasing the codec and moving to release.
                if (toPause) {
                    Dbug.d(LOG_TAG, "toPause...");
                    if (decoder != null) {
                        decoder.flush();
                    }
                    mFrameAvailable = false;
                    toPause = false;
                    decodeState = DecodeState_stop;
                }

                switch (decodeState) {
                    case DecodeState_NA:
                        break;
                    case DecodeState_start:
                        restartPlayer();
                        // Clearing the flag makes the first frame from the new codec wait for a
                        // fresh draw.
                        mFrameAvailable = false;
                        break;
                    case DecodeState_decoding:
                        break;
                    case DecodeState_stop:
                        if (decoder != null) {
                            decoder.stop();
                            decoder.release();
                            decoder = null;
                        }
                        toPause = false;
                        decodeState = DecodeState_release;
                        playState = PlayStatePause;
                        isSeeking = false;


                        break;
                    case DecodeState_release:
                        break;
                    default:
                        break;
                }


                // A pending seek keeps the loop running while paused, so the frame at the seek
                // target is decoded and shown before the loop idles again.
                if ((playState == PlayStatePause || playState == PlayStateIdle) && !isSeeking) {//skip pause action
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Feed more data to the decoder.
                if (!inputDone) {
                    int inputBufIndex;
                    // A negative index means no input buffer freed up within the timeout, so
                    // nothing is fed on this pass.
                    inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inputBufIndex >= 0) {
                        ByteBuffer buf = decoder.getInputBuffer(inputBufIndex);

                        int sampleSize = mediaExtractor.readSampleData(buf, 0);
                        // With an end time of 10,000,000, the sample at 10,000,000 is queued and
                        // sets endOfStream; on the next pass the end-of-stream buffer is queued
                        // even though samples remain.
                        if (sampleSize >= 0 && !endOfStream) {
                            int trackIndex = mediaExtractor.getSampleTrackIndex();
                            long presentationTimeUs = mediaExtractor.getSampleTime();
                            if (trackIndex != videoTrack) { //for audio abnormal solution
                                MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
                                audioBufferInfo.size = sampleSize;
                                audioBufferInfo.presentationTimeUs = presentationTimeUs;
                                audioBufferInfo.offset = 0;
                                audioBufferInfo.flags = 0;
                                int sampleFlags = mediaExtractor.getSampleFlags();
                                if ((sampleFlags & 4) != 0) {
                                    audioBufferInfo.flags |= 4;
                                }
                                if ((sampleFlags & 2) != 0) {
                                    audioBufferInfo.flags |= 2;
                                }
                                audioTrackWritten = true;
                            }

                            if ((presentationTimeUs) >= extractEndTime) {
                                endOfStream = true;
                                Dbug.d(LOG_TAG, "###### Track " + trackIndex + " input end time reached ! ######");
                            }
                            decoder.queueInputBuffer(
                                    inputBufIndex,
                                    0, /* offset */
                                    sampleSize,
                                    presentationTimeUs,
                                    0 /* flags */);

                            mediaExtractor.advance();
                        } else {
                            // The empty end-of-stream buffer lets the codec flush out its last
                            // frames; inputDone then stops feeding until play() or seekTo() resets
                            // it.
                            decoder.queueInputBuffer(
                                    inputBufIndex,
                                    0, /* offset */
                                    0, /* sampleSize */
                                    0L, /* presentation time */
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                            if (outputDone) {
                                playState = PlayStatePause;
                                toPause = true;
                            }
                            Dbug.d(LOG_TAG, "End of input");
                            // Reset so that feeding after a later play() or seekTo() is not cut
                            // off at once.
                            endOfStream = false;

                        }
                    }
                }

                if (!outputDone) {
                    // A new BufferInfo on each pass is stored in the shared field read by
                    // getVideoExtractFrameTime.
                    videoInfo = new MediaCodec.BufferInfo();
                    int decoderStatus = decoder.dequeueOutputBuffer(videoInfo, TIMEOUT_USEC);
                    // Format and buffer changes are only logged; output goes straight to the
                    // surface, so no buffers are handled here.
                    if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // no output available yet
                    } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Dbug.d(LOG_TAG, "decoder output buffers changed");
                    } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = decoder.getOutputFormat();
                        Dbug.d(LOG_TAG, "decoder output format changed: " + newFormat);
                    } else if (decoderStatus < 0) {
                        String failInfo = "unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus;
                        Log.d("Fail For Test Case", failInfo);
                    } else { // decoderStatus >= 0
                        if ((videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Dbug.d(LOG_TAG, "output received EOS");
                            outputDone = true;//use the output EOS to control end of the player
                            if (inputDone) {
                                playState = PlayStatePause;
                                toPause = true;
                            }
                            // At end of stream the position snaps to the end: an extractEndTime of
                            // 10,000,000 gives 10,000.
                            if (currentDuration < extractEndTime / 1000) {
                                currentDuration = (int) (extractEndTime / 1000);
                            }

                            if (trackCount == 1) {
                                audioTrackWritten = true;//for audio abnormal solution
                            }
                        }

                        boolean doRender;

                        // While seeking, early frames are released without rendering: with a
                        // target of 5,000,000 and tolerance 6,666, a frame at 4,993,335 (sum
                        // 5,000,001) is shown and ends the seek, while one at 4,966,667 is
                        // dropped; zero-size buffers are never rendered.
                        synchronized (isRunning) {
                            if (isSeeking) {
                                if ((videoInfo.presentationTimeUs + durationTolerance) > seekTarget) {
                                    doRender = (videoInfo.size != 0 & mIsRun);
                                    isSeeking = false;
                                } else {
                                    doRender = false;
                                }
                            } else {
                                doRender = (videoInfo.size != 0 & mIsRun);
                            }
                        }
                        // Passing true sends the frame to the SurfaceTexture; passing false
                        // discards it.
                        decoder.releaseOutputBuffer(decoderStatus, doRender);
                        // The controller gets every output timestamp in milliseconds, including
                        // skipped frames; mediaController must have been set by setupView.
                        mediaController.setCurrentDuration(videoInfo.presentationTimeUs / 1000);

                        if (doRender) {
                            if (videoInfo.presentationTimeUs > 0) {
                                // For example, 2,000,000 + 6,666 gives 2006, clamped to
                                // mTotalDuration.
                                currentDuration = (int) ((videoInfo.presentationTimeUs + durationTolerance) / 1000);
                                if (currentDuration > mTotalDuration) {
                                    currentDuration = (int) mTotalDuration;
                                }
                            } else {
                                currentDuration = 0;
                            }
                            // Blocks the decode thread until the view reports a finished draw, a
                            // pause wakes it, or 3 seconds pass.
                            awaitNewImage();
                        }

                    }
                }
            }//main while loop
            if (decoder != null) {
                decoder.flush();
            }
            // A stop made through stopStream skips this, because stopExtract does the teardown
            // itself.
            if (!stoppingExtractor) {
                endOfExtract();
                mediaController.sendStop();
            }
            extractorStopped = true;

            Dbug.i(LOG_TAG, "video stream thread released");

        }


        /**
         * stoppingExtractor is set before mIsRun is cleared, so the loop's exit path sees it; a
         * thread waiting in awaitNewImage notices the stop only after a draw, a pause or the 3
         * second timeout.
         */
        void stopStream() {
            Dbug.d(LOG_TAG, "stopStream()");
            stoppingExtractor = true;
            synchronized (isRunning) {
                mIsRun = false;

            }

        }

        /**
         * Clears only the end-of-stream flags; decodeState is unchanged, so the existing codec
         * keeps being used.
         */
        void play() {
            toPause = false;
            inputDone = false;
            outputDone = false;
        }

        /**
         * Setting the frame flag wakes a thread blocked in awaitNewImage so it reaches the pause
         * handling; the loop clears the flag there.
         */
        void pause() {
            toPause = true;
            Dbug.i(LOG_TAG, "toPause = true...");
            synchronized (mFrameSyncObject) {
                Dbug.i(LOG_TAG, "notifyAll");
                mFrameAvailable = true;
                mFrameSyncObject.notifyAll();
            }

        }

        /**
         * Clears the end-of-stream flags so a seek after the clip's end decodes again.
         */
        void seekTo() {
            inputDone = false;
            outputDone = false;
        }

        boolean isToPause() {
            return toPause;
        }
    }

    /**
     * Runs stopExtract off the caller's thread; stopExtractor waits for it by polling flags.
     */
    private class ExtractorStopThread extends Thread {

        @Override
        public void run() {
            Dbug.i(LOG_TAG, "Extractor stop thread running...");
            stopExtract();
        }
    }


    public long getVideoExtractFrameTime() {
        // Multiplies the last output timestamp by 1000, so 33,333 becomes 33,333,000; videoInfo is
        // null until the first output dequeue.
        return videoInfo.presentationTimeUs * 1000;
    }


    /**
     * Reposts itself every 100 milliseconds
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Each run only schedules the next one; removeCallbacks in stopExtract, endOfExtract
            // or removeRunnable ends the chain.
            mHandler.postDelayed(this, 100);

        }
    };
    public long getPlayerTotalDuration() {
        return mTotalDuration;
    }

    /**
     * Needs the decode thread created by startExtract; mMovieStream is dereferenced without a
     * check.
     */
    public void play() {
        playState = PlayStatePlay;
        mMovieStream.play();
    }

    public void startUpPlay(int currentTime) {

        Dbug.i(LOG_TAG, "startUpPlay()...");

        // For example, 7 gives extractStartTime 7000, and seekTo(7) then seeks to 7000.
        extractStartTime = currentTime * 1000;
        // Before the first start, nothing happens until the surface is ready; afterwards a new
        // codec is requested, the current one is flushed and the extractor is repositioned.
        if (!playerIsStarted) {
            if (playerIsReady) {
                startExtract();
            }
        } else {

            decodeState = DecodeState_start;

            if (decoder != null) {
                decoder.flush();
            }
            seekTo(currentTime);
        }
    }

    public void stop() {

        // Needs a running decode thread, because only its loop moves decodeState to release; until
        // then this method keeps waiting.
        pause();
        decodeState = DecodeState_stop;

        synchronized (releaseDecoder) {
            while (decodeState != DecodeState_release) {
                try {
                    releaseDecoder.wait(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Dbug.i(LOG_TAG, "getReleaseDecoderState release!!");
        }

    }

    public void stopExtractor() {
        // The caller blocks, checking once a second, until stopExtract clears playerIsReady or the
        // decode thread sets extractorStopped.
        ExtractorStopThread esThread = new ExtractorStopThread();
        esThread.start();

        //wait for extractor stopped
        while (playerIsReady && !extractorStopped) {
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public void pause() {
        Dbug.i(LOG_TAG, "Pause()...");
        playState = PlayStatePause;
        if (mMovieStream != null) {
            // The stream's pause also wakes a decode thread waiting for a draw.
            mMovieStream.pause();
        }
    }

    public void startUpPause(int currentTime) {

        Dbug.i(LOG_TAG, "startUpPause()...");

        // Setting Pause first means that if the surface is not ready yet, onSurfaceCreated later
        // takes the startUpPause branch.
        playState = PlayStatePause;
        extractStartTime = currentTime * 1000;
        if (!playerIsStarted) {
            if (playerIsReady) {
                startExtract();
            }
        } else {

            decodeState = DecodeState_start;

            if (decoder != null) {
                decoder.flush();
            }
            seekTo(currentTime);
        }

    }

    /**
     * Takes seconds but converts to milliseconds, and MediaExtractor.seekTo() reads that as
     * microseconds. For example, 5 becomes 5000, which is 5 ms into the file. seekTarget uses the
     * same units as presentationTimeUs checks. The stream is only reset if mMovieStream exists.
     */
    public void seekTo(int seekSeconds) {
        seekSeconds = seekSeconds * 1000;
        Dbug.i(LOG_TAG, "seekTo()..." + seekSeconds);

        if (mediaExtractor != null) {
            mediaExtractor.seekTo(seekSeconds, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            seekTarget = (long) seekSeconds;
            isSeeking = true;
        }
        if (mMovieStream != null) {
            mMovieStream.seekTo();
        }
    }


    public void playerStop() {
        // Pauses the decode loop first, then runs the full teardown and waits for it.
        pause();
        stopExtractor();
    }

    /**for player controller*/
    public void progressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    public void showCtrl() {
    }

    public void startTrackingTouch() {
    }


    public void stopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Milliseconds from the last rendered frame, or the end time once output reached end of
     * stream.
     */
    public int getCurrentPlayerDuration() {
        return currentDuration;
    }

    public int getCurrentAudioDuration() {
        return 0;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHigh() {
        return frameHigh;
    }

    /**
     * Zoom the AoExpanderView to the given scale
     *
     * @param scale scale of zoom rate
     */
    public void setScale(float scale) {
        // This method and the view methods below dereference mAoRecorderView without a check, so
        // setupView must have been called with a non-null view.
        mAoRecorderView.aoZoomTo(scale);
    }


    /**
     * Setup view type of the AoExpanderView
     *
     * @param type    view type
     * @param enabled enable flag passed to the view
     */
    public void setMode(int type, boolean enabled) {
        mAoRecorderView.aoSetImageType(type, enabled);
    }

    /**
     * Setup Electronic Image Stabilization of the AoExpanderView
     *
     * @param x x-direction margin-width
     * @param y y-direction margin-width
     */
    public void setEisMargin(float x, float y) {
        mAoRecorderView.aoSetEIS(x, y);
    }

    /**
     * Move the view content of the AoExpanderView
     *
     * @param h_wRatio         h_wRatio for high with hight
     * @param w_hRatio         w_hRatio for width with width
     * @param sensitivityRatio sensitivity of speed for movement
     * @param duration         time for return to the top
     * @param inverse          inverse the direction or not
     */
    public void toShiftView(float h_wRatio, float w_hRatio, float sensitivityRatio, float duration, boolean inverse) {
        mAoRecorderView.aoShiftViewPixels(h_wRatio, w_hRatio, sensitivityRatio, duration, inverse, -1.0f, -1.0f);
    }

    /**
     * Pass a motion event from the finger to the AoExpanderView
     *
     * @param event motion event like onTouch() function
     */
    public void onMotionEvent(MotionEvent event) {
        mAoRecorderView.aoOnFingerTouch(event);
    }


    /**
     * Move the view content of the AoExpanderView to the given position
     *
     * @param x moving ratio with image in x-direction
     * @param y moving ratio with image in y-direction
     */
    public void setViewPosition(float x, float y) {
        mAoRecorderView.aoSetViewPosition(x, y);
    }


    /**
     * The same instance is returned by every call to setRoundInverseX, and no shown code changes
     * it.
     */
    private PointF mPF = new PointF(0.0f, 0.0f);

    /**
     * Set the view mode of the AoExpanderView
     *
     * @param isInverse view mode flag
     * @return a PointF at (0, 0)
     */
    public PointF setRoundInverseX(boolean isInverse) {
        mAoRecorderView.aoSetViewMode(isInverse);
        return mPF;
    }

    public void removeRunnable() {
        // Stops the 100 ms timer chain without stopping decoding.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }


}
