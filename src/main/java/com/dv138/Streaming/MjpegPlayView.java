/*
 * Plays a recording from a remote device inside an OpenGL surface: video arrives as an MJPEG
 * stream on one HTTP port, audio on a second, and play, pause, seek and stop go as query commands
 * to a third. Public commands build their URLs on the caller's thread and post the network work to
 * a private looper thread, which opens the streams and then calls startPlayback. That starts a
 * frame-reading thread and an audio thread, which pace themselves against the shared clocks
 * current_VST and current_AST, plus a 100 ms timer on the main thread that pushes position and
 * progress to the seek-bar callback. Video frames pass from the reader to the main thread through
 * VideoDisplayTask and then to the GL thread, where they are uploaded as a texture and redrawn.
 * Seeks set shared force flags that make both readers discard frames until their timestamps land
 * near the target. stopPlayback needs a prior Stop call, because it waits for the stop state
 * before tearing the threads down.
 */
package com.dv138.Streaming;

import com.fenveno.pixproapp_common_liveview.MjpegInputStream;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import com.fenveno.playbackview.ExpansionView;
import com.obletix.IAofExpander;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;

/**
 * Holds all playback state as plain fields that the caller, command, reader, audio, main and GL
 * threads read and write; flags such as forceUpdateVS and m_IsHoldOnResumePlay coordinate those
 * threads instead of locks.
 */
public class MjpegPlayView extends GLSurfaceView implements MediaPlayer {
	private final String LOG_TAG = "[Comm]" + MjpegPlayView.class.getName();

	/**
	 * Background thread with its own Looper; each command Runnable posted to PlayThreadHandler
	 * runs here one after another in post order, which keeps HTTP commands and stream opening off
	 * the caller's thread.
	 */
	private class VideoPlayThread extends Thread{
		/**
		 * Ignores Message objects; work reaches this thread only as posted Runnables.
		 */
		public class cPlayHandler extends Handler{
        	@Override
            public void handleMessage(Message msg) {
 
            }
		}
		
		/**
		 * Assigned inside run() on the new thread, so it is null until that thread has prepared
		 * its looper; ResumePlay waits for it, while Pause, Play, Stop, Seekto and the others use
		 * it directly.
		 */
		cPlayHandler PlayThreadHandler;
		/**
		 * Kept so stopPlayback can quit the loop and let this thread end.
		 */
		Looper mLooper;
		public VideoPlayThread() {
		}
		
		public void run()
        {
			// prepare must come before the handler is built, because a Handler created without
			// arguments attaches to the current thread's Looper.
			Looper.prepare();
			mLooper = Looper.myLooper();
			PlayThreadHandler = new cPlayHandler();
			// Blocks here running posted Runnables until mLooper.quit() is called.
			Looper.loop();
        }
	};

	public static final int POSITION_UPPER_LEFT = 9;
    public static final int POSITION_UPPER_RIGHT = 3;
    public static final int POSITION_LOWER_LEFT = 12;
    public static final int POSITION_LOWER_RIGHT = 6;
  
    public static final int SIZE_STANDARD = 1;
    public static final int SIZE_BEST_FIT = 4;
    public static final int SIZE_FULLSCREEN = 8;
    
    /**
     * Command, video and audio URLs all take the form prefix + ":" + port + path_url, with
     * commands followed by one of the tokens below.
     */
    private final String CMD_PORT = "9178";
    private final String VIDEO_PORT = "9176";
    private final String AUDIO_PORT = "9177";
    
    /**
     * Query strings appended to the command URL; the tokens ending in frame= get a millisecond
     * position such as paused_VST or pos_ms appended.
     */
    private final String PAUSE_TOKEN = "?cmd=pause";
    private final String PLAY_TOKEN = "?cmd=play&frame=0";
    private final String SEEK_TOKEN = "?cmd=seek&frame=";
    private final String SEEK_PLAY_TOKEN = "?cmd=play&frame=";
    private final String STOP_TOKEN = "?cmd=stop";
    private final String START_TOKEN = "?cmd=seek&frame=0";
    private final String INFO_TOKEN = "?cmd=getinfo"; 
    
    public final int ROTATION_NORMAL  = 0;
    public final int ROTATION_RIGHT   = 1;              // 旋轉方向選擇 - 旋轉90度
    public final int ROTATION_LEFT    = 3;              // 旋轉方向選擇 - 旋轉270度
    public final int ROTATION_INVERT  = 2;              // 旋轉方向選擇 - 旋轉180度


	private VideoPlayThread mPlayThread;
	private MjpegInputStream mMjInStream = null;
    private Rect bmp_display = new Rect(0,0,0,0);
    
    //Frame buffer size.
    private final int MjFrameBuf = 400 * 1000;
    private ExpansionView.SeekbarCallback mSeekBarCallback = null;
    private String mHttpPrefix = null;
 	public static final int PlayStateIdle  = 0;
 	public static final int PlayStatePlay  = 1;
 	public static final int PlayStatePause = 2;
 	public static final int PlayStateStop  = 3;
 	/**
 	 * Set by the constructor, Pause and Play on the caller thread and by command Runnables on the
 	 * play thread; stopPlayback polls it for PlayStateStop.
 	 */
 	private int playState = PlayStateIdle;
 	/**
 	 * Last bar position reported during a drag, treated as a percentage by the /100 in
 	 * progresschanged and stoptrackingtouch.
 	 */
 	private int m_nSeekPos = 0;
    /**
     * Set by DrawSeekBar once the end is reached, so later timer ticks only show the total; a drag
     * or a resume clears it.
     */
    private boolean mIsReachEnd = false;
 	/**
 	 * True from the start of a seek until its command Runnable has sent the request; it blocks
 	 * isUpdateView and an immediate second seek from stoptrackingtouch.
 	 */
 	private boolean m_IsSeeking = false;
    private boolean m_IsTracking = false;
 	/**
 	 * Last clamped view position, reused as the start point by UpdateInDomeView and returned by
 	 * setRoundInversedX.
 	 */
 	private PointF mPF = new PointF(0,0);

	private AofPlaybackRenderer mRenderer = null;

    private int expMode = 0;
    private float aspectRatio = 0.000000f;

	/**
	 * Created on the constructing thread, normally the UI thread, so VideoDisplayTask posted here
	 * runs there.
	 */
	public Handler mHdr = new Handler();	//Display thread handler

    private MovieStream mMovieStream = null;
	private Bitmap bitmap_data = null;
	
	/**
	 * Playback clocks in stream milliseconds; each reader compares them before reading, so neither
	 * stream runs far ahead of the other.
	 */
	private long current_VST = 0;//in ms
	private long current_AST = 0;//in ms
	/**
	 * A seek requested while another is in flight, or -1 for none; the running Seekto Runnable
	 * replays it.
	 */
	private long last_seek = -1;
	/**
	 * Target position that the progress timer shows while dragging or seeking.
	 */
	private long seeking_VST = -1;

	/**
	 * Position to resume from; ResumePlay sends it with the play command.
	 */
	private long paused_VST = 0;//in ms
    /**
     * True when this view was created to resume a saved session; the next Pause or ResumePlay
     * reopens the streams and then clears it.
     */
    private boolean mIsPlayerResume = false;

    private long totalDuration = 0;

    private boolean mIsProgressPaused = false;

	//for multithread communication.
	private boolean forceUpdateVS = false;
	/**
	 * Together with forceUpdateVS, marks a seek whose target frame has not yet been read; each
	 * reader clears its own flag once it sees a timestamp within 120 ms of forced_VST.
	 */
	private boolean forceUpdateAS = false;
	private long forced_VST = 0;//in ms
	/**
	 * Set by the audio thread after its decoder exists; MovieStream waits on it whenever an audio
	 * stream is present.
	 */
	private boolean AudioInited = false;
	/**
	 * Set from outside through ViewerSetStreamEndFlag, read by DrawSeekBar, and cleared when the
	 * end is handled.
	 */
	private boolean EndOfStream = false;

