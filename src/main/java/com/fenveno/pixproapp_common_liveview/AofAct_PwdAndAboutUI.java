/*
 * Hosts either the change-password page or the about page, chosen once from the launching intent,
 * and holds it until the connected camera has finished booting. onStart takes the camera manager
 * from the base activity, registers the message callback and then checks boot state. If boot is
 * already finished, the page is filled at once. Otherwise a loading overlay is shown and a
 * 15-second timeout is armed, which ends the activity with a disconnect result unless
 * IAof_SendDateTimeOk cancels it first. Fragments register callbacks here to receive profile data
 * and firmware version, and to send back close and password-change requests. Camera system
 * messages are shown as toasts.
 */
package com.fenveno.pixproapp_common_liveview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ao.sp360.R;
import com.fenveno.AofConstants;
import com.fenveno.SDK.aof_nfc.Ao_Dsc_Info;
import com.fenveno.SDK.aof_nfc.Ao_Nfc_Manager;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.SDK.aofcameralib.Aof_ParaInfo;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_about.IActivityNotification;
import com.fenveno.pixproapp_common_liveview.frg_changepwd.AofFrg_ChangePassword;
import com.fenveno.utility.Bug5497Workaround;

public class AofAct_PwdAndAboutUI extends Aof_BaseActivity implements IAofLvCallback, IRequest_ActivityToDo, Bug5497Workaround.SoftKeyboardVisibilityChangeListener,AofFrg_AboutUI_new.IAbout_Callback{
    final String TAG = "[AofAct_PwdAndAboutUI]";
    /**
     * Fragment tags: onBackPressed looks up the about fragment by its tag to decide how to handle
     * Back.
     */
    private final String TAG_AofAct_changePwdUI = "aof.AofActivity_change.password.UI";
    private final String TAG_AofAct_aboutUI = "aof.aofActivity_about_UI";
    private Aof_Application mAofApp;
    private AofCamManager mAofCamManager = null;
    private AofMsgHandler mAofMsgHandler = null;
    private RelativeLayout mLoadingUI = null;
    private ProgressBar mprogressBar1 = null;
    Context mContext = null;
    /**
     * Single slot for the password fragment's callback; a later registration replaces an earlier
     * one.
     */
    private IRequest_FragmentToDo mFrgCallback = null;
    private Handler mInternalMsgHandler = null;
    /**
     * Set true only where Aof_InitRemoteDeviceCommunication finds boot already finished, and reset
     * in onStop. It gates the profile re-request and getFWVersion.
     */
    boolean mIsBootOK = false;
    /**
     * Decides which fragment is shown and what data IAof_SendDateTimeOk delivers once boot is
     * confirmed.
     */
    private int mCurShowUI = AofLvConstants.AOF_REQCODE_TO_CHANGEPWD;


