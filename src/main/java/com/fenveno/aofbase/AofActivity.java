/*
 * Camera keep-alive logic kept almost entirely in static fields, so every instance and the static
 * runnables share one timer, one handler and one camera manager. KeepAliveRefreshProfileCallback
 * posts mRefreshProfileCallback, which marks a renewal and requests the camera's private profile.
 * GetPrivateProfileData then consumes that mark and calls refreshKeepAliveParams, which turns the
 * camera's power-off and Wi-Fi-off values into a tick interval and an idle limit. It then either
 * starts a fixed-rate Timer or tears it down. Each RepeatedTask tick decides from the last user
 * interaction whether to post mKeepAliveCallback to the handler, which sends the keep-alive notify
 * to the camera.
 */
package com.fenveno.aofbase;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenveno.SDK.aofcameralib.AofCamManager;

import java.util.Timer;
import java.util.TimerTask;

public class AofActivity {

	private static AofCamManager 	mCamManager;
	private static boolean mIsKeepAlive 						= true;
	private static boolean mIsKeepAliveNotificationEnable 		= false;
	private static boolean mIsInvokingRenewingParams 			= false;
	private static boolean mIsBackgroundNotifyKeepAlive 		= false;
	
	private static boolean mIsLogTracing 	= false;
	private static long mKeepAliveTimeout 	= -1;
	private static long mlastInteraction 	= -1;
	/**
	 * Starting value in ms (3*60*100 = 18000); refreshKeepAliveParams replaces it.
	 */
	private static long mKeepAliveInterval 	= 3 * 60 * 100;

	/**
	 * mKeepAliveLimitTime is the idle budget in ms; mKeepAliveEclipsedTime is how much of it idle
	 * ticks have used so far.
	 */
	private static long mKeepAliveLimitTime = 0;
	private static long mKeepAliveEclipsedTime = 0;
	
	private static String LOG_TAG = "[Comm]AofActivity";
	
	private static Timer mKeepAliveTimer = null;
	
	protected static boolean mIsCameraAvailable = false;
	
