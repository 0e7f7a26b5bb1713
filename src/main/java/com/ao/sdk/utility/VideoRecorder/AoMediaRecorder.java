/*
 * Plays a video file with a MediaPlayer into a surface texture shown by an AoRecorderView, and
 * pushes playback time and progress to a SeekbarCallback. The constructor attaches the listeners
 * and starts asynchronous preparation. onPrepared starts playback and begins mUpdateTimeTask,
 * which runs again every 100 ms on mHandler to send the total and current time strings and call
 * DrawSeekBar. Seekbar events turn a 0–100 percentage into milliseconds and seek. stop releases
 * the player and sets it to null, so later seek, pause and play calls do nothing. Position, zoom
 * and mode calls go to the view, and adujstExpModePos fits coordinates to the view's limits and
 * caches them in mPF.
 */
package com.ao.sdk.utility.VideoRecorder;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.ao.sdk.Dbug;
import com.obletix.IAofExpander;

import java.util.Locale;

public class AoMediaRecorder
{
	/**
	 * Receives UI updates: times arrive as strings from milliSecondsToTimer, and progress arrives
	 * as a percentage from 0 to 100.
	 */
	public interface SeekbarCallback{
		public void sendstop();
		public void hideProgressDialog();
		public void showProgressDialog();
		public void bufferReady2ShowOSD();
		public void setTotalduration(String s);
		public void setCurrentduration(String s);
		public void setprogress(int n);
    }
	public static final int SECS_MINS = 60;
	public static final int MS_SECS 	 = 1000;
	/**
	 * Last position sent to the view; adujstExpModePos and setRoundInversedX return this same
	 * mutable object, and UpdateInDomeView changes it step by step.
	 */
	private PointF  	mPF = new PointF(0,0);
	private MediaPlayer mMediaPlayer = null;
	private MediaController mMediaCtrl = null;
	private SeekbarCallback mCallback = null;
    /**
     * Last percentage the user dragged to, kept so stoptrackingtouch can seek to it again.
     */
    private int 	m_nSeekPos = 0;
    /**
     * Set only by pause and cleared only by play; DrawSeekBar does nothing while it is set.
     */
    private boolean mIsPause = false;
	/**
	 * Built with no Looper argument, so it is bound to the looper of the thread that builds this
	 * object, and mUpdateTimeTask runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private final String TAG = AoMediaRecorder.class.getName();
	/**
	 * Becomes true once the computed percentage reaches 100; DrawSeekBar then shows the full
	 * duration instead of recomputing.
	 */
	private boolean mIsReachEnd = false;
	private AoRecorderView expanderView = null;

