package com.fenveno.pixproapp_common_liveview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.SDK.aofcameralib.Aof_ParaInfo;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import java.util.List;

/**
 * Live-view activity that talks to the camera through AofCamManager, answers fragment requests
 * with Bundles of camera values, and reacts to location and accelerometer events.
 */
public class AofRemoteLiveViewBase extends Aof_BaseActivity
        implements IAofLvCallback, IRequest_ActivityToDo, LocationListener,
        AofFrg_AboutUI.IAbout_Callback, AofFrg_AboutUI_new.IAbout_Callback, SensorEventListener {

    private Aof_Application mAofApp;
    private AofCamManager mAofCamManager;

    private AofMsgHandler mAofMsgHandler;

    private SharedPreferences mSharePreferences;

    private AlertDialog mGPS_Dlg;

    private Handler mInternalMsgHandler;
    private long mCurOpMode = 0;
    int mCurUnfoldMode;
    int mCurSpeedType;
    SensorManager sensorManager;
    boolean mNeedToKeepAlive;
    Runnable mAof_CheckInitState;

    int mModelZoomType;

    /**
     * Builds a Bundle for one info ID, or for every item when infoType is 0. The ID is always
     * stored under "aofFrg.infoid" so the receiver can tell which request this answers.
     */
    private Bundle Aof_GetDeviceInfo(int infoType) {
        Bundle returnBundle = new Bundle();
        int info_type = infoType;
        Aof_ParaInfo paraInfo = null;
        returnBundle.putInt("aofFrg.infoid", info_type);
        // Info type 0 requests every item: each case then falls through to the next one
        switch(infoType) {
            case 0:
            case 24:
                if(info_type != 0) {
                    break;
                }
            case 4:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(4);
                returnBundle.putInt("aofFrg.paravalue.aperture", (int)paraInfo.Current_Value);
                returnBundle.putBoolean("aofFrg.parastate.aperture", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 19:
                if(info_type != 0) {
                    break;
                }
            case 25:
                returnBundle.putInt("aofFrg.paravalue.burstcapture", (int)mAofCamManager.Aof_GetCameraPara_value(25));
                // Burst capture is reported as available only for the DV122 model name; every
                // other model gets false.
                if("DV122".equals(mAofCamManager.Aof_getModelName())){
                    returnBundle.putBoolean("aofFrg.parastate.burstcapture", true);
                }
                else {
                    returnBundle.putBoolean("aofFrg.parastate.burstcapture", false);
                }
                if(info_type != 0) {
                    break;
                }
            case 16:
                if(info_type != 0) {
                    break;
                }
            case 18:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(18);
                // mCurOpMode keeps the raw ParaInfo value for later use in this class. The Bundle
                // value comes from a separate Aof_GetCameraPara_value call.
                mCurOpMode = paraInfo.Current_Value;
                returnBundle.putLong("aofFrg.paravalue.opmode", mAofCamManager.Aof_GetCameraPara_value(18));
                returnBundle.putBoolean("aofFrg.parastate.opmode", paraInfo.para_state);
                // Op modes 64, 8192, 65536 and 32768 put the application into film mode; any other
                // mode clears it. This runs on every request that reaches case 18, so the
                // application flag follows the latest camera value.
                if(mCurOpMode == 64L || mCurOpMode == 8192L || mCurOpMode == 65536L || mCurOpMode == 32768L) {
                    mAofApp.Aof_inFilmMode(true);
                } else {
                    mAofApp.Aof_inFilmMode(false);
                }
                if(info_type != 0) {
                    break;
                }
            case 10:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(10);
                returnBundle.putInt("aofFrg.paravalue.cssize", (int)mAofCamManager.Aof_GetCameraPara_value(10));
                returnBundle.putBoolean("aofFrg.parastate.cssize", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 14:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(14);
                returnBundle.putLong("aofFrg.paravalue.color.filter", mAofCamManager.Aof_GetCameraPara_value(14));
                returnBundle.putBoolean("aofFrg.parastate.color.filter", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 21:
                returnBundle.putFloat("aofFrg.paravalue.aspectratio", Aof_SwitchIndxToValue_AspectRatio((int)mAofCamManager.Aof_GetCameraPara_value(21)));
                returnBundle.putInt("aofFrg.paravalue.aspectratio.index", (int)mAofCamManager.Aof_GetCameraPara_value(21));
                if(info_type != 0) {
                    break;
                }
            case 1:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(1);
                returnBundle.putInt("aofFrg.paravalue.ev",(int)mAofCamManager.Aof_GetCameraPara_value(1));
                returnBundle.putBoolean("aofFrg.parastate.ev", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 22:
                if(info_type != 0) {
                    break;
                }
            case 9:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(9);
                returnBundle.putInt("aofFrg.paravalue.flash", (int)mAofCamManager.Aof_GetCameraPara_value(9));
                returnBundle.putBoolean("aofFrg.parastate.flash", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 13:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(13);
                returnBundle.putInt("aofFrg.paravalue.fov", (int)mAofCamManager.Aof_GetCameraPara_value(13));
                returnBundle.putBoolean("aofFrg.parastate.fov", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 12:
                returnBundle.putInt("aofFrg.paravalue.imgquality",(int)mAofCamManager.Aof_GetCameraPara_value(12));
                if(info_type != 0) {
                    break;
                }
            case 2:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(2);
                returnBundle.putInt("aofFrg.paravalue.iso",(int)mAofCamManager.Aof_GetCameraPara_value(2));
                returnBundle.putBoolean("aofFrg.parastate.iso", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 26:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(26);
                returnBundle.putInt("aofFrg.paravalue.looprecord",(int)mAofCamManager.Aof_GetCameraPara_value(26));
                returnBundle.putBoolean("aofFrg.parastate.looprecord", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 27:
                returnBundle.putInt("aofFrg.paravalue.motion.detection",(int)mAofCamManager.Aof_GetCameraPara_value(27));
                returnBundle.putBoolean("aofFrg.parastate.motion.detection", true);
                if(info_type != 0) {
                    break;
                }
            case 11:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(11);
                returnBundle.putLong("aofFrg.paravalue.moviesize", mAofCamManager.Aof_GetCameraPara_value(11));
                returnBundle.putBoolean("aofFrg.parastate.moviesize", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 29:
                returnBundle.putInt("aofFrg.paravalue.notify.gsensor", (int)mAofCamManager.Aof_GetCameraPara_value(29));
                if(info_type != 0) {
                    break;
                }
            case 6:
                if(info_type != 0) {
                    break;
                }
            case 23:
                // Save-raw is sent as a boolean: true only when the camera value equals 1.
                returnBundle.putBoolean("aofFrg.paravalue.saveraw", (int)mAofCamManager.Aof_GetCameraPara_value(23) == 1);
                if(info_type != 0) {
                    break;
                }
            case 15:
                returnBundle.putLong("aofFrg.paravalue.scene", mAofCamManager.Aof_GetCameraPara_value(15));
                if(info_type != 0) {
                    break;
                }
            case 20:
                returnBundle.putInt("aofFrg.paravalue.ascn",(int)mAofCamManager.Aof_GetCameraPara_value(20));
                if(info_type != 0) {
                    break;
                }
            case 17:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(17);
                returnBundle.putInt("aofFrg.paravalue.selfcap", (int)mAofCamManager.Aof_GetCameraPara_value(17));
                returnBundle.putBoolean("aofFrg.parastate.selfcap", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 3:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(3);
                returnBundle.putInt("aofFrg.paravalue.shutter", (int)mAofCamManager.Aof_GetCameraPara_value(3));
                returnBundle.putBoolean("aofFrg.parastate.shutter", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 7:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(7);
                returnBundle.putInt("aofFrg.paravalue.time.lapse.rec",(int)mAofCamManager.Aof_GetCameraPara_value(7));
                returnBundle.putBoolean("aofFrg.parastate.time.lapse.rec", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 28:
                int unfoldMode = (int)mAofCamManager.Aof_GetCameraPara_value(28);
                // Unfold mode 6 needs the accelerometer
                if(unfoldMode == 6 && mCurUnfoldMode != 6) {
                    if(sensorManager != null) {
                        List<Sensor> gSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                        if(gSensor.size() > 0) {
                            sensorManager.registerListener(this , gSensor.get(0) , SensorManager.SENSOR_DELAY_UI);
                        }
                    }
                }
                else if(unfoldMode != 6 && mCurUnfoldMode == 6) {
                    if(sensorManager != null) {
                        sensorManager.unregisterListener(this);
                    }
                    // Speed state built from sensor events is reset when mode 6 ends, so a later
                    // return to mode 6 starts from 0.
                    mCurSpeedType = 0;
                }

                // -1 means no round mode is stored yet, so the camera's unfold mode is stored as
                // is. Otherwise, if exactly one of the camera value and the stored value is 1, the
                // stored value follows the camera. In every other case the stored value wins and
                // is the one reported. Examples: camera 2, stored 3 reports 3; camera 1, stored 3
                // stores and reports 1; camera 4, stored 1 stores and reports 4.
                int roundMode = mAofApp.Aof_getRoundMode();
                if(roundMode != -1) {
                    if(unfoldMode == 1 && roundMode != 1 || unfoldMode != 1 && roundMode == 1) {
                        mAofApp.Aof_setRoundMode(unfoldMode);
                    } else {
                        unfoldMode = roundMode;
                    }
                }
                else {
                    mAofApp.Aof_setRoundMode(unfoldMode);
                }
                // This records the reconciled mode, not the raw camera value, so the next
                // transition check compares against what was last reported.
                mCurUnfoldMode = unfoldMode;

                // The index is converted to the value the fragment expects, as the aspect ratio is
                // in case 21.
                returnBundle.putInt("aofFrg.paravalue.unfoldmode", Aof_SwitchIndexToValue_UnfoldMode(unfoldMode));
                if(info_type != 0) {
                    break;
                }
            case 8:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(8);
                returnBundle.putLong("aofFrg.paravalue.wb", mAofCamManager.Aof_GetCameraPara_value(8));
                returnBundle.putBoolean("aofFrg.parastate.wb", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 30:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(30);
                returnBundle.putLong("aofFrg.paravalue.time.eis.mode", mAofCamManager.Aof_GetCameraPara_value(30));
                returnBundle.putBoolean("aofFrg.parastate.time.eis.mode", paraInfo.para_state);
                if(info_type != 0) {
                    break;
                }
            case 5:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(5);
                // The zoom type is cached so other code in this class can use it without another
                // camera query.
                mModelZoomType = paraInfo.zoomInfo.type;
                returnBundle.putInt("aofFrg.paravalue.zoom.type", paraInfo.zoomInfo.type);
                returnBundle.putInt("aofFrg.paravalue.zoom.opt.step", paraInfo.zoomInfo.opt_step);
                returnBundle.putInt("aofFrg.paravalue.zoom.dig.step", paraInfo.zoomInfo.dig_step);
                returnBundle.putInt("aofFrg.paravalue.zoom.opt.curstep", paraInfo.zoomInfo.opt_cur_value);
                returnBundle.putInt("aofFrg.paravalue.zoom.dig.curstep", paraInfo.zoomInfo.dig_cur_value);
                returnBundle.putLong("aofFrg.paravalue.zoom.value", paraInfo.Current_Value);
                if(info_type != 0) {
                    break;
                }
            case 32:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(32);
                returnBundle.putInt("aofFrg.paravalue.movie.nightview", (int)mAofCamManager.Aof_GetCameraPara_value(32));
                returnBundle.putBoolean("aofFrg.parastate.movie.nightview", paraInfo.para_state);
                break;
            default:
                Aof_LogCat.data_e("[AofRemoteLiveViewBase] ","Aof_GetDeviceInfo Unknow Info ID ...");
                break;
        }
        return returnBundle;
    }

    /**
     * Builds a Bundle of power-saving, Wi-Fi power-saving and password data. profileID 0 requests
     * all three, because cases 2, 3 and 1 fall through in that order. With 0, the default case
     * does not break and simply leaves the switch.
     */
    private Bundle Aof_GetPrivateProfileInfo(int profileID) {
        Bundle returnBundle = new Bundle();
        Aof_ParaInfo paraInfo;
        long wifiPowerSaveValue = 0;
        long powerSaveValue = 0;

        returnBundle.putInt("aofFrg.privateprofile.id", profileID);
        // Profile ID 0 requests every item
        switch(profileID) {
            case 0:
            case 2:
                paraInfo = mAofCamManager.Aof_Camera_GetPowerSavingInfo();
                powerSaveValue = paraInfo.Current_Value;
                returnBundle.putInt("aofFrg.privateprofile.poweroff.value",(int)paraInfo.Current_Value);
                returnBundle.putInt("aofFrg.privateprofile.poweroff.count",paraInfo.item_count);
                returnBundle.putLongArray("aofFrg.privateprofile.poweroff.itemlist",paraInfo.Para_Value_List);
                if(profileID != 0) {
                    break;
                }
            case 3:
                paraInfo = mAofCamManager.Aof_Camera_GetWifiPowerSavingInfo();
                wifiPowerSaveValue = paraInfo.Current_Value;
                returnBundle.putInt("aofFrg.privateprofile.wifipoweroff.value",(int)paraInfo.Current_Value);
                returnBundle.putInt("aofFrg.privateprofile.wifipoweroff.count",paraInfo.item_count);
                returnBundle.putLongArray("aofFrg.privateprofile.wifipoweroff.itemlist",paraInfo.Para_Value_List);
                if(profileID != 0) {
                    break;
                }
            case 1:
                String sPassword = mAofCamManager.Aof_Camera_GetPassword();
                returnBundle.putString("aofFrg.privateprofile.pwd",sPassword);
                if(profileID != 0) {
                    break;
                }
            default:
                if(profileID != 0) {
                    Aof_LogCat.data_e("[AofRemoteLiveViewBase] ","Unknow Private Profile Cmd ID");
                    break;
                }
        }
        // Keep-alive is derived only from values read in this call. A request for ID 1 alone, or
        // an unknown ID, leaves both at 0 and sets it to false. Only requests that read a nonzero
        // power-saving value (IDs 0, 2 or 3) set it true.
        mNeedToKeepAlive = powerSaveValue > 0 || wifiPowerSaveValue > 0;
        Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ","PrivateProfile Update.. NeedToKeepAlive : "+mNeedToKeepAlive);
        return returnBundle;
    }

    /**
     * Shows the loading UI before sending the touch-focus point, then moves the live-view state
     * machine to state 12. The x and y values default to 0 when the keys are missing.
     */
    private void Aof_SetFocus(Bundle focusInfo) {
        Aof_ShowLoadingUI();
        int focusX = focusInfo.getInt("aofFrg.paravalue.focus.x");
        int focusY = focusInfo.getInt("aofFrg.paravalue.focus.y");
        mAofCamManager.Aof_CameraDSC_SetTouchFocus(focusX,focusY);
        Aof_ChangeLVStateMachine(12,"Aof_SetFocus");
    }

    private void Aof_SetZoom(Bundle zoomInfo) {
        int zoomType = zoomInfo.getInt("aofFrg.setzoom.type");

        // Zoom types 5 and 6 skip the loading UI and the change to state 13. Every type, including
        // these two, is still passed to the camera.
        if(zoomType != 5 && zoomType != 6) {
            Aof_ShowLoadingUINoProgress();
            Aof_ChangeLVStateMachine(13, "Aof_SetZoom");
        }

        mAofCamManager.Aof_CameraDSC_SetZoomStatus(zoomType);
    }

    /**
     * Starts or resumes communication with the camera. Every path except "no device" schedules
     * mAof_CheckInitState: 15 s while waiting for the manager or session, 25 s once a device is
     * present.
     */
    private void Aof_InitRemoteDeviceCommunication() {
        if(mAofCamManager == null) {
            Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ","Camera Manager not initial ..");
            mInternalMsgHandler.postDelayed(mAof_CheckInitState,15000);
            Aof_ChangeLVStateMachine(0, "Aof_InitRemoteDeviceCommunication, mAofCamManager is null");
            Aof_ShowLoadingUIWithBg();
        }
        else {
            // The message handler is registered before any camera query, so replies to the calls
            // below reach this activity.
            AofCamManager.MsgHandler_Register(mAofMsgHandler);
            boolean isAppOnForeground = mAofApp.IsAppAlreadyInForeground();
            // In the background with an inactive camera, the session has to restart, so the
            // activity waits in state 0 instead of reading device state.
            if(!isAppOnForeground && !mAofCamManager.Aof_CameraIsActived()) {
                //APP is on Background, Need to check Camera Active ..
                Aof_ChangeLVStateMachine(0, "Aof_InitRemoteDeviceCommunication, Restart TCP session ..");
                Aof_ShowLoadingUIWithBg();
                mInternalMsgHandler.postDelayed(mAof_CheckInitState,15000);
            }
            else {
                if (AofCamManager.Aof_GetDeviceCount() > 0) {
                    Aof_CheckDeviceModel();
                    Aof_ShowLoadingUIWithBg();
                    mInternalMsgHandler.postDelayed(mAof_CheckInitState, 25000);
                    // If boot already finished, the state machine jumps to 3 and the
                    // date/time-sent path runs at once. Otherwise it waits in state 2 for the
                    // camera to report boot completion.
                    if(mAofCamManager.Aof_CameraIsBootupFinish()) {
                        Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ","boot flow finish..");
                        Aof_ChangeLVStateMachine(3, "Aof_InitRemoteDeviceCommunication, boot flow finish..");
                        IAof_SendDateTimeOk();
                    }
                    else {
                        Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ","boot flow finish not yet..");
                        Aof_ChangeLVStateMachine(2, "Aof_InitRemoteDeviceCommunication, boot flow finish not yet..");
                    }
                } else {
                    Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ","Aof_InitRemoteDeviceCommunication, No Device connect");
                    // With zero connected devices, this is handled as a disconnect.
                    IAof_DeviceDisconnect();
                }
            }
        }
    }

    /**
     * Asks the user to enable location when either the GPS or the network provider is off. It is
     * shown only if the user has not opted out (the preference defaults to true) and the
     * application also asks for it.
     */
    private void Aof_ShowLocationDlg() {
        if(mSharePreferences.getBoolean("aof.sharedpreferences.key.gpsdialog",true) && Aof_Application.Aof_NeedToShowGPSDlg()) {
            LocationManager lmManager;
            lmManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = lmManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = lmManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled || !isNetworkEnabled) {
                // GPS or network provider is disabled
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_NoActionBar));
                builder.setMessage(R.string.STR_dialog_gps_turnon_location)
                        .setCancelable(false)
                        .setNegativeButton(R.string.STR_settings_caps, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // show location settings
                                Intent locationSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Request code 105 identifies the return from the location
                                // settings screen in the result callback.
                                startActivityForResult(locationSettingIntent,105);
                            }
                        })
                        .setPositiveButton(R.string.STR_no_caps, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The checkbox lives in the inflated alert_dialog layout set on
                                // mGPS_Dlg. Checking it stores false, so the dialog is not shown
                                // again.
                                CheckBox checkBox = (CheckBox) mGPS_Dlg.findViewById(R.id.alert_check);
                                if (checkBox.isChecked() == true) {
                                    SharedPreferences.Editor edit;

                                    edit = mSharePreferences.edit();
                                    edit.putBoolean("aof.sharedpreferences.key.gpsdialog", false);
                                    edit.commit();
                                }
                            }
                        });
                // The custom view and the no-title feature are applied after create() and before
                // show(), because requestWindowFeature must run before the window content is set
                // up.
                mGPS_Dlg = builder.create();
                LayoutInflater li = mGPS_Dlg.getLayoutInflater();
                View alertView = li.inflate(R.layout.alert_dialog, null);
                mGPS_Dlg.setView(alertView);
                mGPS_Dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mGPS_Dlg.show();

                mGPS_Dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
                mGPS_Dlg.getButton(DialogInterface.BUTTON_POSITIVE);
            }
        }
    }
}