	protected static boolean mIsDVmode = true;

    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, and it
     * ignores messages; it is used only to post runnables.
     */
    protected static Handler mMsgHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
   			
    	}
    };
    
	/**
	 * Writes the static field, so the manager passed to the most recent constructor is the one
	 * every instance and runnable uses.
	 */
	public AofActivity (AofCamManager controller) {
		this.mCamManager = controller;
	}
    
	protected static void InvokingBkgndKeepAliveNotificaion(boolean enable)
	{
    	synchronized(AofActivity.class)  {
    		mIsBackgroundNotifyKeepAlive = enable;
    		if (mIsLogTracing) Log.w(LOG_TAG, "... mIsBackgroundNotifyKeepAlive : " + mIsBackgroundNotifyKeepAlive);
    	}
	}
	
	private static void InvokingRenewingParams()
	{
    	synchronized(AofActivity.class)  {
    		mIsInvokingRenewingParams = true;
    		if (mIsLogTracing) Log.w(LOG_TAG, "... mIsInvokingRenewingParams : " + mIsInvokingRenewingParams);
    	}
	}
	
	/**
	 * A new Timer starts with timeout -1, so the interval always differs and a task is scheduled:
	 * first run after 1 ms, then every mKeepAliveTimeout ms.
	 */
	private void createKeepAliveTimer() {
		if (mKeepAliveTimer == null) {
			mKeepAliveTimer = new Timer();
			if (mIsLogTracing) Log.w(LOG_TAG, "... new mKeepAliveTimer+");
			mKeepAliveTimeout = -1;
		}
		
		if (mKeepAliveTimeout != mKeepAliveInterval) {
			mKeepAliveTimeout = mKeepAliveInterval;
			mKeepAliveTimer.scheduleAtFixedRate(new RepeatedTask(), 1, mKeepAliveTimeout);
			if (mIsLogTracing) Log.w(LOG_TAG, "... mKeepAliveTimer new schedule:" + mKeepAliveTimeout);
		}
	}

	/**
	 * Besides stopping the timer, this resets every keep-alive flag to its initial value, so a
	 * later refresh starts from a clean state.
	 */
	private void removeKeepAliveTimer() {
		
		if (mKeepAliveTimer != null) {
			
			mKeepAliveTimer.cancel();
			mKeepAliveTimer = null;
			
			if (mIsLogTracing) Log.w(LOG_TAG, "stop mKeepAliveTimer");
		}
		mMsgHandler.removeCallbacks(mKeepAliveCallback);
		if (mIsLogTracing) Log.w(LOG_TAG, "remove mKeepAliveTimer");
		
		mKeepAliveTimeout = -1;
		mlastInteraction = -1;
		mIsKeepAlive = true;
		mIsInvokingRenewingParams 			= false;
		mIsKeepAliveNotificationEnable 		= false;
		mIsBackgroundNotifyKeepAlive		= false;
	}
	
	/**
	 * Example: pv=0, wpv=300 gives interval max(10,30)*1000 = 30000 ms and limit 300000 ms; pv=60,
	 * wpv=0 gives max(10,6)*1000 = 10000 ms and limit 60000 ms. When both are positive, the
	 * smaller value is used. Both zero disables keep-alive and removes the timer.
	 */
	private void refreshKeepAliveParams()
	{
		synchronized(AofActivity.class) 
		{
			if (mCamManager==null) return;
			
			int pv 		= mCamManager.Aof_Camera_GetCurPowerOffValue();
			int wpv 	= mCamManager.Aof_Camera_GetCurWifiOffValue();
			
			if (mIsLogTracing) Log.w(LOG_TAG, "... pv:" + pv + " , wpv:" + wpv);
				
	    	mIsKeepAliveNotificationEnable = (pv > 0 || wpv > 0);
	    	
	    	if (mIsLogTracing) Log.w(LOG_TAG, "... mIsKeepAliveNotificationEnable : " + mIsKeepAliveNotificationEnable);
	    	
			if (mIsKeepAliveNotificationEnable) {
		    	// Sends one keep-alive right away, before the timer's first tick.
		    	mMsgHandler.postDelayed(mKeepAliveCallback, 0);
		    	mKeepAliveEclipsedTime = 0;
		    	mIsKeepAlive = true;
		    	if (mIsLogTracing) Log.w(LOG_TAG, "... refreshKeepAliveParams(): mMsgHandler post mKeepAliveCallback");
				
				if (pv == 0) {
					mKeepAliveInterval = (Math.max(10, wpv / 10))*1000;
					mKeepAliveLimitTime = wpv*1000;
				}
				else if (wpv == 0)  {
					mKeepAliveInterval = (Math.max(10, pv / 10))*1000;
					mKeepAliveLimitTime = pv*1000;
				}
				else {
					mKeepAliveInterval = (Math.max(10, Math.min(pv, wpv) / 10))*1000;
					mKeepAliveLimitTime = Math.min(pv, wpv)*1000;
				}
				if (mIsLogTracing) Log.w(LOG_TAG, "... mKeepAliveInterval : " + mKeepAliveInterval);
	        	
				createKeepAliveTimer();
				
	        } // mIsKeepAliveNotificationEnable
			else {
	    	   removeKeepAliveTimer();
			}
		}	
	}
	
	/**
	 * Runs on the handler's thread; it only sends a notify when a manager has been set.
	 */
	private static Runnable mKeepAliveCallback = new Runnable() {
		public void run()
		{
			if (mCamManager == null) {
				if (mIsLogTracing) Log.e(LOG_TAG, "... mAofCamController==NULL in mKeepAliveCallback ");
			}
			else
			{
				if (mIsLogTracing) Log.w(LOG_TAG, "send keep alive notify cmd to DSC");
				mCamManager.Aof_Camera_SendAppNotify2DSC(0x90002003);
			}
			if (mIsLogTracing) Log.w(LOG_TAG, "mKeepAliveCallback.run()");
		}
	};
	
	/**
	 * The renewal mark is set before the profile request, so the GetPrivateProfileData that
	 * follows knows this path asked for it.
	 */
	protected static Runnable mRefreshProfileCallback = new Runnable() {
		public void run()
		{
			InvokingRenewingParams();
			
			if (mCamManager != null) {
				mCamManager.Aof_Camera_GetPrivateProfile();
			}
		}
	};
	
	/**
	 * On each tick: in background-notify mode it always keeps alive, and with no interaction
	 * recorded (-1) it also keeps alive. Otherwise it keeps alive only if the idle time since the
	 * last interaction is within mKeepAliveTimeout.
	 */
	private class RepeatedTask extends TimerTask {
	
		private long now = -1;
	 
		@Override
		public void run() {
			if (mIsKeepAliveNotificationEnable) {
				if (mIsBackgroundNotifyKeepAlive) {
					mIsKeepAlive = true;
				}
				else {	
					now = System.nanoTime();
					if (mlastInteraction != -1) {
						// nanoTime difference divided by 1,000,000 gives milliseconds, matching
						// mKeepAliveTimeout.
						if (((now-mlastInteraction) / 1000000) > mKeepAliveTimeout) {
							mIsKeepAlive = false;
						}
						else {
							mIsKeepAlive = true; 
						}
					} 
					else {
						mIsKeepAlive = true;
					}
				}
			}
			else {
				mIsKeepAlive = false;
			}
			
			// Posting to the handler moves the camera call off the Timer thread.
			if (mIsKeepAlive) {
				mMsgHandler.postDelayed(mKeepAliveCallback, 0);
				mKeepAliveEclipsedTime = 0;
			}
			else {
				// Example: with a 30000 ms timeout and a 300000 ms limit, each idle tick adds
				// 30000 until the total reaches 300000, then counting stops.
				if (mKeepAliveEclipsedTime >= mKeepAliveLimitTime) {
					if (mIsLogTracing) Log.w(LOG_TAG, "... stop counting mKeepAliveEclipsedTime:" + mKeepAliveEclipsedTime);
				}
				else {
					mKeepAliveEclipsedTime += mKeepAliveTimeout;
					if (mIsLogTracing) Log.w(LOG_TAG, "... go on counting mKeepAliveEclipsedTime:" + mKeepAliveEclipsedTime);
				}
				
				
			}
		}
	}
	
	protected void onResume() {
		synchronized(AofActivity.class) {
			// last interaction is set slightly in the past
			mlastInteraction = System.nanoTime() - 64771072L;
			// Only creates the Timer; nothing is scheduled until refreshKeepAliveParams calls
			// createKeepAliveTimer.
			if (mKeepAliveTimer == null) {
				mKeepAliveTimer = new Timer();
				if (mIsLogTracing) Log.w(LOG_TAG, "... new mKeepAliveTimer*");
			}
		}
	}
	
	protected void onDestroy() {
		removeKeepAliveTimer();
	}
	
	public void onUserInteraction() {
		synchronized(AofActivity.class) {
			mlastInteraction = System.nanoTime();
			if (mIsLogTracing) Log.w(LOG_TAG, "... onUserInteraction : " + mlastInteraction);
			if (mIsKeepAliveNotificationEnable) {
				if (!mIsBackgroundNotifyKeepAlive) {
					// Sends an immediate keep-alive only when the next idle tick would reach the
					// limit, e.g. 270000 + 30000 >= 300000, and then restarts the idle count.
					if ((mKeepAliveEclipsedTime+mKeepAliveTimeout) >= mKeepAliveLimitTime) {
						mMsgHandler.postDelayed(mKeepAliveCallback, 0);
						mKeepAliveEclipsedTime = 0;
						mIsKeepAlive = true;
						if (mIsLogTracing) Log.w(LOG_TAG, "... onUserInteraction(): mMsgHandler post mKeepAliveCallback");
					}
				}
			}
		}
	}
	
	/**
	 * Consumes the mark, so a profile that arrives without a preceding refresh request leaves the
	 * parameters untouched.
	 */
	public void GetPrivateProfileData() {
		if (mIsInvokingRenewingParams) {
			mIsInvokingRenewingParams = false;
			refreshKeepAliveParams();
	    }
	}
	
	/**
	 * The delay is in milliseconds, as Handler.postDelayed expects.
	 */
	public void KeepAliveRefreshProfileCallback(long delay) {
		mMsgHandler.postDelayed(mRefreshProfileCallback, delay);
	}
	
	public void KeepAliveonUserInteraction() {
		onUserInteraction();
	}
	
    public void    overrideLollipopPendingFadeTransition()
    {
    }
}
