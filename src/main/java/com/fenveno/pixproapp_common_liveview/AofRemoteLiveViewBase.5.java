package com.fenveno.pixproapp_common_liveview;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.Gravity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_cameraaction.AofFrg_CameraAction;
import com.fenveno.pixproapp_common_liveview.frg_changepwd.AofFrg_ChangePassword;
import com.fenveno.pixproapp_common_liveview.frg_funcosd.AofFrg_FunctionOsd;
import com.fenveno.pixproapp_common_liveview.frg_glliveview.AofFrg_glLiveViewUI;
import com.fenveno.pixproapp_common_liveview.frg_normalliveview.AofFrg_normalLiveViewUI;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.AofFrg_SlideMenuUI;
import com.fenveno.pixproapp_common_liveview.resourece_map.Aof_ResManager;
import com.fenveno.playback.AofPlaybackActivity;
import java.util.List;

public class AofRemoteLiveViewBase extends Aof_BaseActivity implements IAofLvCallback, IRequest_ActivityToDo, LocationListener, AofFrg_AboutUI.IAbout_Callback, AofFrg_AboutUI_new.IAbout_Callback, SensorEventListener {
	
	private int mLiveView_CurState;
	
	private enum Lv_OpMode {
		OP_NONE, OP_CAPTURE, OP_RECORD, OP_LOOPRECORD
	}
	
	private int mMovieToCapture_ModeIs;
	
	private AofCamManager mAofCamManager;
    
    private DrawerLayout mDrawerLayout;
    private Aof_Application mAofApp;
    
    
	/**
	 * This sets ModelFlag to 1 for DV136, 4 for DV138, 2 for DV122 or DV822, and 0 otherwise. The
	 * flag is passed to every fragment created here.
	 */
	private void Aof_CheckDeviceModel() {
    	long ModelFlag = 0L;
    	
    	if (mAofCamManager.Aof_getModelName().equals("DV136"))
    		ModelFlag = 1L;
    	else if(mAofCamManager.Aof_getModelName().equals("DV138")){
    		ModelFlag = 4L;	
    	}else if ("DV122".equals(mAofCamManager.Aof_getModelName()) || "DV822".equals(mAofCamManager.Aof_getModelName())) {
            ModelFlag = 2L;
        }
    	
    	Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "model name : " + mAofCamManager.Aof_getModelName());
    	
    	// set device 
    	 Aof_ResManager.getInstance(0).Aof_SetModelName(mAofCamManager.Aof_getModelName());
    	
    	// set camera action UI
    	AofFrg_CameraAction aofFrg_CameraAction = AofFrg_CameraAction.getInstance(ModelFlag);
    	// The tag check keeps a recreated activity from adding a second copy of a fragment the
    	// fragment manager already restored. The same check is done for the function OSD and the
    	// slide menu.
    	if (getSupportFragmentManager().findFragmentByTag("aof.AofFrg_CameraAction") == null) {
    		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    		transaction.add(R.id.aof_osd_camera_action_container, aofFrg_CameraAction,"aof.AofFrg_CameraAction");
    		transaction.commit();
    	}
    	
    	// set function OSD
    	AofFrg_FunctionOsd aofFrg_FunctionOsd = AofFrg_FunctionOsd.getInstance(ModelFlag);
    	if (getSupportFragmentManager().findFragmentByTag("aof.AofFrg_FunctionOsd") == null) {
    		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    		transaction.add(R.id.aof_osd_common_container, aofFrg_FunctionOsd, "aof.AofFrg_FunctionOsd");
    		transaction.commit();
    	}
        
