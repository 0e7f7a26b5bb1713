/*
 * Plays a movie from a device over HTTP. Commands go to one port as query strings, MJPEG frames
 * come from a second port and audio from a third. InitWithView fetches the duration and first
 * frame on a helper thread, then starts a looper thread, and Play, Pause, Seek_Time, Stop and
 * ResumePlay post their network work to it. startPlayback launches MovieStream, which reads frames
 * and hands them to VideoDisplayThread for GL texture upload, and AudioPlayThread, which decodes
 * audio. Both pace themselves against the shared current_VST/current_AST timestamps and the seek
 * and hold flags, while a 100 ms handler timer reports position and detects the end.
 */
package com.ao.sdk.utility.VideoRecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ao.sdk.AoCommon_device.AoVDXMLParser;
import com.ao.sdk.expanderview.AoExpanderView;
import com.ao.sdk.utility.streaming.AoAudioDecoderAndroid;
import com.ao.sdk.utility.streaming.AoIDecoder;
import com.ao.sdk.utility.streaming.AoMJpegVideoStream;
import com.ao.sdk.utility.streaming.AoPbAudioInputStream;
import com.ao.sdk.utility.streaming.IAoMJpegPlayerResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;

@SuppressWarnings({ "unused", "deprecation" })
public class AoMJpegRecorder {

	private final String LOG_TAG = "[NT9666x]" + AoMJpegRecorder.class.getName();

	public static final int USING_OPEN_GL_VERSION = 0;


	// Ports that AddPortNumToURL splices into mFileURL: commands use CMD_PORT, MJPEG frames come
	// from VIDEO_PORT and audio from AUDIO_PORT.
	private final String CMD_PORT = "9178";
	private final String VIDEO_PORT = "9176";
	private final String AUDIO_PORT = "9177";
	// Query strings appended to the command URL; SEEK_TOKEN and SEEK_PLAY_TOKEN get a position
	// appended, in the same units as current_VST and mTotalDuration. CallBackFunctionResponse
	// classifies a sent command by which of these it contains.
	private final String PAUSE_TOKEN = "?cmd=pause";
	private final String PLAY_TOKEN = "?cmd=play&frame=0";
	private final String SEEK_TOKEN = "?cmd=seek&frame=";
	private final String SEEK_PLAY_TOKEN = "?cmd=play&frame=";
	private final String STOP_TOKEN = "?cmd=stop";
	private final String INFO_TOKEN = "?cmd=getinfo";

	// playState becomes Play once a play command has been sent, Pause as soon as Pause() is
	// called, and Stop only when the posted Stop runnable runs; stopPlayback waits for Stop.
	private static final int PlayStateIdle = 0;
	private static final int PlayStatePlay = 1;
	private static final int PlayStatePause = 2;
	private static final int PlayStateStop = 3;

	public static final String USERAGENT = "User-Agent";
	public static final String USERAGENTVALUE = "AOF LiveView";

	private AoMJpegVideoStream mMjInStream = null;
	// Buffer size handed to AoMJpegVideoStream.create for every video stream opened here.
	private final int MjFrameBuf = 400000;
	private int playState = 0;

	// Either flag being true makes isUpdateView false and disables the audio/video sync waits, so
	// frames are read without pacing; m_IsSeeking is true from Seek_Time until its posted command
	// has been sent.
	private boolean m_IsSeeking = false;
	private boolean m_IsTracking = false;

	// Handler bound to the constructing thread's looper; VideoDisplayTask is posted here, and it
	// in turn queues the GL upload on the view.
	protected Handler mHdr = new Handler();
	private MovieStream mMovieStream = null;
	private Bitmap bitmap_data = null;

	// Latest video and audio timestamps; each reader thread compares its own against the other's
	// to decide whether to wait.
	private long current_VST = 0;
	private long current_AST = 0;
	// A positive value is replayed through Seek_Time after a seek completes while not tracking,
	// then reset to -1.
	private long last_seek = -1;
	// Target of the last Seek_Time; -1 means none, and Play then starts from 0.
	private long seeking_VST = -1;
	private long paused_VST = 0;
	// Static, so shared by every instance; written at the end of each posted Pause and read back
	// when mIsPlayerResume is set and by the hold check in MovieStream.
	private static long bakPaused_VST;
	private boolean mIsPlayerResume = false;
	// Chooses in ResumePlay between sending only the play command and the play, seek and hold
	// sequence.
	private static boolean mIsDVResumePlayReady;
	private long totalDuration = 0;
	// Set by Seek_Time; each is cleared by its reader thread once its stream's timestamp lands
	// within 120 of forced_VST, and while set the sync waits are skipped.
	private boolean forceUpdateVS = false;
	private boolean forceUpdateAS = false;
	private long forced_VST = 0;
	// Set when AudioPlayThread has created its decoder; MovieStream does not read video until then
	// (unless seeking) when an audio stream exists.
	private boolean AudioInited = false;

	private VideoDisplayThread VideoDisplayTask = new VideoDisplayThread();
	// Sync rule: audio waits while current_AST + 0 > current_VST + 150, e.g. AST 1200 and VST 1000
	// make the audio thread sleep; video skips reading while current_VST + 100 > current_AST +
	// 150, i.e. when video leads by more than 50.
	private final int AudioSyncDelay = 0;
	private final int VideoSyncDelay = 100;
	private final int AudioSyncLimit = 150;
	private final int VideoSyncLimit = 150;
	// When true, AudioPlayThread reads and decodes audio itself; when false, MovieStream reads
	// audio and VideoDisplayThread feeds it to the decoder.
	private boolean twoReadThread = true;
	private boolean twoPlayThread = true;

	// Enables sleeping so that frames are released at the rate their timestamps advance rather
	// than as fast as they arrive.
	private boolean keepInterval = true;

	// For the first 10 frames after startPlayback, a frame is kept only if its timestamp is in [0,
	// 300) or within 300 of mFlushPriorDuration; e.g. with mFlushPriorDuration 20000 a frame at
	// 19800 is kept and ends the check, one at 5000 is dropped.
	private final int mFlushThreshold = 300;
	private int mFlushAudioCount = 0;
	private int mFlushVideoCount = 0;
	private long mFlushPriorDuration = 0;
	// While true, MovieStream drops video until it reaches bakPaused_VST and the audio thread
	// drops audio; isUpdateView is also false.
	private boolean m_IsHoldOnResumePlay = false;

	private AoRecorderView mAoExpanderView = null;

