/*
 * Application-wide state holder that registers itself for every activity's lifecycle callbacks.
 * onActivityCreated builds the NDEF filter, onActivityStarted builds the NFC pending intent and
 * counts the activity, onActivityResumed enables NFC foreground dispatch with both, and
 * onActivityPaused disables it again. The started-minus-stopped count drives the foreground
 * queries, clears the capture and record choices when it reaches zero, and lets
 * onActivityDestroyed rearm the one-shot GPS dialog flag. Film mode, round mode and the camera
 * password command are also kept here so any activity can reach them.
 */
package com.fenveno.aofapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;

public class Aof_Application extends Application implements Application.ActivityLifecycleCallbacks {

	final String  LOG_TAG = "[Comm]Aof_Application";
	
	/**
	 * Returned unchanged by Aof_GetAppAuthenticationID.
	 */
	final String str_authentication_id = "AOF APP";
	/**
	 * MIME type the NDEF discovery filter matches.
	 */
	final String str_TriggerName = "application/com.ao.sp360_4k";
	
	private AofCamManager 	CamManager = null;
	
	/**
	 * Started minus stopped activities; during a switch it briefly reaches 2 because the new
	 * activity starts before the old one stops.
	 */
	private int m_ActiveCount = 0;
	/**
	 * Stays null on a device without NFC, so every NFC call below is guarded.
	 */
	private NfcAdapter m_NfcAdapter = null;
    private PendingIntent m_NfcPendingIntent;
    private IntentFilter[] m_NdefFilters;

    /**
     * Static, so one flag is shared by the whole process.
     */
    private static boolean mToShowGPSDlg = true;

    private String mPreActivityName = null;
    private String mCurActivityName = null;

    //true video;
    private boolean		mCamFilmMode = true;

    /**
     * Stays -1 until Aof_setRoundMode stores a value; nothing here checks the range.
     */
    int mCurUnFoldMode = -1;
    
    /**
     * At most one of mDoCapture and mDoRecord is true at a time; both are cleared when the last
     * activity stops.
     */
    private boolean		mDoCapture = false;
	private boolean		mDoRecord  = false;

	public static boolean isChinaPermissionFlag = true;

	public static String mLastWorkingMac = "";
	
	@Override
    public void onCreate() {
		super.onCreate();

		// call it before main activity onCreate
		registerActivityLifecycleCallbacks(this);
		
		m_NfcAdapter = NfcAdapter.getDefaultAdapter(this);
		
	}
	
    /**
     * Returns true on the first call and false on later calls, until onActivityDestroyed runs with
     * no activity started and rearms the flag.
     */
    public static boolean Aof_NeedToShowGPSDlg() {
    	boolean ret = mToShowGPSDlg;
    	mToShowGPSDlg = false;
    	return ret;
    }
 /****
  * 	Methods for Others to call
  */
    public boolean Aof_ExecuteChangePwdCmd(String secret)  {
    	boolean ret = false;
    	// The manager the activities created, or null while none exists.
    	CamManager = AofCamManager.getRetainInstance();
     	if(CamManager != null)
    	{
     		CamManager.Aof_Camera_SetPrivateProfile(secret.getBytes());
     		ret = true;
    	}
    	
    	return ret;
    }
    
    public boolean IsAppAlreadyInForeground() {
    	// 0->1->2->3:  0 is the first Activity, and 3 is the second Activity
    	//   1: is mean that the first Activity is invoking background, but  the second Activity is not invoke onStart() yet.
    	return (m_ActiveCount > 1) ;
    }
    
    public boolean IsAppInForeground() {
       	// 0->1->2->1->0:  0 is the first Activity, and 1 is the second Activity
    	//  0: is mean that the app is turning to background, but the first Activity is not onStop() yet, and it is invoking onPause().
    	// and also it maybe plus that the app is going to foreground, now will invoke the first Activity onStart() cycle
    	return (m_ActiveCount > 0);
    }

    /**
     * Reports true when the device has no adapter, and otherwise the adapter's current enabled
     * state.
     */
    public boolean IsNFCEnable()
    {
    	if(m_NfcAdapter!=null)
    	{
               return m_NfcAdapter.isEnabled();
    	}
    	else
    	{
    		return true;
    	}
    }
    
    /**
     * OK maps to the positive button and Cancel to the neutral one; the dialog cannot be dismissed
     * by back or an outside touch, so one of the two listeners must close it.
     */
    public void Aof_CreateAndShowAlertDlg(Context context, String title, String msg, String strOK, String strCancel, DialogInterface.OnClickListener okDlgListener, DialogInterface.OnClickListener cancelDlgListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		builder.setTitle(title);
		builder.setMessage(msg);
   
		builder.setPositiveButton(strOK, okDlgListener);
		builder.setNeutralButton(strCancel, cancelDlgListener);
				   
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show(); 
		
		// Recoloring happens after show(), which builds the dialog's views, so the framework's
		// alertTitle and titleDivider views can be looked up by id.
		Context ct = dialog.getContext();
    	Resources resources = ct.getResources();

    	// set the title text color
		int colorText = resources.getColor(R.color.white);
    	int textViewId = resources.getIdentifier("alertTitle", "id", "android");
    	TextView tv = (TextView) dialog.getWindow().getDecorView().findViewById(textViewId);
    	tv.setTextColor(colorText);//设置主标题的字体颜色

		int colorLineHead = resources.getColor(R.color.dialog_divider);
        int titleDividerId = resources.getIdentifier("titleDivider", "id", "android");
        View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
        titleDivider.setBackgroundColor(colorLineHead);
    }
    