        // set 'SlideMenu'
        AofFrg_SlideMenuUI SlideMenuFrg = AofFrg_SlideMenuUI.getInstance(ModelFlag);
        if (getSupportFragmentManager().findFragmentByTag("aof.AofFrg_RemoteLv_SlideMenu") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.aof_submenu_container, SlideMenuFrg, "aof.AofFrg_RemoteLv_SlideMenu");
            transaction.commit();
        }
       
 
        // set LiveView 
        if (((ModelFlag & 1L) > 0) || (ModelFlag  &  4L)  > 0 ) {
        	AofFrg_normalLiveViewUI.delInstance();
        	AofFrg_glLiveViewUI aofFrg_glLiveViewUI = AofFrg_glLiveViewUI.getInstance(ModelFlag);
        	FragmentTransaction LvTransactionUI = getSupportFragmentManager().beginTransaction();
        	LvTransactionUI.replace(R.id.aof_lv_container, aofFrg_glLiveViewUI, "aof.AofFrg_glLiveViewUI");
        	LvTransactionUI.commit();
        } else {
        	AofFrg_glLiveViewUI.delInstance();
        	AofFrg_normalLiveViewUI aofFrg_normalLiveViewUI = AofFrg_normalLiveViewUI.getInstance(ModelFlag);
        	FragmentTransaction LvTransactionUI = getSupportFragmentManager().beginTransaction();
        	LvTransactionUI.replace(R.id.aof_lv_container, aofFrg_normalLiveViewUI, "aof.AofFrg_normalLiveViewUI");
        	LvTransactionUI.commit();
        }
    }
    
    private void Aof_UpdateUI_CloseDrawerMenu() {
        // close drawer menu
        mDrawerLayout.closeDrawers();
    }
    
    /**
     * Request 18 is sent before the drawer opens, so the menu content is refreshed first.
     */
    private void Aof_UpdateUI_OpenDrawerMenu() {
    	Aof_SendRequest(18, null, null);
    	
    	// open drawer menu
        final int _GRAVITY = Gravity.START;
        mDrawerLayout.openDrawer(_GRAVITY);
    }

    private boolean Aof_UpdateUI_IsRecording() {
        // A negative RecordingTime means not recording, and 0 or more means recording.
        return mAofCamManager.Aof_CameraGetDSCStatus().RecordingTime >= 0;
    }

    /**
     * Info id 0 asks for the whole device state rather than a single item.
     */
    private void Aof_UpdateUI_AllDeviceState() {
        Bundle bundle = Aof_GetDeviceState(0);
        Aof_SendRequest(11, bundle, null);
    }
    
    private void Aof_UpdateUI_StateInfo(int info_id) {
    	Bundle bundle = Aof_GetDeviceState(info_id);
        Aof_SendRequest(11, bundle, null);
    }
    
    private void Aof_UpdateUI_ParameterInfo(int info_id) {
    	
    	// States 7 and 28 are capture/movie mode switches in progress. A parameter update arriving
    	// then is not forwarded to the UI; the machine is moved to state 8 so the next update is
    	// handled normally.
    	if(mLiveView_CurState != 7 && 
        	mLiveView_CurState != 28) {
        	
        	Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "Aof_UpdateUI_ParameterInfo --> "+info_id);
    		Bundle paras = Aof_GetDeviceInfo(info_id);
        	Aof_SendRequest(10, paras, null);
        	
        	// State 8 means a parameter change is awaiting the camera's reply. This reply ends the
        	// wait, hides loading and returns to state 3.
        	if (mLiveView_CurState == 8) {
        		Aof_HideLoadingUI();
        		Aof_ChangeLVStateMachine(3, "Aof_UpdateUI_ParameterInfo, info_id:"+info_id);
        	}
    	} else {
    		Aof_ChangeLVStateMachine(8, "Aof_UpdateUI_ParameterInfo, info_id:"+info_id);
    	}
    }
    
    private void Aof_UpdateUI_PrivateProfile(int type_id) {
        Bundle paras = Aof_GetPrivateProfileInfo(type_id);
        Aof_SendRequest(19, paras, null);
        
        // States 9, 10 and 11 are set by the password, power-off and Wi-Fi power-off updates. Any
        // profile reply received in one of them ends the wait. In other states the UI is refreshed
        // without a state change.
        if (mLiveView_CurState == 9 ||
        	mLiveView_CurState == 10 ||
        	mLiveView_CurState == 11
        ) {
        	Aof_HideLoadingUI();
        	Aof_ChangeLVStateMachine(3, "Aof_UpdateUI_PrivateProfile, type_id:"+type_id);
        }
    }
    
    private void Aof_UpdateUI_TouchFocus() {
        Aof_HideLoadingUI();
        Aof_ChangeLVStateMachine(3, "Aof_UpdateUI_TouchFocus");

        Bundle paras = new Bundle();
        paras.putInt("aofFrg.paravalue.focus.result", mAofCamManager.Aof_GetCameraFocus_Result());
        paras.putInt("aofFrg.paravalue.focus.x", mAofCamManager.Aof_GetCameraFocus_Xvalue());
        paras.putInt("aofFrg.paravalue.focus.y", mAofCamManager.Aof_GetCameraFocus_Yvalue());
        Aof_SendRequest(17, paras, null);
    }
    
    private void Aof_UpdateUI_SetLensOK() {
    	Aof_HideLoadingUI();
        Aof_ChangeLVStateMachine(3, "Aof_UpdateUI_SetLensOK");
    }
    
    /**
     * Each mode sets its waiting state (4, 5 or 6) before the camera command is sent, so the
     * camera's reply finds the machine already waiting.
     */
    private void Aof_SwitchOpModeTo(Lv_OpMode mode) {
    	Aof_ShowLoadingUI();
    	switch (mode) {
    	case OP_CAPTURE:
    		Aof_ChangeLVStateMachine(4, "Aof_SwitchOpModeTo " + mode);
    		mAofCamManager.Aof_CameraSetCaptureMode();
    		break;
    	case OP_RECORD:
    		Aof_ChangeLVStateMachine(5, "Aof_SwitchOpModeTo " + mode);
    		mAofCamManager.Aof_CameraSetRecordMode();
    		break;
    	case OP_LOOPRECORD:
    		Aof_ChangeLVStateMachine(6, "Aof_SwitchOpModeTo " + mode);
    		mAofCamManager.Aof_CameraSetLoopRecordMode();
    		break;
		// OP_NONE lands here. Loading is hidden again because nothing will answer.
		default:
			Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Swtich to error mode(" + mLiveView_CurState + ")");
			Aof_HideLoadingUI();
			break;
    	}
    }
    
    /**
     * mode_is is kept so it can be applied once the camera confirms capture mode. State 7 blocks
     * parameter forwarding until then.
     */
    private void Aof_SwitchMovieModeToCapture_ModeIs(int mode_is) {
    	Aof_ShowLoadingUI();
    	mMovieToCapture_ModeIs = mode_is;
    	mAofCamManager.Aof_CameraSetCaptureMode();
    	Aof_ChangeLVStateMachine(7, "Aof_SwitchMovieModeToCapture_ModeIs, capture mode:"+mode_is);
    }

    /**
     * This mirrors the capture switch, using state 28 and the same mode field.
     */
    private void Aof_SwitchCaptureModeToMovie_ModeIs(int mode_is) {
    	Aof_ShowLoadingUI();
        mMovieToCapture_ModeIs = mode_is;
    	mAofCamManager.Aof_CameraSetRecordMode();
    	Aof_ChangeLVStateMachine(28, "Aof_SwitchCaptureModeToMovie_ModeIs, movie mode:"+mode_is);
    }
    // Device parameter upate
    int mCurUnfoldMode;
    SensorManager sensorManager;
    int mCurSpeedType;
    
    private void Aof_DeviceParaUpdate_UnfoldMode(int new_unfoldmode) {
    	Aof_ShowLoadingUI();
    	int _new_index = Aof_SwitchValueToIndex_UnfoldMode(new_unfoldmode);
    	int curRoundMode = mAofApp.Aof_getRoundMode();
    	mAofApp.Aof_setRoundMode(_new_index);
    	// Round mode 6 is the only mode that listens to the accelerometer. Leaving it unregisters
    	// this listener and entering it registers one, and either switch resets mCurSpeedType to
    	// 0.
    	if (curRoundMode == 6 && _new_index != 6) {
    		if (sensorManager != null) {
    			sensorManager.unregisterListener(this);
			}
    		mCurSpeedType = 0;
    	} else if (curRoundMode != 6 && _new_index == 6 && _new_index != 1) {
    		if (sensorManager != null) {
    			List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    			// On a device with no accelerometer the list is empty, so no listener is
    			// registered and mode 6 runs without sensor input.
    			if (list.size() > 0) {
    				sensorManager.registerListener(this, list.get(0), SensorManager.SENSOR_DELAY_UI);
				}
    			
			}
    		mCurSpeedType = 0;
    	}
    	mCurUnfoldMode = _new_index;
    	// The change is applied locally only when neither the old nor the new index is 1. The UI
    	// is told through info id 28 and loading is hidden at once. Any move into or out of index
    	// 1 goes to the camera instead and waits in state 8.
    	if (curRoundMode != 1 && _new_index != 1) {
    		Bundle paras = new Bundle();
        	paras.putInt("aofFrg.infoid", 28);
        	paras.putInt("aofFrg.paravalue.unfoldmode", new_unfoldmode);
        	Aof_SendRequest(10, paras, null);
        	Aof_HideLoadingUI();
		} else {
			// The camera is sent only 1 or 6, so every non-1 index is collapsed to 6 before
			// sending.
			if (_new_index != 1) {
				_new_index= 6;
			}
			mAofCamManager.Aof_CameraSetDscPara(28, _new_index);
		 	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_UnfoldMode, unFoldeMode:"+new_unfoldmode);
		}
    }
    
    /**
     * Every parameter setter follows the same order: show loading, send the parameter id and
     * value, then enter state 8. The reply in Aof_UpdateUI_ParameterInfo clears the loading.
     */
    private void Aof_DeviceParaUpdate_CSSIZE(long new_cssize) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(10, new_cssize);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_CSSIZE, new_cssize:"+new_cssize);
    }
    
    private void Aof_DeviceParaUpdate_MOVIESIZE(long new_moviesize) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(11, new_moviesize);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_MOVIESIZE, new_moviesize:"+new_moviesize);
    }

    private void Aof_DeviceParaUpdate_CAPOPMODE(int new_capop) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(18, new_capop);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_CAPOPMODE, new capture mode:"+new_capop);
    }

    private void Aof_DeviceParaUpdate_SELFTIME(int new_selftime) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(17, new_selftime);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_SELFTIME, new_selftime:"+new_selftime);
    }
    
    private void Aof_DeviceParaUpdate_FOV(int new_fov) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(13, new_fov);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_FOV, new_fov:"+new_fov);
    }

    private void Aof_DeviceParaUpdate_CAPBURST(int new_capburst) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(25, new_capburst);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_CAPBURST, new_capburst:"+new_capburst);
    }
    
    private void Aof_DeviceParaUpdate_NIGHTVIEW(int new_nightview) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(32, new_nightview);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_NIGHTVIEW, new_nightview:"+new_nightview);
    }
    
    private void Aof_DeviceParaUpdate_WB(long new_wb) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(8, new_wb);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_WB, new_wb:"+new_wb);
    }

    private void Aof_DeviceParaUpdate_ISO(long new_iso) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(2, new_iso);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_ISO, new_iso:"+new_iso);
    }
    
    private void Aof_DeviceParaUpdate_APERTURE(long new_aperture) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(4, new_aperture);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_APERTURE, new_aperture:"+new_aperture);
    }
    
    private void Aof_DeviceParaUpdate_SHUTTER(long new_shutter) {
    	Aof_ShowLoadingUI();
    	Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "new shutter value : " + new_shutter);
    	mAofCamManager.Aof_CameraSetDscPara(3, new_shutter);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_SHUTTER, new_shutter:"+new_shutter);
    }

    private void Aof_DeviceParaUpdate_EV(long new_ev) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(1, new_ev);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_EV, new_ev:"+new_ev);
    }

    private void Aof_DeviceParaUpdate_FLASH(long new_flash) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(9, new_flash);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_FLASH, new flash:"+new_flash);
    }
    
    private void Aof_DeviceParaUpdate_LOOPREC(long new_looprec) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(26, new_looprec);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_LOOPREC, new_looprec:"+new_looprec);
    }

    private void Aof_DeviceParaUpdate_EIS(long new_eis) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(30, new_eis);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_EIS, new_eis:"+new_eis);
    }
    
    private void Aof_DeviceParaUpdate_LEVELSENSOR(long new_level) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(29, new_level);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_LEVELSENSOR, new_levelsensor:"+new_level);
    }
    
    private void Aof_DeviceParaUpdate_COLORFILTER(long new_colorfilter) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(14, new_colorfilter);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_COLORFILTER, new_colorfilter:"+new_colorfilter);
    }
    
    private void Aof_DeviceParaUpdate_TIMELAPSE(long new_timelapse) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(7, new_timelapse);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_TIMELAPSE, new_timelapse:"+new_timelapse);
    }

    private void Aof_DeviceParaUpdate_MOTIONDETECTION(int new_motionDetection) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(27, new_motionDetection);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_MOTIONDETECTION, new_motionDetection:"+new_motionDetection);
    }
    // Private profie
    private void Aof_DevicePrivateProfileUpdate_POWEROFF(long new_poweroff) {
    	Aof_ShowLoadingUI();
    	// The long value is cast to int, so values outside the int range lose their high bits.
    	mAofCamManager.Aof_Camera_SetPrivateProfile((int)new_poweroff);
    	Aof_ChangeLVStateMachine(10, "Aof_DevicePrivateProfileUpdate_POWEROFF, poweroff:"+new_poweroff);
    }
    
    private void Aof_DevicePrivateProfileUpdate_WIFIPOWEROFF(long new_wifiPowerOff) {
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_Camera_SetPrivateProfileWifiPowerOff((int)new_wifiPowerOff);
    	Aof_ChangeLVStateMachine(11, "Aof_DevicePrivateProfileUpdate_WIFIPOWEROFF, wiifpoweroff:"+new_wifiPowerOff);
    }

    private void Aof_DevicePrivateProfileUpdate_PWD(String new_pwd) {
    	Aof_ShowLoadingUIWithBg();
    	
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The password fragment is removed and its singleton deleted before the new password is
		// sent. getInstance("") is used here only to reach the existing instance.
		ft.remove(AofFrg_ChangePassword.getInstance(""));
		ft.commit();
		AofFrg_ChangePassword.delInstance();
    	
    	// getBytes() uses the platform default charset.
    	mAofCamManager.Aof_Camera_SetPrivateProfile(new_pwd.getBytes());
    	Aof_ChangeLVStateMachine(9, "Aof_DevicePrivateProfileUpdate_PWD");
    }

    private void Aof_LoadTheLastThumb() {
    	// With no manager or no connected device, no thumbnail request is made.
    	if (mAofCamManager == null || AofCamManager.Aof_GetDeviceCount() <= 0) {
    		return;
    	}
    	String ServerIP = AofCamManager.AofCams.mServerAddr;;
    	String encrypt = mAofCamManager.Aof_CameraGetHttp_EncryptAccountPwd();
    	String URL = "http://" + ServerIP + "/?custom=1&latest=1&usr=dscuser&pwd=12345678&" + encrypt;
    	Bundle bundle = new Bundle();
    	bundle.putString("AofFrg.thumbip", ServerIP);
    	bundle.putString("AofFrg.thumbencrypty", encrypt);
    	bundle.putString("AofFrg.thumburl", URL);
    	Aof_SendRequest(5, bundle, null);
	}
    
    private void Aof_GotoPlayBack() {
    	Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Go to Playback");
    	Aof_BaseActivity.mIsClosingApp = false;
    	Intent intent = new Intent(this, AofPlaybackActivity.class);
		// The new task clears this activity's task. This activity finishes itself only if
		// mIsClosingApp was set back to true during startActivity, which is why it is reset to
		// false first.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		if (mIsClosingApp) {
			finish();
		}
    }
   
    private void Aof_StartCapture() {
    	// A capture may start only from state 3 or state 22. Calls in any other state do nothing,
    	// not even show loading.
    	if (mLiveView_CurState == 3 || mLiveView_CurState == 22) {
    		Aof_ChangeLVStateMachine(14, "Aof_StartCapture");
    		Aof_ShowLoadingUI();
			mAofCamManager.Aof_CameraCapture();
		}
    }
    
    private void Aof_StartCapture_NoLoading() {
    	if (mLiveView_CurState == 3 || mLiveView_CurState == 22) {
			Aof_ChangeLVStateMachine(14, "Aof_StartCapture_NoLoading");
			Aof_ShowLoadingUINoProgress();
			mAofCamManager.Aof_CameraCapture();
		}
    }
   
    private void Aof_StopCapture() {
		// Request 23 is sent only from states 16 and 17. The stop itself is issued from every
		// state.
		if (mLiveView_CurState == 16 || mLiveView_CurState == 17) {
			Aof_SendRequest(23, null, null);
		}
		Aof_ShowLoadingUI();
		Aof_ChangeLVStateMachine(18, "Aof_StopCapture");
		this.mAofCamManager.Aof_CameraStopCapture();
    }
   
    private void Aof_CameraAction_Shutter() {
    	if (mLiveView_CurState == 3) {
    		int _capop = (int)mAofCamManager.Aof_GetCameraPara_value(18);
    		
    		// Capture modes 2048 and 4096 move to state 15 and skip request 700. All other capture
    		// modes move to state 14 and send request 700 before capturing.
    		if(_capop == 2048 || _capop == 4096) {
        		Aof_ChangeLVStateMachine(15, "Aof_CameraAction_Shutter");
        	} else {
        		Aof_ChangeLVStateMachine(14, "Aof_CameraAction_Shutter");
        		Aof_SendRequest(700, null, null);
        	}
    		
        	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			Aof_ShowLoadingUI();
			this.mAofCamManager.Aof_CameraCapture();
		} else {
			Aof_ShowLoadingUI();
			Aof_ChangeLVStateMachine(18, "Aof_CameraAction_Shutter");
			this.mAofCamManager.Aof_CameraStopCapture();
		}
    }
    
    private void Aof_StartRecord() {
    	if (mLiveView_CurState == 3) {
    		Aof_ChangeLVStateMachine(20, "Aof_StartRecord");
    		Aof_ShowLoadingUI();
    		this.mAofCamManager.Aof_CameraStartRecord();
    	}
    }
    
    private void Aof_StopRecord() {
    	// Request 23 is sent only from state 21, while the stop below also runs from state 22.
    	if (mLiveView_CurState == 21) {
    		Aof_SendRequest(23, null, null);
    	}
    	
    	if (mLiveView_CurState == 21 ||
    		mLiveView_CurState == 22	
    	) {
    		Aof_ChangeLVStateMachine(23, "Aof_StopRecord");
    		Aof_ShowLoadingUI();
    		this.mAofCamManager.Aof_CameraStopRecord();
    	}
    }

}