	private boolean isInversed = false;
    /**
     * expView must not be null, because it is used right away and by every view-related method.
     */
    public AoMediaRecorder(Context context, AoRecorderView expView,String fileName, int nType, SeekbarCallback cb,float initZoom)
    {
		this.mIsReachEnd = false;
        this.expanderView = expView;		
		this.expanderView.aoCanToScale(true);
		this.mCallback = cb;

        if(this.mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Maps the error codes to names only for logging. It then resets the player to the
            // Idle state and returns false, which under the MediaPlayer contract makes the
            // completion listener run next.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    String errorWhat = "!";
                    String errorExtra = "!";

                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            errorWhat = "MEDIA_ERROR_UNKNOWN";
                            break;
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            errorWhat = "MEDIA_ERROR_SERVER_DIED";
                    }

                    Dbug.i(TAG, "setOnErrorListener() is called errorWhat:" + errorWhat);

                    switch (extra) {
                        case MediaPlayer.MEDIA_ERROR_IO:
                            errorExtra = "MEDIA_ERROR_IO";
                            break;
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                            errorExtra = "MEDIA_ERROR_MALFORMED";
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            errorExtra = "MEDIA_ERROR_UNSUPPORTED";
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            errorExtra = "MEDIA_ERROR_TIMED_OUT";
                            break;
                    }

                    Dbug.i(TAG, "setOnErrorListener() is called errorExtra:" + errorExtra);
                    mMediaPlayer.reset();

                    return false;
                }
            });
        } else {

            mMediaPlayer.reset();
        }
		mMediaCtrl = new MediaController(context);
		// Runs after prepareAsync finishes: hides the buffering dialog, starts playback, then
		// posts a task that posts mUpdateTimeTask, which starts the 100 ms refresh loop.
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				mCallback.hideProgressDialog();
				mp.start();
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) 
					{
						Dbug.d(TAG, "Buffering update: "+percent+"%");
					}
				});					
				/**activate the drawseekbar thread*/
				mHandler.post(
						new Runnable()
						{
							@Override
							public void run()
							{
								mHandler.post(mUpdateTimeTask);
							}	
						});
			}
		});	     
		// Sets the bar to 100 and the current time to the full length, then releases the player,
		// and only then asks the UI to stop.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// The duration must be read here, because stop() releases the player and sets it
				// to null.
				long totalDuration = mMediaPlayer.getDuration();
				Dbug.d(TAG,"----on completion----");
				mCallback.setprogress(100);
				mCallback.setCurrentduration(milliSecondsToTimer(totalDuration));
				stop();
				mCallback.sendstop();
			}         
		});
		// Buffering start shows the progress dialog and buffering end hides it; returning false
		// leaves the event for other handling.
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {				
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Dbug.d("TAG", "what:"+ what + " extra:"+extra);
				if(what==MediaPlayer.MEDIA_INFO_BUFFERING_START){
					Dbug.d("TAG", "MEDIA_INFO_BUFFERING_START");
					mCallback.showProgressDialog();
				}else if(what==MediaPlayer.MEDIA_INFO_BUFFERING_END){
					Dbug.d("TAG", "MEDIA_INFO_BUFFERING_END");
					mCallback.hideProgressDialog();
				}
				return false;
			}
		});
		try
		{
			mMediaPlayer.setDataSource(fileName);
			// Returns at once; playback begins later in onPrepared. If either call throws, the
			// dialog is hidden and the UI is told to stop.
			mMediaPlayer.prepareAsync();
		}catch(Exception e){
			Dbug.i(TAG, "setDataSource() failed:" + e);
			mCallback.hideProgressDialog();
			mCallback.sendstop();
		}
    }

	public void setPlayerSurface(SurfaceTexture st){
		try {
			Surface newSurface = new Surface(st);
			if(mMediaPlayer!=null){
				mMediaPlayer.setSurface(newSurface);
				newSurface.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the view's inversion mode, then fits the given position to the view's current
	 * limits and returns the cached mPF.
	 */
	public PointF setRoundInversedX(boolean isInv, float mpX, float mpY, int nMode)
	{
		this.expanderView.aoSetViewMode(isInv);
		adujstExpModePos(mpX,mpY,nMode);
		return mPF;
	}
	
	/**
	 * Fits a position to the view's limits. X wraps in modes 1 and 6 and is clamped otherwise; y
	 * is always clamped. For example, with x limits of -180..180, mpX -190 becomes 180 in mode 1
	 * and -180 in mode 2.
	 */
	public PointF adujstExpModePos(float mpX, float mpY, int nMode)
	{
		IAofExpander.LimitPos px = new IAofExpander.LimitPos();
		IAofExpander.LimitPos py = new IAofExpander.LimitPos();
		// in modes 1 and 6 the horizontal position wraps around instead of clamping
		int nIsConverse = (( nMode == 1 )  || ( nMode == 6 )) ? 1 : 0 ;
		
		getLimitedPos(px, py);
		// A value exactly on a limit is left as it is.
		if (mpX < px.min) 
		{
			mpX = (0 != nIsConverse) ? px.max : px.min;
		} 
		else if (mpX > px.max) 
		{ 
			mpX = (0 != nIsConverse) ? px.min : px.max;
		}
		if ( mpY < py.min ) mpY = py.min;
		else 
		if ( mpY > py.max ) mpY = py.max;
		
		setViewPosition(mpX, mpY);
		this.mPF.x = mpX;
		this.mPF.y = mpY;
		return mPF;
	}

	public void getLimitedPos(IAofExpander.LimitPos px,IAofExpander.LimitPos py)
	{
		this.expanderView.getLimitedPos(px, py);
	}

	/**
	 * Sends the progress percentage while not paused; once the end is reached it sends only the
	 * final time.
	 */
	public void DrawSeekBar()
	{
		if (this.mIsPause) 
		{
			/** the seekbar is not updated while paused */
		} 
		else
		{
			/**
			 * If play position is 100%, it assume that play finished.
			 */
			if (mIsReachEnd) 
			{
				int duration = mMediaPlayer.getDuration();
				mCallback.setCurrentduration(this.milliSecondsToTimer(duration));
			}
			else
			{
				if( this.mMediaPlayer!=null)
				{
					int totalDuration = this.mMediaPlayer.getDuration();
					int currentDuration = this.mMediaPlayer.getCurrentPosition();
					if (totalDuration == 0) 
					{
						// no known duration yet, nothing to draw
					}
					else
					{
						// Integer math truncates, so with a total of 90000 ms a position of 89999
						// gives 99, and 100 is reached only when the position reaches the
						// duration. The product stays within int range only for positions under
						// 21474836 ms.
						int percent = (currentDuration * 100) / totalDuration;
						mCallback.setprogress(percent);

						/**
						 * If play position is 100%, it assume that play finished.
						 */
						if (percent == 100)
						{
							mIsReachEnd = true;
							mCallback.setCurrentduration(this.milliSecondsToTimer(totalDuration));
						} else {
							// Cleared again when the position moves back from the end, for example
							// after a seek.
							mIsReachEnd = false;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Formats milliseconds as MM:SS, or HH:MM:SS when there is at least one hour, and drops any
	 * part of a second. For example, 3725000 becomes "01:02:05" and 65000 becomes "01:05".
	 * Locale.US keeps the digits ASCII.
	 */
	public String milliSecondsToTimer(long milliseconds)
	{
		String finalTimerString = "";
		String secondString = "";

		// Convert total duration into time
		   int hours = (int)( milliseconds / (1000 * SECS_MINS * SECS_MINS));
		   // The cast applies to the remainder before the division, which is safe because the
		   // remainder is under 3600000.
		   int minutes = (int)(milliseconds % (1000 * SECS_MINS * SECS_MINS)) / (1000 * SECS_MINS);
		   int seconds = (int) ((milliseconds % (1000 * SECS_MINS * SECS_MINS) % (1000 * SECS_MINS)) / 1000);
		// Add hours if there
		if(hours > 0)
		{
			finalTimerString = String.format(Locale.US, "%02d", hours) + ":";
		}		

		// Prepending 0 to seconds if it is one digit
		secondString = String.format(Locale.US, "%02d", seconds);
		
		finalTimerString = finalTimerString + String.format(Locale.US, "%02d", minutes) + ":" + secondString;
		return finalTimerString;
	}
	
	public void showCtrl()
	{
		mMediaCtrl.show();
	}

	/**
	 * Releases the player only if it exists, and stops the refresh loop with it. The view's
	 * surface teardown runs on every call.
	 */
	public void stop()
	{
		if(mMediaPlayer !=  null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();   
			mMediaPlayer = null;
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
	  	
		expanderView.doSurfaceDestroyed();
	}
	
	public void setViewPosition(float mpX, float mpY)
	{
		this.expanderView.aoSetViewPosition(mpX, mpY);
	}
	public void setScale(float z)
	{
		this.expanderView.aoZoomTo(z);
	}

	public void setmode(int mode,boolean isInv)
	{
		this.expanderView.aoSetImageType(mode,isInv);
	}
	
	/**
	 * Reacts only to drags by the user. The percentage becomes milliseconds: 25% of 200000 ms
	 * seeks to 50000 ms. With no player or no known duration, the bar is reset to 0.
	 */
	public void progresschanged(SeekBar seekBar,int progress,boolean fromUser)
	{
		if( fromUser )
		{
			m_nSeekPos = progress;
			int duration =0;
			if(this.mMediaPlayer != null  && (duration=this.mMediaPlayer.getDuration())!=0)
			{
				// seek and show the new position right away
				int currentProgressPos = m_nSeekPos * duration / 100;
				this.mMediaPlayer.seekTo(currentProgressPos);
				mCallback.setCurrentduration(milliSecondsToTimer(currentProgressPos));
				Dbug.i(TAG, "progresschanged() show duration:" + currentProgressPos);
			}
			else
			{
				mCallback.setprogress(0);
			}
		}		
	}
	
	/**
	 * Seeks again to the percentage stored by the last user drag, which is 0 if there was none.
	 */
	public void stoptrackingtouch(SeekBar seekBar)
	{
		int duration = 0;
		if (this.mMediaPlayer != null  && (duration = this.mMediaPlayer.getDuration()) != 0)
		{
			// seek and show the new position right away
			int currentProgressPos = m_nSeekPos * duration / 100;
			this.mMediaPlayer.seekTo(currentProgressPos);
			mCallback.setCurrentduration(milliSecondsToTimer(currentProgressPos));
			Dbug.i(TAG, "stoptrackingtouch() show duration:" + currentProgressPos);
		}
		else
		{
			mCallback.setprogress(0);
		}
	}
	
	/**
	 * Pauses and sets the flag only if the player is actually playing.
	 */
	public void pause()
	{
		if ( this.mMediaPlayer != null )
		 if(this.mMediaPlayer.isPlaying())
		 {
			this.mIsPause = true;
			 this.mMediaPlayer.pause();
		 }
	 }
	 
	/**
	 * Resumes only after a pause() set the flag; it does not restart a released or finished
	 * player.
	 */
	public void play()
	{
		if( this.mMediaPlayer != null )
		{
			if (true == this.mIsPause)
			{
				this.mMediaPlayer.start();
				this.mIsPause = false;
			}	
		}
	}	  
	
	/**
	 * Restarts from the beginning without changing mIsPause.
	 */
	public void replay()
	{
		if (this.mMediaPlayer != null) {
			mMediaPlayer.seekTo(0);
			mMediaPlayer.start();
		}
	}

	/**
	 * Stops the refresh loop but keeps the player alive.
	 */
	public void removeRunnable(){
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

    // periodically refreshes the durations and the seekbar
    private Runnable mUpdateTimeTask = new Runnable()
    {
		// Reads the duration and position, sends both as text, and updates the bar. If the player
		// has been released and playback is not paused, it shows "00:00" for both.
		public void run()
		{
			if (mMediaPlayer != null) {
					long totalDuration = mMediaPlayer.getDuration();
					long currentDuration = mMediaPlayer.getCurrentPosition();

					// Displaying Total Duration time
					mCallback.setTotalduration(milliSecondsToTimer(totalDuration));
					// Displaying time completed playing
					mCallback.setCurrentduration(milliSecondsToTimer(currentDuration));
					// Updating progress bar
					DrawSeekBar();
			}else{
					if(!mIsPause ){
						mHandler.removeCallbacks(mUpdateTimeTask);
						mCallback.setTotalduration("00:00");
						mCallback.setCurrentduration("00:00");
					}
			}
			//draw duration
			mHandler.postDelayed(this, 100);	
		}
    };
    
    public void setEisMargin(float x,float y){
    	this.expanderView.aoSetEIS(x, y);
    }

	/**
	 * Returns the current playback position in milliseconds, or 0 once the player has been
	 * released.
	 */
	public int GetCurrentPlayerDuration()
	{
		int duration = 0;
		if(mMediaPlayer != null)
				duration = mMediaPlayer.getCurrentPosition();

		return duration;
	}
   
    /**
     * The argument is a position in milliseconds that is passed straight to seekTo.
     */
    public void SetVideoSeekTo(int duration)
    { 
    	if( mMediaPlayer != null )
    		mMediaPlayer.seekTo(duration);
	}

	/**
	 * The argument named x becomes the new y unchanged, and -y*ratio is added to the stored x,
	 * which is then clamped. For example, with x at 10, y 4 and ratio 2, x becomes 2. The y limits
	 * are fetched and then not used.
	 */
	public void UpdateInDomeView(float y,float ratio,float x){
		IAofExpander.LimitPos px = new IAofExpander.LimitPos();
		getLimitedPos(px, new IAofExpander.LimitPos());
		mPF.y = x;
		mPF.x += (-y)*ratio;
		if (mPF.x < px.min) {
			mPF.x = px.min;
		} else if (mPF.x > px.max) { 
			mPF.x = px.max;
		}
		setViewPosition(mPF.x,mPF.y);
	}
}