	/**
	 * One shared instance carries the latest frame from the reader to the main thread.
	 */
	private VideoDisplayThread VideoDisplayTask = new VideoDisplayThread();

    /**
     * Read gates: video is read while current_VST + 100 <= current_AST + 150, so it may lead audio
     * by at most 50 ms; audio is read while current_AST <= current_VST + 150. With audio at 1000
     * ms, video at 1040 ms is read but video at 1060 ms waits.
     */
    private final int AudioSyncDelay = 0;
    private final int VideoSyncDelay = 100;
    private final int AudioSyncLimit = 150;
    private final int VideoSyncLimit = 150;

    /**
     * With both flags true, audio is read and decoded on AudioPlayThread, and the audio branches
     * in MovieStream and VideoDisplayThread are skipped.
     */
    private boolean twoReadThread = true;
    private boolean twoPlayThread = true;

    /**
     * When true, readers sleep so frames are released at the pace of their timestamps rather than
     * as fast as they arrive.
     */
    private boolean keepInterval = true;
    
    /**
     * After startPlayback, up to 10 frames per stream are checked; a frame is kept only if its
     * timestamp is below 300 ms or within 300 ms of mFlushPriorDuration, and the first kept frame
     * ends the checking. Once 10 frames have been counted, later frames pass unchecked.
     */
    private final int mFlushThreshold = 300;
    private int mFlushAudioCount = 0;
    private int mFlushVideoCount = 0;
    /**
     * Expected position for that check: 0 after Play or ResumePlay, and the entry value of
     * paused_VST after Pause.
     */
    private long mFlushPriorDuration = 0;
    /**
     * While true after a resume, frames earlier than bakPaused_VST are dropped and the progress
     * bar shows bakPaused_VST.
     */
    private boolean m_IsHoldOnResumePlay = false;
    /**
     * Builds the view for one connection prefix, starts the command thread and the GLES 2
     * renderer, and picks the start state. A resuming view starts paused, so a later Play call is
     * routed to ResumePlay; otherwise the clocks are zeroed and the state is play.
     */
    public MjpegPlayView(Context context, String url, ExpansionView.SeekbarCallback callback, float ratio, boolean ifResuming) {
        super(context);

        mHttpPrefix = url;

        aspectRatio = ratio;
        init(context);
        CreateRenderer();
        mSeekBarCallback = callback;
        mIsPlayerResume = ifResuming;
        
        if (ifResuming == true){
        	playState = PlayStatePause;
        }
        else{
        	paused_VST = 0;
        	current_VST = 0;
        	current_AST = 0;
        	playState = PlayStatePlay;
        }
        
    }