    /**
     * 15 * 1000 = 15000 ms, the delay passed to postDelayed for the boot timeout.
     */
    final long TimeOut_BootFlow = 15*1000;
    /**
     * Posted whenever boot is not yet confirmed. If it is not removed by IAof_SendDateTimeOk or by
     * onStop clearing the handler, it ends the page as a disconnect.
     */
    Runnable mAof_CheckInitState = new Runnable() {
            @Override
            public void run() {
                Aof_LogCat.flow_e(TAG, "Boot Time out !!!");
                IAof_DeviceDisconnect();
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pixproapp_common_pwd_main);
        Aof_LogCat.lifeCycle_Log(TAG, "onCreate ..");
        mContext = this;

        mAofMsgHandler = new AofMsgHandler();
        mInternalMsgHandler = new Handler();
        // m_AofApplication_Base comes from Aof_BaseActivity; it is used later to test whether the
        // app is already in the foreground.
        mAofApp = m_AofApplication_Base;

        mLoadingUI = (RelativeLayout)this.findViewById(R.id.progressLayout);
        mprogressBar1 = (ProgressBar)this.findViewById(R.id.progressBar1);


        Intent intent = getIntent();
        // AOF_REQCODE_TO_CHANGEPWD selects the change-password page and is also the default when the extra is
        // absent. Any other value shows the about page.
        mCurShowUI = intent.getIntExtra("Aof_RequestCode_Key",AofLvConstants.AOF_REQCODE_TO_CHANGEPWD);
        FragmentTransaction transaction;
        if(mCurShowUI == AofLvConstants.AOF_REQCODE_TO_CHANGEPWD){
            Aof_LogCat.flow_e(TAG, "onCreate .. show change password UI");
            transaction = getSupportFragmentManager().beginTransaction();
            // The tag is what lets onBackPressed tell which page is showing.
            transaction.replace(R.id.pixproapp_pwd_container, new AofFrg_ChangePassword(), TAG_AofAct_changePwdUI);
            transaction.commit();
            // The keyboard workaround and its listener are attached only for the password page;
            // both listener methods here are empty.
            Bug5497Workaround.assistActivity(this);
            Bug5497Workaround.setOnSoftKeyboardVisibilityChangeListener(this);
        }else {
            Aof_LogCat.flow_e(TAG, "onCreate .. show about UI");
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.pixproapp_pwd_container, new AofFrg_AboutUI_new(), TAG_AofAct_aboutUI);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        Aof_LogCat.lifeCycle_Log(TAG, "onDestroy ..");

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Aof_LogCat.lifeCycle_Log(TAG, "Lv onNewIntent ..");

        // A tag for a different camera SSID closes this page with result AOF_RLTCODE_DISCONNECT. mDscInfo.Dsc_SSID
        // is compared only while a camera manager is held.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            // The manager is non-null only between onStart and onStop, so tags read outside that
            // window are ignored.
            if(mAofCamManager != null){
                Ao_Nfc_Manager ao_Nfc_Manager = new Ao_Nfc_Manager();
                Ao_Dsc_Info mDscInfo = ao_Nfc_Manager.Ao_GetTagInfo(intent);

                if(!(mAofCamManager.Aof_getConnectedSSID()).equals(mDscInfo.Dsc_SSID)){
                    setResult(AofLvConstants.AOF_RLTCODE_DISCONNECT, intent);
                    AofAct_PwdAndAboutUI.this.finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Aof_LogCat.lifeCycle_Log(TAG, "onPause ..");

        // The broadcast is stopped only while Wi-Fi is connected and the camera has not finished
        // booting.
        if(mAofCamManager != null && mAofCamManager.Aof_IsWiFiConnected() && !mAofCamManager.Aof_CameraIsBootupFinish()){
            mAofCamManager.Aof_StopBroadcast();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Aof_LogCat.lifeCycle_Log(TAG, "onResume ..");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Aof_LogCat.lifeCycle_Log(TAG, "onStart ..");

        // Re-read on every start because onStop sets it to null.
        mAofCamManager = mCamManager_Base;
        Aof_ReSetStateBar();

        // The callback is set before Aof_InitRemoteDeviceCommunication registers the handler with
        // the camera manager, so messages delivered after registration reach this activity.
        mAofMsgHandler.toRegisterCallback(this);
        Aof_InitRemoteDeviceCommunication();
    }

    @Override
    protected void onStop() {
        Aof_LogCat.lifeCycle_Log(TAG, "onStop ..");

        super.onStop();

        // Unregistering the handler and clearing both queues also cancels a pending boot timeout,
        // so it cannot fire after the activity has stopped.
        AofCamManager.MsgHandler_UnRegister(mAofMsgHandler);
        mInternalMsgHandler.removeCallbacksAndMessages(null);

        mAofMsgHandler.unRegisterCallback();
        mAofMsgHandler.removeCallbacksAndMessages(null);

        mAofCamManager = null;
        Aof_HideLoadingUI();
        mIsBootOK = false;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Four outcomes. With no manager, or with the app neither in the foreground nor the camera
     * active, it shows loading and arms the timeout. With devices present and boot finished, it
     * fills the page at once and marks boot OK. With devices present but boot unfinished, it shows
     * loading and arms the timeout. With no device, it only logs, with no overlay and no timeout.
     */
    private void Aof_InitRemoteDeviceCommunication(){
        if(mAofCamManager == null){
            Aof_LogCat.flow_d(TAG, "Camera Manager not initial ..");
            // In this branch the handler is never registered with the camera manager, so only the
            // timeout can end the wait.
            mInternalMsgHandler.postDelayed(mAof_CheckInitState, TimeOut_BootFlow);
            Aof_ShowLoadingUIWithBg();
            return;
        }

        AofCamManager.MsgHandler_Register(mAofMsgHandler);
        if (mAofApp.IsAppAlreadyInForeground()||mAofCamManager.Aof_CameraIsActived()) {
            if (AofCamManager.Aof_GetDeviceCount() > 0) {
                if (mAofCamManager.Aof_CameraIsBootupFinish()) {
                    IAof_SendDateTimeOk();
                    mIsBootOK = true;
                } else {
                    mInternalMsgHandler.postDelayed(mAof_CheckInitState, TimeOut_BootFlow);
                    Aof_ShowLoadingUIWithBg();
                }
            } else {
                Aof_LogCat.flow_e(TAG, "Aof_InitRemoteDeviceCommunication, No Device connect");
            }
        } else {
            Aof_ShowLoadingUIWithBg();

            mInternalMsgHandler.postDelayed(mAof_CheckInitState, TimeOut_BootFlow);
        }

    }

    private void Aof_ShowLoadingUIWithBg(){
        // The black background hides the page behind the overlay until boot is confirmed.
        mLoadingUI.setBackgroundColor(Color.BLACK);
        mprogressBar1.setVisibility(View.VISIBLE);
        mLoadingUI.setVisibility(View.VISIBLE);
    }

    private void Aof_HideLoadingUI(){
        // Only the layout is hidden; the progress bar keeps the VISIBLE state set by
        // Aof_ShowLoadingUIWithBg.
        mLoadingUI.setVisibility(View.GONE);
    }

    private void Aof_ReSetStateBar() {
        //不需要初始化狀態條
    }

    // Private Profile
    // cmd_id: 0 = all, 1 = password, 2 = power saving, 3 = wifi power saving
    private Bundle Aof_GetPrivateProfileInfo(int cmd_id)
    {
        // The requested id is always stored, so an unknown id yields a bundle holding only the id.
        Bundle bundle = new Bundle();
        bundle.putInt("aofFrg.privateprofile.id", cmd_id);

        Aof_ParaInfo aofParaInfo;

        // Cases fall through in the order 0/2, 3, 1, default. Id 0 collects power-saving, Wi-Fi
        // power-saving and password, then reaches default without logging. Ids 2, 3 and 1 break
        // after their own section. For example, id 3 gives only the Wi-Fi keys plus the id. Id 5
        // gives just the id and an error log.
        switch(cmd_id){
            case 0 :
            case 2 :
                aofParaInfo = mAofCamManager.Aof_Camera_GetPowerSavingInfo();
                // Current_Value is cast to int, so only its low 32 bits are kept.
                bundle.putInt("aofFrg.privateprofile.poweroff.value", (int)aofParaInfo.Current_Value);
                bundle.putInt("aofFrg.privateprofile.poweroff.count", aofParaInfo.item_count);
                bundle.putLongArray("aofFrg.privateprofile.poweroff.itemlist", aofParaInfo.Para_Value_List);
                if (cmd_id == 2) {
                    break;
                }
            case 3 :
                aofParaInfo = mAofCamManager.Aof_Camera_GetWifiPowerSavingInfo();
                bundle.putInt("aofFrg.privateprofile.wifipoweroff.value", (int)aofParaInfo.Current_Value);
                bundle.putInt("aofFrg.privateprofile.wifipoweroff.count", aofParaInfo.item_count);
                bundle.putLongArray("aofFrg.privateprofile.wifipoweroff.itemlist", aofParaInfo.Para_Value_List);
                if (cmd_id == 3) {
                    break;
                }
            case 1 :
                bundle.putString("aofFrg.privateprofile.pwd", mAofCamManager.Aof_Camera_GetPassword());
                if (cmd_id == 1) {
                    break;
                }
            default:
                if (cmd_id != 0) {
                    Aof_LogCat.data_e(TAG, "Unknow Private Profile Cmd ID");
                }
        }

        return bundle;
    }

    private void Aof_DevicePrivateProfileUpdate_PWD(String oldPWD){
        Aof_ShowLoadingUIWithBg();
        String ssid = mAofCamManager.Aof_getConnectedSSID();//取得當前連接的camera SSID
        String bssid = mAofCamManager.Aof_getConnectedBSSID();//取得當前連接的camera BSSID

        // The string comes from the fragment's "aofFrg.privateprofile.pwd" entry and is encoded
        // with the platform default charset. The overlay shown above stays until onStop or
        // IAof_SendDateTimeOk hides it.
        mAofCamManager.Aof_Camera_SetPrivateProfile(oldPWD.getBytes());
    }

    private void Aof_BackToLv() {
        this.finish();
    }

    private void Aof_UpdateUI_PrivateProfile(int cmd_id) {

        // With no fragment registered, the profile is not read and nothing is sent.
        if (mFrgCallback != null) {
            Bundle bundle = Aof_GetPrivateProfileInfo(cmd_id);
            mFrgCallback.requestToDo(AofLvConstants.REQUEST_PRIVATEPROFILE_UPDATE, bundle, null);
        }
    }

    private void Aof_Disconnect(){
        // Unlike the NFC path in onNewIntent, no data intent is attached to the result.
        setResult(AofLvConstants.AOF_RLTCODE_DISCONNECT);
        finish();
    }

    @Override
    public void IAof_DeviceConnect() {
    }


    @Override
    public void IAof_DeviceDisconnect() {
        Aof_Disconnect();
    }

    @Override
    public void IAof_GetDeviceStateOK() {

    }


    @Override
    public void IAof_SetPowerOffOK() {
    }

    @Override
    public void IAof_FormatSDCarkOK() {
    }


    @Override
    public void IAof_SetAAROK() {
    }


    @Override
    public void IAof_SetFocusOK() {
    }

    @Override
    public void IAof_SetLensOK() {
    }

    @Override
    public void IAof_SetModeOK() {
    }

    @Override
    public void IAof_SetPassWordOK() {
    }

    @Override
    public void IAof_GetDeviceKeyOK() {
    }

    @Override
    public void IAof_SetPrivateProfileOK() {

    }

    @Override
    public void IAof_ResetDeviceOK() {
    }

    /**
     * Boot is confirmed here. The timeout is cancelled before the page is filled: the password
     * page gets the full profile (id 0), and the about page (AOF_REQCODE_TO_ABOUT) gets the firmware version.
     */
    @Override
    public void IAof_SendDateTimeOk(){
        Aof_LogCat.flow_e(TAG, "IAof_SendDateTimeOk");
        mInternalMsgHandler.removeCallbacks(mAof_CheckInitState);

        if (mCurShowUI == AofLvConstants.AOF_REQCODE_TO_CHANGEPWD) {
            Aof_UpdateUI_PrivateProfile(0);
        }else if (mCurShowUI == AofLvConstants.AOF_REQCODE_TO_ABOUT) {
            // If the about fragment has not registered yet, the version is not pushed here; the
            // fragment can still ask through getFWVersion.
            if (mAboutCallback != null) {
                mAboutCallback.notifyFWVersion(Aof_getFWVersion());
            }
        }
        // Runs for either page, and also when mCurShowUI matches neither code.
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_CameraRecActionFinal() {

    }

    @Override
    public void IAof_CameraCapActionFinal() {

    }

    @Override
    public void IAof_CameraSystemMsg(int code) {
        // The code is logged in hex here but in decimal in the unknown-message branch below.
        Aof_LogCat.flow_i(TAG, "IAof_CameraSystemMsg >> " + Integer.toHexString(code));
        switch (code) {
            case AofConstants.DSC_ERR_BATTERY_END_LEVEL:
                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_outofbattery), Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_BATTERY_TEMPER:
                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_device_temp_high), Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_TIME_LIMIT:
                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_recording_time_limitation), Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_MSG_FW_UPDATE_SUCCESS:
                Toast.makeText(mContext, "FW Update Success", Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_MSG_FW_UPDATE_FAIL:
                Toast.makeText(mContext, "FW Update Fail", Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_MAX_FOLDER:
                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_folder_toomany), Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_SLOW_CARD:
                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_sdcard_lowspeed), Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_DISK_PROTECT:
                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_sdcard_protected), Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_CARD_IS_NOT_FORMAT:
                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_sdcard__unformatted), Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_NAND_FULL:

                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_nanad_full), Toast.LENGTH_SHORT).show();
                break;

