package com.fenveno.pixproapp_common_liveview;
import android.content.DialogInterface;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.Surface;
import androidx.drawerlayout.widget.DrawerLayout;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_about.IActivityNotification;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class AofRemoteLiveViewBase extends Aof_BaseActivity implements
        IAofLvCallback, IRequest_ActivityToDo,
        LocationListener,
        AofFrg_AboutUI.IAbout_Callback, AofFrg_AboutUI_new.IAbout_Callback,
        SensorEventListener {

    private int mLiveView_CurState;
    private AofCamManager mAofCamManager;
    private DrawerLayout mDrawerLayout;
    private enum Lv_OpMode{
        OP_NONE,
        OP_CAPTURE,
        OP_RECORD,
        OP_LOOPRECORD
    }
    private boolean mIsEnableTouchFocus;
    private boolean mIsEnableTouchCapture;
    private boolean mIsEnableIndomeAutoMove;
    private boolean mIsRecording;
    private DialogInterface.OnClickListener mFormatSDCardSayYes;
    private DialogInterface.OnClickListener mFormatSDCardSayNo;
    private DialogInterface.OnClickListener mResetDeviceSayYes;
    private DialogInterface.OnClickListener mResetDeviceSayNo;
    private boolean mGpsInfoSetting;
    Display mDisplay;
    int mCurSpeedType;
    int mCurUnfoldMode;

    // Reachability check runs on a worker thread; the caller polls Aof_IsThreadDone
    boolean Aof_IsThreadDone = false;
    boolean mCheckResult;
    class Aof_CheckClientReachable extends Thread {
        String mCheckIP;

        Aof_CheckClientReachable(String CheckIP) {
            mCheckIP = CheckIP;
            Aof_IsThreadDone = false;
        }

        @Override
        public void run() {
            try {
                mCheckResult = InetAddress.getByName(mCheckIP).isReachable(300);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Aof_IsThreadDone = true;
        }
    }

    @Override
    public Bundle request_ActivityToDo(int req, Bundle input, Object obj) {
        Bundle bundle = null;

        switch (req) {
            // update parameter
            case -2147483647:
                Aof_DeviceParaUpdate_UnfoldMode(input.getInt("aofFrg.paravalue.unfoldmode"));
                break;
            case -2147483644: {
                int opMode = input.getInt("aofFrg.paravalue.opmode");
                if (opMode == 8192) {
                    // loop record
                    Aof_SwitchOpModeTo(Lv_OpMode.OP_LOOPRECORD);
                } else if (opMode == 64) {
                    // movie
                    Aof_SwitchOpModeTo(Lv_OpMode.OP_RECORD);
                } else {
                    Aof_SwitchOpModeTo(Lv_OpMode.OP_CAPTURE);
                }
                break;
            }
            case -2147483643:
                Aof_SwitchMovieModeToCapture_ModeIs(input.getInt("aofFrg.paravalue.opmode"));
                break;
            case -2147483642:
                Aof_GotoPlayBack();
                break;
            case -2147483641:
                bundle = Aof_GetDeviceDetailInfoById(input.getInt("aofFrg.infoid"));
                break;
            case -2147483640:
                bundle = Aof_GetPrivateProfileInfo(input.getInt("aofFrg.privateprofile.id"));
                break;
            case -2147483639:
                Aof_DeviceParaUpdate_CAPOPMODE(input.getInt("aofFrg.paravalue.opmode"));
                break;
            case -2147483638:
                Aof_DeviceParaUpdate_CSSIZE(input.getLong("aofFrg.paravalue.cssize"));
                break;
            case -2147483637:
                Aof_DeviceParaUpdate_MOVIESIZE(input.getLong("aofFrg.paravalue.moviesize"));
                break;
            case -2147483636:
                Aof_DeviceParaUpdate_SELFTIME(input.getInt("aofFrg.paravalue.selfcap"));
                break;
            case -2147483635:
                Aof_DeviceParaUpdate_WB(input.getLong("aofFrg.paravalue.wb"));
                break;
            case -2147483634:
                Aof_DeviceParaUpdate_ISO(input.getLong("aofFrg.paravalue.iso"));
                break;
            case -2147483633:
                Aof_DeviceParaUpdate_APERTURE(input.getLong("aofFrg.paravalue.aperture"));
                break;
            case -2147483632:
                Aof_DeviceParaUpdate_SHUTTER(input.getLong("aofFrg.paravalue.shutter"));
                break;
            case -2147483631:
                Aof_DeviceParaUpdate_EV(input.getLong("aofFrg.paravalue.ev"));
                break;
            case -2147483630:
                Aof_DeviceParaUpdate_FLASH(input.getLong("aofFrg.paravalue.flash"));
                break;
            case -2147483629:
                Aof_DeviceParaUpdate_LOOPREC(input.getLong("aofFrg.paravalue.looprecord"));
                break;
            case -2147483628:
                Aof_DeviceParaUpdate_LEVELSENSOR(input.getLong("aofFrg.paravalue.notify.gsensor"));
                break;

            // update setting privateProfile
            case -2147483627:
                Aof_DevicePrivateProfileUpdate_POWEROFF(input.getLong("aofFrg.privateprofile.poweroff.value"));
                break;
            case -2147483626:
                Aof_DevicePrivateProfileUpdate_WIFIPOWEROFF(input.getLong("aofFrg.privateprofile.wifipoweroff.value"));
                break;
            case -2147483625:
                Aof_DevicePrivateProfileUpdate_PWD(input.getString("aofFrg.privateprofile.pwd"));
                break;

            case -2147483624:
                Aof_DeviceParaUpdate_COLORFILTER(input.getLong("aofFrg.paravalue.color.filter"));
                break;
            case -2147483623:
                Aof_DeviceParaUpdate_TIMELAPSE(input.getLong("aofFrg.paravalue.time.lapse.rec"));
                break;
            case -2147483622:
                Aof_DeviceParaUpdate_EIS(input.getLong("aofFrg.paravalue.time.eis.mode"));
                break;
            case -2147483621:
                Aof_DeviceParaUpdate_FOV(input.getInt("aofFrg.paravalue.fov"));
                break;
            case -2147483620:
                Aof_DeviceParaUpdate_CAPBURST(input.getInt("aofFrg.paravalue.burstcapture"));
                break;
            case -2147483619:
                Aof_DeviceParaUpdate_NIGHTVIEW(input.getInt("aofFrg.paravalue.movie.nightview"));
                break;
            case -2147483618:
                Aof_DeviceParaUpdate_MOTIONDETECTION(input.getInt("aofFrg.paravalue.motion.detection"));
                break;
            case -2147483617:
                Aof_SwitchCaptureModeToMovie_ModeIs(input.getInt("aofFrg.paravalue.opmode"));
                break;

            // gps enable/disable setting
            case -2147483616:
                bundle = new Bundle();
                bundle.putBoolean("com.fenveno.gps.enable.state", isGPSEnable());
                bundle.putBoolean("com.fenveno.gps.enable.value", mGpsInfoSetting);
                break;
            case -2147483615:
                Aof_UpdateGpsSettingValue(input.getBoolean("com.fenveno.gps.enable.value"));
                break;

            case -2147480575:
                Aof_SendRequest(23, null, null);
                if ( (mLiveView_CurState == 17) ||
                     (mLiveView_CurState == 16)) {
                    Aof_ShowLoadingUI();
                }
                break;

            case -2147480063:
                bundle = new Bundle();
                if ( (mAofCamManager != null) && (AofCamManager.Aof_GetDeviceCount() > 0) ) {
                    bundle.putString("aofFrg.device.server.address", AofCamManager.AofCams.mServerAddr);
                } else {
                    bundle.putString("aofFrg.device.server.address", "NONE");
                }
                break;

            // quick start record
            case -2147483500:
                Aof_ShowLoadingUI();
                Aof_ChangeLVStateMachine(27, "Quick Start Record");
                mAofCamManager.Aof_CameraSetRecordMode();
                break;
            case -2147483499:
                Aof_CreateAndShowAlertDlg(input.getString("aofFrg.alert,dialog.title"),
                        input.getString("aofFrg.alert,dialog.message"),
                        input.getString("aofFrg.alert,dialog.positivebtn.content"),
                        input.getString("aofFrg.alert,dialog.neutralbtn.content"),
                        mFormatSDCardSayYes, mFormatSDCardSayNo);
                break;
            case -2147483498:
                Aof_CreateAndShowAlertDlg(input.getString("aofFrg.alert,dialog.title"),
                        input.getString("aofFrg.alert,dialog.message"),
                        input.getString("aofFrg.alert,dialog.positivebtn.content"),
                        input.getString("aofFrg.alert,dialog.neutralbtn.content"),
                        mResetDeviceSayYes, mResetDeviceSayNo);
                break;
            case -2147483497:
                Aof_SetZoom(input);
                break;
            case -2147483496:
                if (mLiveView_CurState == 15 || mLiveView_CurState == 17) {
                    Aof_StopCapture();
                } else {
                    Aof_SetFocus(input);
                }
                break;
            case -2147483495:
                Aof_StartCapture();
                break;
            case -2147483494:
                Aof_StartCapture_NoLoading();
                break;
            case -2147483493:
                Aof_StopCapture();
                break;
            case -2147483492:
                Aof_CameraAction_Shutter();
                break;
            case -2147483491:
                Aof_StartRecord();
                break;
            case -2147483490:
                Aof_StopRecord();
                break;

            // drawer menu
            case -2147483488:
                Aof_UpdateUI_OpenDrawerMenu();
                break;
            case -2147483487:
                Aof_UpdateUI_CloseDrawerMenu();
                break;
            case -2147483486:
                Aof_SendRequest(20, null, null);
                break;
            case -2147483485:
                Aof_SendRequest(21, null, null);
                break;
            case -2147483484:
                aofToDoGeotaggingSetting();
                break;

            // about / change password UI
            case -2147483478:
                Aof_UpdateUI_ShowAbout();
                break;
            case -2147483477:
                Aof_UpdateUI_ShowChangePwd();
                break;
            case -2147483476:
                Aof_UpdateUI_HideChangePwd();
                break;

            // forward setting pages; drawer is locked while a page is open
            case -2147481087:
                Aof_SendRequest(101, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481086:
                if (mLiveView_CurState != 13) {
                    Aof_SendRequest(102, null, null);
                    if (!mIsRecording) {
                        mDrawerLayout.setDrawerLockMode(0);
                    }
                }
                break;
            case -2147481085:
                Aof_SendRequest(103, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481084:
                Aof_SendRequest(104, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case -2147481083:
                Aof_SendRequest(105, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481082:
                Aof_SendRequest(106, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case -2147481081:
                Aof_SendRequest(107, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481080:
                Aof_SendRequest(108, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case -2147481079:
                Aof_SendRequest(109, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481078:
                Aof_SendRequest(110, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case -2147481077:
                Aof_SendRequest(111, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481076:
                Aof_SendRequest(112, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case -2147481075:
                Aof_SendRequest(113, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481074:
                Aof_SendRequest(114, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case -2147481073:
                Aof_SendRequest(115, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481072:
                Aof_SendRequest(116, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case -2147481070:
                Aof_SendRequest(117, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481069:
                Aof_SendRequest(118, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case -2147481068:
                Aof_SendRequest(119, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case -2147481067:
                Aof_SendRequest(120, null, null);
                Aof_SetDrawerUnLockMode();
                break;

            // device info queries, only once devices are known
            case -2147480831:
                if (mLiveView_CurState >= 3) {
                    bundle = Aof_GetDeviceInfo(0);
                }
                break;
            case -2147480830:
                if (mLiveView_CurState >= 3) {
                    bundle = Aof_GetDeviceState(0);
                }
                break;
            case -2147480829:
                if (mLiveView_CurState >= 3) {
                    bundle = Aof_GetPrivateProfileInfo(0);
                }
                break;

            // thumbnail url of the latest file
            case -2147480828:
                if ( (mLiveView_CurState >= 3) && (!mIsRecording) &&
                        (mLiveView_CurState != 4) && (mLiveView_CurState != 5) &&
                        (mLiveView_CurState != 6) && (mAofCamManager != null) && (AofCamManager.Aof_GetDeviceCount() > 0) ) {

                    String tServer = AofCamManager.AofCams.mServerAddr;
                    String tEncry = mAofCamManager.Aof_CameraGetHttp_EncryptAccountPwd();
                    String tUrlString = "http://"+tServer+"/?custom=1&latest=1&usr=dscuser&pwd=PASSWORD_PLACEHOLDER&"+tEncry;

                    bundle = new Bundle();
                    bundle.putString("AofFrg.thumbip", tServer);
                    bundle.putString("AofFrg.thumbencrypty", tEncry);
                    bundle.putString("AofFrg.thumburl", tUrlString);
                }
                break;

            // touch focus features
            case -2147480592:
                Aof_UpdateTouchFocusState(input);
                break;
            case -2147480591:
                bundle = new Bundle();
                bundle.putBoolean("aofFrg.touchfocus.enable.state", mIsEnableTouchFocus);
                break;

            // touch capture features
            case -2147480590:
                Aof_UpdateTouchCaptureState(input);
                break;
            case -2147480589:
                bundle = new Bundle();
                bundle.putBoolean("aofFrg.touchcapture.enable.state", mIsEnableTouchCapture);
                break;

            // indome automove features
            case -2147480588:
                Aof_UpdateIndomeAutoMoveState(input);
                break;
            case -2147480587:
                bundle = new Bundle();
                bundle.putBoolean("aofFrg.indomeautomove.enable.state", mIsEnableIndomeAutoMove);
                break;

            // live view stream notifications
            case -2147480318:
                Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "*** Live view stream disconnect !!! ***");
                if (mLiveView_CurState > 0) {
                    Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "*** Live view stream re-connect !!! ***");
                    Aof_StartLiveStream();
                }
                break;
            case -2147480317:
                Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "ACT_REQUEST_NOTIFY_LV_CONNECT");
                break;

            case -1879048207:
                Aof_ShowLoadingUI();
                break;
            case -1879048206:
                Aof_HideLoadingUI();
                break;
        }
        return bundle;
    }

    private IActivityNotification mToAboutUICallback;

    @Override
    public void registerNotifyListener(IActivityNotification callback) {
        mToAboutUICallback = callback;
    }

    @Override
    public void unregisterNotifyListener() {
        mToAboutUICallback = null;
    }

    @Override
    public void onBackKeyClick() {
        Aof_UpdateUI_HideAbout();
    }

    @Override
    public String getFWVersion() {
        String version = null;

        if (mAofCamManager != null && mLiveView_CurState >= 3) {
            version = Aof_getFWVersion();
        }

        return version;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (mCurUnfoldMode == 6) {
            if (mIsEnableIndomeAutoMove) {

                boolean isgoToRight = false;
                float speed = 0;

                switch (mDisplay.getRotation()) {
                    case Surface.ROTATION_90:
                        speed = event.values[1];
                        isgoToRight = speed < 0;
                        break;

                    case Surface.ROTATION_270:
                        speed = event.values[1];
                        isgoToRight = speed >= 0;
                        break;

                    case Surface.ROTATION_180:
                        speed = event.values[0];
                        isgoToRight = speed < 0;
                        break;

                    case Surface.ROTATION_0:
                        speed = event.values[0];
                        isgoToRight = speed >= 0;
                        break;

                    default:
                        isgoToRight = true;
                        break;
                }

                Bundle bundle = new Bundle();
                speed = Math.abs(speed);

                // Only notify when the speed type (0 low .. 3 very high) changes
                boolean needUpdateBoard = false;
                if (speed < 2.0 && mCurSpeedType != 0) {
                    mCurSpeedType = 0;
                    needUpdateBoard = true;
                } else if (speed >= 2.0 && speed < 3.5 && mCurSpeedType != 1) {
                    mCurSpeedType = 1;
                    needUpdateBoard = true;
                } else if (speed >= 3.5 && speed < 5.0 && mCurSpeedType != 2) {
                    mCurSpeedType = 2;
                    needUpdateBoard = true;
                } else if (speed >= 5.0 && mCurSpeedType != 3) {
                    mCurSpeedType = 3;
                    needUpdateBoard = true;
                }

                if (needUpdateBoard) {
                    bundle.putBoolean("aofFrg.sensor.move.direction.right.to.left", isgoToRight);
                    bundle.putInt("aofFrg.sensor.speed.type", mCurSpeedType);
                    Aof_SendRequest(-2147480319, bundle, null);
                }
            }
        }
    }

    // Reads the IP addresses listed in the ARP table; the header line is dropped
    private ArrayList<String> getClientList() {
        ArrayList<String> clientList = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "CLient: "+line);
                String[] splitted = line.split(" ");
                clientList.add(splitted[0]);
                Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "CLientIP:"+splitted[0]);
            }

            if (bufferedReader != null) {
                bufferedReader.close();
            }
            clientList.remove(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "CLient list size:"+clientList.size());
        for (int index=0;index < clientList.size();index++) {
            Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "CLient list:"+clientList.get(index));
        }
        return clientList;
    }

    public boolean Aof_IsConnectInHotspot(String checkIP) {
        ArrayList<String> connectedIPList = getClientList();
        boolean result = false;
        if ((connectedIPList != null) && (connectedIPList.size() > 0)) {
            for (int index = 0; index < connectedIPList.size(); index++) {
                String client = connectedIPList.get(index);
                if ( client.equals(checkIP)) {
                    Aof_CheckClientReachable thread = new Aof_CheckClientReachable(client);
                    thread.start();
                    while(!Aof_IsThreadDone) {
                        SystemClock.sleep(10);
                    }
                    result = mCheckResult;
                    Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "result : "+result);
                    break;
                }
            }
        }
        return result;

    }
}