    private void init(Context context) {
    

        setFocusable(true);
        // init playback control thread.
        mPlayThread = new VideoPlayThread();
        // Starts the looper thread at once; its handler appears a little later, when run() has
        // passed Looper.prepare.
        mPlayThread.start();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
    
	//Video/Audio stream thread
	private class MovieStream extends Thread {
		/**
		 * Cleared by stopStream; the loop checks it once per pass, so the thread ends only after
		 * its current read returns.
		 */
		private boolean mIsRun = true;
		
		public void stopStream() {
			mIsRun = false;
		}

		/**
		 * Reader loop: after the audio wait it reads a video frame when the sync gate allows,
		 * filters it through the flush, hold and seek checks, advances current_VST, sleeps to keep
		 * frame spacing, and posts VideoDisplayTask to the main thread.
		 */
		public void run() {
			byte[] audio_frame = null;
			long prev_VST = 0;//in ms for compute timestamp.
		    // SystemTime and prev_VST together measure how much wall time and stream time passed
		    // since the last posted frame.
		    long SystemTime = System.currentTimeMillis();
		    current_VST = 0;//in ms
		    
    		while (mIsRun) {
    			
    			// When there is audio, waits for the audio thread to create its decoder; the stream
    			// loop must not run before AudioInited is set, or audio timestamps would still be stale.
    			if(!AudioInited && mAudioInStream != null){
    				try {
						Thread.sleep(5);
					} catch (InterruptedException e) { e.printStackTrace(); }
    				continue;
    			}
    			
    			audio_frame = null;
    			
    			// Skipped while twoReadThread is true, since audio is then read on
    			// AudioPlayThread.
    			if(mAudioInStream != null && !twoReadThread){
					try {
    					if( current_AST+AudioSyncDelay <= current_VST+AudioSyncLimit 
    							|| forceUpdateAS || m_IsTracking 
    							|| m_IsSeeking || current_AST+AudioSyncDelay+200 > totalDuration) {
    				        
    					    // While video still seeks, audio is read here only if audio is also
    					    // still seeking.
    					    if(forceUpdateVS){
    					    	if(forceUpdateAS) 
    					    		audio_frame = mAudioInStream.getAudioFrame();
    					    }
    					    else{
					    		audio_frame = mAudioInStream.getAudioFrame();
    					    }
    					    
                    		// Same flush filter as described at mFlushThreshold, applied to audio
                    		// timestamps; a rejected audio frame is discarded.
                    		if (mAudioInStream != null && 
                    				(audio_frame != null) && (mFlushAudioCount < 10)){
                    			long temp_audio = mAudioInStream.getAudioTimeStamp();
                    			mFlushAudioCount++;
                    			//start of stream 
                    			if (((0 <= temp_audio) && (temp_audio < mFlushThreshold)) ||
                    			//if it's current timestamp needed.	
                    				((mFlushPriorDuration - mFlushThreshold <= temp_audio) && (temp_audio < mFlushPriorDuration + mFlushThreshold))
                    					){
                    				mFlushAudioCount = 10;
                    			}
                    			else{
                    				audio_frame = null;
                    			}
                        	}
                    		//end of audio flushing
                    		
    						if(forceUpdateAS){
    							Log.d(LOG_TAG, "Checking if is audio seeking frame....." + forced_VST);
    							long ts = mAudioInStream.getAudioTimeStamp();
    							current_AST = ts;
    							// The audio seek completes once its timestamp is within 120 ms of
    							// forced_VST on either side.
    							if(ts > forced_VST - 120 && ts < forced_VST + 120){
    								forceUpdateAS = false;
    							}
    						}
    					}
					}
    				catch (IOException e) { e.printStackTrace(); }

    				if(audio_frame != null){
    					VideoDisplayTask.SetAudioFrame(audio_frame);
    				}
    			}//two audio read thread.

    			if(mMjInStream != null){
	    			try {
	    				// Besides the sync gate, video is read during a forced update, a drag or a
	    				// seek, and whenever current_VST + 300 exceeds totalDuration, that is in
	    				// roughly the last 300 ms.
	    				if(current_VST+VideoSyncDelay <= current_AST+VideoSyncLimit 
	    						|| forceUpdateVS || m_IsTracking 
	    						|| m_IsSeeking || current_VST+VideoSyncDelay+200 > totalDuration) {
	    					

	    					// If audio is still seeking but video has already found its frame, no
	    					// video frame is read until audio catches up.
	    					if(forceUpdateAS){
	    						if(forceUpdateVS) 
	    							bitmap_data = getTexture();
	    						else
	    							bitmap_data = null;
	    					}
	    					else
	    						bitmap_data = getTexture();
    				        	
                    		// Flush filter for video, as described at mFlushThreshold; a rejected
                    		// frame has been read but is discarded.
                    		if (mMjInStream != null && (bitmap_data != null) && (mFlushVideoCount < 10)){
                    			long temp_video = mMjInStream.getCurrentPosition();
                    			mFlushVideoCount++;
                    			//start of stream 
                    			if (((0 <= temp_video) && (temp_video < mFlushThreshold)) ||
                    			//if it's current timestamp needed.	
                    				((mFlushPriorDuration - mFlushThreshold <= temp_video) && (temp_video < mFlushPriorDuration + mFlushThreshold))
                    					){
                    				mFlushVideoCount = 10;
                    			}
                    			else{
                    				bitmap_data = null;
                    			}
                        	}
                    		
                    		// Resume hold: frames before bakPaused_VST are discarded and the first
                    		// frame at or past it ends the hold. With bakPaused_VST at 30000, a
                    		// frame at 29960 is dropped and one at 30000 releases playback.
                    		if(mMjInStream != null && (bitmap_data != null) && m_IsHoldOnResumePlay)
                    		{
                    			long vts = mMjInStream.getCurrentPosition();
                    			if(bakPaused_VST <= vts)
                    			{
                    				m_IsHoldOnResumePlay=false;
                                    Log.d(LOG_TAG, "Checking m_IsHoldOnResumePlay is false....." + "bakPaused_VST, curr=" + bakPaused_VST + "," + vts);
                                }
                                else
                                {
                    				bitmap_data = null;
                    			}
                    		}

                    		// Audio read in this loop is dropped for the same hold period.
                    		if(mAudioInStream != null && (audio_frame != null) && m_IsHoldOnResumePlay){
                				audio_frame = null;
                    		}
	    				
    						if(forceUpdateVS){
    							Log.d(LOG_TAG, "Checking if is video seeking frame....." + forced_VST);
    							if(mMjInStream != null){
    								long ts = mMjInStream.getCurrentPosition();
    								
    								// Accepts only timestamps strictly inside forced_VST ± 120:
    								// for a target of 45000, a frame at 44900 ends the seek but
    								// one at 44880 does not.
    								if(ts > forced_VST - 120 && ts < forced_VST + 120){
    									current_VST = ts;
    									forceUpdateVS = false;
	    								// isUpdateView is false while paused, so the normal post
	    								// below would not happen; posting here shows the sought
	    								// frame in the paused view.
	    								if(bitmap_data != null && playState == PlayStatePause){
		    								VideoDisplayTask.SetVideoFrame(bitmap_data);
		    								mHdr.post(VideoDisplayTask);
		    							}
	    								prev_VST = ts;
    								}
    							}
    						}
    						// The latest kept frame is stored even when isUpdateView is false
    						// below; it then waits in the display task for the next post.
    						if(bitmap_data != null){
    							VideoDisplayTask.SetVideoFrame(bitmap_data);
    						}
	    				}
	    				else{
	    					bitmap_data = null;
	    				}
	    			}
	    			catch (IOException e) { 
	    				// An IOException while still running counts as a lost connection and is
	    				// reported through sendstop; one raised after stopStream is only printed.
	    				if(mIsRun){
	    					notifydisconnect();
	    				}
	    				e.printStackTrace(); 
	    			}
	    			catch(java.lang.OutOfMemoryError e){ 
	    				e.printStackTrace(); 
	    			}
    			}
    			else{
        			// The loop ends once the video stream is released.
        			break;
        		}


                // Clock updates, pacing and posting happen only while isUpdateView holds;
                // otherwise current_VST stays put and nothing is posted.
                if(isUpdateView()){
                	if(mMjInStream != null && bitmap_data != null){
                		// current_VST advances only when a frame was kept in this pass.
                		current_VST = mMjInStream.getCurrentPosition();
                	}
                    if(mAudioInStream != null && audio_frame != null && !twoPlayThread){
                        current_AST = mAudioInStream.getAudioTimeStamp();
                    }

                    if(keepInterval){
	                    // Sleep time is the stream-time gap since the last posted frame minus the
	                    // wall time already spent: frames 40 ms apart with 10 ms elapsed give a 30
	                    // ms sleep, and a negative result means no sleep.
	                    long diff = (current_VST - prev_VST) - (System.currentTimeMillis()-SystemTime);

	                    if(diff > 0){
							try { Thread.sleep(diff); } 
							catch (InterruptedException e) { e.printStackTrace();	}
	                    }
	                    
	                    prev_VST = current_VST;                    
                    }
                    // Reset after the sleep so the next diff is measured from this post.
                    SystemTime = System.currentTimeMillis();
					mHdr.post(VideoDisplayTask);	//tell main thread display to canvas
                }
                else{
                	// Drops any audio frame waiting in the display task while the view is not
                	// updating.
                	VideoDisplayTask.SetAudioFrame(null);
                }

				// A short sleep on every pass keeps the loop from spinning while the gates are
				// closed.
				try { Thread.sleep(5); } catch (InterruptedException e) { e.printStackTrace();	}
    		}   
    		
    		// In single-play-thread mode the decoder is fed from the display task, so it is
    		// stopped here; otherwise the audio thread stops its own.
    		if(!twoPlayThread && mAudioRunnable.decoder != null){
            	mAudioRunnable.decoder.stop();
            	mAudioRunnable.decoder = null;
			}
    		
    		Log.i("LV Render", "movie thread release");
		}

		/**
		 * Blocks until the next MJPEG frame is decoded from the video stream.
		 */
		private Bitmap getTexture() throws IOException {
			return mMjInStream.readMjpegFrame();      
		}

	}

	//Fot audio playback [[
	Thread mAudioPlayThread = null;
	/**
	 * Created by startPlayback together with mAudioPlayThread; stopPlayback joins the thread and
	 * nulls both.
	 */
	AudioPlayThread mAudioRunnable = null;
	private AudioInputStream mAudioInStream = null;
    /**
     * Audio reader and player: it creates the decoder, marks audio ready, then loops reading
     * frames through the same sync gate, flush, hold and seek checks as the video reader, and
     * decodes the frames it keeps.
     */
    public class AudioPlayThread implements Runnable { 
        public static final int SAMPLE_8k = 8000;
        public static final int SAMPLE_11k = 11025;
        public static final int SAMPLE_16k = 16000;
        public static final int SAMPLE_22k = 22050;
        public static final int SAMPLE_32k = 32000;
        public static final int SAMPLE_44k = 44100;
        public static final int SAMPLE_48k = 48000;

        Handler handler;
        boolean isRunning = false;
        int cmdCh;
        AudioInputStream mAudioSource;
        IDecoder decoder = null;
        public AudioPlayThread( AudioInputStream mAudioSource ) {
        	this.mAudioSource = mAudioSource;
        }

 
        /**
         * Runs at priority -19, Android's urgent-audio level.
         */
        @Override
        public void run() {
        	
        	//force high priority
    		android.os.Process.setThreadPriority(-19);
        	// Nothing runs without a source, and AudioInited then stays false.
        	if (mAudioSource != null) {
        		Log.e("AAAA", "AudioPlayThread start");
        		isRunning = true;
        		
				// G.711 μ-law decoder at 8 kHz; it is created before AudioInited is set, since the
				// video reader starts as soon as that flag is true.
				decoder = new AudioDecoderAndroid( "audio/g711-mlaw", SAMPLE_8k, 4);
				decoder.start();
				
				// The audio clock restarts at zero for this stream.
				current_AST = 0;
    		    AudioInited = true;
    		    
    		    long prev_AST = 0;//in ms for compute timestamp.
    		    long SystemTime = System.currentTimeMillis();
        		
	            // Runs only while twoReadThread is set; stop() ends it by clearing isRunning.
	            while (isRunning && twoReadThread) {
					byte[] audio_frame = null;
					
					if(mAudioInStream != null){
						try {
	    					if( current_AST+AudioSyncDelay <= current_VST+AudioSyncLimit || forceUpdateAS || m_IsTracking 
	    							|| m_IsSeeking || current_AST+AudioSyncDelay+200 > totalDuration) {
						    
						    	// While video still seeks, audio reads only if its own seek is
						    	// pending too, so a finished audio seek waits for video.
						    	if(forceUpdateVS){
						    		if(forceUpdateAS) 
						    			audio_frame = mAudioInStream.getAudioFrame();
						    	}
						    	else{
						    		audio_frame = mAudioInStream.getAudioFrame();
						    	}
	    					}
	    					else{
	    						//wait until the video task prepare ok.
	    						try {Thread.sleep(10);} 
	    						catch (InterruptedException e) { e.printStackTrace();}
	    					}
						    
	                		if (mAudioInStream != null && (audio_frame != null) && 
	                				(mFlushAudioCount < 10)){
	                			long temp_audio = mAudioInStream.getAudioTimeStamp();
	                			mFlushAudioCount++;
	                			//start of stream 
	                			if (((0 <= temp_audio) && (temp_audio < mFlushThreshold)) ||
	                			//if it's current timestamp needed.	
	                				((mFlushPriorDuration - mFlushThreshold <= temp_audio) && (temp_audio < mFlushPriorDuration + mFlushThreshold))
	                					){
	                				mFlushAudioCount = 10;
	                			}
	                			else{
	                				audio_frame = null;
	                			}
	                    	}
	
	                		// Audio is dropped while the resume hold is on, so no sound plays
	                		// before the hold ends.
	                		if(mAudioInStream != null && (audio_frame != null) && m_IsHoldOnResumePlay){
	                				audio_frame = null;
	                		}
	                		
	    					if(forceUpdateAS){
	    						Log.d(LOG_TAG, "Checking if is audio seeking frame....." + forced_VST);
	    						long ts = mAudioInStream.getAudioTimeStamp();
	    						current_AST = ts;
	    						// Same ±120 ms test as for video; prev_AST is reset so pacing
	    						// starts from the seek target.
	    						if(ts > forced_VST - 120 && ts < forced_VST + 120){
	    							forceUpdateAS = false;
	    							prev_AST = ts;
	    						}
	    					}
						} 
						catch (IOException e) { e.printStackTrace(); }
					}
					

					// Single-play-thread mode: a frame is handed over only after the display task
					// has consumed the previous one.
					if(!twoPlayThread){
						if(audio_frame != null && VideoDisplayTask.audio_frame == null){
	    					VideoDisplayTask.SetAudioFrame(audio_frame);
	    				}
	    			}
	    			else
	    			{
						if(audio_frame != null && twoPlayThread)
						{
	                        // Frames read while isUpdateView is false are dropped without
	                        // decoding, and current_AST does not move.
	                        if(isUpdateView()){
		                    	if(mAudioInStream != null){
		                    		current_AST = mAudioInStream.getAudioTimeStamp();
		                    	}
	
	                            if(keepInterval){
				                    // diff compares the stream-time step since the last decoded
				                    // frame with the wall time since SystemTime, which this loop
				                    // sets once before it starts.
				                    long diff = (current_AST - prev_AST) - (System.currentTimeMillis()-SystemTime);
			
				                    if(diff > 0){
										try { Thread.sleep(diff); } 
										catch (InterruptedException e) { e.printStackTrace();	}
				                    }
				                    
				                    prev_AST = current_AST;                    
	                            }

								// Decodes and plays the frame, passing the source's current
								// timestamp.
								decoder.read(audio_frame, audio_frame.length, mAudioSource.getAudioTimeStamp());
	                        }
	    				}
	    			}
    				
					try {Thread.sleep(5);} 
					catch (InterruptedException e) {e.printStackTrace();}
	            }
	             
	            // The decoder is released on this thread when this thread owns playback.
	            if(twoPlayThread && decoder != null){
	            	decoder.stop();
	            	decoder = null;
				}

        		Log.e("AAAA", "AudioPlayThread end");
        	}
        } 
        
        /**
         * Ends the loop after its current pass and clears AudioInited, so a new video reader would
         * wait for audio again.
         */
        public void stop(){
        	isRunning = false;
        	AudioInited = false;
        	Log.e("AAAA", "AudioPlayThread stopping");
        }
    } 
    //]]
    

	public Rect getDisplayBmpSize(){
	 	// Returns the field itself, not a copy.
	 	return bmp_display;	
	}
	  
	/**
	 * When true, ResumePlay sends only the resume command and skips the seek and hold steps; it is
	 * static, so all instances share it.
	 */
	private static boolean mIsDVResumePlayReady = false;
    
    
    /**
     * Runs on the main thread through mHdr and passes stored frames on: a bitmap is queued to the
     * GL thread and, in single-play-thread mode, audio goes to the decoder. The setters overwrite
     * their slot, so only the newest frame between two runs is shown.
     */
    public class VideoDisplayThread implements Runnable {
    	private Bitmap video_frame = null;
    	private byte[] audio_frame = null;
    	long current_time = 0;
    	long temp_time = 0;
    	long start_time = 0;
    	
    	public void SetVideoFrame(Bitmap frame_data){
    		video_frame = frame_data;
    	}

    	public void SetAudioFrame(byte[] frame_data){
    		audio_frame = frame_data;
    	}
    	
    	public void run() {
    		if(video_frame != null){
	    		// Copied into a final local so the GL event uploads this bitmap even if the reader
	    		// stores a newer one meanwhile.
	    		final Bitmap frame_data = video_frame;
	    		queueEvent(new Runnable(){//update and render the new frame. 
		            public void run() {
						// Runs on the GL thread, which owns the context, uploading into whatever
						// 2D texture is bound there; requestRender is needed because the render
						// mode is RENDERMODE_WHEN_DIRTY.
						GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame_data, 0);
						requestRender();
						video_frame = null;
		            }
	        	});
    		}

    		
			// Skipped while twoPlayThread is true, because AudioPlayThread decodes its own frames.
			if(audio_frame != null && !twoPlayThread){
	    		if(mAudioRunnable != null && mAudioRunnable.decoder != null){
	            	IDecoder d=mAudioRunnable.decoder;
		    		d.read(audio_frame, audio_frame.length, mAudioInStream.getAudioTimeStamp());
	            }
	    		
	    		audio_frame = null;
	    	}
        }
    }
    
