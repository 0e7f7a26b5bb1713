package com.fenveno.pixproapp_common_liveview;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ao.sp360.R;
import com.fenveno.SDK.aof_nfc.Ao_Dsc_Info;
import com.fenveno.SDK.aof_nfc.Ao_Nfc_Manager;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.SDK.aofcameralib.Aof_DeviceStatus;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.aofstartup.AofStartupActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_cameraaction.AofFrg_CameraAction;
import com.fenveno.pixproapp_common_liveview.frg_changepwd.AofFrg_ChangePassword;
import com.fenveno.pixproapp_common_liveview.frg_funcosd.AofFrg_FunctionOsd;
import com.fenveno.pixproapp_common_liveview.frg_glliveview.AofFrg_glLiveViewUI;
import com.fenveno.pixproapp_common_liveview.frg_normalliveview.AofFrg_normalLiveViewUI;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.AofFrg_SlideMenuUI;
import com.fenveno.pixproapp_common_liveview.resourece_map.Aof_ResManager;

public class AofRemoteLiveViewBase extends Aof_BaseActivity implements IAofLvCallback,
		IRequest_ActivityToDo, LocationListener, AofFrg_AboutUI.IAbout_Callback,
		AofFrg_AboutUI_new.IAbout_Callback, SensorEventListener
{
	private Handler mInternalMsgHandler;
	
	private RelativeLayout mLoadingUI;
	private ProgressBar mprogressBar1;

    private FrameLayout 		mLiveViewContainer;
    private RelativeLayout		mCameraActionContainer;
    private RelativeLayout		mOsdContainer;
	private RelativeLayout 		mSlideMenuContainer;
	private DrawerLayout 		mDrawerLayout;
	private boolean mIsOpenMenu;
	
	private RelativeLayout mChangePWDContainer;
	private RelativeLayout mAboutContainer;

	//State Machine
	final String[] LV_SATE_DEBUG;

    /*
     * Talking with Application instance
     */
	private Aof_Application mAofApp;

	/*
	 * Message
	 */
	private AofMsgHandler	mAofMsgHandler;

	private Context mContext;
	
	/*
	 * Camera manager
	 */
	private AofCamManager mAofCamManager;

	/*
	* Current UI state
	* */
	private int mLiveView_CurState;
	
	/*
	 * GPS location
	 */
	private LocationManager mLocationManager; 

	private Toast mWifiSavingToast;
	
	//Back press
	boolean mExit=false;
	int mLoadingCount;

	private boolean mIsRecording;

	Dialog mFormatResetDialog;
	int mCurSpeedType;
	int mCurUnfoldMode;

	private enum 	Lv_OpMode 
	{
		OP_NONE,
		OP_CAPTURE,
		OP_RECORD,
		OP_LOOPRECORD
	}
	
	
	private Lv_OpMode m_CurOpMode;
	
	SensorManager sensorManager;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onNewIntent ..");
		
		
		// A scanned tag restarts the startup flow only when it names a different camera than the
		// one in use. In AP mode, the camera's server must also be reachable through the hotspot.
		if (IsNDEFAction()) {
			if (mAofCamManager != null) {
				
				Ao_Dsc_Info tmp_dsc_info = new Ao_Nfc_Manager().Ao_GetTagInfo(intent);

				boolean to_dsc_startup = true;

				if (mAofCamManager.Aof_isWifiApEnabled() == true) {
					Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Mobile Device AP mode ..");
					if ((mAofCamManager.Aof_getSSID().equals(tmp_dsc_info.Dsc_SSID) == true)
							&& (Aof_IsConnectInHotspot(AofCamManager.AofCams.mServerAddr) == true)) {
						to_dsc_startup = false;
					}
				} else {
					Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Mobile Device station mode ..");	
					if (mAofCamManager.Aof_getConnectedSSID().equals(tmp_dsc_info.Dsc_SSID) == true) {
						to_dsc_startup = false;
					}
				}
				
				// The incoming NFC intent is forwarded to the startup activity, and this one
				// finishes, so it is not left behind on the back stack.
				if (to_dsc_startup) {
					intent.setClass(AofRemoteLiveViewBase.this, AofStartupActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		Aof_StopLiveStream();
		
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(AofRemoteLiveViewBase.this);
		}
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

       	mAofCamManager.Aof_StopBroadcast();
       
		super.onPause();
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onPause ..");

		if(mWifiSavingToast != null){
			mWifiSavingToast.cancel();
			mWifiSavingToast = null;
		}
		
		// States 16, 17 and 21 get request 23 when pausing. The same three states also swallow the
		// back key.
		if((mLiveView_CurState == 16) || (mLiveView_CurState == 17) || (mLiveView_CurState == 21))
		{
			Aof_SendRequest(23, null, null);
		}
	}

	@Override
	protected void onStop() 
	{
		if (mAofCamManager != null) {
			// Only on DV122, and only in state 22, recording is stopped when the activity leaves
			// the screen.
			if ("DV122".equals(mAofCamManager.Aof_getModelName()) && mLiveView_CurState == 22) {
				Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "On DV122 model, stop recording when app is on background");
				mAofCamManager.Aof_CameraStopRecord();
			}
		}
		
		super.onStop();
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onStop ..");
		Aof_StopRecordingTimerThread();
		
		m_CurOpMode = Lv_OpMode.OP_NONE;
		// Pending internal and camera messages are dropped before the manager reference is cleared
		// below. Otherwise queued work could run against a null manager.
		mInternalMsgHandler.removeCallbacksAndMessages(null);		
		mAofMsgHandler.unRegisterCallback();
		mAofMsgHandler.removeCallbacksAndMessages(null);
		
        AofCamManager.MsgHandler_UnRegister(mAofMsgHandler);
		mAofCamManager = null;
		// The state machine returns to 0 only after the camera callbacks are detached, so no late
		// message can move it again.
		Aof_ChangeLVStateMachine(0, "onStop()");
		
		// The counter is zeroed first so the following hide really removes the overlay.
		mLoadingCount = 0;
		Aof_HideLoadingUI();
		
		Aof_UpdateUI_CloseDrawerMenu();
		if(!mAofApp.IsAppInForeground())
		{
			if(mFormatResetDialog != null){
				mFormatResetDialog.dismiss();
				mFormatResetDialog = null;
			}
		}
		mCurSpeedType = 0;
		// An unfold mode of -1 marks it unknown until the next live view start.
		mCurUnfoldMode = -1;
	}
	
	@Override
	protected void onDestroy() 
	{
		if(!mAofApp.IsAppInForeground()){
			Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "LV onDestroy !! Aof_deleteCameraMangerInstance");
		}
		// The resource manager, utilities and every fragment instance are released here, so a new
		// activity starts with fresh instances.
		Aof_ResManager.deleteInstance();
		
		Aof_CommonUtilities.deleteInstance();
		
		AofFrg_FunctionOsd.delInstance();		
		
		AofFrg_CameraAction.delInstance();
   
		AofFrg_glLiveViewUI.delInstance();
		
		AofFrg_normalLiveViewUI.delInstance();
		
		AofFrg_SlideMenuUI.delInstance();
		
		AofFrg_ChangePassword.delInstance();
		
		super.onDestroy();
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onDestroy ..");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "requestCode : " + requestCode + " resultCode : " + resultCode);

		switch (requestCode) {
			case 40961:
			case 40962:
			{
				Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "LV on !! from change pwd UI or about UI ...");
				if (resultCode == 45057) {
					IAof_DeviceDisconnect();
					break;
				}
				
				if (resultCode == 45057) {
				    data.setClass(AofRemoteLiveViewBase.this, AofStartupActivity.class);
					startActivity(data);
					finish();
				}
				
			} break;
            default:
                break;
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

        // Overlay positions depend on orientation, so they are recomputed after each configuration
        // change.
        Aof_ReLocateUIPosition();
		
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onConfigurationChanged ..");
	}
	
	@Override
	public void onBackPressed() 
	{
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onBackPress ..");

		// Back presses are consumed in order: open overlays first, then the busy states, then the
		// drawer. Only after those is exit considered.
		if (Aof_UpdateUI_HideChangePwd() == true) {
			return;
		}
		
		if (Aof_UpdateUI_HideAbout() == true) {
            return;
        }

		if ((mLiveView_CurState == 16)
				|| (mLiveView_CurState == 17)
				|| (mLiveView_CurState == 21)) {
			return;
		}
	
		if (mIsOpenMenu) {
			Aof_UpdateUI_CloseDrawerMenu();
			return;
		}

		if (mWifiSavingToast != null) {
			mWifiSavingToast.cancel();
			mWifiSavingToast = null;
		}

		// A first press only arms exit. A second press within 4000 ms exits, and after that the
		// flag is reset by the delayed task.
		if(!mExit)
		{
			Toast.makeText(mContext, R.string.STR_notice_press_back_exitapp, Toast.LENGTH_SHORT).show();
			mExit = true;
			mInternalMsgHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mExit=false;
				}					
			}, 4000);         		
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return super.onKeyUp(keyCode, event);
	}
		
	private void Aof_InitUIComponent()
	{
		mDrawerLayout = (DrawerLayout) findViewById(R.id.aof_drawlayout);
		mDrawerLayout.setScrimColor(getResources().getColor(R.color.pixproapp_common_slidemenu_shadow));

        mLoadingUI = (RelativeLayout) findViewById(R.id.progressLayout);
        mprogressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        mLiveViewContainer = (FrameLayout)findViewById(R.id.aof_lv_container);
		mCameraActionContainer = (RelativeLayout)findViewById(R.id.aof_osd_camera_action_container);
        mOsdContainer = (RelativeLayout)findViewById(R.id.aof_osd_common_container);
		mSlideMenuContainer = (RelativeLayout)findViewById(R.id.aof_submenu_container);
		
		mChangePWDContainer = (RelativeLayout)findViewById(R.id.aof_osd_password_container);
		mChangePWDContainer.setVisibility(View.GONE);
		mAboutContainer = (RelativeLayout)findViewById(R.id.aof_osd_about_container);
		mAboutContainer.setVisibility(View.GONE);
		
		Aof_InitConnectFailedUIComponent();
		
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// move the live view and OSD along with the sliding menu
				float moveFactor = (mSlideMenuContainer.getWidth() * slideOffset);
				// In right-to-left layouts the drawer opens from the other side, so the
				// translation is negated to move content away from it.
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL) {
		        	moveFactor *= -1;
				}
				mLiveViewContainer.setTranslationX(moveFactor);
				mOsdContainer.setTranslationX(moveFactor);
				mCameraActionContainer.setTranslationX(moveFactor);
				// Below 70% open, the OSD stays visible and request 14 is sent. Past that point it
				// is hidden and request 13 is sent. Either request is repeated on every slide
				// callback.
				if(slideOffset < 0.7) {
					mOsdContainer.setVisibility(View.VISIBLE);
					mCameraActionContainer.setVisibility(View.VISIBLE);
					Aof_SendRequest(14, null, null);
				} else {
					mOsdContainer.setVisibility(View.INVISIBLE);
					mCameraActionContainer.setVisibility(View.INVISIBLE);
					Aof_SendRequest(13, null, null);
				}
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				// This flag lets onBackPressed close the drawer instead of arming exit.
				mIsOpenMenu = true;	
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				mIsOpenMenu = false;
				// Request 555 is sent once the drawer has fully closed.
				Aof_SendRequest(555, null, null);
			}
		});
	}	

	//change the state of the live view state machine
	public void Aof_ChangeLVStateMachine(int expectState, String from)
	{
		int curState = mLiveView_CurState;

		// Asking for state 3 while recording is redirected to state 22. Callers cannot leave the
		// recording state this way.
		if (expectState == 3) 
		{
			if (mIsRecording) {
				expectState = 22;
			}
		}
		
		// Both the current and the expected state index into LV_SATE_DEBUG. A state outside that
		// array throws before the state is stored.
		Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", from + " - (" + LV_SATE_DEBUG[curState] + "->" + LV_SATE_DEBUG[expectState] + ")");

		mLiveView_CurState = expectState;
	}	

	private void Aof_ShowLoadingUI() 
	{
		if (mLoadingUI.getVisibility() != View.VISIBLE) {
			mLoadingUI.setBackgroundColor(getResources().getColor(R.color.pixproapp_common_loading_bg));
			mprogressBar1.setVisibility(View.VISIBLE);
			mLoadingUI.setVisibility(View.VISIBLE);
		}
		
		// The counter rises on every call, even when the overlay is already visible. Each show
		// must be paired with one hide, or the overlay stays up.
		mLoadingCount ++;
	}
	
	private void Aof_ShowLoadingUINoProgress() {
		if (mLoadingUI.getVisibility() != View.VISIBLE) {
			mLoadingUI.setBackgroundColor(Color.TRANSPARENT);
			mprogressBar1.setVisibility(View.INVISIBLE);
			mLoadingUI.setVisibility(View.VISIBLE);
		}

		mLoadingCount ++;
	}
	
	/**
	 * Unlike the other show methods, this one always reapplies the black background and progress
	 * bar, even over a visible overlay.
	 */
	private void Aof_ShowLoadingUIWithBg() {
		
		mLoadingUI.setBackgroundColor(Color.BLACK);
		mprogressBar1.setVisibility(View.VISIBLE);
		mLoadingUI.setVisibility(View.VISIBLE);
		
		mLoadingCount ++;
	}
	
	private void Aof_HideLoadingUI() {
		
		// The counter is clamped at zero, so an extra hide cannot push it negative. The overlay
		// goes away only when the last pending show is matched.
		mLoadingCount = (mLoadingCount == 0 ? mLoadingCount : (mLoadingCount - 1));

		if (mLoadingCount == 0) {
			mLoadingUI.setVisibility(View.GONE);
		}		
	}

	/**
	 * Zeroes the counter so later hides start clean, whatever shows are still unmatched.
	 */
	private void Aof_toForceHideLoadingUI() {
		Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ","Error !!! Force to Hide Loading UI..");
		
		mLoadingCount = 0;
		mLoadingUI.setVisibility(View.GONE);
	}
	
	private void Aof_StartLiveStream() {
		
		if (AofCamManager.AofCams == null) {
			Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Error in Aof_StartLiveStream()!!! No device..");
			return;
		}
		
		String tmpLiveviewUrl = "http://" + 
				   				AofCamManager.AofCams.mServerAddr + ":" + 
				   				AofCamManager.AofCams.mMediaPort;

		Bundle tmp_liveview_url = new Bundle();
		tmp_liveview_url.putString("AofFrg.lvurl", tmpLiveviewUrl);
		
		// Get unfold mode value from camera when start liveview.
		int tmpUnfoldMode = (int)mAofCamManager.Aof_GetCameraPara_value(28);
		int appRound = mAofApp.Aof_getRoundMode();
		
		// A stored round mode of -1 means the app has none yet, so the camera's unfold mode is
		// adopted as is.
		if(appRound == -1) {
			mAofApp.Aof_setRoundMode(tmpUnfoldMode);
		} else {
			// a mismatch on mode 1 takes the camera's mode, otherwise the app's stored mode is used
			if((tmpUnfoldMode == 1 && appRound != 1) || (tmpUnfoldMode != 1 && appRound == 1)) {
				mAofApp.Aof_setRoundMode(tmpUnfoldMode);
			} else {
				tmpUnfoldMode = appRound;
			}
		}
		
		tmp_liveview_url.putInt("aofFrg.paravalue.unfoldmode", Aof_SwitchIndexToValue_UnfoldMode(tmpUnfoldMode));
		// The aspect ratio is sent only for unfold mode 1. Other modes leave the key out.
		if(tmpUnfoldMode == 1)
			tmp_liveview_url.putFloat("aofFrg.paravalue.aspectratio", Aof_SwitchIndxToValue_AspectRatio((int)mAofCamManager.Aof_GetCameraPara_value(21)));
			
		Aof_SendRequest(0, tmp_liveview_url, null);
	}
	
	private void Aof_StopLiveStream() {
		Aof_SendRequest(1, null, null);
	}
		
	private Bundle Aof_GetDeviceState(int state_id) {
		
		Bundle tmp_dsc_state = new Bundle();
		Aof_DeviceStatus tmp_dsc_status = mAofCamManager.Aof_CameraGetDSCStatus();
		
		tmp_dsc_state.putInt("aofFrg.stateid", state_id);
		
		// With no status available, the bundle holds only the state id. Consumers must not expect
		// any other key.
		if (tmp_dsc_status == null) {
			return tmp_dsc_state;
		}
		
		tmp_dsc_state.putString("aofFrg.state.version", tmp_dsc_status.ProtocolVersion);
		
		// state id 0 collects every state below; any other id fills only its own entry
		switch(state_id) {
		case 5:
		case 7:
		case 15:
			break;
		case 0:
		case 6:
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_OPERAT_MODE : " + tmp_dsc_status.OperatingMode);
			if (state_id != 0) {
				break;
			}
		case 8:
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_BATTERY_USAGE : " + tmp_dsc_status.BatteryUsage);
			tmp_dsc_state.putInt("aofFrg.state.battertusage", tmp_dsc_status.BatteryUsage);
			if (state_id != 0) {
				break;
			}
		case 9:
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_BATTERY_STATUS : " + tmp_dsc_status.BatteryStatus);
			tmp_dsc_state.putInt("aofFrg.state.battertstatus", tmp_dsc_status.BatteryStatus);
			if (state_id != 0) {
				break;
			}		
		case 10:

			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_REMAINING_RECORD_TIME : " + tmp_dsc_status.RemainingRecordTime);
			tmp_dsc_state.putLong("aofFrg.state.remainingrecordtime", tmp_dsc_status.RemainingRecordTime);
			if (state_id != 0) {
				break;
			}
		case 11:
			
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_CAPTURE_NUMBEROFSHOTS : " + tmp_dsc_status.CaptureNumber);
			tmp_dsc_state.putLong("aofFrg.state.capturenumberofshots", tmp_dsc_status.CaptureNumber);
			
			if (state_id != 0) {
				break;
			}
		case 12:
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_FLASH_STATUS : " + tmp_dsc_status.FlashStatus);
			tmp_dsc_state.putLong("aofFrg.state.flashstatus", tmp_dsc_status.FlashStatus);
			if (state_id != 0) {
				break;
			}
		case 13:
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_STORAGE_TYPE : " + tmp_dsc_status.StorageType);
			tmp_dsc_state.putInt("aofFrg.state.storagetype", tmp_dsc_status.StorageType);
			if (state_id != 0) {
				break;
			}
		case 14:
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_EP_ORIENTATION : " + tmp_dsc_status.Orientation);
			tmp_dsc_state.putInt("aofFrg.state.eporientation", tmp_dsc_status.Orientation);
			if (state_id != 0) {
				break;
			}
		case 16:
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_TOTAL_RECORD_TIME : " + tmp_dsc_status.RecordingTime);
			tmp_dsc_state.putLong("aofFrg.state.totalrecordtime", tmp_dsc_status.RecordingTime);
			// While recording, each status refresh also pushes the elapsed time out as request 27,
			// separate from the returned bundle.
			if (mIsRecording) {
				Bundle b = new Bundle();
				b.putLong("aofFrg.update.recording.time", tmp_dsc_status.RecordingTime);
				Aof_SendRequest(27, b, null);
			}
			
			if (state_id != 0) {
				break;
			}
		case 17:
			long[] orgAcc = {tmp_dsc_status.SensorAccX, tmp_dsc_status.SensorAccY, tmp_dsc_status.SensorAccY};
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_G_SENSOR_ACC : " + "[" + orgAcc[0] + ", " + orgAcc[1] + ", " + orgAcc[2] + "]");
			tmp_dsc_state.putLongArray("aofFrg.state.gsensoracc", orgAcc);
			if (state_id != 0) {
				break;
			}
		case 18:
			long[] orgAngle = {tmp_dsc_status.HorizontalAngle, tmp_dsc_status.VerticalAngle, tmp_dsc_status.HeightAngle};
			Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_G_SENSOR_ANGLE : " + "[" + orgAngle[0] + ", " + orgAngle[1] + ", " + orgAngle[2] + "]");
			tmp_dsc_state.putLongArray("aofFrg.state.gsensorangle", orgAngle);
			if (state_id != 0) {
				break;
			}

		case 19:

			// Dots are stripped before parsing, so "3.8" becomes 38 and "3.10" becomes 310. A
			// version string that is not numeric after stripping makes Integer.valueOf throw a
			// NumberFormatException.
			int intVerProtocol = Integer.valueOf(tmp_dsc_status.ProtocolVersion.replace(".",""));

			// EIS depression and margin are only put in the bundle for protocol 38 or higher.
			// Readers must handle those keys being absent.
			if(intVerProtocol >= 38){
				float aofEisDepression = tmp_dsc_status.Eis_Depression;
				float aofEisMargin = tmp_dsc_status.Eis_Margin;
				Aof_LogCat.data_i("[AofRemoteLiveViewBase] ", "DSC_STATUS_ID_EIS_INFO : " + "[" + aofEisDepression + ", " + aofEisMargin + "]");
				tmp_dsc_state.putFloat("aofFrg.state.eis.depression", aofEisDepression);
				tmp_dsc_state.putFloat("aofFrg.state.eis.margin", aofEisMargin);
			}

			if (state_id != 0) {
				break;
			}
			
		// When state_id is 0, every case above falls through to here, so the error is logged only
		// for ids no case matched.
		default:
			if (state_id != 0) {
				Aof_LogCat.data_e("[AofRemoteLiveViewBase] ", "Unknow State ID ...");
			}
			break;
		}
		
		return tmp_dsc_state;
	}
}
