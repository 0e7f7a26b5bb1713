package com.fenveno.pixproapp_common_liveview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.SDK.aofcameralib.Aof_DeviceStatus;
import com.fenveno.SDK.aofcameralib.Aof_ParaInfo;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.aofstartup.AofStartupActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_changepwd.AofFrg_ChangePassword;
import java.util.concurrent.ScheduledExecutorService;

public class AofRemoteLiveViewBase extends Aof_BaseActivity implements IAofLvCallback,
        IRequest_ActivityToDo,
        AofFrg_AboutUI.IAbout_Callback,
        AofFrg_AboutUI_new.IAbout_Callback,
        LocationListener,
        SensorEventListener {

    final String[] LV_SATE_DEBUG;

    private Lv_OpMode m_CurOpMode;
    private int mLiveView_CurState;   //current state
    private boolean caseByHighTemperature;
    private boolean mIsEnableTouchFocus; //indicate touch focus enable or not
    private boolean mIsEnableTouchCapture; //indicate touch capture enable or not
    private boolean mGpsInfoSetting;	//indicate GpsInfo setting of camera setting
    private int mMovieToCapture_ModeIs; //if swtich movie mode to cap mode , then switch to this mode
    private long mLoopRecord_limit;
    private long m_CurRecordingTime;
    private Context mContext;
    Runnable mAof_CheckInitState;
    Runnable mAof_UpdateRecordTime;
    private Runnable mTimeOutHideLoadingUI;
    private boolean mIsRecording;
    boolean mSessionRefuse;
    private AofCamManager mAofCamManager;
    private AofMsgHandler mAofMsgHandler;
    private ScheduledExecutorService mTimerService;

    private Handler mInternalMsgHandler;
    private Aof_Application mAofApp;
    private SharedPreferences mSharePreferences;

    boolean mToLoadTheLastThumb;
    boolean mUpdateThumb;
    private boolean mIsNeedToReTry;

    int mCurSpeedType;
    int mRetryCount;
    private boolean mIsEnableIndomeAutoMove;

    int mLoadingCount;
    private Toast mWifiSavingToast;

    Dialog mFormatResetDialog;

    private DrawerLayout mDrawerLayout;

    boolean mIsInAbout_UI;
    private RelativeLayout mAboutContainer;

    boolean mIsInChangePWD_UI;
    private RelativeLayout mChangePWDContainer;

    /**
     * Handles a camera side interruption by state: pending commands return to state 3, while
     * recording states (22 to 24) stop the local timer, move to 24, request 26 and keep loading
     * shown until the camera answers.
     */
    private void Aof_CameraSystem_InterrupEvent() {
        Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "System interrup event in " + LV_SATE_DEBUG[mLiveView_CurState]);
        switch (mLiveView_CurState) {
            case 14:
                Aof_HideLoadingUI();
                Aof_ChangeLVStateMachine(3, "Aof_CameraSystem_InterrupEvent");
                break;
            case 16:
                mUpdateThumb = false;
                break;
            case 20:
                Aof_HideLoadingUI();
                Aof_ChangeLVStateMachine(3, "Aof_CameraSystem_InterrupEvent");
                break;
            case 27:
                Aof_ChangeLVStateMachine(3, "Aof_CameraSystem_InterrupEvent");
                // Only in record mode are parameters and device state refreshed, because the
                // interrupted state 27 was starting a recording.
                if (m_CurOpMode == Lv_OpMode.OP_RECORD) {
                    Aof_UpdateUI_ParameterInfo(0);
                    Aof_UpdateUI_AllDeviceState();
                }
                Aof_HideLoadingUI();
                break;
            case 22:
            case 23:
            case 24:
                Aof_StopRecordingTimerThread();
                Aof_ChangeLVStateMachine(24, "Aof_CameraSystem_InterrupEvent");
                Aof_SendRequest(26, null, null);
                Aof_ShowLoadingUI();
                break;
            default:
                break;
        }
    }

    /**
     * Stops any earlier timer first so only one runs. The drawer is locked closed while recording.
     */
    private void Aof_StartRecordingTimerThread() {
        Aof_StopRecordingTimerThread();
        mIsRecording = true;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Resets time and loop limit only when a timer existed; the recording flag and drawer unlock
     * always apply.
     */
    private void Aof_StopRecordingTimerThread() {
        if (mTimerService != null) {
            mTimerService.shutdownNow();
            mTimerService = null;
            m_CurRecordingTime = 0;
            mInternalMsgHandler.removeCallbacks(mAof_UpdateRecordTime);
            mLoopRecord_limit = -1;
        }
        mIsRecording = false;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Saves the flag per camera name and then forwards the same bundle with request 91.
     */
    private void Aof_UpdateTouchFocusState(Bundle data) {
        mIsEnableTouchFocus = data.getBoolean("aofFrg.touchfocus.enable.state");
        mSharePreferences.edit().putBoolean("aof.sharedpreferences.key.touchfocus." + mAofCamManager.Aof_getMacName(), mIsEnableTouchFocus).commit();
        Aof_SendRequest(91, data, null);
    }

    private void Aof_UpdateTouchCaptureState(Bundle data) {
        mIsEnableTouchCapture = data.getBoolean("aofFrg.touchcapture.enable.state");
        mSharePreferences.edit().putBoolean("aof.sharedpreferences.key.touchcapture." + mAofCamManager.Aof_getMacName(), mIsEnableTouchCapture).commit();
        Aof_SendRequest(92, data, null);
    }

    private void Aof_UpdateIndomeAutoMoveState(Bundle data) {
        mIsEnableIndomeAutoMove = data.getBoolean("aofFrg.indomeautomove.enable.state");
        mSharePreferences.edit().putBoolean("aof.sharedpreferences.key.indome.automove", mIsEnableIndomeAutoMove).commit();
        Aof_SendRequest(93, data, null);
        // Turning auto move off also resets the speed type to 0.
        if (!mIsEnableIndomeAutoMove) {
            mCurSpeedType = 0;
        }
    }

    /**
     * if current command has any problem , then call this function
     */
    private void Aof_CmdHasProblem() {
        Aof_toForceHideLoadingUI();
        Aof_ChangeLVStateMachine(3, "Aof_CmdHasProblem");
        Aof_SendRequest(999, null, null);
    }

    /**
     * Keeps the drawer locked while recording, even after other UI closes.
     */
    private void Aof_SetDrawerUnLockMode() {
        if (!mIsRecording) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the user must press a button.
     * Title and divider are looked up by platform ids after show(), because they exist only once
     * the dialog is shown.
     */
    private void Aof_CreateAndShowAlertDlg(String title, String msg, String positiveName, String negativeName, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveName, positiveClickListener);
        builder.setNeutralButton(negativeName, negativeClickListener);

        // Create the AlertDialog object and show it
        mFormatResetDialog = builder.create();
        mFormatResetDialog.setCanceledOnTouchOutside(false);
        mFormatResetDialog.setCancelable(false);
        mFormatResetDialog.show();

        Resources resources = mFormatResetDialog.getContext().getResources();
        // 設置title
        int textColor = resources.getColor(R.color.white);
        int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
        TextView alertTitle = (TextView) mFormatResetDialog.getWindow().getDecorView().findViewById(alertTitleId);
        alertTitle.setTextColor(textColor); // change title text color
        int dividerColor = resources.getColor(R.color.dialog_divider);
        int titleDividerId = resources.getIdentifier("titleDivider", "id", "android");
        mFormatResetDialog.getWindow().getDecorView().findViewById(titleDividerId).setBackgroundColor(dividerColor);
    }
    private void Aof_UpdateUI_ShowAbout() {
        Intent intent = new Intent(this, AofAct_PwdAndAboutUI.class);
        intent.putExtra("Aof_RequestCode_Key", 40962);
        startActivityForResult(intent, 40962);
    }

    /**
     * Returns true only if the About panel was visible and is now hidden, so the caller can tell
     * if the event was used.
     */
    private boolean Aof_UpdateUI_HideAbout() {
        boolean ret = false;
        if (mAboutContainer.getVisibility()==View.VISIBLE){
            mAboutContainer.setVisibility(View.INVISIBLE);
            mIsInAbout_UI = false;
            Aof_UpdateUI_OpenDrawerMenu();
            ret = true;
        }
        return ret;
    }

    private void Aof_UpdateUI_ShowChangePwd() {
        Intent intent = new Intent(this, AofAct_PwdAndAboutUI.class);
        intent.putExtra("Aof_RequestCode_Key", 40961);
        startActivityForResult(intent, 40961);

    }

    private boolean Aof_UpdateUI_HideChangePwd(){
        boolean ret = false;
        if (mChangePWDContainer.getVisibility()==View.VISIBLE){
            // Clears typed text before hiding so it does not show again next time.
            AofFrg_ChangePassword.clearTextContent();//clear last text content
            mChangePWDContainer.setVisibility(View.INVISIBLE);
            Aof_UpdateUI_OpenDrawerMenu();
            mIsInChangePWD_UI = false;
            ret = true;
        }
        return  ret;
    }

    private void Aof_ShowToast(String info) {
        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the op mode from camera parameter 18. While recording, the mode is only recorded
     * locally and the stream restarted, since the camera cannot switch mode mid recording;
     * otherwise the matching switch is requested.
     */
    private void Aof_HowToChangeOpMode() {
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Aof_HowToChangeOpMode");
        long curMode = mAofCamManager.Aof_GetCameraPara_value(18);
        if (Aof_UpdateUI_IsRecording()) {
            Aof_StartLiveStream();
            if (curMode == 8192L) {
                m_CurOpMode = Lv_OpMode.OP_LOOPRECORD;
            } else if (curMode == 64L
                    || curMode == 65536L
                    || curMode == 32768L) {
                m_CurOpMode = Lv_OpMode.OP_RECORD;
            } else {
                Toast.makeText(mContext, "Error OpMode on recording state !!!", Toast.LENGTH_SHORT).show();
            }
            mAofApp.Aof_inFilmMode(true);
            Aof_UpdateUI_ParameterInfo(0);
            mRetryCount = 0;
            mIsNeedToReTry = false;//record doesn't retry
        } else {
            if (curMode == 64L) {
                Aof_SwitchOpModeTo(Lv_OpMode.OP_RECORD);
                mAofApp.Aof_inFilmMode(true);
            } else if (curMode == 8192L) {
                Aof_SwitchOpModeTo(Lv_OpMode.OP_LOOPRECORD);
                mAofApp.Aof_inFilmMode(true);
            } else if (curMode == 65536L
                    || curMode == 32768L) {
                Aof_SwitchCaptureModeToMovie_ModeIs((int) curMode);
                mAofApp.Aof_inFilmMode(true);
            } else if (curMode == 2048L) {
                Aof_SwitchMovieModeToCapture_ModeIs((int) curMode);
                mAofApp.Aof_inFilmMode(false);
            } else {
                Aof_SwitchOpModeTo(Lv_OpMode.OP_CAPTURE);
                mAofApp.Aof_inFilmMode(false);
            }
        }
    }

    //----------------------IAofLvCallback--------------------------------
    @Override
    public void IAof_DeviceConnect() {
        // Steps through state 1 to 2, as on a connected session, then checks the model.
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Device online ..");
        Aof_ChangeLVStateMachine(1, "IAof_DeviceConnect");
        Aof_ChangeLVStateMachine(2, "IAof_DeviceConnect");
        Aof_CheckDeviceModel();
    }

    @Override
    public void IAof_DeviceDisconnect() {
        // Skips the teardown if the activity is already closing, so the startup screen is not
        // opened twice.
        if (isFinishing()) {
            return;
        }

        Aof_ChangeLVStateMachine(0, "IAof_DeviceDisconnect");
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Device offline ..");
        mLoadingCount = 0;
        Aof_HideLoadingUI();
        Aof_StopLiveStream();
        AofCamManager.MsgHandler_UnRegister(mAofMsgHandler);

        Intent intent = new Intent(this, AofStartupActivity.class);
        intent.setAction("ERR_DV_DISCONNECT");
        // A refused session replaces the disconnect action; the high temperature flag is sent only
        // for a normal disconnect.
        if (!mSessionRefuse) {
            intent.putExtra("aof.high.temperature.error.get", caseByHighTemperature);
        } else {
            intent.setAction("SessionRefused");
        }
        startActivity(intent);
        finish();

        // Reset after use so a later disconnect is not reported as heat.
        caseByHighTemperature = false;
    }

    @Override
    public void IAof_StartSessionOK() {
        Aof_ChangeLVStateMachine(2, "IAof_StartSessionOK");
    }

    @Override
    public void IAof_GetDeviceParaOK(int paraID) {
        // In boot state 2 parameters are only logged; in 8 the UI is updated but the state is
        // kept; any other state ends the pending command.
        switch (mLiveView_CurState) {
            case 2:
                Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Get Device Para(Boot flow)");
                break;
            case 8:
                Aof_UpdateUI_ParameterInfo(paraID);
                break;
            default:
                Aof_UpdateUI_ParameterInfo(paraID);
                Aof_HideLoadingUI();
                Aof_ChangeLVStateMachine(3, "IAof_GetDeviceParaOK");
                break;
        }
    }

    @Override
    public void IAof_GetDeviceStateOK() {
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Get Device State OK");
    }

    @Override
    public void IAof_GetDeviceKeyOK() {
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Get Dsc Key OK");
    }

    @Override
    public void IAof_GetPrivateProfileOK() {
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Get Private Profile OK");
    }

    /**
     * Boot is done once date and time are sent, so the init state check is cancelled. If the
     * camera is already recording, the app goes to state 22 and continues the timer from the
     * camera's RecordingTime instead of loading the last thumb.
     */
    @Override
    public void IAof_SendDateTimeOk() {
        mInternalMsgHandler.removeCallbacks(mAof_CheckInitState);
        mToLoadTheLastThumb = true;
        if (Aof_UpdateUI_IsRecording()) {
            Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "boot ok and device is recording...");
            Aof_DeviceStatus stat = mAofCamManager.Aof_CameraGetDSCStatus();
            Aof_UpdateUI_ParameterInfo(18);
            Aof_ChangeLVStateMachine(22, "IAof_SendDateTimeOk, Recording");
            m_CurRecordingTime = stat.RecordingTime;
            Aof_StartRecordingTimerThread();
            Aof_SendRequest(25, null, null);
            mToLoadTheLastThumb = false;//no need to load the thumb of last video
        } else if ("DV122".equals(mAofCamManager.Aof_getModelName())) {
            mToLoadTheLastThumb = false;//DV122 does not load the thumb of last video
        } else {
            Aof_SendRequest(26, null, null);
        }
        Aof_UpdateUI_AllDeviceState();
        Aof_UpdateUI_PrivateProfile(0);

        // Touch focus and touch capture are stored per camera name; indome auto move is one value
        // for all cameras. All three default to false.
        mIsEnableTouchFocus = mSharePreferences.getBoolean("aof.sharedpreferences.key.touchfocus." + mAofCamManager.Aof_getMacName(), false);
        mIsEnableTouchCapture = mSharePreferences.getBoolean("aof.sharedpreferences.key.touchcapture." + mAofCamManager.Aof_getMacName(), false);
        mIsEnableIndomeAutoMove = mSharePreferences.getBoolean("aof.sharedpreferences.key.indome.automove", false);
        // The same Bundle is reused, so request 92 also carries the touch focus flag and 93
        // carries all three.
        Bundle data = new Bundle();
        data.putBoolean("aofFrg.touchfocus.enable.state", mIsEnableTouchFocus);
        Aof_SendRequest(91, data, null);
        data.putBoolean("aofFrg.touchcapture.enable.state", mIsEnableTouchCapture);
        Aof_SendRequest(92, data, null);
        data.putBoolean("aofFrg.indomeautomove.enable.state", mIsEnableIndomeAutoMove);
        Aof_SendRequest(93, data, null);

        // Set before the mode change so a failed first mode set can be retried.
        mIsNeedToReTry = true;
        Aof_HowToChangeOpMode();//Change op mode
        Aof_HideLoadingUI();
    }

    /**
     * Shows loading until the camera confirms the mode through IAof_SetModeOK.
     */
    private void Aof_ChangeOpModeTo(int mode) {
        Aof_ShowLoadingUI();
        mAofCamManager.Aof_CameraSetDscPara(18, mode);
    }

    /**
     * Sends GPS status as two values: whether the phone has a location provider on, and the saved
     * camera setting, so the UI can show both.
     */
    private void Aof_UpdateGpsSettingValue(boolean isTrue){
        mGpsInfoSetting = isTrue;
        mSharePreferences.edit().putBoolean("com.fenveno.gps.info.value", mGpsInfoSetting).commit();
        Bundle data = new Bundle();
        data.putBoolean("com.fenveno.gps.enable.state", isGPSEnable());
        data.putBoolean("com.fenveno.gps.enable.value", mGpsInfoSetting);
        Aof_SendRequest(-2147483614, data, null);
    }

    /**
     * True when either GPS or network location is on; a missing LocationManager counts as
     * disabled.
     */
    private boolean isGPSEnable(){
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void IAof_SetModeOK() {
        boolean needToUpdateLastThumb = true;
        Lv_OpMode tempOpMode = m_CurOpMode;

        // States 7 and 28 are a movie to capture switch in two steps: the generic mode was set,
        // and now the stored mMovieToCapture_ModeIs is sent, so the thumb refresh and return to
        // state 3 wait for that second IAof_SetModeOK.
        switch (mLiveView_CurState) {
            case 4:
                m_CurOpMode = Lv_OpMode.OP_CAPTURE;
                break;
            case 5:
                m_CurOpMode = Lv_OpMode.OP_RECORD;
                break;
            case 6:
                m_CurOpMode = Lv_OpMode.OP_LOOPRECORD;
                break;
            case 7:
                m_CurOpMode = Lv_OpMode.OP_CAPTURE;
                needToUpdateLastThumb = false;
                Aof_ChangeOpModeTo(mMovieToCapture_ModeIs);
                break;
            case 27:
                m_CurOpMode = Lv_OpMode.OP_RECORD;
                Aof_ShowLoadingUI();
                needToUpdateLastThumb = false;
                break;
            case 28:
                m_CurOpMode = Lv_OpMode.OP_RECORD;
                needToUpdateLastThumb = false;
                Aof_ChangeOpModeTo(mMovieToCapture_ModeIs);
                break;
        }

        Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "Set Mode OK and Currnt Op Mode(" + m_CurOpMode + ")");
        // m_CurOpMode is OP_NONE only before the first mode set after boot, so the stream starts
        // once; the loading UI is hidden by mTimeOutHideLoadingUI after 1500 ms.
        if (tempOpMode == Lv_OpMode.OP_NONE) { //first time here: start the live stream and hide the loading UI after a delay
            Aof_StartLiveStream();
            Aof_ShowLoadingUI();
            mInternalMsgHandler.postDelayed(mTimeOutHideLoadingUI, 1500);
        }
        if (needToUpdateLastThumb) {
            Aof_UpdateUI_ParameterInfo(0);
            Aof_ChangeLVStateMachine(3, "IAof_SetModeOK()");
        }

        if (mToLoadTheLastThumb) {
            mToLoadTheLastThumb = false;
        }

        if (mRetryCount > 0) {
            mRetryCount = 0;
        }

        // Retry stays on from boot until the first successful mode set, then is turned off.
        mIsNeedToReTry = false;//re_try work till set mode ok
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_UpdateDevicePara(int paraID) {
        Aof_UpdateUI_ParameterInfo(paraID);
    }

    @Override
    public void IAof_UpdateDeviceStatus(int statID) {
        Aof_UpdateUI_StateInfo(statID);
        // In state 27 a status update is the signal to start recording.
        if (mLiveView_CurState == 27) {
            mAofCamManager.Aof_CameraStartRecord();
        }
    }

    @Override
    public void IAof_SetPrivateProfileOK() {
        switch (mLiveView_CurState) {
            // Stores the new password under the SSID key so the next connection can use it.
            case 9:
                SharedPreferences.Editor editor = getSharedPreferences("pixprosp360", 0).edit();
                String ssid = mAofCamManager.Aof_getSSID();
                String pwd = mAofCamManager.Aof_Camera_GetPassword();
                editor.putString(ssid, pwd);
                editor.commit();
                Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Update Pwd OK(" + ssid + ")");
                break;
            case 10:
                Aof_UpdateUI_PrivateProfile(2);
                break;
            case 11:
                Aof_UpdateUI_PrivateProfile(3);
                final Aof_ParaInfo powersaving = mAofCamManager.Aof_Camera_GetWifiPowerSavingInfo();
                // Cancels a shown toast so repeated confirmations do not stack.
                if (mWifiSavingToast != null) {
                    mWifiSavingToast.cancel();
                    mWifiSavingToast = null;
                }
                // A value above 0 means power saving is on, so the user is warned.
                if (powersaving.Current_Value>0) {
                    mWifiSavingToast = Toast.makeText(mContext, getResources().getString(R.string.STR_Wifisaving_3mins_discontinued), Toast.LENGTH_LONG);
                    mWifiSavingToast.show();
                }
                break;
        }
        // Every private profile result, in any state, ends the pending command and hides loading.
        Aof_ChangeLVStateMachine(3, "IAof_SetPrivateProfileOK");
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_SetPowerOffOK() {
        switch (mLiveView_CurState) {
            case 10:
                Aof_UpdateUI_PrivateProfile(2);
                break;
            case 11:
                Aof_UpdateUI_PrivateProfile(3);
                final Aof_ParaInfo powersaving = mAofCamManager.Aof_Camera_GetWifiPowerSavingInfo();
                if (mWifiSavingToast != null) {
                    mWifiSavingToast.cancel();
                    mWifiSavingToast = null;
                }
                if (powersaving.Current_Value>0) {
                    mWifiSavingToast = Toast.makeText(mContext, getResources().getString(R.string.STR_Wifisaving_3mins_discontinued), Toast.LENGTH_LONG);
                    mWifiSavingToast.show();
                }
                break;
        }
        Aof_ChangeLVStateMachine(3, "IAof_SetPowerOffOK");
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_SetFocusAction() {
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Set focus action");
    }

    @Override
    public void IAof_SetFocusOK() {
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Set focus ok");
    }

    @Override
    public void IAof_SetLensOK() {
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "IAof_SetLensOK");
        Aof_UpdateUI_SetLensOK();
    }

    @Override
    public void IAof_SetPassWordOK() {
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "IAof_SetPassWordOK");
    }

    private enum Lv_OpMode {
        OP_NONE,
        OP_CAPTURE,
        OP_RECORD,
        OP_LOOPRECORD
    }

}