            case AofConstants.DSC_ERR_DISK_FULL:
                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_sdcard_full), Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_DISK_FAIL:

                Toast.makeText(mContext, this.getResources().getString(R.string.STR_notice_sdcard_error), Toast.LENGTH_SHORT).show();
                break;
                case AofConstants.DSC_ERR_HIGH_FPS:
                    Toast.makeText(mContext, "Error High FPS", Toast.LENGTH_SHORT).show();
                break;
            case AofConstants.DSC_ERR_SIZE_LIMIT:
                Toast.makeText(mContext, "Size limit", Toast.LENGTH_SHORT).show();
                break;
            // known messages with no notice on this page
            case AofConstants.DSC_ERR_LENS_ERROR:
            case AofConstants.DSC_ERR_AV_IN:
            case AofConstants.DSC_ERR_AV_OUT:
            case AofConstants.DSC_ERR_CARD_IN:
            case AofConstants.DSC_ERR_CARD_OUT:
            case AofConstants.DSC_ERR_HDMI_IN:
            case AofConstants.DSC_ERR_HDMI_OUT:
            case AofConstants.DSC_ERR_USB_IN:
            case AofConstants.DSC_ERR_USB_OUT:
            case AofConstants.DSC_ERR_DC_IN:
            case AofConstants.DSC_ERR_MDL:
            case AofConstants.DSC_ERR_BUSY_REJECT:
            case AofConstants.DSC_ACTION_REC_START:
            case AofConstants.DSC_ACTION_FINAL:
            case AofConstants.DSC_INTERRUPT_EVENT:
            case AofConstants.DSC_NOTIFY_POSITION_RESULT:
            case AofConstants.DSC_ERR_DC_OUT:
            case AofConstants.DSC_ERR_LENS_PARKING:
            case AofConstants.DSC_ERR_LENS_UNSUPPORT:
            case AofConstants.DSC_ERR_LENS_REINSTALL:
            case AofConstants.DSC_ERR_POWER_SAVING:
            case AofConstants.DSC_ERR_WIFI_SAVING:
                break;
            case AofConstants.DSC_MSG_POWER_OFF:
                // A camera power-off ends the page the same way as the boot timeout.
                IAof_DeviceDisconnect();
                break;
            default:
                Aof_LogCat.data_e(TAG, "Unknow Camera System Msg >> " + code);
                break;
        }
    }


    @Override
    public void IAof_CameraCmdError() {

    }

    @Override
    public void IAof_CaptureAck_Action() {
        

    }

    @Override
    public void IAof_CaptureAck_Ready() {
        

    }

    @Override
    public void IAof_CaptureAck_Final() {
        

    }

    @Override
    public void IAof_RecordAck_Action() {
        

    }

    @Override
    public void IAof_RecordAck_Ready() {
        

    }

    @Override
    public void IAof_RecordAck_Final() {
        

    }

    @Override
    public void IAof_CameraSystemBusy() {
        

    }


    @Override
    public void IAof_SetFocusAction() {
        

    }


    @Override
    public void IAof_UpdateDeviceStatus(int Status) {
        

    }


    @Override
    public void IAof_UpdateDevicePara(int Param_ID) {
        

    }

    @Override
    public void IAof_GetPrivateProfileOK() {
    }

    @Override
    public void IAof_CameraSystemDisFull() {
        

    }


    @Override
    public void IAof_GetAAROK() {
        

    }


    @Override
    public void IAof_GetDeviceParaOK(int param_ID) {

    }

    @Override
    public void IAof_StartSessionOK() {
        
    }
    /**************************** IRequest_ActivityToDo *****************************/
    @Override
    public void registLVCallBack(IRequest_FragmentToDo callback) {
        mFrgCallback = callback;
    }


    @Override
    public void unRegistLVCallBack(IRequest_FragmentToDo callback) {
        // The slot is cleared regardless of which callback is passed in.
        mFrgCallback = null;
    }

    @Override
    public Bundle request_ActivityToDo(int cmd, Bundle bundle, Object data) {
        switch(cmd)
        {
            case AofLvConstants.ACT_REQUEST_HIDE_CHANGEPWDUI:
                Aof_BackToLv();
                break;

            case AofLvConstants.ACT_REQUEST_CHANGE_PASSWORD:
                // The bundle must be non-null and carry the password key; a missing key gives
                // null, and getBytes on it throws NullPointerException.
                Aof_DevicePrivateProfileUpdate_PWD(bundle.getString("aofFrg.privateprofile.pwd"));
                break;
            case AofLvConstants.ACT_REQUEST_RE_PRIVATEPROFILE_UPDATE:
                Aof_LogCat.flow_e(TAG, "mIsBootOK : "+mIsBootOK);
                // Before boot is confirmed, control falls through to default and the caller gets
                // null.
                if (mIsBootOK) {
                    return Aof_GetPrivateProfileInfo(0);
                }
            default:
                break;
        }
        return null;
    }
    IActivityNotification mAboutCallback = null;

    @Override
    public void registerNotifyListener(IActivityNotification callback){
        this.mAboutCallback = callback;
    }

    @Override
    public void unregisterNotifyListener(){
        this.mAboutCallback = null;
    }

    @Override
    public void onBackKeyClick(){
        // Finishes without setting a result, unlike the disconnect path.
        Aof_BackToLv();
    }

    @Override
    public void onBackPressed(){
        // When the about page is showing, Back is handed to its listener instead of closing the
        // activity. This requires the fragment to have registered through registerNotifyListener
        // first.
        Fragment aboutFrgment = this.getSupportFragmentManager().findFragmentByTag(this.TAG_AofAct_aboutUI);
        if(aboutFrgment != null ){
            this.mAboutCallback.AboutUIonBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onSoftKeyboardShow() {

    }

    @Override
    public void onSoftKeyboardHide() {

    }

    @Override
    public String getFWVersion(){
        String result = null;
        // Returns null until boot is confirmed and after onStop, so callers must handle a null
        // version.
        if(mAofCamManager != null && mIsBootOK == true) {
            result = Aof_getFWVersion();
        }

        return result;
    }
}
