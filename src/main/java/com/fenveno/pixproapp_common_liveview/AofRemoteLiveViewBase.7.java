package com.fenveno.pixproapp_common_liveview;
import android.hardware.SensorEventListener;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import java.util.ArrayList;

public class AofRemoteLiveViewBase
        extends Aof_BaseActivity
        implements IAofLvCallback, IRequest_ActivityToDo, LocationListener,
        AofFrg_AboutUI.IAbout_Callback,
        AofFrg_AboutUI_new.IAbout_Callback,
        SensorEventListener {
    /**
     * Each value is one live-view operation kind. OP_NONE makes IAof_CameraRecActionFinal ignore
     * the final ack.
     */
    private enum Lv_OpMode {OP_NONE, OP_CAPTURE, OP_RECORD, OP_LOOPRECORD};

    int mRetryCount = 0;

    private Lv_OpMode m_CurOpMode = Lv_OpMode.OP_NONE;
    private int mLiveView_CurState;

    private AofCamManager mAofCamManager;
    private Aof_Application mAofApp;
    private boolean mIsNeedToReTry;

    boolean mUpdateThumb        = true;
    private boolean mIsRecording;

    private DrawerLayout mDrawerLayout;

    private long m_CurRecordingTime = 0;

    private boolean caseByHighTemperature = false;

    private Handler mInternalMsgHandler;

    Runnable mAof_CheckInitState;
    private Runnable Aof_RetryChangModeTsk;
    boolean mSessionRefuse;

    ArrayList<IRequest_FragmentToDo> mFrgCallback = new ArrayList<IRequest_FragmentToDo>();
    /**
     * Broadcasts one command code to every registered fragment in list order; a callback that
     * registers or unregisters during the loop changes the list while it is being walked.
     */
    private void Aof_SendRequest(int cmd, Bundle param, Object frgUI){
        for(int j=0; j<mFrgCallback.size(); j++) {
            IRequest_FragmentToDo callback = (IRequest_FragmentToDo)mFrgCallback.get(j);
            callback.requestToDo(cmd, param, frgUI);
        }
    }

    @Override
    public void registLVCallBack(IRequest_FragmentToDo fragmentToDo) {
        // Re-registering moves the fragment to the end of the list and never duplicates it, so
        // each fragment gets every request exactly once and in the order of its latest
        // registration.
        if(mFrgCallback != null) {
            mFrgCallback.remove(fragmentToDo);
            mFrgCallback.add(fragmentToDo);
        }
    }

    @Override
    public void unRegistLVCallBack(IRequest_FragmentToDo fragmentToDo) {
        if(mFrgCallback != null) {
            mFrgCallback.remove(fragmentToDo);
        }
    }

    @Override
    public void IAof_CaptureAck_Action() {

        Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "IAof_CaptureAck_Action");
        Aof_SendRequest(30, null, null);

        switch(mLiveView_CurState) {
            case 15:
                break;
            case 17:
                Aof_HideLoadingUI();
                break;
            case 18:
                break; // ignore..
            default:
                Aof_SendRequest(701, null, null);
                 break;
        }
    }

    @Override
    public void IAof_CaptureAck_Final() {
        Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "IAof_CaptureAck_Final");
        Aof_SendRequest(30, null, null);

        // Only state 18 is finished here. In other states the final ack only sends request 30, and
        // the state is moved later, for example by IAof_CameraCapActionFinal.
        if(mLiveView_CurState == 18) {
            Aof_ChangeLVStateMachine(3, "IAof_CaptureAck_Final");
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            Aof_HideLoadingUI();
        }
    }

    @Override
    public void IAof_CaptureAck_Ready() {
        // The drawer is locked before any state check, so it stays locked even in states that the
        // switch ignores. The capture-final and capture-ack paths unlock it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Aof_SendRequest(22, null, null);
        switch(mLiveView_CurState) {
            case 14:
                Aof_ChangeLVStateMachine(16,
                                        "IAof_CaptureAck_Ready");
                break;
            case 15:
                Aof_ChangeLVStateMachine(17,
                                        "IAof_CaptureAck_Ready");
                break;
            default:
                break;
        }
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_RecordAck_Action() {
        Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "IAof_RecordAck_Action");

        switch(mLiveView_CurState) {
            case 23:
                Aof_StopRecordingTimerThread();
                Aof_ChangeLVStateMachine(24,
                                        "IAof_RecordAck_Action");
                Aof_SendRequest(26, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void IAof_RecordAck_Final() {
        switch(mLiveView_CurState) {
            case 20:
                // The recording time is zeroed before the timer thread starts, so the elapsed time
                // always counts from this acknowledgement.
                m_CurRecordingTime = 0;
                Aof_StartRecordingTimerThread();
                Aof_ChangeLVStateMachine(22,
                            "IAof_RecordAck_Final");
                Aof_SendRequest(25, null, null);
                break;
            case 23:
                Aof_StopRecordingTimerThread();
                Aof_ChangeLVStateMachine(3,
                                        "IAof_RecordAck_Final");
                Aof_SendRequest(26, null, null);
                break;
            // State 27 enters recording like state 20, and in addition refreshes the parameter
            // info.
            case 27:
                m_CurRecordingTime = 0;
                Aof_StartRecordingTimerThread();
                Aof_ChangeLVStateMachine(22,
                                        "IAof_RecordAck_Final");
                Aof_SendRequest(25, null, null);
                Aof_UpdateUI_ParameterInfo(0);
                break;
            default:
                break;
        }
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_RecordAck_Ready() {
        switch(mLiveView_CurState) {
            case 20:
                Aof_ChangeLVStateMachine(21,
                                        "IAof_RecordAck_Ready");
                Aof_SendRequest(24, null, null);
                break;
            default:
                break;
        }
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_CameraCapActionFinal() {
        switch(mLiveView_CurState) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 28:
                // mode change still pending: retry it later
                if(!mAofCamManager.Aof_getModelName().equals("DV138")) {
                    // The retry is delayed 2500 ms after a capture-final, while the record-final
                    // path posts it immediately.
                    mInternalMsgHandler.postDelayed(Aof_RetryChangModeTsk, 2500);
                }
                return;
            default:
                break;
        }

        Aof_HideLoadingUI();

        switch(mLiveView_CurState) {    // update thumb
            case 15:
            case 17:
            case 18:
                if(mUpdateThumb) {
                    Aof_SendRequest(701, null, null);
                }
                break;
            case 16:
                if(mUpdateThumb) {
                    Aof_SendRequest(701, null, null);
                }
                break;
        }
        // The flag is reset on every completed capture, so clearing it suppresses the thumbnail
        // refresh for one capture only.
        mUpdateThumb = true;

        // The drawer is unlocked only when not recording, and this is the only place in the
        // capture path that reports a capture to the application.
        if (!mIsRecording) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mAofApp.Aof_userDoCapture();
            mAofApp.Aof_inFilmMode(false);
        }

        Aof_ChangeLVStateMachine(3,
                                "IAof_CameraCapActionFinal");
    }

    @Override
    public void IAof_CameraRecActionFinal() {

        Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "IAof_CameraRecActionFinal");

        switch(mLiveView_CurState) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 28:
                // mode change still pending: retry it
                if(!mAofCamManager.Aof_getModelName().equals("DV138")) {
                    mInternalMsgHandler.post(Aof_RetryChangModeTsk);
                }
                return;
            default:
                break;
        }

        // A record-final that arrives while no operation mode is set is dropped after the
        // pending-mode check, so it neither resets the state nor touches the thumbnail.
        if(m_CurOpMode == Lv_OpMode.OP_NONE) {
            return;  // Ignore..
        }

        // A recording still in progress (state 22) is ended here, so the timer is stopped and the
        // fragments are told recording stopped before the state is forced back to 3.
        if(mLiveView_CurState == 22) {
            Aof_StopRecordingTimerThread();
            Aof_SendRequest(26, null, null);
        }

        Aof_HideLoadingUI();

        // The thumbnail refresh depends on the model: "DV122" sends request 9, "DV138" sends
        // request 701, and every other model loads the last thumbnail itself.
        if("DV122".equals(mAofCamManager.Aof_getModelName())) {
            Aof_SendRequest(9, null, null);
        }
        else if("DV138".equals(mAofCamManager.Aof_getModelName())) {
            Aof_SendRequest(701, null, null);
        }
        else {
            Aof_LoadTheLastThumb();
        }


        Aof_ChangeLVStateMachine(3,
                                "IAof_CameraRecActionFinal");
        mAofApp.Aof_userDoRecord();
        mAofApp.Aof_inFilmMode(true);
    }

    @Override
    public void IAof_FormatSDCarkOK() {
        // Local files are deleted before the state and fragments are updated, so request 601 goes
        // out after the local copies are gone.
        DeleteLocalFilesAfterFormatSD();
        Aof_ChangeLVStateMachine(3,
                                "IAof_FormatSDCarkOK");
        Aof_SendRequest(601, null, null);
        Aof_HideLoadingUI();

    }

    @Override
    public void IAof_ResetDeviceOK() {

        Aof_ChangeLVStateMachine(3,
                                "IAof_ResetDeviceOK");

        Aof_SendRequest(602, null, null);

        // One bundle carries both keys set to false, so after a reset touch focus and touch
        // capture are both turned off.
        Bundle bundle = new Bundle();
        bundle.putBoolean("aofFrg.touchfocus.enable.state", false);
        bundle.putBoolean("aofFrg.touchcapture.enable.state", false);
        Aof_UpdateTouchFocusState(bundle);
        Aof_UpdateTouchCaptureState(bundle);

        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_CameraSystemMsg(int cmd) {

        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "IAof_CameraSystemMsg >> " + Integer.toHexString(cmd));

        switch(cmd) {
            case -1879048191:
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_error));
                break;
            case -1879048190:
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_full));
                break;
            case -1879048189:
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_nanad_full));
                break;
            case -1879048188:   // alert user to turn-off sd-card-lock
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_protected));
                break;
            case -1879048187:
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_folder_toomany));
                break;
            case -1879048186:
                Aof_ShowToast("Lens Error");
                break;
            case -1879048185:
            case -1879048184:
            case -1879048183:
            case -1879048182:
            case -1879048181:
            case -1879048180:
            case -1879048179:
            case -1879048178:
            case -1879048177:
            case -1879048175:
            case -1879048174:
                break;
            case -1879048176:
                Aof_ShowToast(getResources().getString(R.string.STR_notice_outofbattery));
                break;

            case -1879048172:
                switch(mLiveView_CurState) {
                    case 21:
                        Aof_HideLoadingUI();
                        m_CurRecordingTime = 0;
                        Aof_StartRecordingTimerThread();
                        Aof_ChangeLVStateMachine(22,
                                "IAof_CameraSystemMsg");
                        Aof_SendRequest(25, null, null);
                        break;
                    case 22:
                        // restart the timer when camera parameter 18 reports 8192
                        if(((mAofCamManager != null) ? mAofCamManager.Aof_GetCameraPara_value(18) : 64L) == 8192L) {
                            Aof_StopRecordingTimerThread();
                            Aof_StartRecordingTimerThread();
                        }
                        break;
                    // A recording-start message in the idle state 3 starts the timer without
                    // zeroing m_CurRecordingTime, so the previous value is carried over.
                    case 3:
                        Aof_StartRecordingTimerThread();
                        Aof_ChangeLVStateMachine(22,
                                "IAof_CameraSystemMsg");
                        Aof_SendRequest(25, null, null);
                        break;
                    default:
                        break;
                }
                break;

            case -1879048155:
                Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "DSC_ACTION_ENABLE_OP_MODE");
                mInternalMsgHandler.post(Aof_RetryChangModeTsk);
                break;

            case -1879044095:
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard__unformatted));
                break;

            // Setting mSessionRefuse and cancelling the pending init check before disconnecting
            // stops that check from running after the session has been refused.
            case -1610612729:   // session refused by the camera
                mSessionRefuse = true;
                mInternalMsgHandler.removeCallbacks(mAof_CheckInitState);
                IAof_DeviceDisconnect();
                break;
            case -1610608895:
                Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Action not suport");
                break;

            case -1879048167:
                if(mLiveView_CurState == 25) {
                    IAof_FormatSDCarkOK();
                }else{
                    Aof_ShowToast("Dsc Action Final");
                }
                break;
            case -1879048166:
                IAof_DeviceDisconnect();
                break;
            case -1879048165:
                Aof_CameraSystem_InterrupEvent();
                break;
            case -1879048164:
                Aof_ShowToast(getResources().getString(R.string.STR_notice_recording_time_limitation));
                break;

            case -1879048163:
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_lowspeed));
                break;

            case -1879048162:
                Aof_ShowToast("Size limit");
                break;

            case -1879048161:
                Aof_UpdateUI_TouchFocus();
                break;

            case -1879048160:
                Aof_ShowToast("FW Update Success");
                break;

            case -1879048159:
                Aof_ShowToast("FW Update Fail");
                break;

            case -1879048158:
            case -1879048157:
            case -1879039999:
            case -1879039998:
            case -1879039997:
                break;

            case -1879035903:
                // Only the flag is set here; no toast is shown and the state does not change.
                caseByHighTemperature = true;
                break;
            case -1879035902:
            case -1879035901:
                break;

            // Messages not listed here are only logged, and the live-view state is left as it was.
            default:
                Aof_LogCat.data_e("[AofRemoteLiveViewBase] ", "Unknow Camera System Msg >> " + cmd);
                break;
        }
    }

    @Override
    public void IAof_CameraSystemDisFull() {
        // Only state 20 gets its timer stopped and request 26 sent. The state is then forced to 3
        // whatever it was.
        switch(mLiveView_CurState) {
            case 20:
                Aof_StopRecordingTimerThread();
                Aof_SendRequest(26, null, null);
                break;
        }

        Aof_CmdHasProblem();
        Aof_ChangeLVStateMachine(3,
                                "IAof_CameraSystemDisFull");
        Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_full));
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_CameraSystemBusy() {
        // States 4, 5, 6, 7 and 28 are the states treated as a pending mode change, both here and
        // in the two action-final callbacks. Busy replies in those states are absorbed only while
        // mIsNeedToReTry is set.
        switch(mLiveView_CurState) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 28:
                if(mIsNeedToReTry) {
                    // On the first busy reply the user is told to try later and no retry is
                    // scheduled; from the second busy reply on, the mode change is retried after
                    // 1500 ms. mRetryCount is only increased here, so after the first busy it
                    // never returns to the toast branch.
                    if(this.mRetryCount == 0) {
                        Aof_ShowToast(getResources().getString(R.string.STR_operate_later));
                    } else {
                        mInternalMsgHandler.postDelayed(Aof_RetryChangModeTsk, 1500);
                    }
                    mRetryCount++;
                    return;
                }
                break;
            // A busy reply in state 25, the state that also routes the format-final message to
            // IAof_FormatSDCarkOK, leaves the state and the loading UI untouched.
            case 25:
                return;
            default:
                break;
        }
        Aof_ShowToast("System busy..");
        Aof_CmdHasProblem();
        Aof_ChangeLVStateMachine(3,
                                "IAof_CameraSystemBusy");
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_CameraCmdError() {
        Aof_ShowToast(getResources().getString(R.string.STR_notice_operation_failed));

        Aof_CmdHasProblem();

        Aof_ChangeLVStateMachine(3,
                                "IAof_CameraCmdError");
        Aof_HideLoadingUI();
    }


}