    public int Aof_getRoundMode() {
        return mCurUnFoldMode;
    }

    public void Aof_setRoundMode(int mode){
        mCurUnFoldMode = mode;
        return ;
    }
    
    public void Aof_userDoRecord() {
    	mDoRecord = true;
    	mDoCapture = false;
    }
    
    public void Aof_userDoCapture() {
    	mDoRecord = false;
    	mDoCapture = true;
    }
    
    /**
     * Refuses a mode that contradicts the user's last choice: after Aof_userDoCapture, a call with
     * true is ignored and a call with false is applied; after Aof_userDoRecord the reverse holds.
     */
    public void Aof_inFilmMode(boolean mode) {
        if (mode && mDoCapture) {
            return; //should to capture
        }

        if (!mode && mDoRecord) {
            return; //should to record
        }

        mCamFilmMode = mode;
    }

    public boolean Aof_isInFilmMode() {
    	return mCamFilmMode;
    }
    
    public String GetCurrentActivityName() {
    	return mCurActivityName;
    }
    
    public String GetPreActivityName() {
    	return mPreActivityName;
    }
    
    public int GetActivityActiveCount() {
    	return m_ActiveCount;
    }
    
	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		// A new filter array is built for every created activity and later replaces the previous
		// one; a malformed MIME exception is caught and ignored, so the filter then keeps only its
		// action.
		IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED); 
		try
		{
			intentFilter.addDataType(str_TriggerName);
		}catch(IntentFilter.MalformedMimeTypeException e){}
		m_NdefFilters = new IntentFilter[] { intentFilter, };
		
		Log.i(LOG_TAG, "Application onActivityCreated: " + activity.getClass().getSimpleName() );
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Log.i(LOG_TAG, "Application onActivityDestroyed: " + activity.getClass().getSimpleName());

		// Called after the last stop, the count is 0, so the next Aof_NeedToShowGPSDlg call
		// returns true again.
		if (m_ActiveCount == 0) {
			mToShowGPSDlg = true;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Log.i(LOG_TAG, "Application onActivityPaused: " + activity.getClass().getSimpleName() );
		//when step on home key
		if(m_NfcAdapter!=null)
		{
			// Pairs with enableForegroundDispatch in onActivityResumed, so dispatch is only active
			// while an activity is resumed.
			m_NfcAdapter.disableForegroundDispatch(activity);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Log.i(LOG_TAG, "Application onActivityResumed: " + activity.getClass().getSimpleName() );
		if(m_NfcAdapter!=null)
		{
			// Uses the pending intent from onActivityStarted, which runs before resume, and the
			// filters from onActivityCreated; null tech lists leave only the NDEF filter in
			// effect.
			m_NfcAdapter.enableForegroundDispatch(activity, m_NfcPendingIntent, m_NdefFilters, null);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// From Android 12 on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
		// passed there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// SINGLE_TOP with CLEAR_TOP sends the NFC intent to the running instance of the same
			// activity class instead of starting a new one; mutability lets the system add the tag
			// data to the intent.
			m_NfcPendingIntent = PendingIntent.getActivity(activity, 0, new Intent(
					activity, activity.getClass()).addFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_MUTABLE);
		} else {
			m_NfcPendingIntent = PendingIntent.getActivity(activity, 0, new Intent(
					activity, activity.getClass()).addFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
		}

		// The count and the current name are updated after the pending intent, on every start.
		m_ActiveCount ++;
		mCurActivityName = activity.getClass().getSimpleName();
		Log.i(LOG_TAG, "Application onActivityStarted : " + m_ActiveCount + " , name: " + activity.getClass().getSimpleName() );
	}

	@Override
	public void onActivityStopped(Activity activity) {
		m_ActiveCount --;
        // Records the activity that stopped last, which during a switch is the one being left.
        mPreActivityName = activity.getClass().getSimpleName();
		Log.i(LOG_TAG, "Application onActivityStopped : " + m_ActiveCount + " , name: " + activity.getClass().getSimpleName() );
		// With no activity started, both user choices are dropped, so Aof_inFilmMode accepts
		// either mode again.
		if (m_ActiveCount == 0) {
		    mDoCapture = false;
		    mDoRecord  = false;
        }
	}

	public String Aof_GetAppAuthenticationID() {
		return str_authentication_id;
	}

}
