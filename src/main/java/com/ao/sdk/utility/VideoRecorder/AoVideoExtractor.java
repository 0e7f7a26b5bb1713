/*
 * Plays a video file by decoding its video track onto a SurfaceTexture owned by AoRecorderView,
 * while copying the file's non-video samples into the view's muxer tracks. setupView opens a
 * MediaExtractor and reads the frame size, rate and duration. When the view reports its surface,
 * setPlayerSurface builds the decoder and startExtract launches the threads. The VideoStream
 * thread decodes and renders frames, waiting for each draw-end callback before it continues. After
 * the video input ends, it rewinds and writes the other tracks. stop() tears down on a helper
 * thread and polls extractorStopped; the frame flag and run flag are shared under locks.
 */
package com.ao.sdk.utility.VideoRecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.SeekBar;

import com.ao.sdk.Dbug;
import com.ao.sdk.expanderview.AoExpanderView;
import com.ao.sdk.utility.streaming.AoPlayerProgress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public final class AoVideoExtractor {

	private final static String LOG_TAG = AoVideoExtractor.class.getCanonicalName();


	/**
	 * Used by the caller thread, the stream thread and the stop thread; it is set to null after
	 * release so that later null checks skip it.
	 */
	private MediaExtractor mediaExtractor;
	private VideoExtractThread mExtractThread = null;

	private VideoStream mMovieStream = null;

	private AoRecorderView mAoRecorderView = null;

	private AoPlayerProgress mediaControlCallback = null;

	/**
	 * Milliseconds, from the track duration in microseconds divided by 1000; used to clamp
	 * currentDuration.
	 */
	private long mTotalDuration = 0;
	private int currentDuration = 0;
	private int currentAudioDuration = 0;
	private String sourcePath = null;
	/**
	 * Start and end of the play window in microseconds. An end of 0 means unset until getVideoInfo
	 * fills it with the track duration.
	 */
	private long extractStartTime = 0;
	private long extractEndTime = 0;
	private int frameRate = 0;
	private int frameHigh = 0;
	private int frameWidth = 0;
	private MediaFormat videoFormat = null;
	/**
	 * Microseconds added to a frame timestamp before it is rounded down to milliseconds for
	 * progress.
	 */
	private int durationTolerance = 0;
	private int videoTrack;
	private MediaCodec decoder = null;
	/**
	 * Replaced on the stream thread at every output dequeue and read by getVideoExtractFrameTime;
	 * it is null before the first dequeue.
	 */
	private MediaCodec.BufferInfo videoInfo;

	private AoExpanderView.IExpanderViewCallback parentExpanderCallback;

	/**
	 * Maps an extractor track index to the muxer track index returned by addMuxerTrack, so the
	 * stream thread can route each non-video sample.
	 */
	private HashMap<Integer, Integer> audioIndexMap;
	private int trackCount;

	/**
	 * Volatile because the stream thread or the stop thread sets it while stop() polls it from the
	 * calling thread.
	 */
	private volatile boolean extractorStopped = false;

	/**
	 * The same instance, created at (0,0), is returned by every setRoundInverseX call.
	 */
	private PointF mPF = new PointF(0, 0);

	/**
	 * Only the parent callback is kept; mExpanderViewCallback forwards the view's events to it.
	 */
	public AoVideoExtractor(Context context, AoExpanderView.IExpanderViewCallback parentCallback) {
		parentExpanderCallback = parentCallback;
	}

	/**
	 * Play segment of the video between provided time interval
	 * Set start and end of play session
	 * if end time passed 0 play the video until end
	 * @param startTime
	 * @param endTime
	 */
	public void setupPlayInterval(long startTime, long endTime) {
		// Milliseconds become microseconds, so a start of 1500 gives 1,500,000. Progress starts
		// reading from the start time in milliseconds.
		extractStartTime = startTime * 1000;
		currentDuration = (int)startTime;
		// A non-positive end keeps the current end. If that is still 0 when getVideoInfo runs, the
		// window extends to the full track duration.
		if (endTime > 0) {
			extractEndTime = endTime * 1000;
		}
	}

	/**
	 * 
	 * @param _view - drawing base
	 * @param _path - path to media asset
	 */
	public void setupView(AoRecorderView _view, String _path, AoPlayerProgress mediaControlCallback) {
		// Stored before the null check, so it is kept even when the view or path is missing.
		this.mediaControlCallback = mediaControlCallback;
		if ((_view == null) || (_path == null)) {
			return;
		}
		sourcePath = _path;
		mAoRecorderView = _view;
		File file = new File(sourcePath);
		// An unreadable file is only logged; setDataSource below decides whether setup continues.
		if (!file.canRead()) {
			try {
				throw new FileNotFoundException("Unable to read " + file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		mediaExtractor = new MediaExtractor();
		try {
			// On failure the extractor is released and nulled, so onSurfaceCreated later skips
			// decoding and starts no threads.
			mediaExtractor.setDataSource(sourcePath);
		} catch (IOException e) {
			e.printStackTrace();
			mediaExtractor.release();
			mediaExtractor = null;
			return;
		}
		trackCount = mediaExtractor.getTrackCount();
		getVideoInfo(mediaExtractor);
		// Width over height, for example 1920 by 1080 gives about 1.78.
		mAoRecorderView.aoSetFrontModeAspect((float) frameWidth / frameHigh);
	}

	/**
	 * Select appropriate video track to get information
	 * @param extractor
	 * @return video track index
	 */
	private int selectVideoTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        // Returns the index of the first track whose MIME type starts with "video/", or -1; the
        // selection is made on the shared extractor.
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
     * Get information about a video track, such as frame rate, height and width
     * @param extractor
     */
	private void getVideoInfo(MediaExtractor extractor) {
        // Each video track overwrites the size, duration and rate fields, so with several video
        // tracks the last one wins.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
            	try {
            		frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
					frameHigh = format.getInteger(MediaFormat.KEY_HEIGHT);
					// The duration key is in microseconds, matching extractEndTime. It is used
					// only when no end was set.
					if (extractEndTime == 0) extractEndTime = format.getLong(MediaFormat.KEY_DURATION);
					mTotalDuration = format.getLong(MediaFormat.KEY_DURATION)/1000;
					frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
					// Tolerance is one fifth of a frame period in microseconds. A missing or zero
					// frame rate throws here, and the catch leaves the tolerance unset.
					durationTolerance = 1000000 / frameRate / 5;
            	} catch (Throwable e) {
            		e.printStackTrace();
            	}
            }
            // Runs once per track and passes whatever frameRate holds at that point, which is 0
            // until a video track has been read.
            mAoRecorderView.setVideoFrameRate(frameRate);
        }
	}

	/**
	 * Select appropriate audio track
	 * @param extractor
	 */
	private void selectAudioTrack(MediaExtractor extractor){
        // Selects only the first track that is not video.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (!(mime.startsWith("video/"))) {
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
                mediaExtractor.selectTrack(i);
                break;
            }
        }
	}

	/**
	 * "Deselect" video track
	 * @param previewVideo
	 * @return video track index
	 */
	private int usSelectVideoTrack(MediaExtractor previewVideo){
        // Unselects the first video track on the shared extractor and returns its index, or -1.
        int numTracks = previewVideo.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = previewVideo.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
                mediaExtractor.unselectTrack(i);
                return i;
            }
        }
        return -1;
		
	}

	/**
	 * Setting up surface that will handle video streaming
	 * @param surface
	 */
	private void setPlayerSurface(SurfaceTexture surface){
		// map of audio track indices in extractor to muxer
		audioIndexMap = new HashMap<>(trackCount);
		// Every non-video track is registered with the view's muxer before decoding starts; the
		// last video track becomes the decoded track.
		for (int i = 0; i < trackCount; i++) {
			MediaFormat format = mediaExtractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("video/")) {
				videoTrack = i;
				videoFormat = format;
				Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
			} else {
				int muxerIndex = mAoRecorderView.addMuxerTrack(format);
				audioIndexMap.put(i, muxerIndex);
			}
		}
		Surface videoSurface = new Surface(surface);
		String mime = videoFormat.getString(MediaFormat.KEY_MIME);
		try {
			decoder = MediaCodec.createDecoderByType(mime);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null crypto and flag 0 configure a decoder that renders into the texture's surface.
		decoder.configure(videoFormat, videoSurface, null, 0);
		decoder.start();
		videoSurface.release();
	}

	/**
	 * Called on each draw-end from the view; it releases the stream thread from awaitNewImage.
	 */
	private void frameFinished() {
		onFrameFinished();
	}

	/**
	 * Initiate player threads
	 */
	private void startExtract() {
		// The seek goes to the sync sample at or before the start time, so decoding can begin on a
		// key frame. Frames slightly before the start are still decoded.
		mediaExtractor.selectTrack(videoTrack);
		mediaExtractor.seekTo(extractStartTime,MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		// This thread only runs a Looper; stopExtract and endOfExtract quit it.
		mExtractThread = new VideoExtractThread();
		mExtractThread.start();
		// mHandler is bound to the thread that constructed this object; the task reposts itself
		// every 100 ms until removed.
		mHandler.post(mUpdateTimeTask);
		Dbug.i(LOG_TAG, "playback progress bar timer posted");
		// The null check keeps a second stream thread from starting while one exists.
		if ((mediaExtractor != null) && (mMovieStream == null)) {
			mMovieStream = new VideoStream();
			mMovieStream.start();
		}
	}

	/**
	 * Stop player / end / remove threads
	 */
	private void stopExtract() {
		Dbug.d(LOG_TAG, "Stop track! ");
		Dbug.d(LOG_TAG, "Remove progress bar timer task! ");
		mHandler.removeCallbacks(mUpdateTimeTask);
		Dbug.d(LOG_TAG, "Stop streaming! ");
		if (mMovieStream != null) {
			// stopStream clears the run flag; join waits until the loop has exited and the decoder
			// is released.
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
		if (mediaExtractor != null) {
			mediaExtractor.release();
			mediaExtractor = null;
		}
		Dbug.d(LOG_TAG, "To quit extract thread looper! ");
		if (mExtractThread != null) {
			mExtractThread.mLooper.quit();
			mExtractThread = null;
		}
		Dbug.d(LOG_TAG, "End of stop extract! ");
	}
	
	/**
	 * Runs on the stream thread when playback reaches its end without stop(). It destroys the
	 * surface, cancels the timer and releases the extractor.
	 */
	private void endOfExtract() {
		Dbug.d(LOG_TAG, "End extract! ");
		mAoRecorderView.doSurfaceDestroyed();
		Dbug.d(LOG_TAG, "Remove progress bar timer task! ");
		mHandler.removeCallbacks(mUpdateTimeTask);
		Dbug.d(LOG_TAG, "Start to release extractor! ");
		if (mediaExtractor != null) {
			mediaExtractor.release();
			mediaExtractor = null;
		}
		mMovieStream = null;
		Dbug.d(LOG_TAG, "To quit extract thread looper! ");
		if (mExtractThread.mLooper != null) {
			mExtractThread.mLooper.quit();
		}
		Dbug.d(LOG_TAG, "End of extract! ");
	}

	/**
	 * @return video length in microseconds
	 */
	public long getVideoTotalDuration() {
		// Microseconds, so a window from 2 s to 10 s gives 8,000,000.
		long value = extractEndTime - extractStartTime;
		return value;
	}

	/**
	 * public interface
	 */
	public void play(){			};
	public void pause() {		};
	/**
	 * Teardown runs on a separate thread while this one polls once a second, so the caller blocks
	 * for up to about a second past completion. The stream thread also sets the flag when its loop
	 * ends, so the wait can finish before the stop thread has released the extractor and surface.
	 */
	public void stop() {
		ExtractorStopThread stoppingThread = new ExtractorStopThread();
		stoppingThread.start();

		while (!extractorStopped){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	public void seekTo(int msec) {	};
	public void showCtrl() {		};
	public void startTrackingTouch() {};
	public void stopTrackingTouch(SeekBar seekBar) {};

	public void playerStop() {
		// pause() has no body, so this just performs the blocking stop().
		pause();
		stop();
	}

	/**
	 * Milliseconds, updated by the stream thread as frames render and clamped to mTotalDuration.
	 */
	public int getCurrentPlayerDuration() {
		return currentDuration;
	}

	public int getCurrentAudioDuration() {
		return currentAudioDuration;
	}

	public void progressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {		};

	public int getFrameRate() {
		return frameRate;
	}

	public int getWidth(){
		return frameWidth;
	}

	public int getHigh(){
		return frameHigh;
	}

	/**
	 * This and the following view setters forward directly to mAoRecorderView, so setupView must
	 * have stored a view first.
	 */
	public void setScale(float scale) {
		mAoRecorderView.aoZoomTo(scale);
	}

	public void setMode(int imageType, boolean enable) {
		mAoRecorderView.aoSetImageType(imageType, enable);
	}

	public void setEisMargin(float marginX, float marginY) {
		mAoRecorderView.aoSetEIS(marginX, marginY);
	}

	public void toShiftView(float dx, float dy) {
		mAoRecorderView.aoShiftViewPixels(dx, dy);
	}

	public void onMotionEvent(MotionEvent event) {
		mAoRecorderView.aoOnFingerTouch(event);
	}

	public void setViewPosition(float x, float y) {
		mAoRecorderView.aoSetViewPosition(x, y);
	}

	/**
	 * Applies the view mode and returns the shared mPF without changing it.
	 */
	public PointF setRoundInverseX(boolean inverse) {
		mAoRecorderView.aoSetViewMode(inverse);
		return mPF;
	}

	public void removeRunnable() {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	//TIME MARKING

	private final Handler mHandler = new Handler();

	/**
	 * The task does nothing but reschedule itself every 100 ms; removeCallbacks is the only thing
	 * that ends it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Provide expander view callback to parent
	 * @return
	 */
	public AoExpanderView.IExpanderViewCallback getExpanderCallback() {
		// The parent must give this callback to the view. Otherwise no draw-end reaches
		// onFrameFinished, and each rendered frame waits out the one-second timeout in
		// awaitNewImage.
		return mExpanderViewCallback;
	}

	/**
	 * Callback from recorder view (aview)
	 */
	private AoExpanderView.IExpanderViewCallback mExpanderViewCallback = new AoExpanderView.IExpanderViewCallback() {
		@Override
		public void onDrawFrameEnd(Object texture, Object expanderView) {
			// The stream thread is released before the parent is told, so decoding resumes as soon
			// as the frame is drawn.
			frameFinished();
			parentExpanderCallback.onDrawFrameEnd(texture, expanderView);
		}

		@Override
		public void onScreenshotTaken(Bitmap bitmap) {
			parentExpanderCallback.onScreenshotTaken(bitmap);
		}

		@Override
		public void onSurfaceCreated(SurfaceTexture texture, Object expanderView, Object canvas) {
			// Decoding starts only once a surface exists and setupView succeeded. setPlayerSurface
			// must come first because it sets videoTrack and the decoder.
			if (mediaExtractor != null) {
				setPlayerSurface(texture);
				startExtract();
			}
			parentExpanderCallback.onSurfaceCreated(texture, expanderView, canvas);
		}

		@Override
		public void onSetFrame(Object expanderView) {
			parentExpanderCallback.onSetFrame(expanderView);
		}

		@Override
		public void onDraw(Canvas canvas) {
			parentExpanderCallback.onDraw(canvas);
		}

		@Override
		public void onDrawFrame(Object expanderView) {
			parentExpanderCallback.onDrawFrame(expanderView);
		}
	};

	public long getVideoExtractFrameTime() {
		// Returns the timestamp of the last dequeued output; it throws before the stream thread
		// has dequeued once.
		return videoInfo.presentationTimeUs;
	}

	/**
	 * Video track extraction
	 * 
	 */
	private class VideoStream extends Thread {

        /**
         * Each dequeue waits at most 10 ms, so the loop keeps alternating between input and
         * output.
         */
        final int TIMEOUT_USEC = 10000;
        boolean mIsRun = true;
        /**
         * The loop keeps running while this is false, even after mIsRun is cleared.
         */
        boolean audioTrackWritten = false;
        boolean stoppingExtractor = false;
        ByteBuffer[] decoderInputBuffers = null;

        void stopStream() {
            stoppingExtractor = true;
            // if we stopped until audio track, stop exception will be triggered, workaround - if there is only one track
            // then hand fake switching to 1 audio track
            if (!audioTrackWritten){
                // Selecting a non-video track lets the loop read a non-video sample, which sets
                // audioTrackWritten and lets the loop end.
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (!(mime.startsWith("video/"))) {
                        mediaExtractor.selectTrack(i);
                        break;
                    }
                }
            }
			// The same lock guards the render decision, so a stop can't be applied halfway through
			// that check.
			synchronized (isRunning) {
				mIsRun = false;
			}
		}

        public void run() {
            if (mediaExtractor != null) {
                boolean sawInputEOS = false;
                boolean sawVideoOutputEOS = false;
                boolean sawMediaStart = false;

                // The loop ends only when the run flag is cleared and at least one non-video
                // sample has been written.
                while (mIsRun || (!audioTrackWritten)) {
                    if (!sawInputEOS) {
                        int inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                        if (inputBufIndex >= 0) {
                            ByteBuffer dstBuf = decoder.getInputBuffer(inputBufIndex);
                            int sampleSize = mediaExtractor.readSampleData(dstBuf, 0);
                            // A negative size means the selected tracks are exhausted. The first
                            // time, the video pass ends: an empty buffer without the end flag is
                            // queued, the non-video tracks are selected, and the extractor rewinds
                            // to the start and advances past one sample. The second time, end of
                            // stream is sent.
                            if (sampleSize < 0) {
                                if (sawMediaStart == false) {
                                    decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, 0);
                                    mediaExtractor.unselectTrack(videoTrack);
                                    for (int i = 0; i < trackCount; i++) {
                                        MediaFormat format = mediaExtractor.getTrackFormat(i);
                                        String mime = format.getString(MediaFormat.KEY_MIME);
                                        if (!(mime.startsWith("video/"))) {
                                            mediaExtractor.selectTrack(i);
                                        }
                                    }
                                    mediaExtractor.seekTo(extractStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                    mediaExtractor.advance();
                                    sawMediaStart = true;
                                }
                                else {
                                    decoder
                                            .queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    sawInputEOS = true;
                                    if (sawVideoOutputEOS)
                                        mIsRun = false;
                                    Dbug.d(LOG_TAG, "End of input");
                                }

                            } else {
                                // Non-video samples are copied into a new BufferInfo and written
                                // to the muxer track mapped for their extractor index.
                                int trackIndex    = mediaExtractor.getSampleTrackIndex();
                                long presentationTimeUs = mediaExtractor.getSampleTime();
                                if (trackIndex != videoTrack) {
                                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                    bufferInfo.size = sampleSize;
                                    bufferInfo.presentationTimeUs = presentationTimeUs;
                                    bufferInfo.offset = 0;
                                    bufferInfo.flags = 0;
                                    int sampleFlags = mediaExtractor.getSampleFlags();
                                    // Only bits 4 and 2 of the sample flags are carried into the
                                    // buffer flags, so sample flags of 7 give buffer flags of 6.
                                    if ((sampleFlags & 4) != 0) {
                                        bufferInfo.flags |= 4;
                                    }
                                    if ((sampleFlags & 2) != 0) {
                                        bufferInfo.flags |= 2;
                                    }
                                    mAoRecorderView.writeAudioTrack(audioIndexMap.get(trackIndex), dstBuf, bufferInfo);
                                    audioTrackWritten = true;
                                }

                                //break before next track
                                if (presentationTimeUs > extractEndTime) {
                                    mediaExtractor.unselectTrack(trackIndex);
                                }
                                // In the video pass real data is queued. In the non-video pass an
                                // empty buffer carrying the timestamp keeps the decoder fed, and
                                // currentAudioDuration follows the position in milliseconds.
                                if (sawMediaStart == false) {
                                    decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                                }
                                else {
                                    currentAudioDuration = (int)presentationTimeUs/1000;
                                    decoder.queueInputBuffer(inputBufIndex, 0, 0, presentationTimeUs, 0);
                                }
                                mediaExtractor.advance();
                            }
                        }
                    }
                    if (!sawVideoOutputEOS) {
                        videoInfo = new MediaCodec.BufferInfo();
                        int res = decoder.dequeueOutputBuffer(videoInfo, TIMEOUT_USEC);
                        // Try-again, buffer-change and format-change results need no action
                        // because output goes to a Surface.
                        if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // no output available yet
                        } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // not important for us, since we're using Surface
                            Dbug.d(LOG_TAG, "decoder output buffers changed");
                        } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat newFormat = decoder.getOutputFormat();
                            Dbug.d(LOG_TAG, "decoder output format changed: " + newFormat);
                        } else if (res < 0) {
                            Log.d("Fail For Test Case", "unexpected result from decoder.dequeueOutputBuffer: " + res);
                        } else { // decoderStatus >= 0
                            // At output end of stream, progress jumps to the window end in
                            // milliseconds. With a single track, audioTrackWritten is forced so
                            // the loop can exit.
                            if ((videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                Dbug.d(LOG_TAG, "output received EOS");
                                sawVideoOutputEOS = true;
                                if (sawInputEOS)
                                    mIsRun = false;
                                if (currentDuration < (extractEndTime/1000)) currentDuration = (int)(extractEndTime/1000);
                                if (trackCount == 1) audioTrackWritten = true;
                            }


                            boolean doRender = false;
                            synchronized (isRunning) {
                                // Only non-empty buffers are rendered, and only while still
                                // running, so frames after a stop are released without display.
                                doRender = (videoInfo.size != 0 & mIsRun);
                            }
                            mAoRecorderView.setFrameTime(videoInfo.presentationTimeUs);
                            // As soon as we call releaseOutputBuffer, the buffer will be forwarded
                            // to SurfaceTexture to convert to a texture.  The API doesn't guarantee
                            // that the texture will be available before the call returns, so we
                            // need to wait for the onFrameAvailable callback to fire.
                            if (doRender) {
                                if (videoInfo.presentationTimeUs > 0) {
                                    // At 30 fps the tolerance is 1000000/30/5 = 6666 µs, so a
                                    // frame at 1,993,400 µs gives (1,993,400 + 6,666)/1000 = 2000
                                    // ms.
                                    currentDuration = (int) ((videoInfo.presentationTimeUs + durationTolerance)/1000);
                                    if (currentDuration > mTotalDuration) currentDuration = (int)mTotalDuration;
                                }
                                else {
                                    currentDuration = 0;
                                }
                            }
                            decoder.releaseOutputBuffer(res, doRender);
                            if (doRender) {
                                // Decoding is paced to drawing: the next output waits for the
                                // view's draw-end, for at most one second.
                                awaitNewImage();
                            }
                        }
                    }
                }
                // The decoder is flushed, stopped and released on this thread after the loop
                // exits.
                decoder.flush();
                decoder.stop();
                decoder.release();
                // Only a natural end tears down here and notifies the progress callback; after
                // stopStream, stopExtract does the teardown.
                if (!stoppingExtractor){
                    endOfExtract();
                    mediaControlCallback.sendStop();
                }
            }
            // Set on both paths, so the polling in stop() can finish.
            extractorStopped = true;
            Dbug.i(LOG_TAG, "video stream thread released");
        }
    }

	private class VideoExtractThread extends Thread {
		/**
		 * Assigned only once run has prepared the Looper, so it is null just after start.
		 */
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
	 * Lock object pairing the run-flag write in stopStream with the render decision in the stream
	 * loop.
	 */
	private Object isRunning = new Object();

	/**
	 * Static, so every instance of this class shares one frame flag and one lock.
	 */
	private static boolean mFrameAvailable;
	private static Object mFrameSyncObject = new Object();     // guards mFrameAvailable

	private class ExtractorStopThread extends Thread {
		@Override
		public void run() {
			Dbug.i(LOG_TAG, "Extractor stop thread running...");
			// Runs the joining teardown off the caller's thread. The surface is destroyed only
			// after the flag is set.
			stopExtract();
			extractorStopped = true;
			mAoRecorderView.doSurfaceDestroyed();
		}
	}

	/**
	 * Notifies the renderer thread that the Surface we passed to the decoder has a new frame
	 * available.
	 */
	private void onFrameFinished() {
		// Sets the flag and wakes any thread in awaitNewImage.
		synchronized (mFrameSyncObject) {
			if (mFrameAvailable) {
				// Two draw-end callbacks without a wait in between mean a frame was shown without
				// being paced. This is only logged and the flag stays set.
				Dbug.d(LOG_TAG, "mFrameAvailable already set, frame could be dropped");
			}
			mFrameAvailable = true;
			mFrameSyncObject.notifyAll();
		}
	}

	/**
	 * Waits for a frame to arrive.  When it does, we latch it.
	 */
	private void awaitNewImage() {
		// Waits at most one second per frame. On timeout it logs and breaks out, so a missing
		// callback slows playback but does not hang it.
		final int TIMEOUT_MS = 1000;
		synchronized (mFrameSyncObject) {
			while (!mFrameAvailable) {
				try {
					// Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
					// stalling if it doesn't arrive.
					mFrameSyncObject.wait(TIMEOUT_MS);
					if (!mFrameAvailable) {
						Dbug.d(LOG_TAG, "Wait frame time out !!!");
						break;
					}
				} catch (InterruptedException ie) {
					// An interrupt becomes an unchecked exception on the stream thread, ending its
					// loop without releasing the decoder.
					throw new RuntimeException(ie);
				}
			}
			// Cleared on both the signalled and the timed-out path, so the next frame waits for a
			// fresh draw-end.
			mFrameAvailable = false;
		}
	}
}