	private String mFileURL;
	private IAoMJpegPlayerResponse mMediaPlayerCallback = null;
	// Total length used for end detection and the sync limits; set from the info request times
	// 1000.
	private long mTotalDuration = 0;
	private long mLastTime = 0;

	// Drives mUpdateTimeTask on the thread that created this object.
	private final Handler mHandler = new Handler();
	private VideoPlayThread mPlayThread;
	Thread mAudioPlayThread = null;
	AudioPlayThread mAudioRunnable = null;
	private AoPbAudioInputStream mAudioInStream = null;



	// Neither constructor sets anything up; InitWithView must be called before any playback
	// command, since it creates the looper thread they post to.
	public AoMJpegRecorder()
	{

	}

	public AoMJpegRecorder(Context context)
	{

	}

	// The looper thread's PlayThreadHandler exists only after its run() has started, so commands
	// posted right after this depend on that having happened.
	private void init() {
		mPlayThread = new VideoPlayThread();
		mPlayThread.start();
	}

	// Stop only posts the stop command; stopPlayback then blocks until the looper has run it,
	// shuts the threads and quits the looper, and only then is the surface torn down.
	public void DeInit()
	{
		seeking_VST = -1;
		Stop();
		stopPlayback();
		mAoExpanderView.doSurfaceDestroyed();
	}

	// Reports -1 and returns when the view or URL is null; otherwise waits at most one second for
	// the duration and first frame, starts the looper and timer, and reports 0 whether or not that
	// wait finished.
	public void InitWithView(AoRecorderView aov, String fileUrl, IAoMJpegPlayerResponse mMediaPlayerCallback){
		this.mMediaPlayerCallback = mMediaPlayerCallback;
		if(aov == null || fileUrl == null){
			mMediaPlayerCallback.onSP360_4K_PlayerInitResponse_ack(-1); // Return Failure
			return;
		}
		this.mAoExpanderView = aov;
		this.mFileURL = fileUrl;

		GetFrame0_VideoDurationThread getFrame0Thread = new GetFrame0_VideoDurationThread();
		getFrame0Thread.start();

		try {
			Log.i(LOG_TAG, "to wait get frame0 and video duration....");
			// Bounded wait: if the device is slow, init continues and mTotalDuration or
			// mMjInStream may still be unset when startPlayback runs.
			getFrame0Thread.join(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		init();
		startPlayback();
		mMediaPlayerCallback.onSP360_4K_PlayerInitResponse_ack(0); // Return SUCCESS
	}

	// Frames are paced and drawn only while not paused, not seeking or tracking, not waiting for a
	// seek frame and not holding after a resume.
	private boolean isUpdateView() {
		return (playState != PlayStatePause && !m_IsTracking && !m_IsSeeking
				&& !forceUpdateVS && !m_IsHoldOnResumePlay);
	}

	// Safe to call repeatedly: MovieStream and the audio thread are created only when none is
	// running, and each needs its stream to exist first; the timer is posted every time.
	private void startPlayback() {
		mFlushAudioCount = 0;// reset every time to consume audio frames for
		// holding view
		mFlushVideoCount = 0;

		mHandler.post(mUpdateTimeTask);
		Log.e(LOG_TAG, "playback progress bar timer posted");

		if (mMjInStream != null && mMovieStream == null) {
			mMovieStream = new MovieStream();
			mMovieStream.start();
		}

		if (mAudioInStream != null) {
			Log.e("AAAA", "MjpegView : startPlayback() AAAAAA");
			if (mAudioPlayThread == null) {
				mAudioRunnable = new AudioPlayThread(mAudioInStream);
				mAudioPlayThread = new Thread(mAudioRunnable);
				mAudioPlayThread.start();
			}
			Log.e("AAAA", "MjpegView : startPlayback() completed");
		}
	}

	// Only clears the run flags; the threads exit at their next loop check.
	private void OnlyStopShowMJpg() {
		if (mMovieStream != null) {
			mMovieStream.stopStream();
		}
		if (mAudioRunnable != null) {
			mAudioRunnable.stop();
		}    
	}

	// Blocks the caller until the posted Stop has set PlayStateStop, then stops the threads,
	// closes both streams and joins the threads before quitting the looper.
	protected void stopPlayback()
	{
		mIsPlayerResume = false;
		// ********* STOP PLAYING ***********
		Log.d(LOG_TAG, "Start stop playback! ");
		while (playState != PlayStateStop)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Log.d(LOG_TAG, "Remove progress bar timer task! ");
		mHandler.removeCallbacks(mUpdateTimeTask);					
		Log.d(LOG_TAG, "Stop MJPEG display! ");
		// Run flags are cleared before the streams are closed, and mMjInStream is set to null,
		// which also makes MovieStream's loop break.
		OnlyStopShowMJpg();              

		// ********* STOP STREAM *********** 
		Log.d(LOG_TAG, "Start to close stream! ");
		if (mAudioInStream != null)
		{
			try {
				mAudioInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			AoPbAudioInputStream.ErrorStop();
		}  

		if (mMjInStream != null) {
			try {
				mMjInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mMjInStream = null;             
			AoMJpegVideoStream.Stop();            
		} 

		try
		{
			// ********* Check completion *********** 
			Log.d(LOG_TAG, "Waiting Audio thread to finish!! ");
			// Joined only after the flags are cleared and the streams closed, so both loops can
			// reach their exit conditions.
			if (mAudioPlayThread != null){
				mAudioPlayThread.join();
			}
			Log.d(LOG_TAG, "Waiting MJPEG view thread to finish! ");
			if (mMovieStream != null){
				mMovieStream.join();
			}
		}
		catch(Exception e)
		{
			Log.d(LOG_TAG, "MJPEG/Audio task stop failed! ");
			e.printStackTrace();
		}
		finally
		{
			// Cleared so a later startPlayback creates fresh threads.
			mAudioRunnable = null;
			mAudioPlayThread = null;
			mMovieStream = null;

			// ********* To Quit Playback Task Thread Looper ***********
			Log.d(LOG_TAG, "To quit playback control thread looper! ");
			// After this the looper runs no more posted commands; a new playback needs init()
			// again.
			if (mPlayThread.mLooper != null) {
				mPlayThread.mLooper.quit();
			}
			Log.d(LOG_TAG, "End of stop playback! ");
		}
	}

	// Every 100 ms reports the stream position when it is positive. End of movie is declared when
	// the position is within 500 of mTotalDuration and unchanged since the last tick while
	// playing, e.g. total 60000 and 59700 on two ticks; then the total is reported, status 4 sent
	// and the timer removed.
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mMjInStream != null) {
				long currentDuration = mMjInStream.getCurrentPosition();

				if(currentDuration > 0){
					mMediaPlayerCallback.onSP360_4K_PlayerCurrentTimeNotification(currentDuration);
				}

				// Running this thread after 100 milliseconds
				mHandler.postDelayed(this, 100);
				// The repost above happens first, so the removeCallbacks below is what cancels it
				// once the end is detected.
				if (Math.abs(mTotalDuration - currentDuration) <= 500)
				{
					if (mLastTime == currentDuration && playState == PlayStatePlay)
					{
						Log.i(LOG_TAG, "video play end");
						mMediaPlayerCallback.onSP360_4K_PlayerCurrentTimeNotification(mTotalDuration);
						mMediaPlayerCallback.onSP360_4K_PlayerStatusNotification(4);
						seeking_VST = -1;
						mHandler.removeCallbacks(mUpdateTimeTask);
					}
				}
				mLastTime = currentDuration;
			}
		}
	};

	// Issues one command URL and drains the reply. Success means the connection opened and the
	// body was read without IOException; with isPostCallback the result goes to
	// CallBackFunctionResponse as 0 or -1.
	private void SendDV138Cmd(String strCMD, boolean isPostCallback)
	{  
		URL url;
		InputStream stream = null;
		int iRet = 0;
		HttpURLConnection httpURLConnection = null;

		try {
			//URL connection channel.
			url = new URL(strCMD);         
			httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY); 
			httpURLConnection.setRequestProperty(USERAGENT, USERAGENTVALUE);
			httpURLConnection.connect();
			iRet = 1;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(LOG_TAG, "in SendDV138Cmd() strCMD:"+strCMD);
		try {
			// The reply body is read to the end and discarded; only the completion matters.
			stream = httpURLConnection.getInputStream();  
			byte[] buffer = new byte[4096]; 
			while (stream.read(buffer) != -1) {
			}    

			if (stream != null) {
				stream.close();
				stream = null;
			}  
		} catch (IOException e) {
			e.printStackTrace();
			iRet = 0;  
		}

		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
			httpURLConnection = null;
		} else 
		{
			Log.e(LOG_TAG, "Video playback http connection NULL ");
			iRet = 0;  
		}
		Log.d(LOG_TAG, "Video playback send command completed : "+strCMD);

		if (isPostCallback)
		{
			if (iRet != 0)
			{
				CallBackFunctionResponse(strCMD, 0);
			} else
			{
				CallBackFunctionResponse(strCMD, -1);
			}
		}
	} 