    /**
     * Static, so a saved pause position outlives this view; Pause writes it, and a later resuming
     * view reads it in Pause, ResumePlay and the progress timer.
     */
    private static long bakPaused_VST = 0;
    
    /**
     * True only during normal playing: not paused, not dragging, not seeking, no pending video
     * seek and no resume hold.
     */
    private boolean isUpdateView() {
	return (playState != PlayStatePause &&
		!m_IsTracking && !m_IsSeeking && !forceUpdateVS &&
		!m_IsHoldOnResumePlay);
    }
    
    /**
     * Resets the flush counters, posts the progress timer, and creates each reader thread only if
     * it has not been created yet.
     */
    public void startPlayback() {
    	mFlushAudioCount = 0;
    	mFlushVideoCount = 0;
        // This total also feeds the near-end read gates in both readers.
        totalDuration = mSeekBarCallback.getTotalduration();

        //Progress bar timer.
        mHandler.post(mUpdateTimeTask);
        Log.e(LOG_TAG, "playback progress bar timer posted");
        
	    if(mMjInStream != null && mMovieStream == null){
			mMovieStream = new MovieStream();
			mMovieStream.start();
		}

		if(mAudioInStream != null){
	    	Log.e("AAAA", "MjpegView : startPlayback() AAAAAA");
	        if(mAudioPlayThread == null) {
	        	mAudioRunnable = new AudioPlayThread(mAudioInStream);
	            mAudioPlayThread = new Thread(mAudioRunnable); 
	            mAudioPlayThread.start();
	        }
	    	Log.e("AAAA", "MjpegView : startPlayback() completed");
		}
    }
    
    /**
     * Only signals both loops to end; the streams stay open and the threads are not joined.
     */
    public 	void OnlyStopShowMJpg(){
        if(mMovieStream != null) {
            mMovieStream.stopStream();
        }
  
        if(mAudioRunnable != null) {
            mAudioRunnable.stop();
        }
    }

