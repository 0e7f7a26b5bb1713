/*
 * Plays an MJPEG file with optional G.711 audio on an AoExpanderView and reports progress through
 * an AoPlayerProgress callback. setupView starts a looper thread that prepares the player and then
 * runs every posted control command (play, pause, seek, stop), so these reach the player one at a
 * time and in order. startPlayback launches a video reader thread (MovieStream) and an audio
 * decoder thread (AudioPlayThread). These keep each other in step through the shared timestamps
 * current_VST and current_AST and the seek flags. Decoded bitmaps go to VideoDisplayThread, posted
 * on mHdr, while mUpdateTimeTask polls positions every 100 ms to drive the seek bar. Until the
 * view's surface exists, control calls only record the wanted state, and onSurfaceCreated replays
 * it.
 */
package com.ao.sdk.utility.streaming;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;

import com.ao.sdk.Dbug;
import com.ao.sdk.expanderview.AoExpanderView;

import java.io.IOException;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class AoMJpegPlayer {
	private final int MjFrameBuf = 1000 * 400;
	private final String LOG_TAG = AoMJpegPlayer.class.getName();

	// //////////////////////////////////////////////////////
	// Player state parameter
	private static final int PlayStateIdle = 0;
	private static final int PlayStatePlay = 1;
	private static final int PlayStatePause = 2;
	private static final int PlayStateStop = 3;
	/**
	 * Written by runnables on the play thread and read by the stream threads and the progress
	 * task. stopPlayback polls until this becomes PlayStateStop.
	 */
	private int playState;

	private static boolean mIsDVResumePlayReady;

	// //////////////////////////////////////////////////////
	private static final Object mPrepareObject = new Object();
	/**
	 * stop() calls notifyAll on this monitor once it has set PlayStateStop, and stopPlayback waits
	 * on it in 50 ms slices. It is static, so every player instance shares it.
	 */
	private static final Object waitingStop = new Object();

	private String mFileURL;
	/**
	 * Seek bar percentage, 0 to 100, saved by progressChanged and turned into milliseconds when
	 * touch tracking stops.
	 */
	private int m_nSeekPos = 0;
	private boolean mIsReachEnd = false;
	/**
	 * True from the moment a seek is requested until its runnable has called the player. While
	 * set, presentation is suspended through isUpdateView.
	 */
	private boolean m_IsSeeking = false;
	/**
	 * True while the user drags the seek bar. The progress task then shows seeking_VST, and a seek
	 * that arrives during a drag is deferred in last_seek.
	 */
	private boolean m_IsTracking = false;
	private boolean mIsPrepared = false; // If mjpeg player is prepared
	private boolean mIsEnabled = false;
	private boolean mIsPlayThreadReady = false; // Set once VideoPlayThread has run preparePlayer

	private boolean mHasAudio = true;
	private VideoPlayThread mPlayThread;

	/**
	 * Bound to the looper of the thread that constructs the player. VideoDisplayTask is posted
	 * here, so drawing happens on that thread.
	 */
	protected Handler mHdr = new Handler();

	public static final int USING_OPEN_GL_VERSION = 0;
	private MovieStream mMovieStream = null;

	private Bitmap bitmap_data = null;
	/**
	 * Timestamps in ms of the last presented video frame and the last audio frame. Each stream
	 * thread compares them to decide whether to wait for the other.
	 */
	private long current_VST = 0;
	private long current_AST = 0;

	/**
	 * Seek target held back because a seek was already in flight when tracking stopped. A value of
	 * -1, or any value not above 0, means nothing is deferred.
	 */
	private long last_seek = -1;
	/**
	 * Latest requested position in ms, with -1 for none. The progress task shows it during seeks,
	 * and play()/startUpPlay() use it as the start position.
	 */
	private long seeking_VST = -1;
	/**
	 * Position in ms to resume from. It becomes the seek target when a pause happens during a
	 * seek.
	 */
	private long paused_VST = 0;
	private boolean mIsPlayerResume = false;
	/**
	 * Set when a seek starts and cleared by MovieStream only when a decoded frame falls within
	 * videoSeekThreshold of forced_VST. forceUpdateAS does the same for audio with
	 * audioSeekThreshold.
	 */
	private boolean forceUpdateVS = false;
	private boolean forceUpdateAS = false;
	private long forced_VST = 0;
	/**
	 * Set by the audio thread after its decoder starts. When the file has audio, MovieStream idles
	 * until then unless a video seek is pending.
	 */
	private boolean AudioInited = false;
	/**
	 * Set from outside through ViewerSetStreamEndFlag. DrawSeekBar uses it to detect the end and
	 * clears it there.
	 */
	private boolean EndOfStream = false;
	private VideoDisplayThread VideoDisplayTask = new VideoDisplayThread();

	// Threshold of A/V sync (time stamp different)
	private final int AudioSyncDelay = 0;

	/**
	 * Video stalls when current_VST + 100 > current_AST + 0 + 150, that is, when video leads audio
	 * by more than 50 ms. For example VST 5060 against AST 5000 gives 5160 > 5150, so video
	 * stalls.
	 */
	private final int VideoSyncDelay = 100;
	/**
	 * Audio stops reading when current_AST > current_VST + 150. For example AST 5200 against VST
	 * 5000 makes audio wait.
	 */
	private final int AudioSyncLimit = 150;

	private final int VideoSyncLimit = 150;
	private boolean keepInterval = true;
	/**
	 * First-frame acceptance window in ms. With mFlushPriorDuration 10000, the first frame is kept
	 * only if its timestamp lies in [0, 300) or [9700, 10300). Otherwise it is discarded.
	 */
	private final int mFlushThreshold = 300;
	private int mFlushAudioCount = 0;
	private int mFlushVideoCount = 0;
	private long mFlushPriorDuration = 0;
	/**
	 * Only the first frame after each startPlayback goes through the flush check. Both counters
	 * are reset to 0 in startPlayback.
	 */
	private final int maxFlushCount = 1;
	// Hold off mjpeg display and let audio action first
	private boolean m_IsHoldOnResumePlay = false;
	/**
	 * Static copy of the last pause position. While m_IsHoldOnResumePlay is set, the progress task
	 * shows it and MovieStream discards frames earlier than it.
	 */
	private static long bakPaused_VST;

	/**
	 * Values for the constructor's nType, each choosing a player implementation and its seek
	 * thresholds.
	 */
	public static final int SP3604KMJPlayer = 1;
	public static final int SP3604KVRMJPlayer = 2;

	private AoExpanderView mAoExpanderView = null;
	/**
	 * Total length in ms, taken from the prepared player unless setupView receives a positive
	 * duration.
	 */
	private long mTotalDuration = 0;
	private long mLastTime = 0;
	private AoPlayerProgress mProgressCallback = null;
	private AoExpanderView.IExpanderViewCallback parentExpanderCallback = null;

	private MJpegPlayer mjPlayer = null;
	private int startUpPosition = 0;
	/**
	 * Half-widths in ms of the window a decoded timestamp must fall into for a seek to count as
	 * reached. The constructor overwrites them per player type.
	 */
	private int videoSeekThreshold = 120;
	private int audioSeekThreshold = 120;

	// ///////////////////////////////////////////////////////////
	private final Handler mHandler = new Handler();
	/**
	 * Created together in startPlayback on first use and cleared by stopPlayback after the join.
	 */
	private Thread mAudioPlayThread = null;
	private AudioPlayThread mAudioRunnable = null;
	// ///////////////////////////////////////////////////////////

	/**************************************************************************
	 * Description : function for construction
	 **************************************************************************/
	public AoMJpegPlayer(AoExpanderView.IExpanderViewCallback callback,
						 int nType) {
		parentExpanderCallback = callback;

		// With PanaMjPlayer, a video seek to 5000 is reached by any frame strictly between 4880
		// and 5120. Audio gets a wider 520 ms window. Any other nType leaves mjPlayer null.
		if (nType == SP3604KMJPlayer) {
			mjPlayer = new PanaMjPlayer();
			videoSeekThreshold = 120;
			audioSeekThreshold = 520;
		} else if (nType == SP3604KVRMJPlayer) {
			mjPlayer = new XactMjPlayer();

			videoSeekThreshold = 1500;
			audioSeekThreshold = 1500;
		}
	}

	/**************************************************************************
	 * Description : set up the view and prepare the player
	 **************************************************************************/
	public void setupView(AoExpanderView aoCanvas, String filePath,
						  AoPlayerProgress pCallback, long duration, int len) {
		Dbug.i(LOG_TAG, "setupView()");
		mProgressCallback = pCallback;
		// With a null view or path, only the progress callback is stored and no play thread is
		// started.
		if (aoCanvas == null || filePath == null) {
			return;
		}
		mjPlayer.setup(filePath, len);

		mAoExpanderView = aoCanvas;
		mFileURL = filePath;

		mAoExpanderView.aoCanToScale(true);

		// //////////////////////////////////////////////////////////
		// View media thread run
		// //////////////////////////////////////////////////////////
		mIsPlayThreadReady = false;
		// The thread's run method creates PlayThreadHandler and calls preparePlayer before it
		// signals readiness. The wait below relies on that order.
		mPlayThread = new VideoPlayThread();
		mPlayThread.start();
		// //////////////////////////////////////////////////////////

		synchronized (AoMJpegPlayer.mPrepareObject) {
			try {
				// Blocks until VideoPlayThread has run preparePlayer and called notifyAll on
				// mPrepareObject, so mTotalDuration and getHasAudio below read prepared values. The
				// ready flag is checked before waiting, so a notifyAll sent earlier is not missed.
				while (!mIsPlayThreadReady) {
					AoMJpegPlayer.mPrepareObject.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// A positive caller-supplied duration replaces the value preparePlayer read from the
		// player.
		if (duration > 0) {
			mTotalDuration = duration;
		}

		mHasAudio = mjPlayer.getHasAudio();

		mProgressCallback.setTotalDuration(milliSecondsToTimer(mTotalDuration));

		mIsReachEnd = false;
	}

	private boolean isUpdateView() {
		boolean ret = false;

		// Frames and audio are presented only when not paused, not dragging, not mid-seek, not
		// waiting for the seek frame, and not holding off after resume. Idle and stopped states
		// still count as presentable.
		ret = ((playState != PlayStatePause) && !m_IsTracking && !m_IsSeeking
				&& !forceUpdateVS && !m_IsHoldOnResumePlay);

		return ret;
	}

	private void startPlayback() {
		Dbug.d(LOG_TAG, "startPlayback()");
		// Resetting the counters puts the first frame of this start through the flush window
		// around mFlushPriorDuration.
		mFlushAudioCount = 0;
		mFlushVideoCount = 0;
		// Starts the 100 ms progress polling on mHandler.
		mHandler.post(mUpdateTimeTask);

		if (mjPlayer.mMjInStream != null) {
			// Each worker thread is created only once. Later calls, such as after a resume, reuse
			// the running threads.
			if (mMovieStream == null) {
				mMovieStream = new MovieStream();
				mMovieStream.start();
			}
		}

		if ((mjPlayer.mAudioInStream != null) && mHasAudio) {
			if (mAudioPlayThread == null) {
				mAudioRunnable = new AudioPlayThread(mjPlayer.mAudioInStream);
				mAudioPlayThread = new Thread(mAudioRunnable);
				mAudioPlayThread.start();
			}
		}
	}

	private void OnlyStopShowMJpg() {
		// Only clears the run flags. The threads leave at their next loop check, and stopPlayback
		// joins them afterwards.
		if (null != mMovieStream) {
			mMovieStream.stopStream();
		}
		if (null != mAudioRunnable) {
			mAudioRunnable.stop();
		}
	}

	private void stopPlayback() {
		mIsPlayerResume = false;
		Log.d(LOG_TAG, "stopPlayback(): Start stop playback! ");
		// pause and stop are posted to the play thread in that order. The loop then polls
		// playState every 50 ms until the stop runnable has run and notified waitingStop.
		pause();
		stop();

		while (playState != PlayStateStop) {
			synchronized (AoMJpegPlayer.waitingStop) {
				try {
					AoMJpegPlayer.waitingStop.wait(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		Log.d(LOG_TAG, "Remove progress bar timer task! ");
		mHandler.removeCallbacks(mUpdateTimeTask);

		// * Stop MJPEG display first
		Log.d(LOG_TAG, "Stop MJPEG display! ");

		// The display loops are told to stop before mjPlayer.stopPlayback closes the streams. Both
		// loops also end on their own when mjPlayer.mMjInStream becomes null.
		OnlyStopShowMJpg();

		// * Then, stop play function and close stream
		Log.d(LOG_TAG, "Start to close stream! ");
		mjPlayer.stopPlayback();

		try {
			Log.d(LOG_TAG, "Waiting Audio thread to finish!! ");
			if (mAudioPlayThread != null) {
				// The audio thread is joined first, then the video thread, so neither still uses
				// mjPlayer when it is nulled below.
				mAudioPlayThread.join();
			}

			Log.d(LOG_TAG, "Waiting MJPEG view thread to finish! ");
			if (mMovieStream != null) {
				mMovieStream.join();
			}
		} catch (Exception ex) {
			Log.d(LOG_TAG, "MJPEG/Audio task stop failed! ");
			ex.printStackTrace();
		} finally {
			mjPlayer = null;

			// * Quit handler thread in the last
			mAudioRunnable = null;
			mAudioPlayThread = null;
			mMovieStream = null;

			Log.d(LOG_TAG, "To quit playback control thread looper! ");
			// Quitting the looper ends VideoPlayThread. Anything posted to PlayThreadHandler
			// afterwards is not run.
			if (mPlayThread.mLooper != null) {
				mPlayThread.mLooper.quit();
			}

			Log.d(LOG_TAG, "End of stop playback! ");
		}
		mIsPrepared = false;
	}

	private void preparePlayer() {
		// Runs on VideoPlayThread before mIsPlayThreadReady is set, so setupView sees the duration
		// it stores.
		mjPlayer.prepare();
		mTotalDuration = mjPlayer.getVideoDuration();
	}

	// /////////////////////////////////////////////////
	// General Function
	// /////////////////////////////////////////////////
	private void ResumePlay(String fileName) {
		mFlushPriorDuration = 0;
		Log.i(LOG_TAG, "ResumePlay()");
		if (mPlayThread != null) {
			if (mPlayThread.PlayThreadHandler == null) {
				Log.d(LOG_TAG, "mPlayThread.PlayThreadHandler == null");
			}
		}
		// Before the surface exists, only the wanted state is recorded. onSurfaceCreated then
		// calls startUpPlay, which resumes through this method again.
		if (!mIsPrepared) {
			Dbug.i(LOG_TAG, "MJpeg player is not prepared when resume play !");
			playState = PlayStatePlay;
			return;
		}
		// Both timestamps are reset to the resume point, so the A/V stall checks start aligned
		// instead of comparing against pre-pause values.
		mPlayThread.PlayThreadHandler.post(new Runnable() {
			public void run() {

				Log.d(LOG_TAG, "2 paused_VST = " + paused_VST);

				mjPlayer.resume(paused_VST);

				current_VST = paused_VST;
				current_AST = paused_VST;
				playState = PlayStatePlay;
				Log.i(LOG_TAG, "ResumePlay **************************");
			}
		});
	}

	// /////////////////////////////////////////////////
	// API Function "startUpPause"
	// /////////////////////////////////////////////////
	public void startUpPause() {
		Log.i(LOG_TAG, "startUpPause()");
		// The position of the previous pause becomes the reference for the first-frame flush
		// window.
		mFlushPriorDuration = paused_VST;
		// Unless resuming, the pause point is the pending seek target if a seek is still in
		// progress, and otherwise the last presented frame time.
		if (!mIsPlayerResume) {
			if (forceUpdateVS) {
				Log.i(LOG_TAG, "Pause during seeking");
				paused_VST = forced_VST;
			} else {
				Log.i(LOG_TAG, "Pause normal");
				paused_VST = current_VST;
			}
		}
		if (!mIsPrepared) {
			playState = PlayStatePause;
			Dbug.i(LOG_TAG, "MJpeg player is not prepared when pause !");
			return;
		}

		// After pausing the player, startPlayback is called so the worker threads and progress
		// polling exist even though nothing is presented yet.
		mPlayThread.PlayThreadHandler.post(new Runnable() {
			public void run() {
				mjPlayer.startUpPause();
				Log.d(LOG_TAG, "12 paused_VST = current_VST = " + current_VST);
				Log.i(LOG_TAG, "Pause **************************" + paused_VST);
				bakPaused_VST = paused_VST;
				playState = PlayStatePause;
				startPlayback();

			}
		});
	}

	// /////////////////////////////////////////////////
	// API Function "startUpPause"
	// /////////////////////////////////////////////////
	public void startUpPause(int start_pos) {
		Dbug.i(LOG_TAG, "startUpPause()");

		// Every position variable is set to start_pos. The progress bar then shows it, and the
		// first-frame flush window is centred on it.
		startUpPosition = start_pos;
		paused_VST = start_pos;
		forced_VST = start_pos;
		seeking_VST = start_pos;
		mFlushPriorDuration = start_pos;
		Dbug.i(LOG_TAG, "mFlushPriorDuration = " + mFlushPriorDuration);
		Dbug.i(LOG_TAG, "current_VST = " + current_VST);
		paused_VST = start_pos;
		if (!mIsPrepared) {
			playState = PlayStatePause;
			Dbug.i(LOG_TAG, "MJpeg player is not prepared when pause !");
			return;
		}

		mPlayThread.PlayThreadHandler.post(new Runnable() {
			public void run() {
				// Set on the play thread, so MovieStream keeps reading until a frame near
				// start_pos arrives. Because the state is paused, that frame is then posted for
				// display directly.
				forceUpdateVS = true;
				mjPlayer.startUpPause(startUpPosition);

				Log.d(LOG_TAG, "current_VST = " + current_VST);
				Log.i(LOG_TAG, "Pause **************************" + paused_VST);
				bakPaused_VST = paused_VST;
				playState = PlayStatePause;
				startPlayback();

			}
		});
	}

	// /////////////////////////////////////////////////
	// API Function "pause"
	// /////////////////////////////////////////////////
	public void pause() {
		Log.i(LOG_TAG, "pause()");
		// A pause during a seek keeps the seek target. Otherwise the runnable below takes
		// current_VST as it stands when the runnable runs.
		mFlushPriorDuration = paused_VST;
		if (!mIsPlayerResume) {
			if (forceUpdateVS) {
				Log.i(LOG_TAG, "Pause during seeking");
				paused_VST = forced_VST;
			}
		}

		if (!mIsPrepared) {
			playState = PlayStatePause;
			Dbug.i(LOG_TAG, "MJpeg player is not prepared when pause !");
			return;
		}

		mPlayThread.PlayThreadHandler.post(new Runnable() {
			public void run() {

				mjPlayer.pause();

				// When pause during seeking, keep the seek target as the
				// pause time
				if (!forceUpdateVS) {
					paused_VST = current_VST;
				}
				// Recorded again after paused_VST may have changed, so the flush window and the
				// hold-off value match the final pause point.
				mFlushPriorDuration = paused_VST;
				bakPaused_VST = paused_VST;
				playState = PlayStatePause;
			}
		});
	}

	// /////////////////////////////////////////////////
	// API Function "startUpPlay"
	// /////////////////////////////////////////////////
	public void startUpPlay() {
		Log.i(LOG_TAG, "startUpPlay()");
		long pos = 0;
		// Starts from the pending seek target, or from 0 when seeking_VST is -1.
		if (seeking_VST != -1) {
			pos = seeking_VST;
		}
		mFlushPriorDuration = 0;
		Log.d(LOG_TAG,
				"0 playState == PlayStatePause : "
						+ (playState == PlayStatePause));
		try {
			// Blocks the calling thread for 300 ms before playState is read.
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// A paused player resumes from paused_VST instead of restarting at pos.
		if (playState == PlayStatePause) {
			ResumePlay(mFileURL);
		} else {

			if (!mIsPrepared) {
				playState = PlayStatePlay;
				Dbug.i(LOG_TAG, "MJpeg player is not prepared when play !");
				return;
			}
			Log.d(LOG_TAG, "Video play file: " + mFileURL);
			final long click_time = pos;
			mPlayThread.PlayThreadHandler.post(new Runnable() {
				public void run() {

					// With no MJPEG stream, nothing is sent and playState stays unchanged.
					if (mjPlayer.mMjInStream != null) {
						Log.e(LOG_TAG, "Video playback send play command ");
						mjPlayer.startUpPlay(click_time);
						playState = PlayStatePlay;
						Log.e(LOG_TAG, "Video playback start playing ");
						startPlayback();
					} else {
						Log.e(LOG_TAG, "Video playback MJPEG stream NULL ");
					}

					Log.e(LOG_TAG, "Video playback start playing done");
				}

			});
		}
	}

	// /////////////////////////////////////////////////
	// API Function "startUpPlay"
	// /////////////////////////////////////////////////
	public void startUpPlay(int start_pos) {
		Log.i(LOG_TAG, "startUpPlay()");

		// Negative or zero positions start at 0. The value is also kept for onSurfaceCreated to
		// replay.
		if (start_pos > 0) {
			startUpPosition = start_pos;
		} else {
			startUpPosition = 0;
		}

		mFlushPriorDuration = 0;
		Log.d(LOG_TAG, "0 playState == PlayStatePause : "
				+ ((playState == PlayStatePause) ? true : false));
		// Unlike the no-argument overload, this does not sleep before checking the state.
		if (playState == PlayStatePause) {
			ResumePlay(mFileURL);
		} else {

			if (!mIsPrepared) {
				playState = PlayStatePlay;
				Dbug.i(LOG_TAG, "MJpeg player is not prepared when play !");
				return;
			}
			Log.d(LOG_TAG, "Video play file: " + mFileURL);
			mPlayThread.PlayThreadHandler.post(new Runnable() {
				public void run() {

					if (mjPlayer.mMjInStream != null) {
						Log.e(LOG_TAG, "Video playback send play command ");
						mjPlayer.startUpPlay(startUpPosition);
						playState = PlayStatePlay;
						Log.e(LOG_TAG, "Video playback start playing ");
						startPlayback();
					} else {
						Log.e(LOG_TAG, "Video playback MJPEG stream NULL ");
					}

					Log.e(LOG_TAG, "Video playback start playing done");
				}

			});
		}
	}

	// /////////////////////////////////////////////////
	// API Function "play"
	// /////////////////////////////////////////////////
	public void play() {
		Log.i(LOG_TAG, "play()");
		long pos = 0;
		// Same flow as startUpPlay(), except that a fresh start calls mjPlayer.play with the
		// pending seek target.
		if (seeking_VST != -1) {
			pos = seeking_VST;
		}
		mFlushPriorDuration = 0;
		Log.d(LOG_TAG,
				"0 playState == PlayStatePause : "
						+ (playState == PlayStatePause));
		try {
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		if (playState == PlayStatePause) {
			ResumePlay(mFileURL);
		} else {

			if (!mIsPrepared) {
				playState = PlayStatePlay;
				Dbug.i(LOG_TAG, "MJpeg player is not prepared when play !");
				return;
			}
			Log.d(LOG_TAG, "Video play file: " + mFileURL);
			final long click_time = pos;
			mPlayThread.PlayThreadHandler.post(new Runnable() {
				public void run() {

					if (mjPlayer.mMjInStream != null) {
						Log.e(LOG_TAG, "Video playback send play command ");
						mjPlayer.play(click_time);
						playState = PlayStatePlay;
						Log.e(LOG_TAG, "Video playback start playing ");
						startPlayback();
					} else {
						Log.e(LOG_TAG, "Video playback MJPEG stream NULL ");
					}

					Log.e(LOG_TAG, "Video playback start playing done");
				}

			});
		}
	}

	// /////////////////////////////////////////////////
	// API Function "stop"
	// /////////////////////////////////////////////////
	public void stop() {
		// Posted behind any runnable already queued, such as the pause that stopPlayback issues
		// first. The notifyAll wakes stopPlayback's polling loop.
		mPlayThread.PlayThreadHandler.post(new Runnable() {
			public void run() {
				mjPlayer.stop();

				// * Mark stopped and wake up the waiting stop loop
				playState = PlayStateStop;
				synchronized (AoMJpegPlayer.waitingStop) {
					AoMJpegPlayer.waitingStop.notifyAll();
				}
				Log.i(LOG_TAG, "Stop **************************");
			}
		});
	}

	// /////////////////////////////////////////////////
	// API Function "seekTo"
	// /////////////////////////////////////////////////
	public void seekTo(long msec) {
		// The flags are set at once on the caller's thread, so the progress task shows seeking_VST
		// and presentation stops before the runnable runs.
		m_IsSeeking = true;
		final long click_time = msec;
		seeking_VST = click_time;

		forceUpdateVS = true;
		if (mHasAudio) {
			// Without audio, no audio seek is awaited, so MovieStream is not held back by the
			// forceUpdateAS check.
			forceUpdateAS = true;
		} else {
			forceUpdateAS = false;
		}

		forced_VST = click_time;

		Log.i(LOG_TAG, "seekTo()");
		mPlayThread.PlayThreadHandler.post(new Runnable() {
			public void run() {
				// ************************************
				if (playState == PlayStatePlay) {
					mjPlayer.playSeek(click_time);
				} else if (playState == PlayStatePause) {
					paused_VST = seeking_VST;
					Log.d(LOG_TAG,
							" paused_VST = seeking_VST = " + seeking_VST);
					mjPlayer.seekTo(click_time);
				} else
					mjPlayer.seekTo(click_time);

				// ************************************
				m_IsSeeking = false;
				Log.d(LOG_TAG, "current time stamp changed! ");

				// Replays a target stored by stopTrackingTouch while this seek was in flight. A
				// deferred target of 0 is not replayed because of the > 0 test. The nested seekTo
				// only posts another runnable.
				if (!m_IsTracking && (last_seek > 0)) {
					Log.d(LOG_TAG, "Post last seek command!");
					seekTo(last_seek);
					last_seek = -1;
				}

			}
		});
	}

	public void progressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
		if (fromUser) {
			m_nSeekPos = progress;
			if ((mjPlayer.mMjInStream != null) && (mTotalDuration != 0)) {
				// Maps percentage to ms. For example, progress 25 with a total of 200000 gives
				// 50000. The product is computed in long.
				seeking_VST = ((m_nSeekPos * mTotalDuration) / 100);
			} else {
				mProgressCallback.setProgress(0);
			}
		}
	}

	public void startTrackingTouch() {
		m_IsTracking = true;
		// Dropping any deferred target means only the position at the end of this drag counts.
		last_seek = -1;
	}

	public void stopTrackingTouch(SeekBar seekBar) {
		if ((mjPlayer.mMjInStream != null) && (mTotalDuration != 0)) {
			// The target is taken from the last m_nSeekPos. For example, 50% of 60000 gives 30000.
			final long click_time = ((m_nSeekPos * mTotalDuration) / 100);

			// A seek starts only when none is deferred and none is in flight. Otherwise the target
			// waits in last_seek for the running seek to replay it.
			if ((last_seek < 0) && (m_IsSeeking == false)) {
				m_IsSeeking = true;
				m_IsTracking = false;
				Log.d(LOG_TAG, "Post seek command to handler by stop tracking");
				seekTo(click_time);
			} else {
				last_seek = click_time;
			}
		} else {
			mProgressCallback.setProgress(0);
		}
		m_IsTracking = false;
		// Clearing the end flag lets DrawSeekBar move the bar again after a seek back from the
		// end.
		mIsReachEnd = false;
		Log.i(LOG_TAG, "Stop tracking............");
	}

	public void replay() {
		seekTo(0);
	}

	public void playerStop() {
		// Clearing the target makes the next play() start at 0.
		seeking_VST = -1;
		stopPlayback();
	}

	public int getCurrentPlayerDuration() {
		// Truncated to int, which holds values up to about 24 days in ms.
		return (int) current_VST;
	}

	protected String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";
		String minutesString = "";
		String hourString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		// Example: 3725000 ms gives hours 1, minutes 2, seconds 5, so "01:02:05". 45000 ms gives
		// "00:45". Hours appear only when at least one full hour has passed.
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		// Add hours if necessary
		if (hours > 0) {
			if (hours < 10) {
				hourString = "0" + hours;
			} else {
				hourString = "" + hours;
			}
			finalTimerString += hourString + ":";
		}
		// Minutes
		if (minutes < 10) {
			minutesString = "0" + minutes;
		} else {
			minutesString = "" + minutes;
		}

		finalTimerString += minutesString;
		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		// Append hour/minute/seconds
		if (!finalTimerString.equals("")) {
			finalTimerString = finalTimerString + ":";
		}
		// Minutes are always added, so the colon before seconds is always present. The result then
		// passes through String.format, and since the built text has no format specifiers it comes
		// back unchanged.
		finalTimerString = finalTimerString + secondsString;

		// return timer string
		return String.format(Locale.US, finalTimerString);
	}

	private void DrawSeekBar(long currPos) {
		long crntDuration = currPos;
		int progress = 0;
		// Once the end is reached, only the total is shown until stopTrackingTouch or setupView
		// clears mIsReachEnd.
		if (mIsReachEnd == true) {
			mProgressCallback.setCurrentDuration(milliSecondsToTimer(mTotalDuration));
			return;
		}

		if (mjPlayer.mMjInStream == null) {
			return;
		}

		// Positions within 300 ms of the end snap to the total. For example, 59750 of 60000
		// becomes 60000, which gives progress 100.
		if (crntDuration + 300 >= mTotalDuration) {
			crntDuration = mTotalDuration;
		}

		if (mTotalDuration != 0) {
			progress = (int) ((crntDuration * 100) / mTotalDuration);

			// The end is reached either within 500 ms of the total with EndOfStream set, or at
			// 100% while not paused. Reaching it stops polling, calls sendStop, and leaves the bar
			// at 100 after the brief reset to 0.
			if ((((crntDuration + 500) >= mTotalDuration) && EndOfStream)
					|| ((100 == progress) && (playState != PlayStatePause))) {

				Log.i(LOG_TAG, "mIsReachEnd == true");
				mIsReachEnd = true;
				EndOfStream = false;

				mProgressCallback.setCurrentDuration(milliSecondsToTimer(mTotalDuration));
				mHandler.removeCallbacks(mUpdateTimeTask);
				Log.i(LOG_TAG, "call sendStop()");
				mProgressCallback.sendStop();
				mProgressCallback.setProgress(0);

				progress = 100;
			} else {
				mIsReachEnd = false;
			}

			mProgressCallback.setProgress(progress);
		}
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Returns without rescheduling, which ends the polling until startPlayback posts it
			// again.
			if (mjPlayer.mMjInStream == null)
				return;

			long currPosition = 0;
			// Priority of the shown position: held resume point, then seek target, then pause
			// point, then the live video timestamp.
			if (m_IsHoldOnResumePlay) {
				currPosition = bakPaused_VST;
			} else if (m_IsTracking || m_IsSeeking || forceUpdateVS) {
				currPosition = seeking_VST;
			} else if (playState == PlayStatePause) {
				currPosition = paused_VST;
			} else {
				currPosition = current_VST;
			}

			mProgressCallback.setCurrentDuration(milliSecondsToTimer(currPosition));

			// Reschedules itself every 100 ms on mHandler until stopPlayback or the end condition
			// removes it.
			DrawSeekBar(currPosition);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Audio loop: reads G.711 mu-law frames from the player, waits while audio leads video,
	 * handles seeks and first-frame flushing, paces itself by timestamps, and feeds an 8 kHz
	 * decoder.
	 */
	private class AudioPlayThread implements Runnable {
		private static final int SAMPLE_8k = 8000;

		boolean isRunning = false;
		AoIDecoder decoder = null;
		AoPbAudioInputStream mAudioSource;

		public AudioPlayThread(AoPbAudioInputStream pIs) {
			this.mAudioSource = pIs;
		}

		public void stop() {
			isRunning = false;
			// Only flags are cleared. run notices the change at its next loop pass and stops the
			// decoder itself.
			AudioInited = false;
			Log.e(LOG_TAG, "AudioPlayThread stopping");
		}

		public void run() {
			long lastIdx = 0;
			long lastTime = 0;

			byte[] audioData = null;

			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			if (mAudioSource != null) {
				// generate a audio task thread.
				Log.e(LOG_TAG, "AudioPlayThread start");
				isRunning = true;

				decoder = new AoAudioDecoderAndroid(
						"audio/g711-mlaw", SAMPLE_8k, 4);

				decoder.start();
				// The audio clock starts at 0. MovieStream idles until AudioInited when the file
				// has audio.
				current_AST = 0;
				AudioInited = true;

				lastTime = System.currentTimeMillis();

				while (isRunning) {
					audioData = null;

					if (mjPlayer.mAudioInStream != null) {
						try {
							// Wait while audio runs ahead of video
							if (!((current_AST + 0) > (current_VST + AudioSyncLimit))
									|| forceUpdateAS
									|| m_IsTracking
									|| m_IsSeeking
									|| ((current_AST + 0 + 200) > mTotalDuration)) {

								// While video is seeking, audio reads only if its own seek is
								// still pending. Once audio has reached the target, it waits for
								// video.
								if (forceUpdateVS) {
									if (forceUpdateAS) {
										audioData = mjPlayer.mAudioInStream
												.getAudioFrame();
									}
								} else {
									audioData = mjPlayer.mAudioInStream
											.getAudioFrame();
								}

								// Drop the first frame if it is far from the
								// expected start position
								if ((mjPlayer.mAudioInStream != null)
										&& (audioData != null)
										&& (mFlushAudioCount < maxFlushCount)) {
									long flushRefFrmTs = 0;
									flushRefFrmTs = mjPlayer.mAudioInStream
											.getAudioTimeStamp();

									mFlushAudioCount += 1;
									// Same window as the video flush check. With
									// mFlushPriorDuration 0, a first frame stamped 120 is kept and
									// one stamped 4000 is discarded.
									if (((0 <= flushRefFrmTs) && (flushRefFrmTs < mFlushThreshold))
											|| (((mFlushPriorDuration - mFlushThreshold) <= flushRefFrmTs) && (flushRefFrmTs < (mFlushPriorDuration + mFlushThreshold)))) {
										mFlushAudioCount = 1;
									} else {
										audioData = null;
									}
								}

								// Hold off mjpeg display and let audio action
								// first.
								if ((mjPlayer.mAudioInStream != null)
										&& (audioData != null)) {
									// Audio is dropped during the resume hold-off, so playback
									// waits for MovieStream to reach bakPaused_VST.
									if (m_IsHoldOnResumePlay) {
										audioData = null;
									}
								}

								if (forceUpdateAS) {
									Log.d(LOG_TAG,
											"Checking if is audio seeking frame....."
													+ forced_VST);
									long temp_AST = mjPlayer.mAudioInStream
											.getAudioTimeStamp();
									current_AST = temp_AST;

									// The audio seek is done once a frame's timestamp lies within
									// audioSeekThreshold of forced_VST. Until then current_AST
									// follows every frame read.
									if (((temp_AST > (forced_VST - audioSeekThreshold)))
											&& (temp_AST < (forced_VST + audioSeekThreshold))) {
										current_AST = temp_AST;
										forceUpdateAS = false;
										lastIdx = temp_AST;
									}
								}
							} else {
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					// A frame read while isUpdateView is false is discarded, not queued.
					if ((audioData != null) && isUpdateView()) {

						if (mjPlayer.mAudioInStream != null) {
							current_AST = mjPlayer.mAudioInStream
									.getAudioTimeStamp();
						}

						// Sleeps for the timestamp advance since lastIdx minus the wall time since
						// lastTime, but only when that difference is between 1 and 999 ms.
						if (keepInterval) {
							long long_playing_threshold = 0;
							long_playing_threshold = (current_AST - lastIdx)
									- (System.currentTimeMillis() - lastTime);

							if ((long_playing_threshold > 0)
									&& (long_playing_threshold < 1000)) {
								try {
									Thread.sleep(long_playing_threshold);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							lastIdx = current_AST;
						}

						// The decoder receives the frame together with the audio source's current
						// timestamp.
						decoder.read(audioData, audioData.length,
								mAudioSource.getAudioTimeStamp() );
					}

					try {
						// A 5 ms pause on every pass keeps the loop from spinning while no data is
						// ready.
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (decoder != null) {
					decoder.stop();
					decoder = null;
				}

				Log.e(LOG_TAG, "AudioPlayThread end");
			}
		}
	}

	/**
	 * Video loop: reads MJPEG bitmaps, stalls while video leads audio, detects seek completion and
	 * resume hold-off, paces itself by frame timestamps, and hands frames to VideoDisplayTask.
	 */
	private class MovieStream extends Thread {
		private boolean mIsRun = true;

		public void stopStream() {
			mIsRun = false;
		}

		@Override
		public void run() {
			current_VST = 0;

			long lastTime = System.currentTimeMillis();
			long lastIdx = 0;

			while (mIsRun) {

				// With audio, the loop idles until the decoder has started, unless a video seek is
				// pending.
				if (!AudioInited && mHasAudio) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (!forceUpdateVS) {
						continue;
					}
				}

				// The loop ends when the player's MJPEG stream is gone, for example after
				// mjPlayer.stopPlayback.
				if (mjPlayer.mMjInStream == null) {
					break;
				}

				try {
					// Drop the video frame while video runs ahead of audio
					if (((current_VST + VideoSyncDelay) > (current_AST
							+ AudioSyncDelay + AudioSyncLimit))
							&& !forceUpdateVS && !m_IsTracking && !m_IsSeeking
							&& ((current_VST + VideoSyncDelay + 200) <= mTotalDuration)
							&& mHasAudio) {

						bitmap_data = null;
					} else {
						// Checking when video is seeking
						if (forceUpdateAS) {
							if (forceUpdateVS) {
								bitmap_data = getTexture();
							} else {
								bitmap_data = null;
							}
						} else {
							bitmap_data = getTexture();
						}

						// Drop the first frame if it is far from the expected
						// start position
						if ((mjPlayer.mMjInStream != null)
								&& (bitmap_data != null)
								&& (mFlushVideoCount < maxFlushCount)) {
							long flush0 = 0;
							flush0 = mjPlayer.getCurrentPlayerDuration();

							mFlushVideoCount += 1;
							// For example, after startUpPause(20000) a first frame at 20150 is
							// kept and one at 0 is also kept, but one at 5000 is flushed.
							if (((0 <= flush0) && (flush0 < mFlushThreshold))
									|| (((mFlushPriorDuration - mFlushThreshold) <= flush0) && (flush0 < (mFlushPriorDuration + mFlushThreshold)))) {
								mFlushVideoCount = 1;
							} else {
								bitmap_data = null;
								Dbug.d(LOG_TAG, "Video data flushed at "
										+ flush0);
							}
						}

						// Hold off mjpeg display and let audio action first
						if ((mjPlayer.mMjInStream != null)
								&& (bitmap_data != null)) {
							// During hold-off, frames earlier than the pause point are discarded.
							// The first frame at or after bakPaused_VST ends the hold-off.
							if (m_IsHoldOnResumePlay) {
								long flush5 = mjPlayer
										.getCurrentPlayerDuration();

								if (bakPaused_VST <= flush5) {
									m_IsHoldOnResumePlay = false;
									Dbug.d(LOG_TAG,
											"Checking m_IsHoldOnResumePlay is false.....bakPaused_VST, curr="
													+ bakPaused_VST
													+ ","
													+ flush5);
								} else {
									bitmap_data = null;
								}
							}
						}

						// Checking if video seeking action is done
						AoPbAudioInputStream audioInStream = mjPlayer.mAudioInStream;
						if (forceUpdateVS) {
							Dbug.d(LOG_TAG,
									"Checking if is video seeking frame....."
											+ forced_VST);

							if (mjPlayer.mMjInStream != null) {
								long video_now = mjPlayer
										.getCurrentPlayerDuration();

								// Seek reached. While paused, the frame is posted here because the
								// normal presentation path below is blocked by isUpdateView.
								if (((video_now > (forced_VST - videoSeekThreshold)))
										&& (video_now < (forced_VST + videoSeekThreshold))) {
									current_VST = video_now;
									forceUpdateVS = false;
									if (bitmap_data != null) {
										if (playState == PlayStatePause) {
											VideoDisplayTask
													.SetVideoFrame(bitmap_data);
											mHdr.post(VideoDisplayTask);
										}
									}
									lastIdx = video_now;
								}
							}
						}

						if (bitmap_data != null) {
							VideoDisplayTask.SetVideoFrame(bitmap_data);
						}
					}
				} catch (IOException ex) {
					// A read failure ends the loop and calls sendStop, once per thread.
					if (mIsRun) {
						mProgressCallback.sendStop();
						mIsRun = false;
					}
					ex.printStackTrace();

				} catch (OutOfMemoryError err) {
					// Out-of-memory on a frame is logged and the loop goes on with the next pass.
					err.printStackTrace();
				}

				if (isUpdateView()) {
					if ((mjPlayer.mMjInStream != null)
							&& (bitmap_data != null)) {
						current_VST = mjPlayer.getCurrentPlayerDuration();
						// lastIdx is seeded from the first presented frame, so the first pacing
						// delay is 0.
						if (lastIdx == 0) {
							lastIdx = current_VST;
						}
					}

					if (keepInterval) {
						long long_playing_threshold = 0;
						// Example: the frame time advanced 66 ms since the last frame while 20 ms
						// of wall time passed, so the loop sleeps 46 ms. Gaps of 1000 ms or more,
						// such as jumps after a seek, are not slept.
						long_playing_threshold = (current_VST - lastIdx)
								- (System.currentTimeMillis() - lastTime);

						if ((long_playing_threshold > 0)
								&& (long_playing_threshold < 1000)) {
							try {
								Thread.sleep(long_playing_threshold);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						lastIdx = current_VST;
					}

					lastTime = System.currentTimeMillis();
					// Posted on every presentable pass. run does nothing when no new frame has
					// been set.
					mHdr.post(VideoDisplayTask);
				} else {
					VideoDisplayTask.SetAudioFrame(null);
				}

				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Log.i(LOG_TAG, "movie thread release");
		}

		private Bitmap getTexture() throws IOException {
			return mjPlayer.readMJpegFrame();
		}
	};

	/**
	 * Holds the latest decoded bitmap and draws it on mHdr's thread.
	 */
	private class VideoDisplayThread implements Runnable {
		private Bitmap videoFrame = null;
		private byte[] audioFrame = null;

		public void SetVideoFrame(Bitmap video) {
			// Null is ignored, so an empty pass does not erase a frame that is waiting to be
			// drawn.
			if (video != null) {
				videoFrame = video;
			}
		}

		public void SetAudioFrame(byte[] audio) {
			audioFrame = audio;
		}

		public void run() {
			// The field is read once, so the draw uses a single bitmap even if MovieStream sets a
			// newer one meanwhile.
			final Bitmap bmp = videoFrame;
			if (bmp != null) {
				// Redraw back bitmap
				if (mAoExpanderView instanceof AoExpanderView) {
					mAoExpanderView.aoToDrawImage(bmp);
				} else {
					mAoExpanderView.queueEvent(new Runnable() {
						public void run() {
							GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
							mAoExpanderView.requestRender();
							bmp.recycle();
						}
					});
				}

				// Cleared so later posts without a new frame do not redraw the same bitmap.
				videoFrame = null;
			}
		}
	}

	// ===========================================================
	 // Generate the full url
	// ===========================================================
		private String AddPortNumToURL(String url, String port, String subType) {
			// Every ".254" in the URL gets the port appended. For example, "host.254/live" with
			// port "8080" and a null subType gives "host.254:8080/live".
			if (subType == null) {
				subType = "";
			}

			// The match is on the literal text ".254" only.
			return url.replace(".254", ".254" + ":" + port) + subType;
		}

	// ===========================================================
	// to indicate the end flag
	// ===========================================================
		public void ViewerSetStreamEndFlag(boolean isEnd) {
			// Read by DrawSeekBar, which treats the end as reached once this is set and the
			// position is within 500 ms of the total.
			EndOfStream = isEnd;
		}

	/**
	 * Control thread. It owns a looper whose handler runs every posted play, pause, seek and stop
	 * runnable in order.
	 */
	private class VideoPlayThread extends Thread {
		Handler PlayThreadHandler;
		Looper mLooper;
		public void run() {
			Looper.prepare();
			mLooper = Looper.myLooper();
			// The handler is created after Looper.prepare on this thread, so posted runnables run
			// here, and it exists before setupView is released.
			PlayThreadHandler = new Handler();

			preparePlayer();
			synchronized (AoMJpegPlayer.mPrepareObject) {
				mIsPlayThreadReady = true;
				AoMJpegPlayer.mPrepareObject.notifyAll();
			}
			// Blocks in the message loop until stopPlayback quits mLooper.
			Looper.loop();
		}
	}

	/**
	 * Returns the wrapper that forwards view events to the parent callback after handling surface
	 * creation.
	 */
	public AoExpanderView.IExpanderViewCallback getExpanderCallback() {
		return mExpanderViewCallback;
	}

	// ===========================================================
	// AoExpanderCallback to get the reply and do what parent needs
	// ===========================================================
	private AoExpanderView.IExpanderViewCallback mExpanderViewCallback
			= new AoExpanderView.IExpanderViewCallback() {
		public void onDrawFrameEnd(Object surface, Object eglContext) {
			if (parentExpanderCallback != null)
				parentExpanderCallback.onDrawFrameEnd(surface, eglContext);
		}

		public void onScreenshotTaken(Bitmap bmp) {
			if (parentExpanderCallback != null)
				parentExpanderCallback.onScreenshotTaken(bmp);
		}

		public void onSurfaceCreated(SurfaceTexture surface, Object surfaceId,
									 Object surfaceHeight) {
			// Surface creation marks the player prepared and replays the state recorded while
			// unprepared. Pause and play restart at startUpPosition, idle seeks to paused_VST, and
			// stop does nothing.
			mIsPrepared = true;
			switch (playState) {
				case PlayStatePause:
					startUpPause(startUpPosition);
					break;
				case PlayStatePlay:
					startUpPlay(startUpPosition);
					break;
				case PlayStateIdle:
					seekTo(paused_VST);
					break;
			}

			if (parentExpanderCallback != null)
				parentExpanderCallback.onSurfaceCreated(surface, surfaceId,
						surfaceHeight);
		}

		public void onSetFrame(Object surface) {
			parentExpanderCallback.onSetFrame(surface);
		}

		public void onDraw(Canvas canvas) {
			parentExpanderCallback.onDraw(canvas);
		}

		public void onDrawFrame(Object surface) {
			parentExpanderCallback.onDrawFrame(surface);
		}
	};
}