	// Fetches the info URL and counts the bytes received, logging whether the reply is larger than
	// 65 bytes; the content is not kept and any exception just ends the call.
	private void ReadXML(String strCMD)
	{
		URL url;
		InputStream stream = null;
		int iRet = 0;
		long iReceivedSize = 0;
		HttpURLConnection httpURLConnection = null;

		try {
			url = new URL(strCMD);         
			httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY); 
			httpURLConnection.setDoInput(true);
			httpURLConnection.connect();
			stream = httpURLConnection.getInputStream();  

			byte[] buffer = new byte[4096]; 
			while ((iRet= stream.read(buffer)) != -1) {
				iReceivedSize += iRet;
			}    

			if(iReceivedSize <= 65 ) {
				Log.i(LOG_TAG, "============================ NG XML File Total Size:"+iReceivedSize);
			}else {
				Log.i(LOG_TAG, "============================ OK XML File Total Size:"+iReceivedSize);
			}

		} catch (Exception e) {
			Log.i(LOG_TAG, "error:"+e);
			e.printStackTrace();
			return;
		}finally{
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}

			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		Log.i(LOG_TAG, "end of ReadXML()");
	}

	// Two modes. With mIsPlayerResume it reopens both streams, seeks to the saved position, starts
	// the threads and shows one frame without sending play. Otherwise it sends the pause command
	// and records the pause position: forced_VST if a seek is still pending, else current_VST.
	public void Pause() {

		String strPause;
		String strAudioURL;
		String strVideoURL;
		String strPlayFrame0;
		String strSeek;

		if(mIsPlayerResume) {
			paused_VST = bakPaused_VST;
		}
		// Assigned before paused_VST is refreshed below, so on the normal branch this holds the
		// previously recorded pause position.
		mFlushPriorDuration = paused_VST;// consume audio frame for holding view

		strPause = AddPortNumToURL(mFileURL, CMD_PORT, PAUSE_TOKEN);
		// The seek URL is used only on the resume branch, where paused_VST is not changed below,
		// so building it here uses the right position.
		strSeek = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_TOKEN+paused_VST);
		strPlayFrame0 = AddPortNumToURL(mFileURL, CMD_PORT, INFO_TOKEN);
		strVideoURL = AddPortNumToURL(mFileURL, VIDEO_PORT, null);  
		strAudioURL = AddPortNumToURL(mFileURL,AUDIO_PORT, null); 

		if (!mIsPlayerResume) {	    	
			if (forceUpdateVS) {
				Log.i(LOG_TAG, "Pause during seeking");
				paused_VST = forced_VST;
			} else {
				Log.i(LOG_TAG, "Pause normal");
				paused_VST = current_VST;
			}	    	
		}

		Log.d(LOG_TAG, "7 playState == PlayStatePause : "+(playState == PlayStatePause));
		// Set on the caller's thread before the command is posted, so isUpdateView turns false and
		// drawing stops at once.
		playState = PlayStatePause;
		Log.d(LOG_TAG, "8 playState == PlayStatePause : "+(playState == PlayStatePause));

		final String infoCmd = strPlayFrame0;
		final String seekCmd = strSeek;
		final String pauseCmd = strPause;
		final String Audio_inputUrl = strAudioURL;
		final String inputUrl = strVideoURL;

		mPlayThread.PlayThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mIsPlayerResume) { 
					ReadXML(infoCmd);
					Log.e(LOG_TAG, "Video playback create Audio input stream ");
					mAudioInStream = AoPbAudioInputStream.create(Audio_inputUrl);

					Log.e(LOG_TAG, "Video playback create Video input stream ");
					mMjInStream = AoMJpegVideoStream.create(inputUrl, MjFrameBuf);

					if (mMjInStream != null) {
						Log.d(LOG_TAG, "10 playState == PlayStatePause : "+(playState == PlayStatePause));
						Log.d(LOG_TAG, "10 paused_VST = "+paused_VST);
						SendDV138Cmd(seekCmd,false);
						startPlayback();
						try {
							// While paused isUpdateView is false and MovieStream does not post
							// frames, so one frame is read and shown here to fill the view.
							Bitmap backAreaPhoto = mMjInStream.readMjpegFrame();
							if(backAreaPhoto!=null){
								VideoDisplayTask.SetVideoFrame(backAreaPhoto);
								mHdr.post(VideoDisplayTask);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}						
						Log.d(LOG_TAG, "11 playState == PlayStatePause : "+(playState == PlayStatePause));
						Log.e(LOG_TAG, "Video playback start resume playing but seek/pause...");
					} else
					{
						Log.e(LOG_TAG, "Video playback MJPEG stream NULL ");
					}					
					Log.e(LOG_TAG, "Video playback start resume playing done but seek/pause...");

				}else {
					SendDV138Cmd(pauseCmd, true);
					Log.d(LOG_TAG, "12 paused_VST = current_VST = "+current_VST);
					Log.i(LOG_TAG, "Pause **************************"+paused_VST);
				}	    	
				// Saved for a later resume and for the hold check in MovieStream.
				bakPaused_VST = paused_VST;
			}
		});  
	}

	// Starts from seeking_VST, or 0 if no seek was made. A paused player is handed to ResumePlay.
	// Otherwise the looper fetches info, opens the audio and video streams, seeks when the start
	// is above 0, sends play, sets PlayStatePlay and starts the threads.
	public void Play()
	{
		String strPlay;
		String strAudioURL;
		String strVideoURL;
		String strPlayFrame0;
		String strSeek;

		long skipStart = seeking_VST;
		if(skipStart == -1){
			skipStart = 0;
		}
		Log.i(LOG_TAG, "2 seeking_VST:"+seeking_VST);
		strSeek = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_TOKEN+skipStart);
		strPlayFrame0 = AddPortNumToURL(mFileURL, CMD_PORT, INFO_TOKEN);
		strPlay = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_PLAY_TOKEN+skipStart);
		strVideoURL = AddPortNumToURL(mFileURL, VIDEO_PORT, null);  
		strAudioURL = AddPortNumToURL(mFileURL,AUDIO_PORT, null); 

		// Zero means the flush window accepts only timestamps in [0, 300) for the first frames.
		mFlushPriorDuration = 0;// reset for holding view on playing

		final long startPos = skipStart;
		final String playCmd = strPlay;
		final String seekCmd = strSeek;
		final String Audio_inputUrl = strAudioURL;
		final String inputUrl = strVideoURL;
		final String infoCmd = strPlayFrame0;

		Log.i(LOG_TAG, "aaaa Play()");
		Log.d(LOG_TAG, "0 playState == PlayStatePause : "+(playState == PlayStatePause));

		Log.i(LOG_TAG, "play video url:"+inputUrl);
		Log.i(LOG_TAG, "play audio url:"+Audio_inputUrl);

		try {
			// Blocks the calling thread for 300 ms before the state check.
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}	

		if (playState == PlayStatePause) {
			ResumePlay(mFileURL);
			return;
		}

		Log.d(LOG_TAG, "Video play file: " + mFileURL); 
		mPlayThread.PlayThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				ReadXML(infoCmd);
				Log.e(LOG_TAG, "Video playback create Audio input stream ");
				mAudioInStream = AoPbAudioInputStream.create(Audio_inputUrl);

				Log.e(LOG_TAG, "Video playback create Video input stream ");
				mMjInStream = AoMJpegVideoStream.create(inputUrl, MjFrameBuf);

				if (mMjInStream != null) {
					// The play URL already carries the start position; the seek is sent first only
					// for a non-zero start.
					if (startPos > 0) {
						Log.i(LOG_TAG, "send seekCmd before play");
						SendDV138Cmd(seekCmd,false);
					}
					Log.e(LOG_TAG, "Video playback send play command ");
					SendDV138Cmd(playCmd, true);
					playState = PlayStatePlay;
					Log.d(LOG_TAG, "4 playState == PlayStatePause : "+(playState == PlayStatePause));
					Log.e(LOG_TAG, "Video playback start playing ");
					startPlayback();
				} else
				{
					Log.e(LOG_TAG, "Video playback MJPEG stream NULL ");
				}
				Log.e(LOG_TAG, "Video playback start playing done");
			}
		});
	}

	// playState becomes Stop only when the looper runs this, which is what stopPlayback waits for.
	public void Stop() {
		String strStop;

		strStop = AddPortNumToURL(mFileURL, CMD_PORT, STOP_TOKEN);
		final String stopCmd = strStop;
		mPlayThread.PlayThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				SendDV138Cmd(stopCmd, true);
				playState = PlayStateStop;
				Log.i(LOG_TAG, "Stop **************************");
			}
		});  
	}
	// Flags are set on the caller's thread so both reader threads switch to seek mode at once. On
	// the looper, a playing movie gets the seek-play command with no callback, while a paused one
	// records the target as the pause position and gets the seek command with a callback.
	public void Seek_Time(long gotoTime) {
		String strPlay;
		String strVideoURL;
		String strStop; 
		String strSeek; 

		final long skipTime = gotoTime;
		strSeek = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_TOKEN+skipTime);
		strPlay = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_PLAY_TOKEN+skipTime);
		strStop = AddPortNumToURL(mFileURL, CMD_PORT, STOP_TOKEN);
		strVideoURL = AddPortNumToURL(mFileURL, VIDEO_PORT, null);  
		m_IsSeeking = true;

		seeking_VST = skipTime;
		forceUpdateVS = true;
		forceUpdateAS = true;
		forced_VST = skipTime;

		final String seekCmd = strSeek;
		final String seekPlayCmd = strPlay;

		Log.i(LOG_TAG, "aaaa Seekto()");
		mPlayThread.PlayThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (playState == PlayStatePlay) {
					SendDV138Cmd(seekPlayCmd,false);
				}	else {
					// Lets a later resume continue from the seek target instead of the old pause
					// point.
					paused_VST = seeking_VST;
					Log.d(LOG_TAG, "1 paused_VST = seeking_VST = "+seeking_VST);
					SendDV138Cmd(seekCmd, true);
				}		

				m_IsSeeking = false;
				Log.d(LOG_TAG, "current time stamp changed! ");

				// A pending last_seek is issued only after the current seek has been sent, so
				// queued seeks run in order on the looper.
				if (!m_IsTracking && last_seek > 0) {
					Log.d(LOG_TAG, "Post last seek command!");
					Seek_Time(last_seek);
					last_seek = -1;
				}
			}
		});
	}

	public long getVideoTotalDuration(){
		return mTotalDuration;
	}

	// Splits milliseconds into h:mm:ss, showing hours only when above 0; e.g. 3725000 gives 1 h,
	// 125000 % 60 min gives 2 min, 5000 gives 5 s, so "01:02:05", and 65000 gives "01:05".
	protected String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000*60*60));
		int minutes = (int) (milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);

		// Add hours if there
		if (hours > 0) {
			finalTimerString = String.format(Locale.US, "%02d", hours) + ":";
		}

		finalTimerString = finalTimerString + String.format(Locale.US, "%02d", minutes) + ":";

		secondsString = String.format(Locale.US, "%02d", seconds);

		finalTimerString = finalTimerString + secondsString;

		// Return timer string
		return finalTimerString;
	}
	private void notifydisconnect() {
		Log.i(LOG_TAG, "Movie stream disconnected....");
	};


	// A null command becomes empty and the command is appended after the whole URL, e.g.
	// ".254:9178/V.MP4?cmd=pause". If the host does not end in ".254", the URL keeps no port and
	// only gets the command appended.
	private String AddPortNumToURL(String inputURL, String portNumber, String strCmd) {
		//192.168.25.254:9080/Vxxx.MP4
		String strRet = null;
		if(null == strCmd ) {
			strCmd="";
		}

		String host_ip = inputURL;
		String tmpIP = ".254";
		String newIP = tmpIP +":"+portNumber;

		// This inserts the port after ".254" in the URL. For example, ".254/V.MP4" with port 9178
		// becomes ".254:9178/V.MP4". Only the ".254" that ends the host matches.
		strRet = host_ip.replaceFirst("\\.254(?=[/?]|$)", newIP) + strCmd;        
		return strRet;
	};

	// Returns what AoVDXMLParser reads from the info reply, or 0 on a bad URL or I/O failure; the
	// caller multiplies it by 1000.
	private long GetVideoDuration(String inputURL) {
		long lRet = 0;
		URL url;
		InputStream stream = null;
		HttpURLConnection httpURLConnection = null;

		try {
			url = new URL(inputURL);         
			httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY); 
			httpURLConnection.setRequestProperty(USERAGENT, USERAGENTVALUE);
			stream = httpURLConnection.getInputStream(); //XML

			lRet = AoVDXMLParser.parseVDXML(stream);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lRet;
	};

	// With mIsPlayerResume, it reopens the streams and resumes from the saved position, sending
	// play either alone or with a seek and hold sequence. Otherwise the streams are still open, so
	// it sends the play-from-position command and aligns both timestamps to paused_VST.
	private void ResumePlay(String strVideoURL)
	{
		String strPlay;
		String strAudioURL;
		String strPlayVideoURL;
		String strPlayFrame0;
		String strSeek;

		if(mIsPlayerResume) {
			paused_VST = bakPaused_VST;
		}
		mFlushPriorDuration = 0;// reset for holding view

		final String infoCmd;
		final String seekCmd;
		final String playCmd;
		final String Audio_inputUrl;
		final String inputUrl;

		strPlay = AddPortNumToURL(strVideoURL, CMD_PORT, SEEK_PLAY_TOKEN+paused_VST);
		strSeek = AddPortNumToURL(strVideoURL, CMD_PORT, SEEK_TOKEN+paused_VST);
		strPlayFrame0 = AddPortNumToURL(strVideoURL, CMD_PORT,  INFO_TOKEN);
		strPlayVideoURL = AddPortNumToURL(strVideoURL, VIDEO_PORT, null);  
		strAudioURL = AddPortNumToURL(strVideoURL,AUDIO_PORT, null); 

		infoCmd = strPlayFrame0;
		seekCmd = strSeek;
		playCmd = strPlay;
		Audio_inputUrl = strAudioURL;
		inputUrl = strPlayVideoURL;

		Log.i(LOG_TAG, "aaaa ResumePlay()");
		if(mPlayThread!=null) {
			if(mPlayThread.PlayThreadHandler==null) {
				Log.d(LOG_TAG, "mPlayThread.PlayThreadHandler == null");
			}
		}

		mPlayThread.PlayThreadHandler.post(new Runnable() {       
			@Override
			public void run() {
				if(mIsPlayerResume){
					ReadXML(infoCmd);
					Log.e(LOG_TAG, "Video playback create Audio input stream ");
					mAudioInStream = AoPbAudioInputStream.create(Audio_inputUrl);

					Log.e(LOG_TAG, "Video playback create Video input stream ");
					mMjInStream = AoMJpegVideoStream.create(inputUrl, MjFrameBuf);

					if (mMjInStream != null) {
						Log.d(LOG_TAG, "5 playState == PlayStatePause : "+(playState == PlayStatePause));
						Log.d(LOG_TAG, "5 paused_VST = "+paused_VST);
						Log.e(LOG_TAG, "Video playback send resume command ");
						playState = PlayStatePlay;
						if (mIsDVResumePlayReady) {
							Log.d(LOG_TAG, "Post resume command to handler by ResumePlay 0 : mIsDVResumePlayReady==true");
							SendDV138Cmd(playCmd, true);
						}else {
							// Hold sequence: the timer is stopped and the flags block drawing,
							// then play, a 50 ms gap and a seek are sent. Seek_Time then posts
							// another seek to this same looper, which runs after this runnable,
							// and MovieStream ends the hold at the first frame at or past
							// bakPaused_VST.
							mHandler.removeCallbacks(mUpdateTimeTask);
							m_IsHoldOnResumePlay = true;
							m_IsSeeking = true;
							m_IsTracking = false;

							SendDV138Cmd(playCmd, true);

							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							SendDV138Cmd(seekCmd,false);
							Log.d(LOG_TAG, "Post seek command to handler by ResumePlay 2");
							Seek_Time(paused_VST);
							m_IsTracking = false;
						}			
						// Restarts the threads and reposts the timer removed above.
						startPlayback();

						Log.d(LOG_TAG, "6 playState == PlayStatePause : "+(playState == PlayStatePause));
						Log.e(LOG_TAG, "Video playback start resume playing ");
					} else
					{
						Log.e(LOG_TAG, "Video playback MJPEG stream NULL ");
					}
					Log.e(LOG_TAG, "Video playback start resume playing done");
					// The resume path runs once; later ResumePlay calls take the plain play
					// branch.
					mIsPlayerResume = false;
				}else {
					Log.d(LOG_TAG, "2 playState == PlayStatePause : "+(playState == PlayStatePause));
					Log.d(LOG_TAG, "2 paused_VST = "+paused_VST);

					SendDV138Cmd(playCmd, true);
					// Both timestamps start from the resume point, so neither thread sees the
					// other as far ahead and waits.
					current_VST = paused_VST;
					current_AST = paused_VST;
					playState = PlayStatePlay;
					Log.d(LOG_TAG, "3 playState == PlayStatePause : "+(playState == PlayStatePause));
					Log.i(LOG_TAG, "ResumePlay **************************");
				}	    	
			}
		});
	} 

	// ----------------------------- Audio/Video play threads ----------------------------- //
	@SuppressWarnings("unused")
	private class AudioPlayThread implements Runnable {
		/**
		 * The audio thread owns the decoder while twoPlayThread is true. It reads audio frames,
		 * applies the sync wait, flush, hold and seek rules, paces against wall time and feeds the
		 * decoder until stop() clears isRunning.
		 */
		public static final int SAMPLE_8k = 8000;
		boolean isRunning = false;
		AoIDecoder decoder = null;
		/**AudioInputStream.*/
		AoPbAudioInputStream mAudioSource;

		/**
		 * Constructor.
		 * 
		 * @param source
		 *            AudioInputStream that needed to be played
		 */
		public AudioPlayThread(AoPbAudioInputStream source) {
			mAudioSource = source;
		}

		/**
		 * Start playing, where media data is read from a InputStream and played.
		 */
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			if (mAudioSource == null) {
				return;
			}
			Log.e("AAAA", "AudioPlayThread start");
			this.isRunning = true;

			// G.711 mu-law decoder at 8000 Hz; setting AudioInited afterwards releases
			// MovieStream's wait.
			decoder = new AoAudioDecoderAndroid("audio/g711-mlaw",
					8000, 4);
			decoder.start();

			long lDrawInterval = 0;
			long lLastTimestamp = 0;
			long startTime = 0;
			long endTime = 0;
			current_AST = 0;
			AudioInited = true;

			startTime = System.currentTimeMillis();

			while(isRunning && twoReadThread) {
				byte[] tempBuffer = null;
				if(mAudioInStream != null ) {
					try {
						// Audio waits while it leads video by more than 150, unless a seek is
						// pending or tracking/seeking is on. The last clause also stops the wait
						// near the end: with total 60000, AST 59850 gives 60050 > 60000, so audio
						// keeps reading.
						if ((current_AST + AudioSyncDelay) > (current_VST + AudioSyncLimit)	
								&& !forceUpdateAS && !m_IsTracking && !m_IsSeeking && (current_AST+AudioSyncDelay+200<=mTotalDuration))
						{
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else
						{
							// During a seek, audio is read only until its own target is reached;
							// after that it waits for video to catch up.
							if (forceUpdateVS) {
								if (forceUpdateAS) {
									tempBuffer = mAudioInStream.getAudioFrame();
								} else {
									tempBuffer = null;
								}
							} else {
								tempBuffer = mAudioInStream.getAudioFrame();
							}

							/**Flush for ignoring audio frames for DV*/
							if (mAudioInStream != null && tempBuffer != null
									&& mFlushAudioCount < 10) {
								long lFlushTimeStamp = mAudioInStream
										.getAudioTimeStamp();
								mFlushAudioCount++;
								if ((0 <= lFlushTimeStamp && lFlushTimeStamp < mFlushThreshold)
										|| (mFlushPriorDuration - mFlushThreshold <= lFlushTimeStamp && lFlushTimeStamp < mFlushPriorDuration
												+ mFlushThreshold)) {
									mFlushAudioCount = 10;
								} else {
									tempBuffer = null;
								}
							}

							if (mAudioInStream != null && tempBuffer != null
									&& m_IsHoldOnResumePlay) {
								tempBuffer = null;
							}

							// Seek target reached within 120 either way, e.g. forced 30000 and AST
							// 29950; the pacing baseline moves to this timestamp.
							if (forceUpdateAS) {
								Log.d(LOG_TAG,"Checking if is audio seeking frame....."+forced_VST);
								current_AST = mAudioInStream.getAudioTimeStamp(); 
								// the seek target is reached within 120 ms
								if ((current_AST > (forced_VST - 120))
										&& (current_AST < forced_VST + 120)) {
									lLastTimestamp = current_AST;
									forceUpdateAS = false;
								}                              
							}  
						}
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				}

				if (!twoPlayThread) {
					if (tempBuffer != null
							&& VideoDisplayTask.audio_frame == null) {
						VideoDisplayTask.SetAudioFrame(tempBuffer);
					}
				} else {
					if (tempBuffer != null && twoPlayThread) {
						if (isUpdateView()) {
							if (mAudioInStream != null)
								current_AST = mAudioInStream
								.getAudioTimeStamp();
							// Sleeps for the part of the timestamp step that wall time has not yet
							// covered, e.g. last 5000, current 5040 and 10 ms elapsed since
							// startTime give a 30 ms sleep.
							if (keepInterval) {
								endTime = System.currentTimeMillis();
								lDrawInterval = endTime - startTime;
								if (current_AST - lLastTimestamp
										- lDrawInterval > 0) {
									lDrawInterval = current_AST
											- lLastTimestamp
											- lDrawInterval;
									try {
										Thread.sleep(lDrawInterval);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								lLastTimestamp = current_AST;
							}
							decoder.read(tempBuffer,
									tempBuffer.length,
									mAudioSource.getAudioTimeStamp());
						}
					}    	                            	
				}
				try {
					// Short sleep each pass so the loop does not spin.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}    // to avoid CPU loading 100%
			}
			// With a single play thread the decoder is stopped by MovieStream instead.
			if (twoPlayThread && decoder != null) {
				decoder.stop();
				decoder = null;
			}


			Log.e("AAAA", "AudioPlayThread end");
		}

		/**
		 * Stop playing thread.
		 */
		public void stop() {
			this.isRunning = false;
			AudioInited = false;
			Log.e("AAAA", "AudioPlayThread stopping");
		}
	}

	// Looper thread that runs every posted playback command one at a time, in posting order;
	// mLooper and PlayThreadHandler are null until run() starts.
	@SuppressWarnings("unused")
	private class VideoPlayThread extends Thread
	{
		Looper mLooper;
		Handler PlayThreadHandler;
		public VideoPlayThread() 
		{               
		}

		public void run()
		{

			Looper.prepare();

			mLooper = Looper.myLooper();
			PlayThreadHandler = new Handler();

			Looper.loop();
		}
	};

	// A single shared instance that holds the latest video frame and, in single-play-thread mode,
	// the latest audio frame; each run consumes and clears them.
	@SuppressWarnings("unused")
	private class VideoDisplayThread implements Runnable
	{
		private Bitmap video_frame = null;
		private byte[] audio_frame = null;

		public void SetVideoFrame(Bitmap arg)
		{
			video_frame = arg;
		}

		public void SetAudioFrame(byte[] arg)
		{
			audio_frame = arg;
		}

		public void run() 
		{
			// Copied to a final local because the GL runnable runs later on the render thread and
			// video_frame may be replaced meanwhile; the bitmap is recycled after upload.
			final Bitmap bmp = video_frame;
			if (bmp != null)
			{
				mAoExpanderView.queueEvent(new Runnable() {
					public void run() {
						if (bmp != null) {
							GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bmp,
									0);
							mAoExpanderView.requestRender();

							bmp.recycle();
						}
					}
				});
				// Cleared so that posting this task again does not upload the same, already
				// recycled bitmap.
				video_frame = null;
			}

			// Audio is decoded here only when twoPlayThread is false.
			if (audio_frame != null && !twoPlayThread) {

				if (mAudioRunnable != null) {
					if (mAudioRunnable.decoder != null) {
						mAudioRunnable.decoder.read(audio_frame,audio_frame.length,mAudioInStream.getAudioTimeStamp()); 
					}
				} 
				audio_frame = null;
			}	    		    	    	            	
		}    	
	};



	// Reads video frames (and audio frames when only one read thread is used)
	// and hands them to VideoDisplayThread, keeping audio and video in sync
	@SuppressWarnings("unused")
	private class MovieStream extends Thread {
		/**
		 * Reads video (and, when twoReadThread is false, audio), applies the sync wait, flush,
		 * hold and seek rules, and paces frame posting against wall time until stopStream or a
		 * null stream.
		 */
		private boolean mIsRun = true;

		public void stopStream() {
			mIsRun = false;
		}

		public void run() {
			long total = 0;
			long lDrawInterval = 0;
			long lLastTimestamp = 0;
			long startTime = 0;
			long endTime = 0;
			current_VST = 0;
			startTime = System.currentTimeMillis();

			while (mIsRun) {
				// wait for audio unless a seeking frame has to be shown
				if (!AudioInited && mAudioInStream != null) {
					try {
						Thread.sleep(5);
					} 
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!forceUpdateVS) {
						continue;
					}
				}

				byte[] tempBuffer = null;

				if (mAudioInStream != null ) {
					// Single-read-thread mode: the same audio rules as AudioPlayThread, but frames
					// are queued on VideoDisplayTask.
					if (!twoReadThread)
					{
						try {
							if ((current_AST + AudioSyncDelay) > (current_VST + AudioSyncLimit)	
									&& !forceUpdateAS && !m_IsTracking && !m_IsSeeking && (current_AST+AudioSyncDelay+200<=mTotalDuration))
							{
								// do nothing
							}else
							{
								if (forceUpdateVS) {
									if (forceUpdateAS) {
										tempBuffer = mAudioInStream.getAudioFrame();
									} else {
										tempBuffer = null;
									}
								} else {
									tempBuffer = mAudioInStream.getAudioFrame();
								}	

								// Flush for ignoring audio frames for DV
								if (mAudioInStream != null && tempBuffer != null && mFlushAudioCount < 10) {
									long lFlushTimeStamp = mAudioInStream.getAudioTimeStamp();
									mFlushAudioCount++;
									if ((0 <= lFlushTimeStamp && lFlushTimeStamp < mFlushThreshold)	|| 
											(mFlushPriorDuration - mFlushThreshold <= lFlushTimeStamp && 
											lFlushTimeStamp < mFlushPriorDuration + mFlushThreshold))
									{
										mFlushAudioCount = 10;
									} else {
										tempBuffer = null;
									}
								}


								if (forceUpdateAS) {
									Log.d(LOG_TAG,"Checking if is audio seeking frame....."+forced_VST);
									current_AST = mAudioInStream.getAudioTimeStamp(); 
									// the seek target is reached within 120 ms
									if ((current_AST > (forced_VST - 120))
											&& (current_AST < forced_VST + 120)) {
										forceUpdateAS = false;
									} 
								} 
							}


						} catch (IOException e1) {  
							e1.printStackTrace();  
						}  
						if (tempBuffer != null) {
							VideoDisplayTask.SetAudioFrame(tempBuffer);
						}   
					}
				} 

				if (mMjInStream != null) {
					try {
						// Video skips reading while it leads audio by more than 50, e.g. VST 2000
						// and AST 1900 give 2100 > 2050; the last clause stops this wait in the
						// final 200 of the movie.
						if ( (current_VST + VideoSyncDelay > current_AST + VideoSyncLimit) && !forceUpdateVS &&
								!m_IsTracking && !m_IsSeeking && (current_VST+VideoSyncDelay+200<=mTotalDuration)) {
							bitmap_data = null;//when buffering , bitmap_data will be asigned null value;
							// do nothing
						} else {
							// While audio is still seeking, video frames are read only while the
							// video seek is pending too.
							if (forceUpdateAS) {
								if (forceUpdateVS) {
									bitmap_data = getTexture();
								} else {
									bitmap_data = null;
								}
							} else {//normal playing 
								bitmap_data = getTexture();
							}

							// Flush for ignoring video frames for DV
							if (mMjInStream != null	&& bitmap_data != null && mFlushVideoCount < 10)
							{
								long lFlushTimeStamp = mMjInStream.getCurrentPosition();
								mFlushVideoCount++;
								if ((0 <= lFlushTimeStamp && lFlushTimeStamp < mFlushThreshold)	|| 
										(mFlushPriorDuration - mFlushThreshold <= lFlushTimeStamp && 
										lFlushTimeStamp < mFlushPriorDuration + mFlushThreshold))
								{
									mFlushVideoCount = 10;
								} else {
									bitmap_data = null;
								}
							}

							if (mMjInStream != null	&& bitmap_data != null && m_IsHoldOnResumePlay)
							{
								long lFlushTimeStamp = mMjInStream.getCurrentPosition();
								// Frames before the resume point are dropped; the first at or past
								// it ends the hold and drawing resumes.
								if (bakPaused_VST <= lFlushTimeStamp)
								{
									m_IsHoldOnResumePlay = false;
									Log.d(LOG_TAG,"Checking m_IsHoldOnResumePlay is false....."+"bakPaused_VST, curr="+bakPaused_VST +","+lFlushTimeStamp);
								} else {							
									bitmap_data = null;
								}
							}


							if (mAudioInStream != null && tempBuffer != null && m_IsHoldOnResumePlay) {
								tempBuffer = null;
							}


							if (forceUpdateVS) {
								Log.d(LOG_TAG,"Checking if is video seeking frame....."+forced_VST);
								total = mMjInStream.getCurrentPosition();
								// the seek target is reached within 120 ms
								if ((total > (forced_VST - 120)) && (total < forced_VST + 120)) {
									current_VST = total;
									forceUpdateVS = false;
									if (bitmap_data != null && playState == PlayStatePause) {
										VideoDisplayTask.SetVideoFrame(bitmap_data);
										mHdr.post(VideoDisplayTask);
									}
									lLastTimestamp = total;
								}    
							}     

							if (bitmap_data != null) {
								VideoDisplayTask.SetVideoFrame(bitmap_data);
							}    
						}                    

					} catch (IOException e) {
						// A read failure after stopStream is expected during shutdown and is not
						// reported as a disconnect.
						if (mIsRun) {
							notifydisconnect();
						}
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					// Only in normal play are timestamps updated and frames posted; otherwise a
					// queued audio frame is discarded.
					if (isUpdateView()) {
						if (mMjInStream != null	&& bitmap_data != null)
							current_VST = mMjInStream.getCurrentPosition();
						if (mAudioInStream != null && tempBuffer != null && !twoPlayThread)
							current_AST = mAudioInStream.getAudioTimeStamp();

						if (keepInterval) {
							endTime = System.currentTimeMillis();
							lDrawInterval = endTime - startTime;
							// Sleeps for the part of the timestamp step not yet covered by elapsed
							// time, e.g. step 40 with 15 ms since the last post gives 25 ms.
							if (current_VST - lLastTimestamp - lDrawInterval > 0) {
								lDrawInterval = current_VST - lLastTimestamp - lDrawInterval;
								try {
									Thread.sleep(lDrawInterval);
								} 
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
							}
							lLastTimestamp = current_VST;
						}

						// Reset after each post so the next interval measures time since this
						// frame.
						startTime = System.currentTimeMillis();
						mHdr.post(VideoDisplayTask);
					}
					else {
						VideoDisplayTask.SetAudioFrame(null);
					}
				} else {
					// A null video stream ends the thread; stopPlayback relies on this.
					break;
				}
				try {
					Thread.sleep(5);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}    // to avoid CPU loading 100%
			}
			// In single-play-thread mode this thread stops the decoder.
			if (!twoPlayThread)
			{
				if (mAudioRunnable.decoder != null)
				{
					mAudioRunnable.decoder.stop();
					mAudioRunnable.decoder = null;
				}
			}
			Log.i("LV Render", "movie thread release");
		}

		@SuppressWarnings("unused")
		private Bitmap getTexture() throws IOException {
			return mMjInStream.readMjpegFrame();
		}
	}

	// Sets mTotalDuration from the info reply times 1000, seeks the device to 0, opens the video
	// stream and queues a GL upload of its first frame. It always returns true; the stream it
	// leaves in mMjInStream is what startPlayback in InitWithView finds if this finished within
	// the join timeout.
	private boolean GetVideoFrame0AsSCN_TotalDuration(String fileUrl){
		String strSeek = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_TOKEN+"0");
		String strVideoURL = AddPortNumToURL(mFileURL, VIDEO_PORT, null);
		String strStop = AddPortNumToURL(mFileURL, CMD_PORT, STOP_TOKEN);

		try {
			mTotalDuration = GetVideoDuration(AddPortNumToURL(mFileURL, CMD_PORT, INFO_TOKEN));
			mTotalDuration = mTotalDuration * 1000;
			Log.i(LOG_TAG, "mTotalDuration:"+mTotalDuration);

			final String seekCmd = strSeek;
			final String inputUrl = strVideoURL;

			Log.i(LOG_TAG, "seekCmd:"+seekCmd);
			SendDV138Cmd(seekCmd, false);
			Log.i(LOG_TAG, "inputUrl:"+inputUrl);
			mMjInStream = AoMJpegVideoStream.create(inputUrl, MjFrameBuf);
			mAoExpanderView.queueEvent(new Runnable() {
				public void run() {
					try {
						if (mMjInStream == null) {
							return;
						}
						Bitmap bmp = mMjInStream.readMjpegFrame();
						if (bmp == null) {
							return;
						}
						GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bmp, 0);
						mAoExpanderView.requestRender();
						bmp.recycle();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});


		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// Runs the first-frame and duration fetch off the caller's thread so InitWithView can bound it
	// with join.
	public class GetFrame0_VideoDurationThread extends Thread {
		public void run() {
			GetVideoFrame0AsSCN_TotalDuration(mFileURL);
			Log.i(LOG_TAG, "mTotalDuration:"+mTotalDuration);
		}
	}

	// Maps a sent command URL to a status notification and an action code: play 1/0, pause 2/1,
	// stop 3/3, seek no status/2, anything else -255. Play tokens are tested first, and a seek URL
	// such as "?cmd=seek&frame=5000" reports only action 2.
	private void CallBackFunctionResponse(String param, int paramRet) {
		int actionNew = -255;

		if (param.contains(SEEK_PLAY_TOKEN) || param.contains(PLAY_TOKEN))
		{
			mMediaPlayerCallback.onSP360_4K_PlayerStatusNotification(1);
			actionNew = 0;
		} else if (param.contains(PAUSE_TOKEN))
		{
			mMediaPlayerCallback.onSP360_4K_PlayerStatusNotification(2);
			actionNew = 1;
		} else if (param.contains(STOP_TOKEN))
		{
			mMediaPlayerCallback.onSP360_4K_PlayerStatusNotification(3);
			actionNew = 3;
		} else if (param.contains(SEEK_TOKEN))
		{
			actionNew = 2;
		}

		mMediaPlayerCallback.onSP360_4K_PlayerCmdResponse_CMD(actionNew, paramRet);
	}

	public AoExpanderView.IExpanderViewCallback getExpanderCallback()
	{
		return mExpanderViewCallback;
	}

	// Every view callback is an empty implementation; drawing is driven by queueEvent and
	// requestRender calls elsewhere in this class.
	private AoExpanderView.IExpanderViewCallback mExpanderViewCallback = new AoExpanderView.IExpanderViewCallback() {

		@Override
		public void onSurfaceCreated(SurfaceTexture surface, Object gl, Object config) {

		}

		@Override
		public void onSetFrame(Object frame) {

		}

		@Override
		public void onDrawFrameEnd(Object frame, Object ticket) {

		}

		@Override
		public void onDrawFrame(Object ticket) {

		}

		@Override
		public void onDraw(Canvas canvas) {

		}

		@Override
		public void onScreenshotTaken(Bitmap pixelsLayer) {

		}
	};
}