    /**
     * Tears down after Stop: waits for the stop state, cancels the timer, ends the readers, closes
     * the streams, joins the threads and quits the command looper. It must run off the command
     * thread and after Stop has been posted, since it polls until that Runnable sets
     * PlayStateStop.
     */
    public void stopPlayback() { 
    	mIsPlayerResume = false;

    	Log.d(LOG_TAG, "Start stop playback! ");
    	//----------------------------------------
        // Wait until the stop command is done
    	//----------------------------------------
        while (playState != PlayStateStop){
            try {
            	Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
    	//----------------------------------------
        // Remove Updarte progress bar timer.
    	//----------------------------------------
        Log.d(LOG_TAG, "Remove progress bar timer task! ");
        // Removes pending ticks so mUpdateTimeTask no longer posts itself.
        mHandler.removeCallbacks(mUpdateTimeTask);
        
    	//----------------------------------------
        // Stop MJPEG view thread.
    	//----------------------------------------
        Log.d(LOG_TAG, "Stop MJPEG display! ");
  	    OnlyStopShowMJpg();

  	    
    	//----------------------------------------
        // Stop active stream
    	//----------------------------------------
        Log.d(LOG_TAG, "Start to close stream! ");
        // Streams are closed before the joins; the readers check their run flags only between
        // reads.
        if(mAudioInStream != null){
			try { mAudioInStream.close(); } 
			catch (IOException e) { e.printStackTrace(); }
			// ErrorStop is static, so it acts on AudioInputStream as a whole and not on this
			// instance.
			AudioInputStream.ErrorStop();
		}

        
		if(mMjInStream != null){
			try { mMjInStream.close(); } 
			catch (IOException e) { e.printStackTrace(); }
			mMjInStream.Stop();
		}

		
    	//----------------------------------------
        // Release audio/video playback thread.
    	//----------------------------------------
		try{
			Log.d(LOG_TAG, "Waiting Audio thread to finish!! ");
            // The audio thread is joined first, then the video reader.
            if (mAudioPlayThread != null) {
                mAudioPlayThread.join();
            }
    			
			Log.d(LOG_TAG, "Waiting MJPEG view thread to finish! ");
			if(mMovieStream != null){
				mMovieStream.join();
			}
		} catch (Exception e1) {
			Log.d(LOG_TAG, "MJPEG/Audio task stop failed! ");
            e1.printStackTrace();
        } 
		finally {	
			//----------------------------------------
	        // Release threads
	    	//----------------------------------------
			mAudioRunnable = null;
			// Clearing these lets a later startPlayback create new threads, and a null mMjInStream
			// also stops the progress timer from rescheduling.
			mAudioPlayThread = null;
			mMovieStream = null;
			mMjInStream = null;

			//----------------------------------------
	        // Quit command thread looper.
	    	//----------------------------------------
			Log.d(LOG_TAG, "To quit playback control thread looper! ");
            // After quit the command thread ends and later posts to PlayThreadHandler do not run,
            // so this view takes no further commands.
            if(mPlayThread.mLooper != null ){
            	mPlayThread.mLooper.quit();
            }
            Log.d(LOG_TAG, "End of stop playback! ");
        }			
    }
    
    //----------------------------------------
    // Send command in simple way (There is no response).
	//----------------------------------------
	private void SendDV138Cmd(final String url) {
		// Fire-and-forget GET: connects without a proxy, reads the whole reply into a scratch
		// buffer and discards it, then disconnects. Errors are printed rather than returned, so
		// callers cannot tell whether the device accepted the command.
		HttpURLConnection conn = null;
        InputStream inputstream = null;

        try {
			conn = (HttpURLConnection) new URL(url)
					.openConnection(Proxy.NO_PROXY);
			conn.setRequestProperty("User-Agent", "AOF LiveView");
			conn.connect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        try {
            inputstream = conn.getInputStream();
            int length = 0;
            byte[] buf = new byte[4096];
            while ((length = inputstream.read(buf, 0, buf.length)) != -1);
            if(inputstream != null)
            	inputstream.close();    
    	} catch (IOException e) {
			e.printStackTrace();
		}
        
        if(conn != null){
        	conn.disconnect();
        }
        else{
        	Log.e(LOG_TAG, "Video playback http connection NULL ");
        }

        Log.d(LOG_TAG, "Video playback send command completed : " + url);
	}
	
	/**
	 * Requests the getinfo reply and only counts its bytes; the body is discarded, and a reply of
	 * 65 bytes or less is logged as NG. Because it runs first in the command Runnables, stream
	 * opening waits until this request finishes.
	 */
	private void ReadXML(final String url) {
		HttpURLConnection conn = null;
        InputStream inputstream = null;

        try {
			conn = (HttpURLConnection) new URL(url)
					.openConnection(Proxy.NO_PROXY);
	    	conn.setDoInput(true);
	    	conn.connect();
	    	// Read Request
	    	inputstream = conn.getInputStream();
	    	int length = 0;
	    	long totalLen = 0;
	    	byte[] buf = new byte[4096];
	    		
    		while ((length = inputstream.read(buf, 0, buf.length)) != -1){
    			totalLen += length;
	    	}

    		if(totalLen <= 65){
	    		Log.i(LOG_TAG, "============================ NG XML File Total Size:" + totalLen);
    		}
    		else{
    		    Log.i(LOG_TAG, "============================ OK XML File Total Size:" + totalLen);
    		}
		} catch (Exception e) {
			Log.i(LOG_TAG, "error:"+e);
			e.printStackTrace();
			// On failure the method returns after the finally block has closed whatever was
			// opened.
			return;
		}
        finally {
    		if (inputstream != null) {
    			try {
    				inputstream.close();
    			} catch (IOException ex) {
    				
    			}
    		}
    		if (conn != null) {
    			conn.disconnect();
    		}

		}
		Log.i(LOG_TAG, "end of ReadXML()");
	}

	/**
	 * Main-thread progress tick: picks the position to show, formats total and current time,
	 * updates the seek bar and reposts itself every 100 ms. It stops rescheduling once mMjInStream
	 * is null.
	 */
	private Runnable mUpdateTimeTask = new Runnable() { 
		public void run() { 
			if(mMjInStream != null){
				long DurationInMilis = mSeekBarCallback.getTotalduration();
				long CurrentduInMilis = current_VST;  

				// Priority order: the resume hold shows the saved pause point, a drag or pending
				// seek shows the target, pause shows paused_VST, and otherwise the live video
				// clock is shown.
				if (m_IsHoldOnResumePlay){
					CurrentduInMilis = bakPaused_VST;  
				}
				else if(m_IsTracking || m_IsSeeking || forceUpdateVS)
				{
					CurrentduInMilis = seeking_VST;
				}
				else if(playState == PlayStatePause)
				{
						CurrentduInMilis = paused_VST;
				}
		     	
				mSeekBarCallback.setTotalduration(milliSecondsToTimer(DurationInMilis));
				mSeekBarCallback.setCurrentduration(milliSecondsToTimer(CurrentduInMilis));
		    
				DrawSeekBar(CurrentduInMilis);
		    
		    	// Reposts while holding or while mIsProgressPaused is false; DrawSeekBar removes
		    	// pending ticks at the end.
		    	if(m_IsHoldOnResumePlay || (false == mIsProgressPaused))
	    			mHandler.postDelayed(this, 100);
			}
		} 
	};

    /**
     * Resumes on the command thread. A resuming view reopens both streams and, unless
     * mIsDVResumePlayReady, sends play and seek at the saved position and runs Seekto with the
     * hold set so playback restarts there; otherwise it sends play from paused_VST and moves both
     * clocks to it.
     */
    public void ResumePlay(final String path_url) {
    	if (mIsPlayerResume){
    		paused_VST = bakPaused_VST;
    	}

		// Play command starting at paused_VST, for example prefix + ":9178" + path_url +
		// "?cmd=play&frame=12000" for a 12 s pause point.
		final String Resume_addr = mHttpPrefix + ":" + CMD_PORT + path_url + SEEK_PLAY_TOKEN + paused_VST;
		final String Seek_addr = mHttpPrefix + ":" + CMD_PORT + path_url + SEEK_TOKEN + paused_VST;
        final String PlayInfoToken = mHttpPrefix + ":" + CMD_PORT + path_url + INFO_TOKEN;

		String inputUrl = mHttpPrefix + ":" + VIDEO_PORT  + path_url;
		String Audio_inputUrl = mHttpPrefix + ":" + AUDIO_PORT + path_url;
		mFlushPriorDuration = 0;

		String PlaySeek_addr = mHttpPrefix + ":" + CMD_PORT + path_url + SEEK_PLAY_TOKEN;
		String Play_addr = mHttpPrefix + ":" + CMD_PORT + path_url + PLAY_TOKEN;

		// Waits, polling every 5 ms, until the command thread has created its handler.
		if(mPlayThread != null && mPlayThread.PlayThreadHandler == null){
			Log.d(LOG_TAG, "mPlayThread.PlayThreadHandler == null");
			while(mPlayThread.PlayThreadHandler == null){
				try { Thread.sleep(5); } catch (InterruptedException e) { e.printStackTrace(); }
			}
		}

		mPlayThread.PlayThreadHandler.post(new Runnable(){
	            public void run() {

	        		if(mIsPlayerResume){
	        			// reopen the streams, then resume at the saved position
	        			ReadXML(PlayInfoToken);
	        			Log.e(LOG_TAG, "Video playback create Audio input stream ");
	        			mAudioInStream = AudioInputStream.create(Audio_inputUrl);
	        			Log.e(LOG_TAG, "Video playback create Video input stream ");
	        			mMjInStream = MjpegInputStream.create(inputUrl, MjFrameBuf);

	        			if(mMjInStream != null){
	        				Log.d(LOG_TAG, "5 playState == PlayStatePause : " + (playState == PlayStatePause));
	        				Log.d(LOG_TAG, "5 paused_VST = " + paused_VST);
	        				Log.e(LOG_TAG, "Video playback send resume command ");
	        				playState = PlayStatePlay;

	        				if(mIsDVResumePlayReady){
	        					Log.d(LOG_TAG, "Post resume command to handler by ResumePlay 0 : mIsDVResumePlayReady==true");
	        					SendDV138Cmd(Resume_addr);
	        				}
	        				else if(!mSeekBarCallback.isUserPaused()){
	        					// The hold and seek flags go up before the commands so the readers
	        					// drop frames from before the saved position.
	        					m_IsHoldOnResumePlay = true;
	        					m_IsSeeking = true;
	        					m_IsTracking = false;
	        					SendDV138Cmd(Resume_addr);
	        					try {
	        						Thread.sleep(50);
	        					} catch (InterruptedException e) {
	        						e.printStackTrace();
	        					}
	        					SendDV138Cmd(Seek_addr);
	        					Log.d(LOG_TAG, "Post seek command to handler by ResumePlay 1");
	        					// Seekto posts its own Runnable to this same looper, so its
	        					// command runs after this Runnable finishes; playState is already
	        					// play, so it sends the seek-and-play form.
	        					Seekto(path_url, paused_VST);
	        					m_IsTracking = false;
	        					mIsReachEnd = false;
	        				}
	        				else{
	        					// When the user had paused, the timer is removed first;
	        					// startPlayback below posts it again.
	        					mHandler.removeCallbacks(mUpdateTimeTask);
	        					m_IsHoldOnResumePlay = true;
	        					m_IsSeeking = true;
	        					m_IsTracking = false;
	        					SendDV138Cmd(Resume_addr);
	        					try {
	        						Thread.sleep(50);
	        					} catch (InterruptedException e) {
	        						e.printStackTrace();
	        					}
	        					SendDV138Cmd(Seek_addr);
	        					Log.d(LOG_TAG, "Post seek command to handler by ResumePlay 2");
	        					Seekto(path_url, paused_VST);
	        					m_IsTracking = false;
	        					mIsReachEnd = false;
	        				}

	        				mSeekBarCallback.consumeUserPaused();
	        				startPlayback();
	        				Log.d(LOG_TAG, "6 playState == PlayStatePause : " + (playState == PlayStatePause));
	        				Log.e(LOG_TAG, "Video playback start resume playing ");
	        			}
	        			else{
		        			Log.e(LOG_TAG, "Video playback MJPEG stream NULL " );
	        			}

	        			Log.e(LOG_TAG, "Video playback start resume playing done");
	        			mIsPlayerResume = false;
	        		}
	        		else{
	        			Log.d(LOG_TAG, "2 playState == PlayStatePause : " + (playState == PlayStatePause));
	        			Log.d(LOG_TAG, "2 paused_VST = " + paused_VST);
	        			SendDV138Cmd(Resume_addr);
	        			// Both clocks jump to the resume point so the sync gates and pacing start
	        			// from there.
	        			current_VST = paused_VST;
	        			current_AST = paused_VST;
	        			playState = PlayStatePlay;
	        			Log.d(LOG_TAG, "3 playState == PlayStatePause : " + (playState == PlayStatePause));
	        			Log.i(LOG_TAG, "ResumePlay **************************");
	        		}
	        	}
	        });
    }

    /**
     * Sets the pause state at once on the caller thread, then the Runnable either sends the pause
     * command or, for a resuming view, reopens the streams, seeks to the saved point and shows one
     * frame; it finally stores the pause point in bakPaused_VST.
     */
    @Override
    public void Pause(final String path_url) {
    	if (mIsPlayerResume){
    		paused_VST = bakPaused_VST;
    	}
    	
		final String Video_addr = mHttpPrefix + ":" + CMD_PORT + path_url + PAUSE_TOKEN;
		final String Seek_addr = mHttpPrefix + ":" + CMD_PORT + path_url + SEEK_TOKEN + paused_VST;
		final String PlaySeek_addr = mHttpPrefix + ":" + CMD_PORT + path_url + SEEK_PLAY_TOKEN + paused_VST;
        final String PlayInfoToken = mHttpPrefix + ":" + CMD_PORT + path_url + INFO_TOKEN;

	String inputUrl = mHttpPrefix + ":" + VIDEO_PORT  + path_url;
	String Audio_inputUrl = mHttpPrefix + ":" + AUDIO_PORT + path_url;
		// Captures paused_VST as it is on entry, before the lines below replace it.
		mFlushPriorDuration = paused_VST;

		if(!mIsPlayerResume){
			// During a pending seek the target is kept, since current_VST still holds the old
			// position.
			if(forceUpdateVS){
				Log.i(LOG_TAG, "Pause during seeking");
				paused_VST = forced_VST;
			}
			else{
				Log.i(LOG_TAG, "Pause normal");
				paused_VST = current_VST;
			}
		}

	//Change status for view Display
	Log.d(LOG_TAG, "7 playState == PlayStatePause : " + (playState == PlayStatePause));
        // Set here rather than in the Runnable so the readers stop posting frames right away.
        playState = PlayStatePause;
	Log.d(LOG_TAG, "8 playState == PlayStatePause : " + (playState == PlayStatePause));
		
	mPlayThread.PlayThreadHandler.post(new Runnable(){
	            public void run() {
	              
	        		if(mIsPlayerResume){
	        			
	        			ReadXML(PlayInfoToken);
	        			Log.e(LOG_TAG, "Video playback create Audio input stream ");
	        			mAudioInStream = AudioInputStream.create(Audio_inputUrl);
	        			Log.e(LOG_TAG, "Video playback create Video input stream ");
	        			mMjInStream = MjpegInputStream.create(inputUrl, MjFrameBuf);
	        			
	        			if(mMjInStream != null){
	        				Log.d(LOG_TAG, "10 playState == PlayStatePause : " + (playState == PlayStatePause));
	        				Log.d(LOG_TAG, "10 paused_VST = " + paused_VST);
	        				// Seek without play; one frame is then read and posted so the paused
	        				// view shows the saved position.
	        				SendDV138Cmd(Seek_addr);
							//Get a single frame to display.
							try {   
								Bitmap frame = mMjInStream.readMjpegFrame();

								if(frame != null){
									VideoDisplayTask.SetVideoFrame(frame);
									mHdr.post(VideoDisplayTask);
								}
							} catch (IOException e) { 
								e.printStackTrace(); 
							}

							// Starts the readers and the timer; with the state paused,
							// isUpdateView keeps them from posting frames.
							startPlayback();
							Log.d(LOG_TAG, "11 playState == PlayStatePause : " + (playState == PlayStatePause));        		
	        				Log.e(LOG_TAG, "Video playback start resume playing but seek/pause..." );        		
	        			}
	        			else{
		        			Log.e(LOG_TAG, "Video playback MJPEG stream NULL " );        		
	        			}
	        			
	        			Log.e(LOG_TAG, "Video playback start resume playing done but seek/pause...");
	        			mIsPlayerResume = false;
	        		}
	        		else{
	                	SendDV138Cmd(Video_addr);
	                	
						Log.d(LOG_TAG, "12 paused_VST = current_VST = " + current_VST);
	                    Log.i(LOG_TAG, "Pause **************************" + paused_VST);
	        		}
	        		
	        		// Saved in the static field for a later resuming view.
	        		bakPaused_VST = paused_VST;
	        	}
	        });
    }
    
    /**
     * Created on the constructing thread, where the progress timer then runs.
     */
    private final Handler mHandler = new Handler();
    /**
     * Starts a file, routing to ResumePlay when paused; otherwise the Runnable fetches info, opens
     * the audio and video streams, sends play from frame 0, and starts the readers only if the
     * video stream opened.
     */
    @Override
    public void Play(final String path_url) {
		final String PlayInfoToken = mHttpPrefix + ":" + CMD_PORT + path_url + INFO_TOKEN;
		final String Video_addr = mHttpPrefix + ":" + CMD_PORT + path_url + PLAY_TOKEN;

		String inputUrl = mHttpPrefix + ":" + VIDEO_PORT  + path_url;
		String Audio_inputUrl = mHttpPrefix + ":" + AUDIO_PORT + path_url;
		mFlushPriorDuration = 0;

		Log.d(LOG_TAG, "0 playState == PlayStatePause : " + (playState == PlayStatePause));

	// Blocks the caller for 300 ms before reading playState.
	try {
	    Thread.sleep(300);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}

        if(playState == PlayStatePause){
        	ResumePlay(path_url);
        	return;
        }

        Log.d(LOG_TAG, "Video play file: "  + path_url);

	mPlayThread.PlayThreadHandler.post(new Runnable() {
            public void run() {
            	ReadXML(PlayInfoToken);
        		Log.e(LOG_TAG, "Video playback create Audio input stream ");
        		mAudioInStream = AudioInputStream.create(Audio_inputUrl);
        		Log.e(LOG_TAG, "Video playback create Video input stream ");
        		mMjInStream = MjpegInputStream.create(inputUrl, MjFrameBuf);
        		
        		if(mMjInStream != null){
                	Log.e(LOG_TAG, "Video playback send play command ");
                	SendDV138Cmd(Video_addr);
        			
                	playState = PlayStatePlay;
                	Log.d(LOG_TAG, "4 playState == PlayStatePause : " + (playState == PlayStatePause));
					Log.e(LOG_TAG, "Video playback start playing " );        		
            		startPlayback();
        		}
        		else{
        			Log.e(LOG_TAG, "Video playback MJPEG stream NULL " );        		
        		}
        		Log.e(LOG_TAG, "Video playback start playing done");
        	}
        });
    }

    @Override
    public void Open(final String path_url) {
    }

    @Override
    public void Replay(final String path_url) {
        mPlayThread.PlayThreadHandler.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Sends the stop command, then sets PlayStateStop on the command thread, which releases the
     * wait in stopPlayback.
     */
    @Override
    public void Stop(final String path_url) {
	final String Video_addr = mHttpPrefix + ":" + CMD_PORT + path_url + STOP_TOKEN;
    	
        mPlayThread.PlayThreadHandler.post(new Runnable() {
            public void run() {
        		SendDV138Cmd(Video_addr);
                    playState = PlayStateStop;
                    Log.i(LOG_TAG, "Stop **************************");
	    }
	});
    }
    
    @Override
    public void Backward(final String path_url) {
	// Sends the command URL with only the path and no query token.
	final String Video_addr = mHttpPrefix + ":" + CMD_PORT + path_url;
        mPlayThread.PlayThreadHandler.post(new Runnable() {
            public void run() {
        		SendDV138Cmd(Video_addr);
            }
        });
    }

    @Override
    public void Forward(final String path_url) {
        mPlayThread.PlayThreadHandler.post(new Runnable() {
            public void run() {
            }
        });
    }
    
    /**
     * Marks the seek and its target immediately, so the progress bar and both readers switch to it
     * before the command goes out. The Runnable sends seek with play when playing, or a plain seek
     * plus a new pause point when paused, then clears m_IsSeeking.
     */
    @Override
    public void Seekto(final String path_url, final long pos_ms){
		final String seek_play_addr = mHttpPrefix + ":" + CMD_PORT + path_url + SEEK_PLAY_TOKEN + pos_ms;
		final String seek_addr = mHttpPrefix + ":" + CMD_PORT + path_url + SEEK_TOKEN + pos_ms;

		m_IsSeeking = true;

		seeking_VST = pos_ms;

		forceUpdateVS  = true;
		forceUpdateAS  = true;
		forced_VST = pos_ms;

		mPlayThread.PlayThreadHandler.post(new Runnable(){
	            public void run() {
	            	if(playState == PlayStatePlay){
	            		SendDV138Cmd(seek_play_addr);
	            	}
	            	else{
	            		paused_VST = seeking_VST;

		                Log.d(LOG_TAG, "1 paused_VST = seeking_VST = " + seeking_VST);
		                SendDV138Cmd(seek_addr);
	            	}

	            	m_IsSeeking = false;
                    Log.d(LOG_TAG, "current time stamp changed! ");
	            	// Replays a seek queued during this one, only when no drag is active, and
	            	// clears the queue.
	            	if((!m_IsTracking)&&(last_seek > 0)){
                        Log.d(LOG_TAG, "Post last seek command!");
	            		Seekto(path_url, last_seek);
	            		last_seek = -1;
	            	}
	            }
        });
    }

/**
 * While dragging, converts the bar position to a target time: position 25 of a 200000 ms file
 * gives 50000 ms. With no stream or a zero total, the bar is reset to 0.
 */
public  void progresschanged(SeekBar st,int pos, boolean tracking,final String path_url){
		
	if(tracking == false)
		return;
	
    /*on progress change event calculating position and showing*/
    m_nSeekPos = pos;
    if(mMjInStream != null && mSeekBarCallback.getTotalduration() != 0){
    	seeking_VST = (m_nSeekPos * mSeekBarCallback.getTotalduration()) / 100;
    }else{
    	mSeekBarCallback.setprogress(0);
    }
}
 
/**
 * Starts a drag and drops any queued seek.
 */
public  void starttrackingtouch(SeekBar st,final String path_url){
    /*on progress start change event setting the track start to true*/
	m_IsTracking = true;
	last_seek = -1;
    Log.i(LOG_TAG, "Start tracking............");
}
    
 
/**
 * Ends a drag: seeks at once when nothing is queued or in flight, otherwise stores the target in
 * last_seek for the running Seekto Runnable to replay.
 */
public  void stoptrackingtouch(SeekBar st,final String path_url){

    if(mMjInStream != null && mSeekBarCallback.getTotalduration() != 0){
    	long mSeekTime = mSeekBarCallback.getTotalduration();
		long seek_ms = (m_nSeekPos*mSeekTime)/100;

		if((last_seek < 0)&&(m_IsSeeking == false)){
			m_IsSeeking = true;
			m_IsTracking = false;
            Log.d(LOG_TAG, "Post seek command to handler by stop tracking");
			Seekto(path_url, seek_ms);
		}
		else{
			last_seek = seek_ms;
		}
    } else {
    	mSeekBarCallback.setprogress(0);
	}
    m_IsTracking = false; 
    mIsReachEnd = false;
    Log.i(LOG_TAG, "Stop tracking............");
}

//convert milliseconds to hours:minutes:seconds
public String milliSecondsToTimer(long milliSecond) 
{	
	// Formats as HH:MM:SS when there is at least one hour, else MM:SS, dropping leftover
	// milliseconds: 3725000 gives 01:02:05 and 65000 gives 01:05. The initial seeking_VST of -1
	// formats as 00:00, because integer division rounds toward zero.
	String timerstring = "";
	int hour=0;
	int minute=0;
	int second=0;
	
	hour = ((int) (milliSecond / (1000*60*60)));	//Convert to hour
	milliSecond -= hour*(1000*60*60);				//Remove hour from miliSecond
	minute = ((int) milliSecond / (1000 * 60)); 	//Convert to minutes
	milliSecond -= minute*(1000*60);				//Remove minute from miliSecond
	second = ((int) (milliSecond / 1000));  		//Convert to seconds

	
	if(hour > 0)
	{
		String temp = String.format(Locale.US, "%02d", hour);
		timerstring = temp;
		temp = String.format(Locale.US, "%02d", minute);
		timerstring = timerstring + ":" + temp;
		temp = String.format(Locale.US, "%02d", second);
		timerstring = timerstring + ":" + temp;
	}
	else
	{
		String temp = String.format(Locale.US, "%02d", minute);
		timerstring = temp;
		temp = String.format(Locale.US, "%02d", second);
		timerstring = timerstring + ":" + temp;
		
	}
	
	return timerstring;
}

/**
 * Updates the seek bar from a position in ms. Positions within 300 ms of the total snap to it,
 * which makes progress 100 and triggers the end handling; for a 60000 ms file, 59800 snaps to
 * 60000, while 59000 gives 98.
 */
private void DrawSeekBar(long timer) {

	// After the end, each call only shows the total duration.
	if(mIsReachEnd)
	{
		long DurationInMilis = mSeekBarCallback.getTotalduration();
		mSeekBarCallback.setCurrentduration(milliSecondsToTimer(DurationInMilis));

		return;
	}
	long totalDuration = 0;
	long progress = 0;

	if (mMjInStream != null) {
		totalDuration = mSeekBarCallback.getTotalduration();

	    if (timer + 300 >= totalDuration)
	    	timer = totalDuration;

        if( totalDuration != 0){
            //calculating percentage
            progress =1*timer*100/totalDuration;
            // && binds tighter than ||, so this is true when EndOfStream is set within 500 ms of
            // the end, or when progress is 100.
            if(timer + 500 >= totalDuration && EndOfStream == true || progress == 100){
                Log.i(LOG_TAG, "mIsReachEnd == true");
                mIsReachEnd = true;
                EndOfStream = false;

    	    	mSeekBarCallback.setCurrentduration(milliSecondsToTimer(totalDuration));
                mHandler.removeCallbacks(mUpdateTimeTask);
                Log.i(LOG_TAG, "call sendstop()");
                mSeekBarCallback.sendstop();
                mSeekBarCallback.setprogress(0);
                progress = 100;
            }else{
                mIsReachEnd = false;
            }

			//set progress to SeekBar
            mSeekBarCallback.setprogress((int)progress);
        }
    }
}

/**
 * Called from outside when the stream reports its end; DrawSeekBar then counts the last 500 ms as
 * finished.
 */
public void ViewerSetStreamEndFlag(boolean isEnd){
    EndOfStream = isEnd;
}

	/**
	 * The GLES 2 version must be chosen before setRenderer, and GLSurfaceView accepts setRenderer
	 * only once per view; drawing then happens only on requestRender.
	 */
	private void CreateRenderer(){
        setEGLContextClientVersion(2);
        if(mRenderer == null)
        	mRenderer = new AofPlaybackRenderer(this, expMode, null, aspectRatio);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	
	/**
	 * The renderer call is queued so it runs on the thread that draws; requestRender is needed
	 * because of RENDERMODE_WHEN_DIRTY.
	 */
	public void setViewPosition(final float x,final float y) {
		this.queueEvent(new Runnable() {
            public void run() {
            	mRenderer.setViewPosition(x, y);
                }
        });
		requestRender();
	}
	
	
	public void setScale(final float dis) {
		this.queueEvent(new Runnable() {
            public void run() {
            	mRenderer.setScale(dis);
                }
        });
		requestRender();
	}
	
	/**
	 * Calls the renderer on the caller's thread, unlike the setters around it.
	 */
	public void setEisMargin(float marginHor, float marginVer) {
		mRenderer.setEisMargin(marginHor, marginVer);
	}	
	
	/**
	 * Queues the mode change to the GL thread and requests a redraw.
	 */
	public void setmode(final int mode) {
		expMode = mode;
		this.queueEvent(new Runnable() {
            public void run() {
            	mRenderer.setmode(mode);
            	Log.i(LOG_TAG, "@@@@@@@@@@@@@@@@ mode:"+mode + " mRenderer:" + mRenderer);
                }
        });
		requestRender();
	}
	
    /**
     * Returns the shared mPF object before the queued event has updated it on the GL thread.
     */
    public PointF setRoundInversedX (final boolean bInversed, final float AngleX, final float AngleY, 
    		final int ExpMode) {
		this.queueEvent(new Runnable() {
            public void run() {
				if(mRenderer != null)
            	{
					mRenderer.setRoundInversed(bInversed);
					adujstExpModePos(AngleX, AngleY, ExpMode);
            	}
            }
        });
		requestRender();
		return mPF;
    }

	/**
	 * Reports a lost stream through the callback's sendstop; called from the reader thread.
	 */
	public void notifydisconnect() {
		Log.i(LOG_TAG, "Movie stream disconnected....");
		mSeekBarCallback.sendstop();
	}

	/**
	 * Clamps a requested view position to the renderer's limits, except that in modes 1 and 6 x
	 * wraps to the opposite limit. With x limits of -90 to 90, x = 95 becomes -90 in mode 1 and 90
	 * otherwise; y is clamped in every mode.
	 */
	public PointF adujstExpModePos (float Orix, float Oriy, int ExpMode) {

		float x = Orix;
		float y = Oriy;

		// in these modes x wraps around to the opposite limit instead of being clamped
		int RoundMode = 0;
	    if((ExpMode == 1) || (ExpMode == 6)){
	    RoundMode = 1; }

		IAofExpander.LimitPos xlimit= new IAofExpander.LimitPos();
		IAofExpander.LimitPos ylimit= new IAofExpander.LimitPos();
		// obtain render limit
		getLimitedPos(xlimit,ylimit);

		if (x < xlimit.min){
			if (RoundMode != 0)
				x = xlimit.max;
			else
				x = xlimit.min;
		}
		else if (x > xlimit.max){
			if (RoundMode != 0)
				x = xlimit.min;
			else
				x = xlimit.max;
		}
		if (y < ylimit.min){y = ylimit.min;}
		else if (y > ylimit.max){y = ylimit.max;}

        setViewPosition(x,y);

        mPF.x=x;
        mPF.y=y;
		return mPF;
	}

    /**
     * Fills both objects with the renderer's current limits, on the caller's thread.
     */
    public void getLimitedPos(IAofExpander.LimitPos xlimit,IAofExpander.LimitPos ylimit)
    {
    	// obtain render limit
    	mRenderer.getLimitedPos(xlimit, ylimit);
    }

	/**
	 * Moves x by -dx * sd from the last position and clamps it without wrapping, while y is set to
	 * Oriy unclamped. From x 10 with dx 4 and sd 0.5, the new x is 8.
	 */
	public void UpdateInDomeView (float dx, float sd, float Oriy) {

		IAofExpander.LimitPos xlimit= new IAofExpander.LimitPos();
		IAofExpander.LimitPos ylimit= new IAofExpander.LimitPos();
		// obtain render limit
    	getLimitedPos(xlimit,ylimit);
	    
      mPF.y = Oriy;
      mPF.x += -dx * sd;
		    
		if (mPF.x < xlimit.min) 
			mPF.x=xlimit.min;
		else if (mPF.x > xlimit.max) 
			mPF.x=xlimit.max;

        setViewPosition(mPF.x,mPF.y);
        
	}
}
