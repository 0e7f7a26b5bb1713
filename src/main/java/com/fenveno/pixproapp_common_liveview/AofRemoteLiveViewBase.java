/*
 * Runs the remote live-view screen for a connected camera. Commands go out through the
 * AofCamManager taken from the base activity, and replies come back through the IAofLvCallback
 * methods once onStart registers this activity with AofMsgHandler. Fragments ask for work or for
 * Bundles of camera values through request_ActivityToDo, and they receive updates from
 * Aof_SendRequest. A numeric state in mLiveView_CurState records which reply is awaited, and a
 * counted loading overlay covers each command until its callback returns the state to READY_TODO.
 * onStop clears pending posts, detaches the handler and nulls the manager, so camera calls need a
 * later onStart.
 */
package com.fenveno.pixproapp_common_liveview;

import com.fenveno.AofConstants;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ao.sp360.R;
import com.fenveno.SDK.aof_nfc.Ao_Dsc_Info;
import com.fenveno.SDK.aof_nfc.Ao_Nfc_Manager;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.SDK.aofcameralib.Aof_DeviceStatus;
import com.fenveno.SDK.aofcameralib.Aof_ParaInfo;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.aofstartup.AofStartupActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_about.IActivityNotification;
import com.fenveno.pixproapp_common_liveview.frg_cameraaction.AofFrg_CameraAction;
import com.fenveno.pixproapp_common_liveview.frg_changepwd.AofFrg_ChangePassword;
import com.fenveno.pixproapp_common_liveview.frg_funcosd.AofFrg_FunctionOsd;
import com.fenveno.pixproapp_common_liveview.frg_glliveview.AofFrg_glLiveViewUI;
import com.fenveno.pixproapp_common_liveview.frg_normalliveview.AofFrg_normalLiveViewUI;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.AoFrg_GeoAnnounce;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.AofFrg_SlideMenuUI;
import com.fenveno.pixproapp_common_liveview.resourece_map.Aof_ResManager;
import com.fenveno.playback.AofPlaybackActivity;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

// Activity that drives the remote live view screen.
/**
 * This class is an activity that joins the live-view, request, location, about-screen and sensor
 * callbacks in one place. The method below turns camera parameters into Bundles for the detail
 * fragments.
 *
 * Live-view activity that talks to the camera through AofCamManager, answers fragment requests
 * with Bundles of camera values, and reacts to location and accelerometer events.
 *
 * Base activity for the remote live view. Includes the geotagging fragment launch,
 * helpers that convert between unfold mode indices and values, an aspect ratio lookup,
 * empty sensor and location callbacks, and a background reachability check.
 */
public class AofRemoteLiveViewBase extends Aof_BaseActivity implements
        IAofLvCallback, IRequest_ActivityToDo,
        LocationListener, AofFrg_AboutUI.IAbout_Callback, AofFrg_AboutUI_new.IAbout_Callback , SensorEventListener {
    /**
     * Default display captured in onCreate. onSensorChanged reads its rotation to decide which
     * accelerometer axis drives the auto-move speed and which sign of that axis counts as moving
     * right.
     */
    Display mDisplay;
    final String TAG = "[AofRemoteLiveViewBase] ";
    /**
     * Name of the private preference file that onCreate opens into mSharePreferences. The methods
     * below read and write the same key strings written out as literals rather than through these
     * constants. Renaming a key here changes nothing unless those literals change too, and
     * changing the literals leaves values already stored under the old name unread.
     */
    final String LV_SHAREDPREFERENCES_NAME = "aof.lv.sharedpreferences";
    /**
     * Key of the flag that lets Aof_ShowLocationDlg show the location dialog. It reads as true
     * when absent. It is written false only when the user presses the dialog's "No" button with
     * its checkbox ticked.
     */
    final String SHAREDPREFERENCES_KEY_GPSDLG = "aof.sharedpreferences.key.gpsdialog";
    /**
     * Prefix of the touch-focus key. The code appends "." and the camera's MAC name from
     * Aof_getMacName, so each camera keeps its own on/off value. A camera that has never been
     * stored reads as false.
     */
    final String SHAREDPREFERENCES_KEY_TOUCHFOCUS = "aof.sharedpreferences.key.touchfocus";
    /**
     * Prefix of the touch-capture key. It is stored per camera in the same way as touch focus,
     * with false as the value for a camera seen for the first time.
     */
    final String SHAREDPREFERENCES_KEY_TOUCHCAPTURE = "aof.sharedpreferences.key.touchcapture";
    /**
     * Key of the in-dome auto-move switch. Unlike the touch keys it gets no camera suffix, so one
     * value is shared by every camera.
     */
    final String SHAREDPREFERENCES_KEY_INDOME_AUTOMOVE = "aof.sharedpreferences.key.indome.automove";
	//State Machine
    /*
     * Liveview State Machine
     */
    final String[] LV_SATE_DEBUG = {"IDLE",
            "DEVICE_CONNECTED",
            "INIT_SESSION",
            "READY_TODO",
            "CHANGE_TO_CAPTURE_MODE",
            "CHANGE_TO_MOVIE_MODE",
            "CHANGE_TO_LOOPRECORD_MODE",
            "CHANGE_MOVIE_MODE_TO_CAPTURE", //7
            "SET_PARAMETER",
            "SET_PASSWORD",
            "SET_POWEROFF", //10
            "SET_WIFIPOWEROFF",
            "SET_FOCUS",
            "SET_ZOOM_STATE",// 13
            "START_CAPTURE",
            "START_CAPTURE_CONTINUE",
            "CAPTURE_IN_COUNTING",
            "CONT. CAPTURE_IN_COUNTING",
            "STOP_CAPTURE",
            "STOP_CONT_CAPTURE",
            "START_RECORD",
            "RECOR_COUNTING",
            "RECORD_ING",
            "STOP_RECORD",
            "RECORD_SAVE",
            "FORMAT SD",
            "RESET DEVICE",
            "QUICK START RECORD",
            "CHANGE_CAPTURE_MODE_TO_MOVIE"
    };

    /**
     * State numbers double as indexes into LV_SATE_DEBUG, which Aof_ChangeLVStateMachine reads for
     * its log line. A new state therefore needs a string at the same index, or the transition
     * throws ArrayIndexOutOfBoundsException. Most of the class compares against raw numbers such
     * as 3, 16 or 22 rather than these names, so searching for a constant's name misses most of
     * its uses.
     */
    final int LV_STATE_IDLE = 0;
    final int LV_STATE_DEVICE_CONNECTED = 1;
    final int LV_STATE_INIT_SESSION = 2;
    /**
     * Resting state after boot. Checks of the form "state >= 3" throughout the class mean "boot
     * flow finished", because every command state from 4 to 28 also passes them. Only IDLE,
     * DEVICE_CONNECTED and INIT_SESSION fail those checks.
     */
    final int LV_STATE_READY_TODO = 3;
    final int LV_STATE_CHANGE_TO_CAPTURE_MODE = 4;
    final int LV_STATE_CHANGE_TO_MOVIE_MODE = 5;
    final int LV_STATE_CHANGE_TO_LOOPRECORD_MODE = 6;
    final int LV_STATE_CHANGE_MOVIE_MODE_TO_CAPTURE = 7;
    final int LV_STATE_SET_PARAMETER = 8;
    final int LV_STATE_SET_PASSWORD = 9;
    final int LV_STATE_SET_POWEROFF = 10;
    final int LV_STATE_SET_WIFIPOWEROFF = 11;
    final int LV_STATE_SET_FOCUS = 12;
    final int LV_STATE_SET_ZOOM_STATE = 13;
    final int LV_STATE_START_CAPTURE = 14;
    final int LV_STATE_START_CAPTURE_CONT = 15;
    final int LV_STATE_START_CAPTURE_COUNTING = 16;
    final int LV_STATE_START_CAPTURE_CONT_COUNTING = 17;
    final int LV_STATE_STOP_CAPTURE = 18;
    final int LV_STATE_STOP_CAPTURE_CONT = 19;
    final int LV_STATE_START_RECORD = 20;
    final int LV_STATE_RECORD_COUNTING = 21;
    final int LV_STATE_RECORD_ING = 22;
    final int LV_STATE_STOP_RECORD = 23;
    final int LV_STATE_RECORD_SAVING = 24;
    final int LV_STATE_FORMAT_SD = 25;
    final int LV_STATE_RESET_DEVICE = 26;
    final int LV_STATE_QUICK_START_RECORD = 27;
    final int LV_STATE_CHANGE_CAPTURE_MODE_TO_MOVIE = 28;
	/*
	* Current UI state
	* */
    //current state
    private int mLiveView_CurState =  LV_STATE_IDLE;
    /**
     * Set to this activity in onCreate. Toasts and the format/reset dialog builder use it as their
     * context.
     */
    private Context mContext = null;
	/*
	 * Message
	 */
    private AofMsgHandler mAofMsgHandler = null;
    /*
     * Talking with Application instance
     */
    private Aof_Application mAofApp = null;
	/*
	 * Camera manager
	 */
    private AofCamManager mAofCamManager = null;
    /**
     * Opened in onCreate. It holds the geotagging choice, the location-dialog flag, and the
     * touch-focus, touch-capture and auto-move switches.
     */
    private SharedPreferences mSharePreferences = null;
    /**
     * Main-thread handler for every delayed task of the class: the boot watchdog, mode-change
     * retries, recording-time ticks, the back-press exit window and the delayed overlay hide.
     * onStop drops all of its callbacks at once, so none of them can fire after the activity has
     * stopped.
     */
    private Handler mInternalMsgHandler = null;

    /**
     * The app's record of which camera mode has been confirmed. OP_NONE means no mode has been
     * confirmed since the last onStop. IAof_SetModeOK uses the step away from OP_NONE to start the
     * live stream once, and onResume restarts the stream only when the mode is not OP_NONE.
     */
    private enum Lv_OpMode {
        OP_NONE,
        OP_CAPTURE,
        OP_RECORD,
        OP_LOOPRECORD
    }
    /**
     * Reset to OP_NONE in onStop. It is set by IAof_SetModeOK, and by Aof_HowToChangeOpMode when
     * the camera is found already recording.
     */
    private Lv_OpMode m_CurOpMode = Lv_OpMode.OP_NONE;


    /**
     * Full-screen loading overlay shared by every command. Its visibility is driven by
     * mLoadingCount through the Show and Hide helpers, never set directly by command code.
     */
    private RelativeLayout mLoadingUI = null;
    private DrawerLayout mDrawerLayout = null;
    /**
     * Kept as a field so that the dialog's "No" handler can find the checkbox of the custom layout
     * after the builder has returned.
     */
    private AlertDialog mGPS_Dlg = null;

    /**
     * The live-view, camera-action and OSD containers are shifted sideways together while the
     * drawer slides, so the menu pushes the whole screen content.
     */
    private FrameLayout mLiveViewContainer = null;
    private RelativeLayout mCameraActionContainer = null;
    private RelativeLayout mOsdContainer = null;
    private RelativeLayout mSlideMenuContainer = null;
    private RelativeLayout mChangePWDContainer = null;

    private RelativeLayout mAboutContainer = null;


    private ProgressBar mprogressBar1 = null;

	/*
	 * GPS location
	 */
    private LocationManager mLocationManager = null;
    /**
     * Provider chosen in onResume from coarse-accuracy criteria among enabled providers; the
     * location update request uses it.
     */
    private String mBestGPSProvider = "";


    /**
     * Refreshed from the manager on every onResume while a camera manager is held.
     */
    private String mConnectedSSID = null;
    //if swtich movie mode to cap mode , then switch to this mode
    private int mMovieToCapture_ModeIs = -1;

    //indicate touch focus enable or not
    private boolean mIsEnableTouchFocus = false;
    //indicate touch capture enable or not
    private boolean mIsEnableTouchCapture = false;
    /**
     * In-dome auto-move switch. It is loaded from preferences when boot finishes and changed
     * through Aof_UpdateIndomeAutoMoveState. onSensorChanged does nothing while it is false.
     */
    private boolean mIsEnableIndomeAutoMove = false;

    /**
     * Fragment tags. Aof_CheckDeviceModel looks fragments up by the same tag strings written out
     * as literals. A changed value here must also be changed there, or the lookup stops finding
     * the existing fragment and a second copy gets added.
     */
    private final String TAG_AofFrg_glLiveViewUI = "aof.AofFrg_glLiveViewUI";
    private final String TAG_AofFrg_FunctionOsd = "aof.AofFrg_FunctionOsd";
    private final String TAG_AofFrg_CameraAction = "aof.AofFrg_CameraAction";
    private final String TAG_AofFrg_RemoteLv_SlideMenu = "aof.AofFrg_RemoteLv_SlideMenu";
    private final String TAG_AofFrg_normalLiveViewUI = "aof.AofFrg_normalLiveViewUI";
    private final String TAG_AofFrg_changePwdUI = "aof.AofFrg_change.password.UI";
    private final String TAG_AofFrg_ConnectionFailedUI = "aof.AofFrg_ConnecttionFailed_UI";
    private final String TAG_AofFrg_AboutUI = "aof.AofFrg.about.UI";

    /**
     * Tracks the drawer through its open and close callbacks. onBackPressed closes an open drawer
     * instead of starting the two-press exit.
     */
    private boolean mIsOpenMenu = false;
    /*
     * Functional variable
     */
    private boolean mFirstTime2ShowProtocolCheckDialog = true;
    /**
     * Set when boot finishes, so that busy replies during the first mode change are retried. It is
     * cleared once IAof_SetModeOK confirms a mode, or when Aof_HowToChangeOpMode finds the camera
     * already recording. After that, a busy reply is handled as an error.
     */
    private boolean mIsNeedToReTry = false;
    /**
     * Fetched in onCreate. The accelerometer is registered only while the unfold index is 6. It is
     * unregistered on pause and whenever the index leaves 6.
     */
    SensorManager sensorManager = null;
    /**
     * Last camera operation mode (parameter 18) read by Aof_GetDeviceInfo. For 64, 8192, 65536 and
     * 32768 that method tells the application it is in film mode; for any other value it reports
     * film mode off.
     */
    private long mCurOpMode = 16384L;

    /**
     * Set when the camera reports DSC_ERR_BATTERY_TEMPER. The next IAof_DeviceDisconnect puts
     * ERR_IN_LIVEVIEW_HIGH_TEMP into the start-up intent and then clears this flag, so it applies
     * to a single disconnect.
     */
    private boolean caseByHighTemperature = false;
    /**
     * The Wi-Fi saving warning toast is held so it can be cancelled on pause or on back press, or
     * before a new warning replaces it.
     */
    private Toast mWifiSavingToast = null;
	//Back press
    boolean mExit = false;
    /**
     * Zoom type from the camera's zoom info, stored whenever Aof_GetDeviceInfo covers parameter 5.
     * The detail-info builder only logs it.
     */
    int mModelZoomType = 0;
    /**
     * Nesting depth of the loading overlay. Every Show helper adds one and Aof_HideLoadingUI
     * removes one, hiding the overlay only at zero. For example, a parameter command (count 1)
     * followed by a touch focus (count 2) needs both replies before the overlay disappears.
     * Disconnect and the error paths reset it to 0, because the matching hides would never arrive.
     */
    int mLoadingCount = 0;
    /**
     * Recomputed by every Aof_GetPrivateProfileInfo call: true when the power-off or the Wi-Fi
     * power-off value read in that call is above zero. While it is true and a recording is being
     * timed, onUserInteraction sends a profile request on each touch.
     */
    boolean mNeedToKeepAlive = false;
    /**
     * Set by Aof_StartRecordingTimerThread and cleared by Aof_StopRecordingTimerThread, so it
     * follows the local timer rather than the camera directly. While it is true the drawer stays
     * locked, and requests for state 3 are turned into 22.
     */
    private boolean mIsRecording = false;
    /**
     * Cleared by a camera interrupt during a capture countdown (state 16), so that the next
     * IAof_CameraCapActionFinal skips one thumbnail refresh. That method sets it back to true
     * every time it gets past its mode-change check.
     */
    boolean mUpdateThumb = true;
    /**
     * Recording seconds shown by the fragments. The timer thread increments it and the main thread
     * reads it. IAof_SendDateTimeOk seeds it from the camera when the app attaches to a recording
     * already running, and stopping an existing timer resets it to 0.
     */
    private long m_CurRecordingTime = 0;

    /**
     * Single-thread scheduler for the one-second recording tick. It is null whenever no recording
     * is being timed.
     */
    private ScheduledExecutorService mTimerService = null;

    // Loop Record; -1 means no limit
    private long mLoopRecord_limit = -1;

    /*
     * Dialog Event Listener
     */
    private DialogInterface.OnClickListener mFormatSDCardSayYes = new DialogInterface.OnClickListener() {

        // Confirms a format. The steps are: black overlay, drawer closed, format command sent,
        // then state 25. In state 25 the camera's DSC_ACTION_FINAL message is taken as format
        // completion, and busy replies are ignored. The shared dialog reference is cleared so that
        // onStop does not dismiss a dialog that is already closed.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Aof_ShowLoadingUIWithBg();
            Aof_UpdateUI_CloseDrawerMenu();
            mAofCamManager.Aof_CameraFormatSD();
            Aof_ChangeLVStateMachine(LV_STATE_FORMAT_SD, "mFormatSDCardSayYes");
            Aof_ReSetStateBar();
            mFormatResetDialog = null;

        }
    };


    /**
     * Declining only dismisses the dialog and clears the shared reference. No camera command is
     * sent and the state is left as it was.
     */
    private DialogInterface.OnClickListener mFormatSDCardSayNo = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Aof_ReSetStateBar();
            mFormatResetDialog = null;
        }
    };

    /**
     * Confirms a device reset in the same pattern as the format dialog, with state 26.
     * IAof_ResetDeviceOK later returns to state 3, lowers the overlay and switches touch focus and
     * touch capture off for this camera.
     */
    private DialogInterface.OnClickListener mResetDeviceSayYes = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Aof_ShowLoadingUIWithBg();

            Aof_UpdateUI_CloseDrawerMenu();
            mAofCamManager.Aof_CameraDeviceReset();
            Aof_ChangeLVStateMachine(LV_STATE_RESET_DEVICE, "mResetDeviceSayYes");
            Aof_ReSetStateBar();
            mFormatResetDialog = null;
        }
    };

    /**
     * Declining the reset leaves the camera and the state machine untouched; only the dialog
     * closes.
     */
    private DialogInterface.OnClickListener mResetDeviceSayNo = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Aof_ReSetStateBar();
            mFormatResetDialog = null;
        }
    };

    /**
     * The single format-or-reset dialog on screen. Aof_CreateAndShowAlertDlg overwrites it, the
     * button handlers clear it, and onStop dismisses it only when the whole application has left
     * the foreground.
     */
    Dialog mFormatResetDialog = null;
    boolean mIsInAbout_UI = false;
    boolean mIsInChangePWD_UI = false;

    /**
     * Boot timeout in milliseconds. Aof_InitRemoteDeviceCommunication passes its own literals,
     * 15000 and 25000, to postDelayed instead of this value.
     */
    final long TimeOut_BootFlow = 15000L;

    /**
     * Boot watchdog. It is posted when communication starts and removed by IAof_SendDateTimeOk or
     * by a refused-session message. If it fires first, the camera is treated as disconnected and
     * the start-up screen opens.
     */
    Runnable mAof_CheckInitState = new Runnable() {
        @Override
        public void run() {
            Aof_LogCat.flow_e(TAG, "Boot Time out !!!");
            IAof_DeviceDisconnect();
        }
    };

    /**
     * Posted to the main handler by each timer tick. This way the Bundle is built and the
     * fragments are called on the UI thread rather than on the scheduler's thread.
     */
    Runnable mAof_UpdateRecordTime = new Runnable() {
        @Override
        public void run() {
            // only report while under the loop record limit (if any)
            if (mLoopRecord_limit == -1 || m_CurRecordingTime <= mLoopRecord_limit) {
                Bundle bundle = new Bundle();
                bundle.putLong("aofFrg.update.recording.time", m_CurRecordingTime);
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORDINGTIME, bundle, null);
            }
        }
    };

    /**
     * When run, it stops the local recording timer and clears the recording flag; it sends no
     * command, so the camera's own recording is not affected.
     */
    Runnable mAof_StopTimerOnLoopRecord = new Runnable() {
        @Override
        public void run() {
            Aof_StopRecordingTimerThread();
        }
    };

    /**
     * Set by both continuous-zoom runnables when a continuous zoom starts.
     */
    boolean mIsContinueZoom = false;

    /**
     * Starts a continuous zoom toward tele. Zoom type 5 makes Aof_SetZoom skip the overlay and the
     * state change, so the screen stays usable while the camera zooms. The fragments are then told
     * the zoom state has begun.
     */
    private Runnable mStartZoomTeleContinue = new Runnable() {
        @Override
        public void run() {
            Aof_LogCat.flow_e(TAG, "mStartZoomTeleContinue");
            mIsContinueZoom = true;
            Bundle bundle = new Bundle();
            bundle.putInt("aofFrg.setzoom.type", 5);
            Aof_SetZoom(bundle);
            Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_ZOOM_STATE, null, null);
        }
    };

    /**
     * Same as the tele runnable, with zoom type 6 for the wide direction.
     */
    private Runnable mStartZoomWideContinue = new Runnable() {
        @Override
        public void run() {
            Aof_LogCat.flow_e(TAG, "mStartZoomWideContinue");
            mIsContinueZoom = true;
            Bundle bundle = new Bundle();
            bundle.putInt("aofFrg.setzoom.type", 6);
            Aof_SetZoom(bundle);
            Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_ZOOM_STATE, null, null);
        }
    };

    /**
     * Tells the fragments that the zoom state has ended, without any camera command.
     */
    private Runnable Aof_Notify_OutZoomState = new Runnable() {
        @Override
        public void run() {
            Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_ZOOM_STATE, null, null);
        }
    };

    /**
     * Counts mode-change attempts after busy replies. In IAof_CameraSystemBusy, a count of 0 shows
     * an "operate later" toast, and only a later busy reply schedules a retry. For example: busy
     * (toast, count 1), busy again (retry in 1.5 s, count 2), retry task runs (count 3).
     * IAof_SetModeOK and the recording branch of Aof_HowToChangeOpMode reset it to 0.
     */
    int mRetryCount = 0;

    /**
     * Re-runs the mode decision, then lowers one overlay level. The new switch raises one level
     * and this call removes one, so a retry does not grow the count. It is posted after busy
     * replies, after a capture or record action ends during a mode change, and on the message this
     * class logs as DSC_ACTION_ENABLE_OP_MODE.
     */
    private Runnable Aof_RetryChangModeTsk = new Runnable() {
        @Override
        public void run() {
            mRetryCount++;
            Aof_HowToChangeOpMode();
            Aof_HideLoadingUI();
        }
    };

    /**
     * Set when boot finishes and consumed by the first IAof_SetModeOK, which then loads the
     * thumbnail of the camera's newest file once. It is cleared instead when the camera is already
     * recording, or for the one model that skips this step.
     */
    boolean mToLoadTheLastThumb = false;

    /**
     * Lowers, 1.5 s later, the overlay level that IAof_SetModeOK raises when it starts the first
     * live stream. The overlay therefore stays up briefly while the stream starts.
     */
    private Runnable mTimeOutHideLoadingUI = new Runnable() {
        @Override
        public void run() {
            Aof_HideLoadingUI();
            Aof_LogCat.flow_d(TAG, "Hard code done");
        }
    };

    //indicate GpsInfo setting of camera setting
    private boolean mGpsInfoSetting = false;
    /**
     * Reset to false in each onStart. It is set by the refused-session message, so that the
     * following disconnect sends ERR_IN_LIVEVIEW_SESSION_REFUSED to the start-up screen instead of
     * the normal or high-temperature code.
     */
    boolean mSessionRefuse = false;
    /**
     * Fragments that receive Aof_SendRequest broadcasts, kept in registration order.
     */
    ArrayList<IRequest_FragmentToDo> mFrgCallback = new ArrayList<>();
    /**
     * Set and cleared by the about screen through registerNotifyListener and
     * unregisterNotifyListener.
     */
    private IActivityNotification mToAboutUICallback = null;
    /**
     * Last speed bucket (0 to 3) sent for in-dome auto-move. It is reset to 0 when the unfold
     * index leaves 6, when auto-move is switched off and in onStop. The next movement above the
     * lowest bucket is then always reported.
     */
    int mCurSpeedType = 0;
    /**
     * Unfold index in effect on this side. It is -1 until Aof_GetDeviceInfo or an unfold change
     * sets it, and onStop resets it to -1. Only the value 6 matters here: it enables the
     * accelerometer and the work in onSensorChanged.
     */
    int mCurUnfoldMode = -1;
    // Reachability check runs on a worker thread; the caller polls Aof_IsThreadDone
    boolean Aof_IsThreadDone = false;
    /**
     * Result written by the Aof_CheckClientReachable thread. Aof_IsConnectInHotspot reads it after
     * it sees Aof_IsThreadDone become true.
     */
    boolean mCheckResult = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Keeps the screen on for the whole life of the window, so the phone does not sleep during
        // live view.
        getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature (Window.FEATURE_NO_TITLE);

        // The layout must be set before Aof_InitUIComponent, which looks up the drawer and every
        // container by id.
        setContentView (R.layout.pixproapp_common_lv_main);
        Aof_LogCat.lifeCycle_Log (TAG, "Lv onCreate ..");
        Aof_InitUIComponent ();

        mContext = this;

        // The message handler is created here, but it is only attached to the camera in onStart.
        // No camera reply can reach this activity before onStart.
        mAofMsgHandler = new AofMsgHandler();
        mInternalMsgHandler = new Handler ();

        mAofApp = (Aof_Application) getApplication ();
        // mSharePreferences must exist before Aof_ShowLocationDlg, which reads its dialog flag
        // from it.
        mSharePreferences = getSharedPreferences (LV_SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // Geotagging choice last stored by Aof_UpdateGpsSettingValue. It defaults to off.
        mGpsInfoSetting = mSharePreferences.getBoolean ("com.fenveno.gps.info.value", false);
        // Add location if need;
        Aof_ShowLocationDlg ();
        // Location updates are requested from this manager in onResume and removed from it in
        // onPause.
        mLocationManager = (LocationManager) getSystemService (LOCATION_SERVICE);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    }

    @Override
    protected void onStart() {
        super.onStart ();
        Aof_LogCat.lifeCycle_Log (TAG, "Lv onStart ..");
        // Cleared on each start, so that a refusal from an earlier session does not change how the
        // next disconnect is reported.
        mSessionRefuse = false;
        Aof_ReSetStateBar();

        // The activity registers itself with the message handler before the handler is registered
        // with AofCamManager, so the first camera message already finds a callback.
        mAofMsgHandler.toRegisterCallback(this);
        // The camera manager comes from the base activity. When it is null,
        // Aof_InitRemoteDeviceCommunication only shows the overlay and lets the 15 s watchdog send
        // the user to the start-up screen.
        mAofCamManager = mCamManager_Base;
        Aof_InitRemoteDeviceCommunication();

        Aof_ReLocateUIPosition();

    }
    @Override
    protected void onResume () {
        super.onResume ();
        Aof_LogCat.lifeCycle_Log (TAG, "Lv onResume ..");
        // The drawer is unlocked here unless a recording is being timed, because recording keeps
        // it locked closed.
        if (mIsRecording == false) {
            mDrawerLayout.setDrawerLockMode (DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // The stream restarts only when boot has finished and a mode is confirmed. Right after
        // onStop, m_CurOpMode is OP_NONE, so the first IAof_SetModeOK starts the stream instead.
        if (mLiveView_CurState >= LV_STATE_READY_TODO) {
            if (m_CurOpMode != Lv_OpMode.OP_NONE) {
                Aof_LogCat.flow_d (TAG, "onResume start LV");
                Aof_StartLiveStream ();
            }

        }

        // When the application's isChinaPermissionFlag is set, location updates are skipped if the
        // "China_Version" preferences record a denied permission. Otherwise both branches make the
        // same request.
        if(Aof_Application.isChinaPermissionFlag) {

            if ((Boolean.valueOf(getSharedPreferences("China_Version",0).getBoolean("permission_denied",false))) == true) {

            } else {

                // Asks for the best enabled provider at coarse accuracy. Updates are requested at
                // most every 1000 ms or 0.01 m, with this activity as the listener. Its
                // LocationListener methods have empty bodies.
                if (isGPSEnable () && mLocationManager != null) {
                    Criteria criteria = new Criteria ();

                    criteria.setAccuracy (Criteria.ACCURACY_COARSE);
                    mBestGPSProvider = mLocationManager.getBestProvider (criteria, true);
                    if (!"".equals (mBestGPSProvider)) {
                        if (mLocationManager.isProviderEnabled (mBestGPSProvider) == true) {
                            Aof_LogCat.flow_e (TAG, "Lv GPS enable(" + mBestGPSProvider + ") .. ");
                            /*
                             * request auto update;
                             */
                            mLocationManager.requestLocationUpdates (mBestGPSProvider, 1000,
                                    0.01f, this);
                        }
                    }
                }
            }
        }
        else {
            if (isGPSEnable () && mLocationManager != null) {
                Criteria criteria = new Criteria ();

                criteria.setAccuracy (Criteria.ACCURACY_COARSE);
                mBestGPSProvider = mLocationManager.getBestProvider (criteria, true);
                if (!"".equals (mBestGPSProvider)) {
                    if (mLocationManager.isProviderEnabled (mBestGPSProvider) == true) {
                        Aof_LogCat.flow_e (TAG, "Lv GPS enable(" + mBestGPSProvider + ") .. ");
                        /*
                         * request auto update;
                         */
                        mLocationManager.requestLocationUpdates (mBestGPSProvider, 1000,
                                0.01f, this);
                    }
                }
            }
        }
        // The SSID is read on every resume once onStart has set mAofCamManager.
        if (mAofCamManager != null) {
            mConnectedSSID = mAofCamManager.Aof_getConnectedSSID();
        }

        // If the unfold index was already 6 before the pause, the accelerometer is registered
        // again, because onPause removed it. After onStop the index is -1, so on that path
        // registration waits until Aof_GetDeviceInfo reads parameter 28.
        if (mCurUnfoldMode == 6) {
            if (sensorManager != null) {
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                if (sensors.size() > 0) {
                    sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }
    @Override
    public void onUserInteraction () {
        super.onUserInteraction ();
        Aof_LogCat.lifeCycle_Log (TAG, "Lv onUserInteraction ..");
        // While a recording is timed and either power-saving value on the camera is above zero,
        // every touch on the phone sends a private-profile request to the camera.
        if(mNeedToKeepAlive && mIsRecording) {
            if(mAofCamManager != null) {
                mAofCamManager.Aof_Camera_GetPrivateProfile();
            }
        }
    }


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onNewIntent ..");
		
		
		// Only NDEF (NFC tag) intents are handled. The camera info on the tag is compared with the
		// current connection to decide whether to hand over to the start-up screen.
		if (IsNDEFAction()) {
			if (mAofCamManager != null) {
				
				Ao_Dsc_Info tmp_dsc_info = new Ao_Nfc_Manager().Ao_GetTagInfo(intent);

				boolean to_dsc_startup = true;

				// When the phone is the access point, the tag counts as the same camera only if
				// the phone's own SSID matches it and the camera's server address is listed and
				// reachable among hotspot clients. Aof_IsConnectInHotspot blocks this thread until
				// that check finishes.
				if (mAofCamManager.Aof_isWifiApEnabled() == true) {
					Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Mobile Device AP mode ..");
					if ((mAofCamManager.Aof_getSSID().equals(tmp_dsc_info.Dsc_SSID) == true)
							&& (Aof_IsConnectInHotspot(AofCamManager.AofCams.mServerAddr) == true)) {
						to_dsc_startup = false;
					}
				} else {
					// In station mode, only the SSID of the joined network is compared with the
					// tag.
					Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Mobile Device station mode ..");	
					if (mAofCamManager.Aof_getConnectedSSID().equals(tmp_dsc_info.Dsc_SSID) == true) {
						to_dsc_startup = false;
					}
				}
				
				// A tag for a different camera restarts the connection flow. The NFC intent itself
				// is retargeted to AofStartupActivity, so the tag data goes along, and this screen
				// finishes.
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
		// On pause, the stream, the location updates and the accelerometer are all stopped, along
		// with the manager's broadcast.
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

		// A pending Wi-Fi saving toast is cancelled so it does not show over another screen.
		if(mWifiSavingToast != null){
			mWifiSavingToast.cancel();
			mWifiSavingToast = null;
		}
		
		// States 16, 17 and 21 are the self-timer countdowns for capture, continuous capture and
		// recording. The fragments are told to unlock their UI so it is not left locked when the
		// user returns.
		if((mLiveView_CurState == 16) || (mLiveView_CurState == 17) || (mLiveView_CurState == 21))
		{
			Aof_SendRequest(AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI, null, null);
		}
	}

	@Override
	protected void onStop() 
	{
		if (mAofCamManager != null) {
			// For one model name, a running recording (state 22) is stopped on the camera when the
			// app goes to the background. Other models keep recording.
			if ("DV122".equals(mAofCamManager.Aof_getModelName()) && mLiveView_CurState == 22) {
				Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "On DV122 model, stop recording when app is on background");
				mAofCamManager.Aof_CameraStopRecord();
			}
		}
		
		super.onStop();
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onStop ..");
		// The local timer stops here. A later start attaches to any camera recording through
		// IAof_SendDateTimeOk rather than continuing this count.
		Aof_StopRecordingTimerThread();
		
		// Back to OP_NONE, so that the next confirmed mode starts the live stream again.
		m_CurOpMode = Lv_OpMode.OP_NONE;
		// Pending watchdog, retries, ticks and delayed hides are dropped before the handler is
		// detached, so none of them runs against the null manager set below.
		mInternalMsgHandler.removeCallbacksAndMessages(null);		
		mAofMsgHandler.unRegisterCallback();
		mAofMsgHandler.removeCallbacksAndMessages(null);
		
        // Camera messages stop here, and the manager reference is cleared. Most camera calls in
        // this class dereference mAofCamManager without a check, so they must not run before the
        // next onStart sets it again.
        AofCamManager.MsgHandler_UnRegister(mAofMsgHandler);
		mAofCamManager = null;
		Aof_ChangeLVStateMachine(0, "onStop()");
		
		// The overlay count is zeroed rather than decremented, because the replies that would have
		// lowered it cannot arrive once the handler is detached.
		mLoadingCount = 0;
		Aof_HideLoadingUI();
		
		Aof_UpdateUI_CloseDrawerMenu();
		// The format-or-reset dialog is dismissed only when the whole application has gone to the
		// background. When another activity of the app covers this one, the dialog stays.
		if(!mAofApp.IsAppInForeground())
		{
			if(mFormatResetDialog != null){
				mFormatResetDialog.dismiss();
				mFormatResetDialog = null;
			}
		}
		// The speed bucket and unfold index are reset, so the next Aof_GetDeviceInfo decides
		// afresh whether the accelerometer is needed.
		mCurSpeedType = 0;
		mCurUnfoldMode = -1;
	}
	
	@Override
	protected void onDestroy() 
	{
		if(!mAofApp.IsAppInForeground()){
			Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "LV onDestroy !! Aof_deleteCameraMangerInstance");
		}
		// The resource manager, the utilities and every fragment singleton are deleted, so the
		// next instance of this activity builds fresh fragments through their getInstance
		// factories.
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

		// Both the change-password and about screens run as AofAct_PwdAndAboutUI and report back
		// here. A disconnect result ends the live view, and an NFC reconnect result forwards the
		// returned intent to the start-up screen. Every other request or result code, including
		// 105 from the location settings, falls through with no effect.
		switch (requestCode) {
			case AofLvConstants.AOF_REQCODE_TO_CHANGEPWD:
			case AofLvConstants.AOF_REQCODE_TO_ABOUT:
			{
				Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "LV on !! from change pwd UI or about UI ...");
				if (resultCode == AofLvConstants.AOF_RLTCODE_DISCONNECT) {
					IAof_DeviceDisconnect();
					break;
				}
				
				if (resultCode == AofLvConstants.AOF_RLTCODE_NFC_RECONNECT) {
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

        // Aof_ReLocateUIPosition has an empty body, so a configuration change here only logs.
        Aof_ReLocateUIPosition();
		
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onConfigurationChanged ..");
	}
	
	@Override
	public void onBackPressed() 
	{
		Aof_LogCat.lifeCycle_Log("[AofRemoteLiveViewBase] ", "Lv onBackPress ..");

		// Checks run in this order: visible change-password container, visible about container, a
		// running countdown (which swallows the press), an open drawer, and only then the
		// two-press exit.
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

		// The first press shows a hint and opens a 4000 ms window. A second press inside the
		// window goes to the default back handling. For example, presses at 0 s and 3 s exit,
		// while presses at 0 s and 5 s only show the hint twice.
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
		// Color of the shade drawn over the content while the drawer is open.
		mDrawerLayout.setScrimColor(getResources().getColor(R.color.pixproapp_common_slidemenu_shadow));

        mLoadingUI = (RelativeLayout) findViewById(R.id.progressLayout);
        mprogressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        mLiveViewContainer = (FrameLayout)findViewById(R.id.aof_lv_container);
		mCameraActionContainer = (RelativeLayout)findViewById(R.id.aof_osd_camera_action_container);
        mOsdContainer = (RelativeLayout)findViewById(R.id.aof_osd_common_container);
		mSlideMenuContainer = (RelativeLayout)findViewById(R.id.aof_submenu_container);
		
		// The password and about containers start hidden. Their Hide methods act only when one of
		// them has been made visible.
		mChangePWDContainer = (RelativeLayout)findViewById(R.id.aof_osd_password_container);
		mChangePWDContainer.setVisibility(View.GONE);
		mAboutContainer = (RelativeLayout)findViewById(R.id.aof_osd_about_container);
		mAboutContainer.setVisibility(View.GONE);
		
		Aof_InitConnectFailedUIComponent();
		
		// Listener that moves the screen content with the menu and tells the fragments how far the
		// menu is out.
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			// The content shifts by the menu's width times the slide offset, mirrored for
			// right-to-left layouts. A 600 px menu half open moves the content 300 px, or -300 px
			// in RTL. Below an offset of 0.7 the OSD and camera actions show and
			// REQUEST_UPDATEUI_NORMAL is sent. From 0.7 on they hide and
			// REQUEST_UPDATEUI_SLIDEOUT_OVER is sent. Either request goes out on every slide
			// event, not only when the threshold is crossed.
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// move the live view and OSD along with the sliding menu
				float moveFactor = (mSlideMenuContainer.getWidth() * slideOffset);
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL) {
		        	moveFactor *= -1;
				}
				mLiveViewContainer.setTranslationX(moveFactor);
				mOsdContainer.setTranslationX(moveFactor);
				mCameraActionContainer.setTranslationX(moveFactor);
				if(slideOffset < 0.7) {
					mOsdContainer.setVisibility(View.VISIBLE);
					mCameraActionContainer.setVisibility(View.VISIBLE);
					Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_NORMAL, null, null);
				} else {
					mOsdContainer.setVisibility(View.INVISIBLE);
					mCameraActionContainer.setVisibility(View.INVISIBLE);
					Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_SLIDEOUT_OVER, null, null);
				}
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				mIsOpenMenu = true;	
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				mIsOpenMenu = false;
				// REQUEST_SLIDEMENU_CLOSED is sent once the drawer has fully closed.
				Aof_SendRequest(AofLvConstants.REQUEST_SLIDEMENU_CLOSED, null, null);
			}
		});
	}	

	//change the state of the live view state machine
	public void Aof_ChangeLVStateMachine(int expectState, String from)
	{
		int curState = mLiveView_CurState;

		// A request for READY_TODO (3) while a recording is timed becomes RECORD_ING (22).
		// Finishing a side command such as a parameter change or touch focus during recording
		// therefore lands back in the recording state, which Aof_StopRecord and Aof_StartCapture
		// accept.
		if (expectState == 3) 
		{
			if (mIsRecording) {
				expectState = 22;
			}
		}
		
		// The log indexes LV_SATE_DEBUG with both the old and the new state, so any value outside
		// 0..28 throws before the state is stored.
		Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", from + " - (" + LV_SATE_DEBUG[curState] + "->" + LV_SATE_DEBUG[expectState] + ")");

		// No transition is validated: any state may follow any other. Callers check the current
		// state themselves before acting.
		mLiveView_CurState = expectState;
	}	

	private void Aof_ShowLoadingUI() 
	{
		// Only an overlay that is not yet visible gets the grey background and spinner. An overlay
		// already shown keeps the style of its first caller. For example, Aof_ShowLoadingUIWithBg
		// (black, count 1) followed by this call leaves it black at count 2.
		if (mLoadingUI.getVisibility() != View.VISIBLE) {
			mLoadingUI.setBackgroundColor(getResources().getColor(R.color.pixproapp_common_loading_bg));
			mprogressBar1.setVisibility(View.VISIBLE);
			mLoadingUI.setVisibility(View.VISIBLE);
		}
		
		mLoadingCount ++;
	}
	
	/**
	 * Transparent overlay without a spinner, used for zoom steps and for captures that should not
	 * look like loading. Like Aof_ShowLoadingUI, it restyles only an overlay that was hidden and
	 * always adds one to the count.
	 */
	private void Aof_ShowLoadingUINoProgress() {
		if (mLoadingUI.getVisibility() != View.VISIBLE) {
			mLoadingUI.setBackgroundColor(Color.TRANSPARENT);
			mprogressBar1.setVisibility(View.INVISIBLE);
			mLoadingUI.setVisibility(View.VISIBLE);
		}

		mLoadingCount ++;
	}
	
	/**
	 * Always restyles to black with the spinner, even over an overlay already shown, and adds one
	 * to the count. Boot, format, reset and password changes use it.
	 */
	private void Aof_ShowLoadingUIWithBg() {
		
		mLoadingUI.setBackgroundColor(Color.BLACK);
		mprogressBar1.setVisibility(View.VISIBLE);
		mLoadingUI.setVisibility(View.VISIBLE);
		
		mLoadingCount ++;
	}
	
	/**
	 * The count never drops below zero, and the overlay goes only when the count reaches zero.
	 * Going from 2 to 1 keeps it shown, from 1 to 0 hides it, and a further call at 0 hides it
	 * again with no other effect.
	 */
	private void Aof_HideLoadingUI() {
		
		mLoadingCount = (mLoadingCount == 0 ? mLoadingCount : (mLoadingCount - 1));

		if (mLoadingCount == 0) {
			mLoadingUI.setVisibility(View.GONE);
		}		
	}

	/**
	 * Error path: the count drops to zero at once, because a failed command will not deliver the
	 * reply that would have lowered its level.
	 */
	private void Aof_toForceHideLoadingUI() {
		Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ","Error !!! Force to Hide Loading UI..");
		
		mLoadingCount = 0;
		mLoadingUI.setVisibility(View.GONE);
	}
	
	private void Aof_StartLiveStream() {
		
		// Needs the static device record of AofCamManager. Without it, no stream request is sent
		// and the fragments keep whatever they showed.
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
		// Reconciles the camera's unfold index (parameter 28) with the one the application stores.
		// With no stored value (-1), the camera's index is stored and used. When exactly one of
		// the two is 1, the camera's wins and is stored. Otherwise the stored index is used. For
		// example: camera 6 with stored -1 uses 6; camera 1 with stored 4 uses 1; camera 6 with
		// stored 5 uses 5.
		int appRound = mAofApp.Aof_getRoundMode();
		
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
		
		// The fragments receive the converted unfold value, not the index; index 5 arrives as 4.
		// Only index 1 adds the aspect ratio from parameter 21, where for example ratio index 3
		// gives 16/9.
		tmp_liveview_url.putInt("aofFrg.paravalue.unfoldmode", Aof_SwitchIndexToValue_UnfoldMode(tmpUnfoldMode));
		if(tmpUnfoldMode == 1)
			tmp_liveview_url.putFloat("aofFrg.paravalue.aspectratio", Aof_SwitchIndxToValue_AspectRatio((int)mAofCamManager.Aof_GetCameraPara_value(21)));
			
		Aof_SendRequest(AofLvConstants.REQUEST_START_LVSTREAM, tmp_liveview_url, null);
	}
	
	private void Aof_StopLiveStream() {
		Aof_SendRequest(AofLvConstants.REQUEST_STOP_LVSTREAM, null, null);
	}
		
	private Bundle Aof_GetDeviceState(int state_id) {
		
		// The Bundle always carries the requested state id. When the camera has no status object
		// yet, the fragments get that id alone.
		Bundle tmp_dsc_state = new Bundle();
		Aof_DeviceStatus tmp_dsc_status = mAofCamManager.Aof_CameraGetDSCStatus();
		
		tmp_dsc_state.putInt("aofFrg.stateid", state_id);
		
		if (tmp_dsc_status == null) {
			return tmp_dsc_state;
		}
		
		tmp_dsc_state.putString("aofFrg.state.version", tmp_dsc_status.ProtocolVersion);
		
		// state id 0 collects every state below; any other id fills only its own entry
		switch(state_id) {
		// Ids 5, 7 and 15 add nothing beyond the id and the protocol version. Id 0 enters at case
		// 0 and falls through every later case down to default. A new state must sit between case
		// 0 and default and end with the same "if (state_id != 0) break" to be part of a full
		// update.
		case 5:
		case 7:
		case 15:
			break;
		case 0:
		case 6:
			// The operating mode is only logged; it never goes into the Bundle.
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
			// While recording, the camera's total recording time is also sent straight to the
			// fragments as the displayed time. m_CurRecordingTime is not changed here, so the next
			// local tick shows the local count again.
			if (mIsRecording) {
				Bundle b = new Bundle();
				b.putLong("aofFrg.update.recording.time", tmp_dsc_status.RecordingTime);
				Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORDINGTIME, b, null);
			}
			
			if (state_id != 0) {
				break;
			}
		case 17:
			long[] orgAcc = {tmp_dsc_status.SensorAccX, tmp_dsc_status.SensorAccY, tmp_dsc_status.SensorAccZ};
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

			// The protocol version string becomes a number by deleting its dots. "3.8" becomes 38
			// and gets the EIS values, while "3.7" becomes 37 and does not. The string must hold
			// only digits and dots, or Integer.valueOf throws NumberFormatException.
			int intVerProtocol = Integer.valueOf(tmp_dsc_status.ProtocolVersion.replace(".",""));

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
			
		default:
			// A full update reaches default without logging. Only an unknown single id is
			// reported.
			if (state_id != 0) {
				Aof_LogCat.data_e("[AofRemoteLiveViewBase] ", "Unknow State ID ...");
			}
			break;
		}
		
		return tmp_dsc_state;
	}

	/*
	 * Builds the detail-info Bundle (current value, state, visible and available lists)
	 * for the camera parameter selected by its info id; null when not supported.
	 */
	@SuppressWarnings("unused")
	private Bundle Aof_GetDeviceDetailInfoById(int info_id) {
	
	    // Every supported id produces the same layout: the current value under a
	    // parameter-specific key, the enabled state, and two lists for the settings page. The
	    // visible values come from Para_Value_List with item_count, and the supported values from
	    // Para_Support_List with support_item_count. The list keys are shared by every id, so one
	    // Bundle describes one parameter.
	    Bundle tmpBundle ;
	    Aof_ParaInfo tmpParaInfo;
	    
		switch(info_id) {
	
		// These ids have no detail page and return null. request_ActivityToDo hands that null back
		// to the fragment unchanged.
		case 0:
		case 6:
		case 12:
		case 15:
		case 16:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			
			Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "not implement yet");
		    tmpBundle = null ;
		
			break ;
	
		// --------------------------------
		// 	parameter (state) EV, ISO, SHUTTER, APERTURE, ZOOM
		// --------------------------------
		case 1:
			
			tmpBundle = new Bundle() ;
			tmpParaInfo = mAofCamManager.
					Aof_CameraGet_ParaInfo(1);
			tmpBundle.putInt("aofFrg.paravalue.ev",
					(int)mAofCamManager.Aof_GetCameraPara_value(1));						
			tmpBundle.putBoolean("aofFrg.parastate.ev",tmpParaInfo.para_state);
			tmpBundle.putInt("aofFrg.detailpara_visiblecount",
					tmpParaInfo.item_count);
			tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
					tmpParaInfo.Para_Value_List);
			tmpBundle.putInt("aofFrg.detailpara_availablecount",
					tmpParaInfo.support_item_count);
			tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
					tmpParaInfo.Para_Support_List);			
			break ;
	
		case 2:
			
			tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(2);
            tmpBundle.putInt("aofFrg.paravalue.iso",
                    (int)mAofCamManager.Aof_GetCameraPara_value(2));                       
            tmpBundle.putBoolean("aofFrg.parastate.iso",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 3:
			
			tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(3);
            tmpBundle.putInt("aofFrg.paravalue.shutter",
                    (int)mAofCamManager.Aof_GetCameraPara_value(3));                      
            tmpBundle.putBoolean("aofFrg.parastate.shutter",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 4:
			
			tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(4);
            // Aperture takes its value from the ParaInfo's Current_Value, not from
            // Aof_GetCameraPara_value like the other parameters.
            tmpBundle.putInt("aofFrg.paravalue.aperture",
                    (int)tmpParaInfo.Current_Value) ;                       
            tmpBundle.putBoolean("aofFrg.parastate.aperture",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 5:

			tmpBundle = new Bundle() ;
			tmpParaInfo = mAofCamManager.
					Aof_CameraGet_ParaInfo(5);
			Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "mModelZoomType : " + mModelZoomType);
			// Zoom carries its type, the optical and digital step counts and their current steps,
			// and no lists.
			tmpBundle.putInt("aofFrg.paravalue.zoom.type",tmpParaInfo.zoomInfo.type);
			tmpBundle.putInt("aofFrg.paravalue.zoom.opt.step",tmpParaInfo.zoomInfo.opt_step);
			tmpBundle.putInt("aofFrg.paravalue.zoom.dig.step",tmpParaInfo.zoomInfo.dig_step);
			tmpBundle.putInt("aofFrg.paravalue.zoom.opt.curstep",tmpParaInfo.zoomInfo.opt_cur_value);
			tmpBundle.putInt("aofFrg.paravalue.zoom.dig.curstep",tmpParaInfo.zoomInfo.dig_cur_value);
			tmpBundle.putLong("aofFrg.paravalue.zoom.value",tmpParaInfo.Current_Value);
			break ;
	
		// --------------------------------
		// TL, WB, FLASH, CAPTURE SIZE, MOVIE SIZE
		// --------------------------------
		case 7:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(7);
            tmpBundle.putInt("aofFrg.paravalue.time.lapse.rec",
                    (int)mAofCamManager.Aof_GetCameraPara_value(7));                   
            tmpBundle.putBoolean("aofFrg.parastate.time.lapse.rec",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 8:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(8);
            // White balance, movie size, color filter, operation mode and EIS are stored as longs,
            // while most other values are cast to int. Readers must use the matching Bundle
            // getter, since a getter for another type returns its default.
            tmpBundle.putLong("aofFrg.paravalue.wb",
                    mAofCamManager.Aof_GetCameraPara_value(8));                   
            tmpBundle.putBoolean("aofFrg.parastate.wb",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		case 9:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(9);
            tmpBundle.putInt("aofFrg.paravalue.flash",
                    (int)mAofCamManager.Aof_GetCameraPara_value(9));                    
            tmpBundle.putBoolean("aofFrg.parastate.flash",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		case 10:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(10);
            tmpBundle.putInt("aofFrg.paravalue.cssize",
                    (int)mAofCamManager.Aof_GetCameraPara_value(10));             
            tmpBundle.putBoolean("aofFrg.parastate.cssize",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		case 11:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(11);
            tmpBundle.putLong("aofFrg.paravalue.moviesize",
                    mAofCamManager.Aof_GetCameraPara_value(11));                    
            tmpBundle.putBoolean("aofFrg.parastate.moviesize",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
	
		// --------------------------------
		// FOV, CF, SC, OPM
		// --------------------------------

		case 13:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(13);
            tmpBundle.putInt("aofFrg.paravalue.fov",
                    (int)mAofCamManager.Aof_GetCameraPara_value(13));                
            tmpBundle.putBoolean("aofFrg.parastate.fov",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		case 14:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(14);
            tmpBundle.putLong("aofFrg.paravalue.color.filter",
                    mAofCamManager.Aof_GetCameraPara_value(14));               
            tmpBundle.putBoolean("aofFrg.parastate.color.filter",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);  
			break ;
		case 17:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(17);
            tmpBundle.putInt("aofFrg.paravalue.selfcap",
                    (int)mAofCamManager.Aof_GetCameraPara_value(17));                   
            tmpBundle.putBoolean("aofFrg.parastate.selfcap",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		case 18:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(18);
            tmpBundle.putLong("aofFrg.paravalue.opmode",
                    mAofCamManager.Aof_GetCameraPara_value(18));              
            tmpBundle.putBoolean("aofFrg.parastate.opmode",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;

		// --------------------------------
		// 	Switch Setting (option) : BC, LR, MD, UM, GS, EIS, NV
		// --------------------------------

	    case 25:
        
            // Burst capture, motion detection and the level-sensor notify switch are plain on/off
            // settings. Their lists are the fixed {0, 1}, stored with putIntArray rather than the
            // long arrays used for camera-supplied lists, and their state is always true.
            tmpBundle = new Bundle() ;
            tmpBundle.putInt("aofFrg.paravalue.burstcapture",
                    (int)mAofCamManager.Aof_GetCameraPara_value(25));
            tmpBundle.putBoolean("aofFrg.parastate.burstcapture",true);
            int tmpListA[] = {0,1} ;
            tmpBundle.putInt("aofFrg.detailpara_visiblecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_visiblelist", tmpListA);
            tmpBundle.putInt("aofFrg.detailpara_availablecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_availablelist", tmpListA);          
            break ;

	    case 26:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(26);
            // Missing loop-record lists are only logged. The null arrays still go into the Bundle,
            // so the settings page has to handle absent lists.
            if(tmpParaInfo.Para_Support_List == null
            		|| tmpParaInfo.Para_Value_List == null) {
                Aof_LogCat.data_e("[AofRemoteLiveViewBase] ", "INFO_ID_LOOP_RECORD null data");
            }
            tmpBundle.putInt("aofFrg.paravalue.looprecord",
                    (int)mAofCamManager.Aof_GetCameraPara_value(26));
            tmpBundle.putBoolean("aofFrg.parastate.looprecord",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);         
			break ;
		
		case 27:
			
            tmpBundle = new Bundle() ;
            tmpBundle.putInt("aofFrg.paravalue.motion.detection",
                    (int)mAofCamManager.Aof_GetCameraPara_value(27));
            tmpBundle.putBoolean("aofFrg.parastate.motion.detection",true);
            int tmpListB[] = {0,1} ;
            tmpBundle.putInt("aofFrg.detailpara_visiblecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_visiblelist", tmpListB);
            tmpBundle.putInt("aofFrg.detailpara_availablecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_availablelist", tmpListB);          
			break ;
		
		case 28:
			
		    tmpBundle = new Bundle() ;
		    // The unfold page offers indexes 1 to 7, while the current value is converted from
		    // index to value first. For camera index 5, the page gets value 4.
		    int tmpListC[] = new int[7] ;
		    for(int i=0; i<7; i++) {
		        tmpListC[i] = i + 1 ;
		    }
		    tmpBundle.putInt("aofFrg.paravalue.unfoldmode",
		            Aof_SwitchIndexToValue_UnfoldMode((int)mAofCamManager.Aof_GetCameraPara_value(28)));
		    tmpBundle.putBoolean("aofFrg.parastate.unfoldmode",true);
		    tmpBundle.putInt("aofFrg.detailpara_visiblecount", 7);
		    tmpBundle.putIntArray("aofFrg.detailpara_visiblelist", tmpListC);
		    tmpBundle.putInt("aofFrg.detailpara_availablecount", 7);
		    tmpBundle.putIntArray("aofFrg.detailpara_availablelist", tmpListC);         
			break ;
			
		case 29:
			
            tmpBundle = new Bundle() ;
            tmpBundle.putInt("aofFrg.paravalue.notify.gsensor",
                    (int)mAofCamManager.Aof_GetCameraPara_value(29));
            tmpBundle.putBoolean("aofFrg.parastate.notify.gsensor",true);
            int tmpListD[] = {0,1} ;
            tmpBundle.putInt("aofFrg.detailpara_visiblecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_visiblelist", tmpListD);
            tmpBundle.putInt("aofFrg.detailpara_availablecount", 2);
            tmpBundle.putIntArray("aofFrg.detailpara_availablelist", tmpListD);          
			break ;
	
		case 30:
	        tmpBundle = new Bundle() ;
	        tmpParaInfo = mAofCamManager.
	                Aof_CameraGet_ParaInfo(30);
	        tmpBundle.putLong("aofFrg.paravalue.time.eis.mode",
	                mAofCamManager.Aof_GetCameraPara_value(30));              
	        tmpBundle.putBoolean("aofFrg.parastate.time.eis.mode",tmpParaInfo.para_state);
	        tmpBundle.putInt("aofFrg.detailpara_visiblecount",
	                tmpParaInfo.item_count);
	        tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
	                tmpParaInfo.Para_Value_List);
	        tmpBundle.putInt("aofFrg.detailpara_availablecount",
	                tmpParaInfo.support_item_count);
	        tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
	                tmpParaInfo.Para_Support_List);         
	        break;
		
		case 32:
			
            tmpBundle = new Bundle() ;
            tmpParaInfo = mAofCamManager.
                    Aof_CameraGet_ParaInfo(32);
            tmpBundle.putInt("aofFrg.paravalue.movie.nightview",
                    (int)mAofCamManager.Aof_GetCameraPara_value(32));                   
            tmpBundle.putBoolean("aofFrg.parastate.movie.nightview",tmpParaInfo.para_state);
            tmpBundle.putInt("aofFrg.detailpara_visiblecount",
                    tmpParaInfo.item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_visiblelist",
                    tmpParaInfo.Para_Value_List);
            tmpBundle.putInt("aofFrg.detailpara_availablecount",
                    tmpParaInfo.support_item_count);
            tmpBundle.putLongArray("aofFrg.detailpara_availablelist",
                    tmpParaInfo.Para_Support_List);
			break ;
	        
		default:
			
			// Unknown ids also return null, after a log line.
			Aof_LogCat.data_e("[AofRemoteLiveViewBase] ", "Aof_GetDeviceDetailInfoById Unknow Info ID ...");
			tmpBundle = null ;
			
			break ;
	
		}
	
		return tmpBundle ;
	
	}

    private Bundle Aof_GetDeviceInfo(int infoType) {
        // Builds the parameter Bundle pushed with REQUEST_PARAMETER_UPDATE. It also builds the
        // Bundle returned for a full re-update request.
        Bundle returnBundle = new Bundle();
        int info_type = infoType;
        Aof_ParaInfo paraInfo = null;
        returnBundle.putInt("aofFrg.infoid", info_type);
        // Info type 0 requests every item: each case then falls through to the next one
        switch(infoType) {
            // A full request (0) passes through the cases in their written order: 24, 4, 19, 25,
            // 16, 18, 10 and so on up to 5 and 32, stopping at the break after 32. Ids 24, 19, 16,
            // 22 and 6 add nothing but let a full request continue. A new parameter must go before
            // case 32 and end with the same "if (info_type != 0) break", or a full update skips
            // it.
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
                // The burst-capture state is true for only one model name. Every other camera gets
                // the switch reported as disabled, whatever its value.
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
            // Besides filling the Bundle, this case updates mCurOpMode and the application's
            // film-mode flag. The flag is true for 64, 8192, 65536 and 32768 and false otherwise,
            // so every full update changes it too.
            case 18:
                paraInfo = mAofCamManager.Aof_CameraGet_ParaInfo(18);
                mCurOpMode = paraInfo.Current_Value;
                returnBundle.putLong("aofFrg.paravalue.opmode", mAofCamManager.Aof_GetCameraPara_value(18));
                returnBundle.putBoolean("aofFrg.parastate.opmode", paraInfo.para_state);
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
                // The aspect ratio is sent both as the float ratio and as the raw index. Indexes
                // outside 1..4 give a ratio of 0.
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
                // Save-raw is sent as a boolean, true only when parameter 23 equals 1.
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
                // The accelerometer is registered when the camera's raw index becomes 6 and
                // unregistered when it leaves 6, judged against mCurUnfoldMode before the update
                // below. The raw index is then reconciled with the stored index, using the same
                // rule as Aof_StartLiveStream, and the result becomes mCurUnfoldMode. Raw 6 with
                // no stored value registers the sensor and sets 6. Raw 6 with stored 3 registers
                // the sensor but keeps 3, so onSensorChanged ignores its events.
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
                    mCurSpeedType = 0;
                }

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
                mCurUnfoldMode = unfoldMode;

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
                // Also records the zoom type in mModelZoomType, which the detail-info builder
                // logs.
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
                // Night view ends the chain. Its unconditional break stops a full request here.
                break;
            default:
                Aof_LogCat.data_e("[AofRemoteLiveViewBase] ","Aof_GetDeviceInfo Unknow Info ID ...");
                break;
        }
        return returnBundle;
    }

    private Bundle Aof_GetPrivateProfileInfo(int profileID) {
        // A full request (0) collects the power-off settings, the Wi-Fi power-off settings and the
        // password, in that order, by falling through. Ids 2, 3 and 1 fill one part each.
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
        // The keep-alive flag is recomputed only from what this call read. A request for id 1
        // (password) or an unknown id leaves both values at 0 and sets it false. For example, id 2
        // with a power-off value of 3 sets it true, and a later id 1 request sets it false again.
        mNeedToKeepAlive = powerSaveValue > 0 || wifiPowerSaveValue > 0;
        Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ","PrivateProfile Update.. NeedToKeepAlive : "+mNeedToKeepAlive);
        return returnBundle;
    }

    private void Aof_SetFocus(Bundle focusInfo) {
        // Raises the overlay and enters SET_FOCUS (12). The camera's DSC_NOTIFY_POSITION_RESULT
        // message leads to Aof_UpdateUI_TouchFocus, which lowers the overlay and returns to 3.
        // Missing coordinate keys read as 0.
        Aof_ShowLoadingUI();
        int focusX = focusInfo.getInt("aofFrg.paravalue.focus.x");
        int focusY = focusInfo.getInt("aofFrg.paravalue.focus.y");
        mAofCamManager.Aof_CameraDSC_SetTouchFocus(focusX,focusY);
        Aof_ChangeLVStateMachine(12,"Aof_SetFocus");
    }

    private void Aof_SetZoom(Bundle zoomInfo) {
        int zoomType = zoomInfo.getInt("aofFrg.setzoom.type");

        // Continuous zoom (types 5 and 6) neither raises the overlay nor changes state, so no
        // reply is needed to release the UI. Every other type waits in SET_ZOOM_STATE (13) until
        // IAof_SetLensOK. Meanwhile ACT_REQUEST_OUT_ZOOM_STATE is ignored.
        if(zoomType != 5 && zoomType != 6) {
            Aof_ShowLoadingUINoProgress();
            Aof_ChangeLVStateMachine(13, "Aof_SetZoom");
        }

        mAofCamManager.Aof_CameraDSC_SetZoomStatus(zoomType);
    }

    private void Aof_InitRemoteDeviceCommunication() {
        // Without a manager the screen can only wait: state IDLE, black overlay, and the 15 s
        // watchdog, which then sends the user to the start-up screen.
        if(mAofCamManager == null) {
            Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ","Camera Manager not initial ..");
            mInternalMsgHandler.postDelayed(mAof_CheckInitState,15000);
            Aof_ChangeLVStateMachine(0, "Aof_InitRemoteDeviceCommunication, mAofCamManager is null");
            Aof_ShowLoadingUIWithBg();
        }
        else {
            // The handler is registered with AofCamManager before any command, so boot replies
            // reach this activity.
            AofCamManager.MsgHandler_Register(mAofMsgHandler);
            boolean isAppOnForeground = mAofApp.IsAppAlreadyInForeground();
            // When the app comes back from the background to an inactive camera session, the
            // screen waits in IDLE behind the overlay. The 15 s watchdog ends it unless boot
            // completes first.
            if(!isAppOnForeground && !mAofCamManager.Aof_CameraIsActived()) {
                //APP is on Background, Need to check Camera Active ..
                Aof_ChangeLVStateMachine(0, "Aof_InitRemoteDeviceCommunication, Restart TCP session ..");
                Aof_ShowLoadingUIWithBg();
                mInternalMsgHandler.postDelayed(mAof_CheckInitState,15000);
            }
            else {
                // With a device present, the fragments are set up for its model and the watchdog
                // gets 25 s. If the camera has already finished its boot flow, IAof_SendDateTimeOk
                // runs at once, removing the watchdog and lowering the overlay. Otherwise the
                // screen waits in INIT_SESSION (2) for the camera to call it.
                if (AofCamManager.Aof_GetDeviceCount() > 0) {
                    Aof_CheckDeviceModel();
                    Aof_ShowLoadingUIWithBg();
                    mInternalMsgHandler.postDelayed(mAof_CheckInitState, 25000);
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
                    // With no device at all, the live view ends at once through the disconnect
                    // path.
                    Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ","Aof_InitRemoteDeviceCommunication, No Device connect");
                    IAof_DeviceDisconnect();
                }
            }
        }
    }

    private void Aof_ShowLocationDlg() {
        // Shown only when the stored flag (default true) and the application's own check both
        // allow it, and only if the GPS or network provider is off.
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
                                startActivityForResult(locationSettingIntent,105);
                            }
                        })
                        .setPositiveButton(R.string.STR_no_caps, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                CheckBox checkBox = (CheckBox) mGPS_Dlg.findViewById(R.id.alert_check);
                                if (checkBox.isChecked() == true) {
                                    SharedPreferences.Editor edit;

                                    edit = mSharePreferences.edit();
                                    edit.putBoolean("aof.sharedpreferences.key.gpsdialog", false);
                                    edit.commit();
                                }
                            }
                        });
                mGPS_Dlg = builder.create();
                LayoutInflater li = mGPS_Dlg.getLayoutInflater();
                // The custom layout supplies the checkbox that the No button reads. It is attached
                // before show so the dialog is built with it.
                View alertView = li.inflate(R.layout.alert_dialog, null);
                mGPS_Dlg.setView(alertView);
                mGPS_Dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mGPS_Dlg.show();

                mGPS_Dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
                mGPS_Dlg.getButton(DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

	private void Aof_CheckDeviceModel() {
    	// Maps the camera's model name to a flag that every fragment factory receives. One name
    	// gives 1, another gives 4, two others give 2, and anything else gives 0.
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
    	// Camera action, function OSD and slide menu are added only when no fragment with their
    	// tag exists. Repeated calls from boot and from IAof_DeviceConnect therefore do not stack
    	// copies.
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
    
    private void Aof_UpdateUI_OpenDrawerMenu() {
    	// Fragments get REQUEST_SHOW_MAINMENU before the drawer opens at the start edge (left in
    	// left-to-right layouts, right in right-to-left ones).
    	Aof_SendRequest(AofLvConstants.REQUEST_SHOW_MAINMENU, null, null);
    	
    	// open drawer menu
        final int _GRAVITY = Gravity.START;
        mDrawerLayout.openDrawer(_GRAVITY);
    }

    private boolean Aof_UpdateUI_IsRecording() {
        // The camera reports a negative recording time when it is not recording. Any value of 0 or
        // more counts as recording, including 0 right after a start.
        return mAofCamManager.Aof_CameraGetDSCStatus().RecordingTime >= 0;
    }

    private void Aof_UpdateUI_AllDeviceState() {
        // Full state refresh through id 0, pushed to every fragment as REQUEST_DSCSTATE_UPDATE.
        Bundle bundle = Aof_GetDeviceState(0);
        Aof_SendRequest(AofLvConstants.REQUEST_DSCSTATE_UPDATE, bundle, null);
    }
    
    private void Aof_UpdateUI_StateInfo(int info_id) {
    	Bundle bundle = Aof_GetDeviceState(info_id);
        Aof_SendRequest(AofLvConstants.REQUEST_DSCSTATE_UPDATE, bundle, null);
    }
    
    private void Aof_UpdateUI_ParameterInfo(int info_id) {
    	
    	// While a two-step mode switch is waiting (states 7 and 28), parameter updates are held
    	// back and the state becomes SET_PARAMETER (8) instead. The next IAof_GetDeviceParaOK then
    	// sends the update and completes as a parameter change.
    	if(mLiveView_CurState != 7 && 
        	mLiveView_CurState != 28) {
        	
        	Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "Aof_UpdateUI_ParameterInfo --> "+info_id);
    		Bundle paras = Aof_GetDeviceInfo(info_id);
        	Aof_SendRequest(AofLvConstants.REQUEST_PARAMETER_UPDATE, paras, null);
        	
        	// In SET_PARAMETER this update is the reply to a parameter command. It lowers that
        	// command's overlay level and returns to 3, or to 22 while recording.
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
        Aof_SendRequest(AofLvConstants.REQUEST_PRIVATEPROFILE_UPDATE, paras, null);
        
        // States 9, 10 and 11 are the password, power-off and Wi-Fi power-off commands. Their
        // profile refresh completes them.
        if (mLiveView_CurState == 9 ||
        	mLiveView_CurState == 10 ||
        	mLiveView_CurState == 11
        ) {
        	Aof_HideLoadingUI();
        	Aof_ChangeLVStateMachine(3, "Aof_UpdateUI_PrivateProfile, type_id:"+type_id);
        }
    }
    
    private void Aof_UpdateUI_TouchFocus() {
        // Ends SET_FOCUS: the overlay is lowered, and the camera's focus result and coordinates
        // are passed to the fragments.
        Aof_HideLoadingUI();
        Aof_ChangeLVStateMachine(3, "Aof_UpdateUI_TouchFocus");

        Bundle paras = new Bundle();
        paras.putInt("aofFrg.paravalue.focus.result", mAofCamManager.Aof_GetCameraFocus_Result());
        paras.putInt("aofFrg.paravalue.focus.x", mAofCamManager.Aof_GetCameraFocus_Xvalue());
        paras.putInt("aofFrg.paravalue.focus.y", mAofCamManager.Aof_GetCameraFocus_Yvalue());
        Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_FOCUSRESPONSE, paras, null);
    }
    
    private void Aof_UpdateUI_SetLensOK() {
    	// Completes a zoom command (state 13), or any other waiting command that a lens reply
    	// arrives for.
    	Aof_HideLoadingUI();
        Aof_ChangeLVStateMachine(3, "Aof_UpdateUI_SetLensOK");
    }
    
    private void Aof_SwitchOpModeTo(Lv_OpMode mode) {
    	// Raises the overlay and sets the waiting state before the command, because IAof_SetModeOK
    	// decides what was confirmed by reading that state. OP_NONE is not a target: it is logged
    	// and its overlay level is lowered at once.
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
		default:
			Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Swtich to error mode(" + mLiveView_CurState + ")");
			Aof_HideLoadingUI();
			break;
    	}
    }
    
    private void Aof_SwitchMovieModeToCapture_ModeIs(int mode_is) {
    	// First half of a two-step switch. The camera is put into capture mode and the wanted
    	// operation mode is remembered. When IAof_SetModeOK sees state 7, it sets parameter 18 to
    	// that mode through Aof_ChangeOpModeTo. Aof_HowToChangeOpMode uses this for mode 2048.
    	Aof_ShowLoadingUI();
    	mMovieToCapture_ModeIs = mode_is;
    	mAofCamManager.Aof_CameraSetCaptureMode();
    	Aof_ChangeLVStateMachine(7, "Aof_SwitchMovieModeToCapture_ModeIs, capture mode:"+mode_is);
    }

    private void Aof_SwitchCaptureModeToMovie_ModeIs(int mode_is) {
    	// Movie counterpart with state 28, used for modes 65536 and 32768. It shares
    	// mMovieToCapture_ModeIs, so only one two-step switch can be pending at a time.
    	Aof_ShowLoadingUI();
        mMovieToCapture_ModeIs = mode_is;
    	mAofCamManager.Aof_CameraSetRecordMode();
    	Aof_ChangeLVStateMachine(28, "Aof_SwitchCaptureModeToMovie_ModeIs, movie mode:"+mode_is);
    }
    // Device parameter upate
    
    private void Aof_DeviceParaUpdate_UnfoldMode(int new_unfoldmode) {
    	// The fragment sends a value, which is converted to the index the application stores; the
    	// index is stored at once, before the camera confirms. Values map as 0→4, 1→3, 2→2, 4→5,
    	// 5→6, 7→7, and anything else to 1.
    	Aof_ShowLoadingUI();
    	int _new_index = Aof_SwitchValueToIndex_UnfoldMode(new_unfoldmode);
    	int curRoundMode = mAofApp.Aof_getRoundMode();
    	mAofApp.Aof_setRoundMode(_new_index);
    	// Leaving index 6 removes the accelerometer listener, and entering 6 adds one. Both reset
    	// the speed bucket so the first movement is reported again.
    	if (curRoundMode == 6 && _new_index != 6) {
    		if (sensorManager != null) {
    			sensorManager.unregisterListener(this);
			}
    		mCurSpeedType = 0;
    	} else if (curRoundMode != 6 && _new_index == 6 && _new_index != 1) {
    		if (sensorManager != null) {
    			List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    			if (list.size() > 0) {
    				sensorManager.registerListener(this, list.get(0), SensorManager.SENSOR_DELAY_UI);
				}
    			
			}
    		mCurSpeedType = 0;
    	}
    	mCurUnfoldMode = _new_index;
    	// Switches between indexes other than 1 stay local: the fragments get back the value they
    	// sent, and the overlay drops at once. A switch to or from index 1 goes to the camera,
    	// which is sent 1 (or 6 otherwise), and waits in SET_PARAMETER. Value 4 (index 5) from
    	// stored 3 stays local; value 0 (index 4) from stored 1 sends 6.
    	if (curRoundMode != 1 && _new_index != 1) {
    		Bundle paras = new Bundle();
        	paras.putInt("aofFrg.infoid", 28);
        	paras.putInt("aofFrg.paravalue.unfoldmode", new_unfoldmode);
        	Aof_SendRequest(AofLvConstants.REQUEST_PARAMETER_UPDATE, paras, null);
        	Aof_HideLoadingUI();
		} else {
			if (_new_index != 1) {
				_new_index= 6;
			}
			mAofCamManager.Aof_CameraSetDscPara(28, _new_index);
		 	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_UnfoldMode, unFoldeMode:"+new_unfoldmode);
		}
    }
    
    private void Aof_DeviceParaUpdate_CSSIZE(long new_cssize) {
    	// Each Aof_DeviceParaUpdate_ method follows one pattern. It raises the overlay, sends the
    	// new value for its parameter id and enters SET_PARAMETER (8). The camera's parameter
    	// reply then reaches Aof_UpdateUI_ParameterInfo, which pushes the new values and returns
    	// to 3. Here the id is 10, the capture size.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(10, new_cssize);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_CSSIZE, new_cssize:"+new_cssize);
    }
    
    private void Aof_DeviceParaUpdate_MOVIESIZE(long new_moviesize) {
    	// Parameter 11, movie size, sent as a long.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(11, new_moviesize);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_MOVIESIZE, new_moviesize:"+new_moviesize);
    }

    private void Aof_DeviceParaUpdate_CAPOPMODE(int new_capop) {
    	// Parameter 18, operation mode. Its reply also updates mCurOpMode and the film-mode flag
    	// through Aof_GetDeviceInfo.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(18, new_capop);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_CAPOPMODE, new capture mode:"+new_capop);
    }

    private void Aof_DeviceParaUpdate_SELFTIME(int new_selftime) {
    	// Parameter 17, self-timer. The countdown states later depend on this value.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(17, new_selftime);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_SELFTIME, new_selftime:"+new_selftime);
    }
    
    private void Aof_DeviceParaUpdate_FOV(int new_fov) {
    	// Parameter 13, field of view.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(13, new_fov);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_FOV, new_fov:"+new_fov);
    }

    private void Aof_DeviceParaUpdate_CAPBURST(int new_capburst) {
    	// Parameter 25, burst capture, an on/off value.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(25, new_capburst);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_CAPBURST, new_capburst:"+new_capburst);
    }
    
    private void Aof_DeviceParaUpdate_NIGHTVIEW(int new_nightview) {
    	// Parameter 32, movie night view.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(32, new_nightview);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_NIGHTVIEW, new_nightview:"+new_nightview);
    }
    
    private void Aof_DeviceParaUpdate_WB(long new_wb) {
    	// Parameter 8, white balance, sent as a long.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(8, new_wb);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_WB, new_wb:"+new_wb);
    }

    private void Aof_DeviceParaUpdate_ISO(long new_iso) {
    	// Parameter 2, ISO.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(2, new_iso);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_ISO, new_iso:"+new_iso);
    }
    
    private void Aof_DeviceParaUpdate_APERTURE(long new_aperture) {
    	// Parameter 4, aperture.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(4, new_aperture);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_APERTURE, new_aperture:"+new_aperture);
    }
    
    private void Aof_DeviceParaUpdate_SHUTTER(long new_shutter) {
    	// Parameter 3, shutter. The new value is also logged before it is sent.
    	Aof_ShowLoadingUI();
    	Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "new shutter value : " + new_shutter);
    	mAofCamManager.Aof_CameraSetDscPara(3, new_shutter);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_SHUTTER, new_shutter:"+new_shutter);
    }

    private void Aof_DeviceParaUpdate_EV(long new_ev) {
    	// Parameter 1, exposure value.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(1, new_ev);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_EV, new_ev:"+new_ev);
    }

    private void Aof_DeviceParaUpdate_FLASH(long new_flash) {
    	// Parameter 9, flash.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(9, new_flash);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_FLASH, new flash:"+new_flash);
    }
    
    private void Aof_DeviceParaUpdate_LOOPREC(long new_looprec) {
    	// Parameter 26, loop record.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(26, new_looprec);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_LOOPREC, new_looprec:"+new_looprec);
    }

    private void Aof_DeviceParaUpdate_EIS(long new_eis) {
    	// Parameter 30, EIS mode.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(30, new_eis);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_EIS, new_eis:"+new_eis);
    }
    
    private void Aof_DeviceParaUpdate_LEVELSENSOR(long new_level) {
    	// Parameter 29, level-sensor notification.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(29, new_level);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_LEVELSENSOR, new_levelsensor:"+new_level);
    }
    
    private void Aof_DeviceParaUpdate_COLORFILTER(long new_colorfilter) {
    	// Parameter 14, color filter.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(14, new_colorfilter);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_COLORFILTER, new_colorfilter:"+new_colorfilter);
    }
    
    private void Aof_DeviceParaUpdate_TIMELAPSE(long new_timelapse) {
    	// Parameter 7, time-lapse recording.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(7, new_timelapse);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_TIMELAPSE, new_timelapse:"+new_timelapse);
    }

    private void Aof_DeviceParaUpdate_MOTIONDETECTION(int new_motionDetection) {
    	// Parameter 27, motion detection, an on/off value.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_CameraSetDscPara(27, new_motionDetection);
    	Aof_ChangeLVStateMachine(8, "Aof_DeviceParaUpdate_MOTIONDETECTION, new_motionDetection:"+new_motionDetection);
    }
    // Private profie
    private void Aof_DevicePrivateProfileUpdate_POWEROFF(long new_poweroff) {
    	// The power-off delay is sent as an int and waits in state 10. IAof_SetPrivateProfileOK or
    	// IAof_SetPowerOffOK then re-reads profile 2 and returns to 3.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_Camera_SetPrivateProfile((int)new_poweroff);
    	Aof_ChangeLVStateMachine(10, "Aof_DevicePrivateProfileUpdate_POWEROFF, poweroff:"+new_poweroff);
    }
    
    private void Aof_DevicePrivateProfileUpdate_WIFIPOWEROFF(long new_wifiPowerOff) {
    	// The Wi-Fi power-off delay waits in state 11. On completion, profile 3 is re-read, and a
    	// warning toast appears when the new value is above 0.
    	Aof_ShowLoadingUI();
    	mAofCamManager.Aof_Camera_SetPrivateProfileWifiPowerOff((int)new_wifiPowerOff);
    	Aof_ChangeLVStateMachine(11, "Aof_DevicePrivateProfileUpdate_WIFIPOWEROFF, wiifpoweroff:"+new_wifiPowerOff);
    }

    private void Aof_DevicePrivateProfileUpdate_PWD(String new_pwd) {
    	// The change-password fragment and its singleton are removed before the new password is
    	// sent behind a black overlay. The password goes out as bytes in the platform's default
    	// charset. On completion (state 9), IAof_SetPrivateProfileOK stores the camera's SSID with
    	// its password in a separate preference file.
    	Aof_ShowLoadingUIWithBg();
    	
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(AofFrg_ChangePassword.getInstance(""));
		ft.commit();
		AofFrg_ChangePassword.delInstance();
    	
    	mAofCamManager.Aof_Camera_SetPrivateProfile(new_pwd.getBytes());
    	Aof_ChangeLVStateMachine(9, "Aof_DevicePrivateProfileUpdate_PWD");
    }

    private void Aof_LoadTheLastThumb() {
    	// No thumbnail request is made without a manager and at least one device.
    	if (mAofCamManager == null || AofCamManager.Aof_GetDeviceCount() <= 0) {
    		return;
    	}
    	String ServerIP = AofCamManager.AofCams.mServerAddr;;
    	String encrypt = mAofCamManager.Aof_CameraGetHttp_EncryptAccountPwd();
    	// The address asks the camera's web server for its latest file, with fixed account
    	// parameters and the manager's encrypted account string appended. The fragments receive
    	// the full address, the server address and the encrypted part separately.
    	String URL = "http://" + ServerIP + "/?custom=1&latest=1&usr=dscuser&pwd=12345678&" + encrypt;
    	Bundle bundle = new Bundle();
    	bundle.putString("AofFrg.thumbip", ServerIP);
    	bundle.putString("AofFrg.thumbencrypty", encrypt);
    	bundle.putString("AofFrg.thumburl", URL);
    	Aof_SendRequest(AofLvConstants.REQUEST_START_LOADTHUMB, bundle, null);
	}
    
    private void Aof_GotoPlayBack() {
    	Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Go to Playback");
    	// The static closing flag is cleared before playback starts in a new, cleared task. This
    	// activity finishes only if the flag is true again once startActivity returns.
    	Aof_BaseActivity.mIsClosingApp = false;
    	Intent intent = new Intent(this, AofPlaybackActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		if (mIsClosingApp) {
			finish();
		}
    }
   
    private void Aof_StartCapture() {
    	// Capture is accepted only in READY_TODO, or during recording (22); in any other state the
    	// request is dropped without feedback. The camera then answers with a countdown
    	// (IAof_CaptureAck_Ready) and an end of action (IAof_CameraCapActionFinal).
    	if (mLiveView_CurState == 3 || mLiveView_CurState == 22) {
    		Aof_ChangeLVStateMachine(14, "Aof_StartCapture");
    		Aof_ShowLoadingUI();
			mAofCamManager.Aof_CameraCapture();
		}
    }
    
    private void Aof_StartCapture_NoLoading() {
    	// Same as Aof_StartCapture, but behind the transparent overlay without a spinner.
    	if (mLiveView_CurState == 3 || mLiveView_CurState == 22) {
			Aof_ChangeLVStateMachine(14, "Aof_StartCapture_NoLoading");
			Aof_ShowLoadingUINoProgress();
			mAofCamManager.Aof_CameraCapture();
		}
    }
   
    private void Aof_StopCapture() {
		// When a countdown (16 or 17) is being cancelled, the countdown UI is unlocked first. The
		// stop is sent in any state and waits in STOP_CAPTURE (18) for IAof_CaptureAck_Final.
		if (mLiveView_CurState == 16 || mLiveView_CurState == 17) {
			Aof_SendRequest(AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI, null, null);
		}
		Aof_ShowLoadingUI();
		Aof_ChangeLVStateMachine(18, "Aof_StopCapture");
		this.mAofCamManager.Aof_CameraStopCapture();
    }
   
    private void Aof_CameraAction_Shutter() {
    	// In READY_TODO the press starts a capture. Operation modes 2048 and 4096 start a
    	// continuous capture (15); anything else starts a single capture (14), for which the live
    	// view first caches a frame. In every other state the same press stops the capture in
    	// progress.
    	if (mLiveView_CurState == 3) {
    		int _capop = (int)mAofCamManager.Aof_GetCameraPara_value(18);
    		
    		if(_capop == 2048 || _capop == 4096) {
        		Aof_ChangeLVStateMachine(15, "Aof_CameraAction_Shutter");
        	} else {
        		Aof_ChangeLVStateMachine(14, "Aof_CameraAction_Shutter");
        		Aof_SendRequest(AofLvConstants.REQUEST_TO_CACHE_A_FRAME, null, null);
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
    	// Recording starts only from READY_TODO. It then moves from 20 through the countdown 21
    	// (on IAof_RecordAck_Ready) to 22 (on IAof_RecordAck_Final or the REC_START message).
    	if (mLiveView_CurState == 3) {
    		Aof_ChangeLVStateMachine(20, "Aof_StartRecord");
    		Aof_ShowLoadingUI();
    		this.mAofCamManager.Aof_CameraStartRecord();
    	}
    }
    
    private void Aof_StopRecord() {
    	// A recording countdown (21) first unlocks the countdown UI. The stop is sent only from 21
    	// or 22 and waits in 23. IAof_RecordAck_Action then moves to saving (24), which
    	// IAof_CameraRecActionFinal returns to 3. A final ack that arrives while still in 23 also
    	// returns to 3.
    	if (mLiveView_CurState == 21) {
    		Aof_SendRequest(AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI, null, null);
    	}
    	
    	if (mLiveView_CurState == 21 ||
    		mLiveView_CurState == 22	
    	) {
    		Aof_ChangeLVStateMachine(23, "Aof_StopRecord");
    		Aof_ShowLoadingUI();
    		this.mAofCamManager.Aof_CameraStopRecord();
    	}
    }

    private void Aof_CameraSystem_InterrupEvent() {
        // A camera interrupt cancels what the current state was waiting for. A pending single
        // capture or record start returns to 3. A capture countdown only marks the next thumbnail
        // refresh to be skipped. A quick record returns to 3 and refreshes everything if in record
        // mode. Any recording state stops the timer and waits in saving (24) behind the overlay.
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
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP, null, null);
                Aof_ShowLoadingUI();
                break;
            default:
                break;
        }
    }

    private void Aof_StartRecordingTimerThread() {
        // Stopping first means at most one scheduler ever ticks. The first tick comes 1 s after
        // start and then one every second. The increment runs on the scheduler's thread, and the
        // UI update is posted to the main handler.
        Aof_StopRecordingTimerThread();
        mIsRecording = true;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // one tick a second: the recording time goes to the fragments as request 27
        mTimerService = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
        mTimerService.scheduleAtFixedRate(() -> { m_CurRecordingTime++; mInternalMsgHandler.post(mAof_UpdateRecordTime); }, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private void Aof_StopRecordingTimerThread() {
        // The counter and the loop limit are reset only when a timer existed. The recording flag
        // and the drawer unlock apply on every call.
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

    private void Aof_UpdateTouchFocusState(Bundle data) {
        // Touch-focus switch: saved per camera under its MAC name, and forwarded to the fragments
        // in the same Bundle.
        mIsEnableTouchFocus = data.getBoolean("aofFrg.touchfocus.enable.state");
        mSharePreferences.edit().putBoolean("aof.sharedpreferences.key.touchfocus." + mAofCamManager.Aof_getMacName(), mIsEnableTouchFocus).commit();
        Aof_SendRequest(AofLvConstants.REQUEST_UPDATE_TOUCHFOCUS_STATE, data, null);
    }

    private void Aof_UpdateTouchCaptureState(Bundle data) {
        mIsEnableTouchCapture = data.getBoolean("aofFrg.touchcapture.enable.state");
        mSharePreferences.edit().putBoolean("aof.sharedpreferences.key.touchcapture." + mAofCamManager.Aof_getMacName(), mIsEnableTouchCapture).commit();
        Aof_SendRequest(AofLvConstants.REQUEST_UPDATE_TOUCHCAPTURE_STATE, data, null);
    }

    private void Aof_UpdateIndomeAutoMoveState(Bundle data) {
        // Auto-move switch saved under a single key. Switching it off resets the speed bucket, so
        // that after a later enable the first movement is reported.
        mIsEnableIndomeAutoMove = data.getBoolean("aofFrg.indomeautomove.enable.state");
        mSharePreferences.edit().putBoolean("aof.sharedpreferences.key.indome.automove", mIsEnableIndomeAutoMove).commit();
        Aof_SendRequest(AofLvConstants.REQUEST_UPDATE_INDOMEAUTOMOVE_STATE, data, null);
        if (!mIsEnableIndomeAutoMove) {
            mCurSpeedType = 0;
        }
    }

    /**
     * if current command has any problem , then call this function
     */
    private void Aof_CmdHasProblem() {
        // The overlay is forced away instead of lowered by one, since the failing command's normal
        // reply will not come. The state returns to 3 (22 while recording), and the fragments get
        // REQUEST_CMD_HAS_PROBLEM.
        Aof_toForceHideLoadingUI();
        Aof_ChangeLVStateMachine(3, "Aof_CmdHasProblem");
        Aof_SendRequest(AofLvConstants.REQUEST_CMD_HAS_PROBLEM, null, null);
    }

    private void Aof_SetDrawerUnLockMode() {
        // Unlocks only when not recording, because a timed recording keeps the drawer closed.
        if (!mIsRecording) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void Aof_CreateAndShowAlertDlg(String title, String msg, String positiveName, String negativeName, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        // The second label goes on the neutral button, not a negative one. The dialog cannot be
        // cancelled by back or by an outside touch, so one of the two handlers always runs. The
        // title and divider are recolored after show through the framework ids "alertTitle" and
        // "titleDivider", since the dialog's views exist only once it is shown.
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
        // The about screen runs as a separate activity for a result. Its disconnect or NFC result
        // comes back through onActivityResult.
        Intent intent = new Intent(this, AofAct_PwdAndAboutUI.class);
        intent.putExtra("Aof_RequestCode_Key", AofLvConstants.AOF_REQCODE_TO_ABOUT);
        startActivityForResult(intent, AofLvConstants.AOF_REQCODE_TO_ABOUT);
    }

    private boolean Aof_UpdateUI_HideAbout() {
        // Hides the in-activity about container only if it is visible, then reopens the drawer.
        // The return value tells onBackPressed whether the press was used.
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
        // Same activity as the about screen, started with the change-password request code.
        Intent intent = new Intent(this, AofAct_PwdAndAboutUI.class);
        intent.putExtra("Aof_RequestCode_Key", AofLvConstants.AOF_REQCODE_TO_CHANGEPWD);
        startActivityForResult(intent, AofLvConstants.AOF_REQCODE_TO_CHANGEPWD);

    }

    private boolean Aof_UpdateUI_HideChangePwd(){
        // Clears the typed text and hides the change-password container only if it is visible,
        // then reopens the drawer. It returns whether anything was hidden.
        boolean ret = false;
        if (mChangePWDContainer.getVisibility()==View.VISIBLE){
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

    private void Aof_HowToChangeOpMode() {
        // Decides from the camera's operation mode (parameter 18). If the camera is recording, no
        // switch is sent: the stream starts, 8192 counts as loop record and 64, 65536 or 32768 as
        // record. Otherwise 64 switches to record and 8192 to loop record. 65536 and 32768 go
        // through capture-to-movie and 2048 through movie-to-capture; anything else becomes plain
        // capture. An idle camera at 32768 is set to record mode, then back to 32768 on
        // IAof_SetModeOK in state 28.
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
                // An unexpected mode during recording only shows a toast. m_CurOpMode keeps its
                // previous value, and film mode is still set below.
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
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Device online ..");
        // Passes through DEVICE_CONNECTED straight to INIT_SESSION and sets up the fragments for
        // the model. Boot completion arrives later through IAof_SendDateTimeOk.
        Aof_ChangeLVStateMachine(1, "IAof_DeviceConnect");
        Aof_ChangeLVStateMachine(2, "IAof_DeviceConnect");
        Aof_CheckDeviceModel();
    }

    @Override
    public void IAof_DeviceDisconnect() {
        // A finishing activity ignores further disconnects, so the start-up screen is opened only
        // once.
        if (isFinishing()) {
            return;
        }

        Aof_ChangeLVStateMachine(0, "IAof_DeviceDisconnect");
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "Device offline ..");
        // The overlay count is zeroed before the hide, so the overlay really goes away.
        mLoadingCount = 0;
        Aof_HideLoadingUI();
        Aof_StopLiveStream();
        // The handler is detached before leaving, so no more camera messages reach this finishing
        // activity.
        AofCamManager.MsgHandler_UnRegister(mAofMsgHandler);

        Intent intent = new Intent(this, AofStartupActivity.class);
        intent.setAction("ERR_DV_DISCONNECT");
        // The start-up screen reads the cause as AofConstants' live-view error code: high
        // temperature or none for a normal disconnect, or a refused session.
        if (!mSessionRefuse) {
            intent.putExtra(AofConstants.INTENT_EXTRA_KEY_ERR_IN_LIVEVIEW, caseByHighTemperature ? AofConstants.ERR_IN_LIVEVIEW_HIGH_TEMP : AofConstants.ERR_IN_LIVEVIEW_NONE);
        } else {
            intent.putExtra(AofConstants.INTENT_EXTRA_KEY_ERR_IN_LIVEVIEW, AofConstants.ERR_IN_LIVEVIEW_SESSION_REFUSED);
        }
        startActivity(intent);
        finish();

        // Cleared after use, so the high-temperature cause is reported only for this disconnect.
        caseByHighTemperature = false;
    }

    @Override
    public void IAof_StartSessionOK() {
        // Session is up. The screen keeps waiting in INIT_SESSION for the camera to finish
        // booting.
        Aof_ChangeLVStateMachine(2, "IAof_StartSessionOK");
    }

    @Override
    public void IAof_GetDeviceParaOK(int paraID) {
        // During boot (state 2), parameter replies are only logged; the full update follows after
        // boot. In SET_PARAMETER the reply completes the parameter command. In any other state the
        // fragments are updated, one overlay level is lowered and the state returns to 3.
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

    @Override
    public void IAof_SendDateTimeOk() {
        // Boot has finished. The watchdog is cancelled first, so it cannot end the screen while
        // the rest of this method runs.
        mInternalMsgHandler.removeCallbacks(mAof_CheckInitState);
        mToLoadTheLastThumb = true;
        // If the camera is already recording, the app attaches to that recording. The operation
        // mode is refreshed, the state becomes 22, the local counter starts from the camera's
        // recording time, and the fragments show recording. The newest-file thumbnail is not
        // loaded.
        if (Aof_UpdateUI_IsRecording()) {
            Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "boot ok and device is recording...");
            Aof_DeviceStatus stat = mAofCamManager.Aof_CameraGetDSCStatus();
            Aof_UpdateUI_ParameterInfo(18);
            Aof_ChangeLVStateMachine(22, "IAof_SendDateTimeOk, Recording");
            m_CurRecordingTime = stat.RecordingTime;
            Aof_StartRecordingTimerThread();
            Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_START, null, null);
            mToLoadTheLastThumb = false;//no need to load the thumb of last video
        } else if ("DV122".equals(mAofCamManager.Aof_getModelName())) {
            mToLoadTheLastThumb = false;//DV122 does not load the thumb of last video
        } else {
            Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP, null, null);
        }
        // Next come the full device state, a protocol check once per activity instance, and the
        // full private profile.
        Aof_UpdateUI_AllDeviceState();
        // The camera's protocol version is known once boot is done; it is checked once per live view.
        if (mFirstTime2ShowProtocolCheckDialog) {
            mFirstTime2ShowProtocolCheckDialog = false;
            ProtocolVersionCheck();
        }
        Aof_UpdateUI_PrivateProfile(0);

        // The touch and auto-move switches are loaded for this camera. The three updates reuse one
        // Bundle, so the touch-capture update also carries the touch-focus key, and the auto-move
        // update carries all three.
        mIsEnableTouchFocus = mSharePreferences.getBoolean("aof.sharedpreferences.key.touchfocus." + mAofCamManager.Aof_getMacName(), false);
        mIsEnableTouchCapture = mSharePreferences.getBoolean("aof.sharedpreferences.key.touchcapture." + mAofCamManager.Aof_getMacName(), false);
        mIsEnableIndomeAutoMove = mSharePreferences.getBoolean("aof.sharedpreferences.key.indome.automove", false);
        Bundle data = new Bundle();
        data.putBoolean("aofFrg.touchfocus.enable.state", mIsEnableTouchFocus);
        Aof_SendRequest(AofLvConstants.REQUEST_UPDATE_TOUCHFOCUS_STATE, data, null);
        data.putBoolean("aofFrg.touchcapture.enable.state", mIsEnableTouchCapture);
        Aof_SendRequest(AofLvConstants.REQUEST_UPDATE_TOUCHCAPTURE_STATE, data, null);
        data.putBoolean("aofFrg.indomeautomove.enable.state", mIsEnableIndomeAutoMove);
        Aof_SendRequest(AofLvConstants.REQUEST_UPDATE_INDOMEAUTOMOVE_STATE, data, null);

        // Busy replies during the following mode change are retried. The final hide lowers the
        // level raised by Aof_InitRemoteDeviceCommunication.
        mIsNeedToReTry = true;
        Aof_HowToChangeOpMode();//Change op mode
        Aof_HideLoadingUI();
    }

    private void Aof_ChangeOpModeTo(int mode) {
        // Second step of a two-step switch. It raises the overlay and sets parameter 18 directly,
        // without a state change; the camera's answer comes back as a parameter update.
        Aof_ShowLoadingUI();
        mAofCamManager.Aof_CameraSetDscPara(18, mode);
    }

    private void Aof_UpdateGpsSettingValue(boolean isTrue){
        // Stores the geotagging choice. It then tells the fragments both whether location is
        // available and what the user chose.
        mGpsInfoSetting = isTrue;
        mSharePreferences.edit().putBoolean("com.fenveno.gps.info.value", mGpsInfoSetting).commit();
        Bundle data = new Bundle();
        data.putBoolean("com.fenveno.gps.enable.state", isGPSEnable());
        data.putBoolean("com.fenveno.gps.enable.value", mGpsInfoSetting);
        Aof_SendRequest(AofLvConstants.ACT_REQUEST_NOTIFY_GEOTAGGING_STATE, data, null);
    }

    private boolean isGPSEnable(){
        // True when the GPS or the network provider is on. A missing location service counts as
        // off.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void IAof_SetModeOK() {
        // Maps the waiting state to the confirmed mode. Plain switches (4, 5, 6) finish here with
        // a parameter refresh and a return to 3. Two-step switches (7, 28) send their stored
        // operation mode and stay in their state, which also holds back parameter updates until
        // that step is answered. Quick record (27) stays in 27, so the next status update starts
        // recording. Any other state leaves m_CurOpMode unchanged.
        boolean needToUpdateLastThumb = true;
        Lv_OpMode tempOpMode = m_CurOpMode;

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
            Aof_LoadTheLastThumb();   // the camera's newest file as the thumbnail, once after boot
        }

        if (mRetryCount > 0) {
            mRetryCount = 0;
        }

        mIsNeedToReTry = false;//re_try work till set mode ok
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_UpdateDevicePara(int paraID) {
        // Parameter change reported by the camera, handled like a reply, including the hold-back
        // during two-step switches.
        Aof_UpdateUI_ParameterInfo(paraID);
    }

    @Override
    public void IAof_UpdateDeviceStatus(int statID) {
        // In quick record (27), every status update sends a record start. IAof_RecordAck_Final in
        // state 27 then moves to 22.
        Aof_UpdateUI_StateInfo(statID);
        if (mLiveView_CurState == 27) {
            mAofCamManager.Aof_CameraStartRecord();
        }
    }

    @Override
    public void IAof_SetPrivateProfileOK() {
        // State 9 (password) saves the camera's SSID with its new password; states 10 and 11
        // re-read their profile part. In every case the state then returns to 3 and one overlay
        // level is lowered.
        switch (mLiveView_CurState) {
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
                if (mWifiSavingToast != null) {
                    mWifiSavingToast.cancel();
                    mWifiSavingToast = null;
                }
                // The Wi-Fi saving warning appears only when the new Wi-Fi power-off value is
                // above zero. An older toast is cancelled first, so warnings do not queue.
                if (powersaving.Current_Value>0) {
                    mWifiSavingToast = Toast.makeText(mContext, getResources().getString(R.string.STR_Wifisaving_3mins_discontinued), Toast.LENGTH_LONG);
                    mWifiSavingToast.show();
                }
                break;
        }
        Aof_ChangeLVStateMachine(3, "IAof_SetPrivateProfileOK");
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_SetPowerOffOK() {
        // Same completion as IAof_SetPrivateProfileOK for states 10 and 11, without the password
        // branch.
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

    private void Aof_SendRequest(int cmd, Bundle param, Object frgUI){
        // Broadcasts to every registered fragment in registration order and ignores what they
        // return. The loop reads the live list by index, so a fragment registered during delivery
        // also receives this same request.
        for(int j=0; j<mFrgCallback.size(); j++) {
            IRequest_FragmentToDo callback = mFrgCallback.get(j);
            callback.requestToDo(cmd, param, frgUI);
        }
    }

    @Override
    public void registLVCallBack(IRequest_FragmentToDo fragmentToDo) {
        // Removing before adding keeps one entry per fragment. It also moves a re-registered
        // fragment to the end of the delivery order.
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
        // The focus icon is hidden on every capture action. Continuous capture (15) and a stop
        // (18) do nothing more, and a continuous countdown (17) lowers one overlay level. Every
        // other state asks the fragments to refresh the thumbnail.
        Aof_SendRequest(AofLvConstants.REQUEST_DISABLE_FOCUS_ICON, null, null);

        switch(mLiveView_CurState) {
            case 15:
                break;
            case 17:
                Aof_HideLoadingUI();
                break;
            case 18:
                break; // ignore..
            default:
                Aof_SendRequest(AofLvConstants.REQUEST_TO_UPDATE_THUMB, null, null);
                 break;
        }
    }

    @Override
    public void IAof_CaptureAck_Final() {
        Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "IAof_CaptureAck_Final");
        Aof_SendRequest(AofLvConstants.REQUEST_DISABLE_FOCUS_ICON, null, null);

        // Completes only a stop capture: the state returns to 3, and the drawer and one overlay
        // level are released.
        if(mLiveView_CurState == 18) {
            Aof_ChangeLVStateMachine(3, "IAof_CaptureAck_Final");
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            Aof_HideLoadingUI();
        }
    }

    @Override
    public void IAof_CaptureAck_Ready() {
        // The self-timer has started. The drawer is locked closed and the countdown UI locked. A
        // single capture moves from 14 to 16 and a continuous one from 15 to 17. The overlay level
        // raised by the capture request is lowered so the countdown is visible.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Aof_SendRequest(AofLvConstants.REQUEST_SELFTIMER_COUNTING_LOCKUI, null, null);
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

        // The camera has accepted the stop. The timer stops, the state becomes saving (24) and the
        // fragments show the stopped UI. The return to 3 then comes through
        // IAof_CameraRecActionFinal.
        switch(mLiveView_CurState) {
            case 23:
                Aof_StopRecordingTimerThread();
                Aof_ChangeLVStateMachine(24,
                                        "IAof_RecordAck_Action");
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void IAof_RecordAck_Final() {
        // A start (20) or a quick record (27) becomes recording (22) with the counter from 0, and
        // a quick record also refreshes all parameters. A stop still in 23 returns to 3. One
        // overlay level is lowered in every state.
        switch(mLiveView_CurState) {
            case 20:
                m_CurRecordingTime = 0;
                Aof_StartRecordingTimerThread();
                Aof_ChangeLVStateMachine(22,
                            "IAof_RecordAck_Final");
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_START, null, null);
                break;
            case 23:
                Aof_StopRecordingTimerThread();
                Aof_ChangeLVStateMachine(3,
                                        "IAof_RecordAck_Final");
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP, null, null);
                break;
            case 27:
                m_CurRecordingTime = 0;
                Aof_StartRecordingTimerThread();
                Aof_ChangeLVStateMachine(22,
                                        "IAof_RecordAck_Final");
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_START, null, null);
                Aof_UpdateUI_ParameterInfo(0);
                break;
            default:
                break;
        }
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_RecordAck_Ready() {
        // Record countdown: 20 moves to 21, the fragments show the counting UI, and one overlay
        // level is lowered.
        switch(mLiveView_CurState) {
            case 20:
                Aof_ChangeLVStateMachine(21,
                                        "IAof_RecordAck_Ready");
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_START_COUNTING, null, null);
                break;
            default:
                break;
        }
        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_CameraCapActionFinal() {
        // While a mode switch is still waiting (4 to 7, or 28), the end of a capture action
        // schedules a retry of the mode decision after 2.5 s, except for one model name. The
        // method then returns with the overlay still up.
        switch(mLiveView_CurState) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 28:
                // mode change still pending: retry it later
                if(!mAofCamManager.Aof_getModelName().equals("DV138")) {
                    mInternalMsgHandler.postDelayed(Aof_RetryChangModeTsk, 2500);
                }
                return;
            default:
                break;
        }

        Aof_HideLoadingUI();

        // States 15 to 18 refresh the thumbnail unless an interrupt cleared mUpdateThumb. The flag
        // is then set back for the next capture.
        switch(mLiveView_CurState) {    // update thumb
            case 15:
            case 17:
            case 18:
                if(mUpdateThumb) {
                    Aof_SendRequest(AofLvConstants.REQUEST_TO_UPDATE_THUMB, null, null);
                }
                break;
            case 16:
                if(mUpdateThumb) {
                    Aof_SendRequest(AofLvConstants.REQUEST_TO_UPDATE_THUMB, null, null);
                }
                break;
        }
        mUpdateThumb = true;

        // Outside recording, the drawer is unlocked and the application is told that a capture
        // happened and that film mode is off.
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

        // Same rule as for captures while a mode switch is waiting, but the retry is posted at
        // once. Before any mode is confirmed, the message is ignored.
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

        if(m_CurOpMode == Lv_OpMode.OP_NONE) {
            return;  // Ignore..
        }

        // A recording that ended while still in 22 stops the local timer and the recording UI.
        if(mLiveView_CurState == 22) {
            Aof_StopRecordingTimerThread();
            Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP, null, null);
        }

        Aof_HideLoadingUI();

        // How the newest media is shown depends on the model. One model asks the live view for a
        // frame, another asks for a thumbnail refresh, and the rest load the newest-file thumbnail
        // from the camera.
        if("DV122".equals(mAofCamManager.Aof_getModelName())) {
            Aof_SendRequest(AofLvConstants.REQUEST_TAKE_A_FRAME, null, null);
        }
        else if("DV138".equals(mAofCamManager.Aof_getModelName())) {
            Aof_SendRequest(AofLvConstants.REQUEST_TO_UPDATE_THUMB, null, null);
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
        // DeleteLocalFilesAfterFormatSD runs before the state returns to 3 and the fragments are
        // told. This is reached directly, or through DSC_ACTION_FINAL in state 25.
        DeleteLocalFilesAfterFormatSD();
        Aof_ChangeLVStateMachine(3,
                                "IAof_FormatSDCarkOK");
        Aof_SendRequest(AofLvConstants.REQUEST_NOTIFY_FORMATSD_OK, null, null);
        Aof_HideLoadingUI();

    }

    @Override
    public void IAof_ResetDeviceOK() {

        // After a reset, both touch switches are set off and saved for this camera through the
        // same methods the settings use. The fragments therefore get two update requests.
        Aof_ChangeLVStateMachine(3,
                                "IAof_ResetDeviceOK");

        Aof_SendRequest(AofLvConstants.REQUEST_NOTIFY_RESETDEVICE_OK, null, null);

        Bundle bundle = new Bundle();
        bundle.putBoolean("aofFrg.touchfocus.enable.state", false);
        bundle.putBoolean("aofFrg.touchcapture.enable.state", false);
        Aof_UpdateTouchFocusState(bundle);
        Aof_UpdateTouchCaptureState(bundle);

        Aof_HideLoadingUI();
    }

    @Override
    public void IAof_CameraSystemMsg(int cmd) {

        // Disk failure, full card, full internal memory, write protection and too many folders all
        // end the pending command through Aof_CmdHasProblem and show a matching toast. The plug,
        // card, USB, HDMI, DC and busy-reject messages are ignored.
        Aof_LogCat.flow_i("[AofRemoteLiveViewBase] ", "IAof_CameraSystemMsg >> " + Integer.toHexString(cmd));

        switch(cmd) {
            case AofConstants.DSC_ERR_DISK_FAIL:
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_error));
                break;
            case AofConstants.DSC_ERR_DISK_FULL:
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_full));
                break;
            case AofConstants.DSC_ERR_NAND_FULL:
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_nanad_full));
                break;
            case AofConstants.DSC_ERR_DISK_PROTECT:   // alert user to turn-off sd-card-lock
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_protected));
                break;
            case AofConstants.DSC_ERR_MAX_FOLDER:
                Aof_CmdHasProblem();
                Aof_ShowToast(getResources().getString(R.string.STR_notice_folder_toomany));
                break;
            case AofConstants.DSC_ERR_LENS_ERROR:
                Aof_ShowToast("Lens Error");
                break;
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
                break;
            case AofConstants.DSC_ERR_BATTERY_END_LEVEL:
                Aof_ShowToast(getResources().getString(R.string.STR_notice_outofbattery));
                break;

            // Record-start notice. From the countdown (21), the recording UI starts with the
            // counter at 0. From READY_TODO (3), a recording started on the camera itself is
            // picked up the same way.
            case AofConstants.DSC_ACTION_REC_START:
                switch(mLiveView_CurState) {
                    case 21:
                        Aof_HideLoadingUI();
                        m_CurRecordingTime = 0;
                        Aof_StartRecordingTimerThread();
                        Aof_ChangeLVStateMachine(22,
                                "IAof_CameraSystemMsg");
                        Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_START, null, null);
                        break;
                    case 22:
                        // restart the timer when camera parameter 18 reports 8192
                        if(((mAofCamManager != null) ? mAofCamManager.Aof_GetCameraPara_value(18) : 64L) == 8192L) {
                            Aof_StopRecordingTimerThread();
                            Aof_StartRecordingTimerThread();
                        }
                        break;
                    case 3:
                        Aof_StartRecordingTimerThread();
                        Aof_ChangeLVStateMachine(22,
                                "IAof_CameraSystemMsg");
                        Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_START, null, null);
                        break;
                    default:
                        break;
                }
                break;

            case -1879048155:
                // Logged as DSC_ACTION_ENABLE_OP_MODE; the mode decision is retried at once.
                Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "DSC_ACTION_ENABLE_OP_MODE");
                mInternalMsgHandler.post(Aof_RetryChangModeTsk);
                break;

            case AofConstants.DSC_ERR_CARD_IS_NOT_FORMAT:
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard__unformatted));
                break;

            case -1610612729:   // session refused by the camera
                // The watchdog is removed so that only this disconnect runs. The flag makes it
                // report ERR_IN_LIVEVIEW_SESSION_REFUSED.
                mSessionRefuse = true;
                mInternalMsgHandler.removeCallbacks(mAof_CheckInitState);
                IAof_DeviceDisconnect();
                break;
            case -1610608895:
                Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "Action not suport");
                break;

            case AofConstants.DSC_ACTION_FINAL:
                // DSC_ACTION_FINAL completes a format when one is pending (25); otherwise it only
                // shows a toast.
                if(mLiveView_CurState == 25) {
                    IAof_FormatSDCarkOK();
                }else{
                    Aof_ShowToast("Dsc Action Final");
                }
                break;
            case AofConstants.DSC_MSG_POWER_OFF:
                IAof_DeviceDisconnect();
                break;
            case AofConstants.DSC_INTERRUPT_EVENT:
                Aof_CameraSystem_InterrupEvent();
                break;
            case AofConstants.DSC_ERR_TIME_LIMIT:
                Aof_ShowToast(getResources().getString(R.string.STR_notice_recording_time_limitation));
                break;

            case AofConstants.DSC_ERR_SLOW_CARD:
                Aof_ShowToast(getResources().getString(R.string.STR_notice_sdcard_lowspeed));
                break;

            case AofConstants.DSC_ERR_SIZE_LIMIT:
                Aof_ShowToast("Size limit");
                break;

            case AofConstants.DSC_NOTIFY_POSITION_RESULT:
                Aof_UpdateUI_TouchFocus();
                break;

            case AofConstants.DSC_MSG_FW_UPDATE_SUCCESS:
                Aof_ShowToast("FW Update Success");
                break;

            case AofConstants.DSC_MSG_FW_UPDATE_FAIL:
                Aof_ShowToast("FW Update Fail");
                break;

            case AofConstants.DSC_ERR_HIGH_FPS:
            case AofConstants.DSC_ERR_DC_OUT:
            case AofConstants.DSC_ERR_LENS_PARKING:
            case AofConstants.DSC_ERR_LENS_UNSUPPORT:
            case AofConstants.DSC_ERR_LENS_REINSTALL:
                break;

            case AofConstants.DSC_ERR_BATTERY_TEMPER:
                // High battery temperature is only recorded here. It affects the error code of the
                // next disconnect.
                caseByHighTemperature = true;
                break;
            case AofConstants.DSC_ERR_POWER_SAVING:
            case AofConstants.DSC_ERR_WIFI_SAVING:
                break;

            default:
                Aof_LogCat.data_e("[AofRemoteLiveViewBase] ", "Unknow Camera System Msg >> " + cmd);
                break;
        }
    }

    @Override
    public void IAof_CameraSystemDisFull() {
        // During a record start (20), the timer and the recording UI are stopped. The command then
        // ends as a problem, so the overlay is already forced away before the last hide, which
        // then has no effect.
        switch(mLiveView_CurState) {
            case 20:
                Aof_StopRecordingTimerThread();
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP, null, null);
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
        // During a mode switch, busy replies are retried while mIsNeedToReTry is set. The first
        // one (count 0) only shows "operate later", and later ones post a retry after 1.5 s. Once
        // the flag is cleared, a busy reply falls through to the error handling. A pending format
        // (25) ignores busy replies and keeps waiting.
        switch(mLiveView_CurState) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 28:
                if(mIsNeedToReTry) {
                    if(this.mRetryCount == 0) {
                        Aof_ShowToast(getResources().getString(R.string.STR_operate_later));
                    } else {
                        mInternalMsgHandler.postDelayed(Aof_RetryChangModeTsk, 1500);
                    }
                    mRetryCount++;
                    return;
                }
                break;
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
        // Any command failure shows a toast, then forces the overlay away and returns to state 3.
        Aof_ShowToast(getResources().getString(R.string.STR_notice_operation_failed));

        Aof_CmdHasProblem();

        Aof_ChangeLVStateMachine(3,
                                "IAof_CameraCmdError");
        Aof_HideLoadingUI();
    }

    @Override
    public Bundle request_ActivityToDo(int req, Bundle input, Object obj) {
        // Entry point for fragments. Set requests start commands and return null; query requests
        // return a Bundle. Missing input keys read as Bundle defaults (0, false or null).
        Bundle bundle = null;

        switch (req) {
            // update parameter
            case AofLvConstants.ACT_REQUEST_CHANG_UNFOLDMODE:
                Aof_DeviceParaUpdate_UnfoldMode(input.getInt("aofFrg.paravalue.unfoldmode"));
                break;
            // Only 8192 and 64 have their own switches. Every other mode is a plain capture
            // switch, not a two-step one.
            case AofLvConstants.ACT_REQUEST_SWITCH_OPMODE: {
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
            case AofLvConstants.ACT_REQUEST_SWITCH_MOVIE_TO_CAPTURE:
                Aof_SwitchMovieModeToCapture_ModeIs(input.getInt("aofFrg.paravalue.opmode"));
                break;
            case AofLvConstants.ACT_REQUEST_GOPLAYBACK:
                Aof_GotoPlayBack();
                break;
            // Returns null for ids without a detail page.
            case AofLvConstants.ACT_REQUEST_GETDETAILINFO:
                bundle = Aof_GetDeviceDetailInfoById(input.getInt("aofFrg.infoid"));
                break;
            case AofLvConstants.ACT_REQUEST_GETPRIVATEPROFILE:
                bundle = Aof_GetPrivateProfileInfo(input.getInt("aofFrg.privateprofile.id"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_CAPOPMODE:
                Aof_DeviceParaUpdate_CAPOPMODE(input.getInt("aofFrg.paravalue.opmode"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_IMAGESIZE:
                Aof_DeviceParaUpdate_CSSIZE(input.getLong("aofFrg.paravalue.cssize"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_MOVIESIZE:
                Aof_DeviceParaUpdate_MOVIESIZE(input.getLong("aofFrg.paravalue.moviesize"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_SELFTIME:
                Aof_DeviceParaUpdate_SELFTIME(input.getInt("aofFrg.paravalue.selfcap"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_WB:
                Aof_DeviceParaUpdate_WB(input.getLong("aofFrg.paravalue.wb"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_ISO:
                Aof_DeviceParaUpdate_ISO(input.getLong("aofFrg.paravalue.iso"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_APERTURE:
                Aof_DeviceParaUpdate_APERTURE(input.getLong("aofFrg.paravalue.aperture"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_SHUTTER:
                Aof_DeviceParaUpdate_SHUTTER(input.getLong("aofFrg.paravalue.shutter"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_EV:
                Aof_DeviceParaUpdate_EV(input.getLong("aofFrg.paravalue.ev"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_FLASH:
                Aof_DeviceParaUpdate_FLASH(input.getLong("aofFrg.paravalue.flash"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_LOOPREC:
                Aof_DeviceParaUpdate_LOOPREC(input.getLong("aofFrg.paravalue.looprecord"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_LEVELSENSOR:
                Aof_DeviceParaUpdate_LEVELSENSOR(input.getLong("aofFrg.paravalue.notify.gsensor"));
                break;

            // update setting privateProfile
            case AofLvConstants.ACT_REQUEST_CHANGE_POWEROFF:
                Aof_DevicePrivateProfileUpdate_POWEROFF(input.getLong("aofFrg.privateprofile.poweroff.value"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_WIFIPOWEROFF:
                Aof_DevicePrivateProfileUpdate_WIFIPOWEROFF(input.getLong("aofFrg.privateprofile.wifipoweroff.value"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_PASSWORD:
                Aof_DevicePrivateProfileUpdate_PWD(input.getString("aofFrg.privateprofile.pwd"));
                break;

            case AofLvConstants.ACT_REQUEST_CHANGE_COLORFILTER:
                Aof_DeviceParaUpdate_COLORFILTER(input.getLong("aofFrg.paravalue.color.filter"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_TIMELAPSEREC:
                Aof_DeviceParaUpdate_TIMELAPSE(input.getLong("aofFrg.paravalue.time.lapse.rec"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_EIS:
                Aof_DeviceParaUpdate_EIS(input.getLong("aofFrg.paravalue.time.eis.mode"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_FOV:
                Aof_DeviceParaUpdate_FOV(input.getInt("aofFrg.paravalue.fov"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_CAPBURST:
                Aof_DeviceParaUpdate_CAPBURST(input.getInt("aofFrg.paravalue.burstcapture"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_MOVIENIGHVIEW:
                Aof_DeviceParaUpdate_NIGHTVIEW(input.getInt("aofFrg.paravalue.movie.nightview"));
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_MOTIONDETECTION:
                Aof_DeviceParaUpdate_MOTIONDETECTION(input.getInt("aofFrg.paravalue.motion.detection"));
                break;
            case AofLvConstants.ACT_REQUEST_SWITCH_CAPTURE_TO_MOVIE:
                Aof_SwitchCaptureModeToMovie_ModeIs(input.getInt("aofFrg.paravalue.opmode"));
                break;

            // gps enable/disable setting
            case AofLvConstants.ACT_REQUEST_GEOTAGGING_STATE:
                bundle = new Bundle();
                bundle.putBoolean("com.fenveno.gps.enable.state", isGPSEnable());
                bundle.putBoolean("com.fenveno.gps.enable.value", mGpsInfoSetting);
                break;
            case AofLvConstants.ACT_REQUEST_CHANGE_GEOTAGGING_STATE:
                Aof_UpdateGpsSettingValue(input.getBoolean("com.fenveno.gps.enable.value"));
                break;

            case AofLvConstants.ACT_REQUEST_CANCEL_SELFTIME_COUNTING:
                Aof_SendRequest(AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI, null, null);
                // The countdown UI is unlocked. During a capture countdown (16 or 17) an overlay
                // level is raised, which stays until a later reply lowers it.
                if ( (mLiveView_CurState == 17) ||
                     (mLiveView_CurState == 16)) {
                    Aof_ShowLoadingUI();
                }
                break;

            case AofLvConstants.ACT_REQUEST_SERVER_ADDRESS:
                bundle = new Bundle();
                // When no device is connected, the string "NONE" is returned as the address rather
                // than null.
                if ( (mAofCamManager != null) && (AofCamManager.Aof_GetDeviceCount() > 0) ) {
                    bundle.putString("aofFrg.device.server.address", AofCamManager.AofCams.mServerAddr);
                } else {
                    bundle.putString("aofFrg.device.server.address", "NONE");
                }
                break;

            // quick start record
            case AofLvConstants.ACT_REQUEST_QUICK_RECORD:
                // State 27 is set before record mode is requested. IAof_SetModeOK keeps the state,
                // status updates send the start, and IAof_RecordAck_Final in state 27 completes
                // it.
                Aof_ShowLoadingUI();
                Aof_ChangeLVStateMachine(27, "Quick Start Record");
                mAofCamManager.Aof_CameraSetRecordMode();
                break;
            case AofLvConstants.ACT_REQUEST_FORMAT_SD:
                // The dialog texts arrive under keys whose names contain a comma
                // ("aofFrg.alert,dialog..."). Senders must use exactly that spelling, or the texts
                // read as null.
                Aof_CreateAndShowAlertDlg(input.getString("aofFrg.alert,dialog.title"),
                        input.getString("aofFrg.alert,dialog.message"),
                        input.getString("aofFrg.alert,dialog.positivebtn.content"),
                        input.getString("aofFrg.alert,dialog.neutralbtn.content"),
                        mFormatSDCardSayYes, mFormatSDCardSayNo);
                break;
            case AofLvConstants.ACT_REQUEST_RESET_DSC:
                Aof_CreateAndShowAlertDlg(input.getString("aofFrg.alert,dialog.title"),
                        input.getString("aofFrg.alert,dialog.message"),
                        input.getString("aofFrg.alert,dialog.positivebtn.content"),
                        input.getString("aofFrg.alert,dialog.neutralbtn.content"),
                        mResetDeviceSayYes, mResetDeviceSayNo);
                break;
            case AofLvConstants.ACT_REQUEST_SETZOOM:
                Aof_SetZoom(input);
                break;
            case AofLvConstants.ACT_REQUEST_SETFOCUS:
                // During a continuous capture (15 or 17), a touch-focus request stops the capture
                // instead of focusing.
                if (mLiveView_CurState == 15 || mLiveView_CurState == 17) {
                    Aof_StopCapture();
                } else {
                    Aof_SetFocus(input);
                }
                break;
            case AofLvConstants.ACT_REQUEST_START_CAPTURE:
                Aof_StartCapture();
                break;
            case AofLvConstants.ACT_REQUEST_START_CAPTURE_NOLOADING:
                Aof_StartCapture_NoLoading();
                break;
            case AofLvConstants.ACT_REQUEST_STOP_CAPTURE:
                Aof_StopCapture();
                break;
            case AofLvConstants.ACT_REQUEST_CAPTURE_ACTION:
                Aof_CameraAction_Shutter();
                break;
            case AofLvConstants.ACT_REQUEST_START_RECORD:
                Aof_StartRecord();
                break;
            case AofLvConstants.ACT_REQUEST_STOP_RECORD:
                Aof_StopRecord();
                break;

            // drawer menu
            case AofLvConstants.ACT_REQUEST_OPENMENU:
                Aof_UpdateUI_OpenDrawerMenu();
                break;
            case AofLvConstants.ACT_REQUEST_CLOSEMENU:
                Aof_UpdateUI_CloseDrawerMenu();
                break;
            case AofLvConstants.ACT_REQUEST_PRESS_SHUTTER:
                Aof_SendRequest(AofLvConstants.REQUEST_PRESS_SHUTTER, null, null);
                break;
            case AofLvConstants.ACT_REQUEST_RELEASE_SHUTTER:
                Aof_SendRequest(AofLvConstants.REQUEST_RELEASE_SHUTTER, null, null);
                break;
            case AofLvConstants.ACT_REQUEST_GEOTAGGING_SETTING:
                aofToDoGeotaggingSetting();
                break;

            // about / change password UI
            case AofLvConstants.ACT_REQUEST_SHOW_ABOUTUI:
                Aof_UpdateUI_ShowAbout();
                break;
            case AofLvConstants.ACT_REQUEST_SHOW_CHANGEPWDUI:
                Aof_UpdateUI_ShowChangePwd();
                break;
            case AofLvConstants.ACT_REQUEST_HIDE_CHANGEPWDUI:
                Aof_UpdateUI_HideChangePwd();
                break;

            // forward setting pages; drawer is locked while a page is open
            case AofLvConstants.ACT_REQUEST_IN_ZOOM_STATE:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_ZOOM_STATE, null, null);
                // Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED and 0 is LOCK_MODE_UNLOCKED.
                // Each IN request locks the drawer, and each OUT request unlocks it unless
                // recording.
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_ZOOM_STATE:
                // While a zoom command is waiting (13), the leave-zoom request is ignored and the
                // drawer stays locked.
                if (mLiveView_CurState != 13) {
                    Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_ZOOM_STATE, null, null);
                    if (!mIsRecording) {
                        mDrawerLayout.setDrawerLockMode(0);
                    }
                }
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_UNFOLDMODE:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_UNFOLDMODE, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_UNFOLDMODE:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_UNFOLDMODE, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_OPMODE:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_OPMODE, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_OPMODE:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_OPMODE, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_WB:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_WB, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_WB:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_WB, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_SELFTIME:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_SELFTIME, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_SELFTIME:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_SELFTIME, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_ISO:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_ISO, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_ISO:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_ISO, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_EV:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_EV, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_EV:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_EV, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_SHUTTER:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_SHUTTER, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_SHUTTER:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_SHUTTER, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_APERTURE:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_APERTURE, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_APERTURE:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_APERTURE, null, null);
                Aof_SetDrawerUnLockMode();
                break;
            case AofLvConstants.ACT_REQUEST_IN_SET_FOV:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_IN_SET_FOV, null, null);
                mDrawerLayout.setDrawerLockMode(1);
                break;
            case AofLvConstants.ACT_REQUEST_OUT_SET_FOV:
                Aof_SendRequest(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_FOV, null, null);
                Aof_SetDrawerUnLockMode();
                break;

            // device info queries, only once devices are known
            case AofLvConstants.ACT_REQUEST_RE_PARAMETER_UPDATE:
                // These re-update queries return null before boot finishes (state below 3).
                if (mLiveView_CurState >= 3) {
                    bundle = Aof_GetDeviceInfo(0);
                }
                break;
            case AofLvConstants.ACT_REQUEST_RE_DSCSTATE_UPDATE:
                if (mLiveView_CurState >= 3) {
                    bundle = Aof_GetDeviceState(0);
                }
                break;
            case AofLvConstants.ACT_REQUEST_RE_PRIVATEPROFILE_UPDATE:
                if (mLiveView_CurState >= 3) {
                    bundle = Aof_GetPrivateProfileInfo(0);
                }
                break;

            // thumbnail url of the latest file
            case AofLvConstants.ACT_REQUEST_RE_START_DOWNLOAD_THUMB:
                // A thumbnail address is returned only after boot, outside recording, outside the
                // plain mode-switch states 4 to 6, and with a device present; otherwise the result
                // is null.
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
            case AofLvConstants.ACT_REQUEST_SET_TOUCHFOCUS_STATE:
                Aof_UpdateTouchFocusState(input);
                break;
            case AofLvConstants.ACT_REQUEST_GET_TOUCHFOCUS_STATE:
                bundle = new Bundle();
                bundle.putBoolean("aofFrg.touchfocus.enable.state", mIsEnableTouchFocus);
                break;

            // touch capture features
            case AofLvConstants.ACT_REQUEST_SET_TOUCHCAPTURE_STATE:
                Aof_UpdateTouchCaptureState(input);
                break;
            case AofLvConstants.ACT_REQUEST_GET_TOUCHCAPTURE_STATE:
                bundle = new Bundle();
                bundle.putBoolean("aofFrg.touchcapture.enable.state", mIsEnableTouchCapture);
                break;

            // indome automove features
            case AofLvConstants.ACT_REQUEST_SET_INDOMEAUTOMOVE_STATE:
                Aof_UpdateIndomeAutoMoveState(input);
                break;
            case AofLvConstants.ACT_REQUEST_GET_INDOMEAUTOMOVE_STATE:
                bundle = new Bundle();
                bundle.putBoolean("aofFrg.indomeautomove.enable.state", mIsEnableIndomeAutoMove);
                break;

            // live view stream notifications
            case AofLvConstants.ACT_REQUEST_NOTIFY_LV_DISCONNECT:
                Aof_LogCat.flow_e("[AofRemoteLiveViewBase] ", "*** Live view stream disconnect !!! ***");
                // A dropped stream is restarted whenever the state is not IDLE, with no retry
                // limit here.
                if (mLiveView_CurState > 0) {
                    Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "*** Live view stream re-connect !!! ***");
                    Aof_StartLiveStream();
                }
                break;
            case AofLvConstants.ACT_REQUEST_NOTIFY_LV_CONNECT:
                Aof_LogCat.flow_d("[AofRemoteLiveViewBase] ", "ACT_REQUEST_NOTIFY_LV_CONNECT");
                break;

            case AofLvConstants.ACT_REQUEST_SHOW_LOADINGUI:
                Aof_ShowLoadingUI();
                break;
            case AofLvConstants.ACT_REQUEST_HIDE_LOADINGUI:
                Aof_HideLoadingUI();
                break;
        }
        return bundle;
    }

    @Override
    public void registerNotifyListener(IActivityNotification callback) {
        // Stores the about screen's notification target until unregisterNotifyListener clears it.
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

        // Null before boot or without a manager; otherwise the value comes from Aof_getFWVersion.
        if (mAofCamManager != null && mLiveView_CurState >= 3) {
            version = Aof_getFWVersion();
        }

        return version;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Acts only for unfold index 6 with auto-move on. Rotations 0 and 180 read the x value,
        // and 90 and 270 read the y value. Right means x ≥ 0 at 0, x < 0 at 180, y < 0 at 90 and y
        // ≥ 0 at 270. Any other rotation counts as right with speed 0.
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
                // Buckets by absolute value: below 2.0 is 0, from 2.0 below 3.5 is 1, from 3.5
                // below 5.0 is 2, and 5.0 or more is 3. Only a bucket change is sent, with that
                // reading's direction. Readings 1.2, 2.4, 2.9 and 5.1 send bucket 1 at 2.4 and
                // bucket 3 at 5.1, and a reversal within one bucket sends nothing.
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
                    Aof_SendRequest(AofLvConstants.ACT_REQUEST_INDOMEMODE_AUTOMOVE, bundle, null);
                }
            }
        }
    }

    // Reads the IP addresses listed in the ARP table; the header line is dropped
    private ArrayList<String> getClientList() {
        // Each line of the ARP table is split on single spaces, and its first field, the IP
        // address, is kept. The header line is removed after reading. Any exception, including an
        // empty file where that removal fails, returns null.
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
        // Looks for an exact string match of the address. On a match, a reachability thread is
        // started and this thread polls every 10 ms until it is done, so the caller waits for an
        // isReachable check with a 300 ms timeout. Without a match the result is false and no
        // check runs.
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

    private void aofToDoGeotaggingSetting() {
        // The geotagging notice fragment is added over the OSD container and put on the back stack
        // under its class name.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AoFrg_GeoAnnounce setting_frg = new AoFrg_GeoAnnounce();
        fragmentTransaction.add(R.id.aof_osd_common_container, setting_frg, AoFrg_GeoAnnounce.class.getName());
        fragmentTransaction.addToBackStack(AoFrg_GeoAnnounce.class.getName());
        fragmentTransaction.commit();
    }

    class Aof_CheckClientReachable extends Thread {
        /**
         * The done flag is cleared in the constructor, before start, so the polling loop does not
         * see a done flag left over from an earlier check.
         */
        String mCheckIP;

        Aof_CheckClientReachable(String CheckIP) {
            this.mCheckIP = CheckIP;
            Aof_IsThreadDone = false;
        }
        @Override
        public void run() {
            // An IOException leaves mCheckResult at its previous value. The done flag is set
            // either way, so the caller stops waiting.
            try {
                mCheckResult = InetAddress.getByName(mCheckIP).
                        isReachable(300);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Aof_IsThreadDone = true;
        }
    };

    private void Aof_InitConnectFailedUIComponent(){

    }

    private int Aof_SwitchValueToIndex_UnfoldMode(int unfold) {
        // Values 0, 1, 2, 4, 5 and 7 map to indexes 4, 3, 2, 5, 6 and 7. Every other value maps to
        // index 1.
        int index = 0;
        switch (unfold) {
            case 0:
                index = 4;
                break;
            case 1:
                index = 3;
                break;
            case 2:
                index = 2;
                break;
            case 4:
                index = 5;
                break;
            case 5:
                index = 6;
                break;
            case 7:
                index = 7;
                break;
            default:
                index = 1;
                break;
        }
        return index;
    }

    private int Aof_SwitchIndexToValue_UnfoldMode(int index) {
        // Inverse of the value-to-index map for indexes 2 to 7. Index 1 and any other number give
        // 6. So value 6 goes to index 1 and back to 6, but value 3 also goes to index 1 and comes
        // back as 6.
        int unfold = 0;
        switch (index) {
            case 2:
                unfold = 2;
                break;
            case 3:
                unfold = 1;
                break;
            case 4:
                unfold = 0;
                break;
            case 5:
                unfold = 4;
                break;
            case 6:
                unfold = 5;
                break;
            case 7:
                unfold = 7;
                break;
            default:
                unfold = 6;
                break;
        }
        return unfold;
    }

    private float Aof_SwitchIndxToValue_AspectRatio(int index) {
        // Aspect ratio for parameter 21: 1 gives 4:3, 2 gives 3:2, 3 gives 16:9 and 4 gives 1:1.
        // Any other index gives 0.
        float aspect_ratio = 0;
        switch (index) {
            case 1:
                aspect_ratio = 4.0f / 3.0f;
                break;
            case 2:
                aspect_ratio = 3.0f / 2.0f;
                break;
            case 3:
                aspect_ratio = 16.0f / 9.0f;
                break;
            case 4:
                aspect_ratio = 1.0f;
                break;
        }
        return aspect_ratio;
    }

    /**
     * Called from onStart and from the format and reset dialog handlers; its body is empty.
     */
    private void Aof_ReSetStateBar(){

    }

    /**
     * Called from onStart and onConfigurationChanged; its body is empty.
     */
    private void Aof_ReLocateUIPosition(){

    }

    @Override
    public void IAof_GetAAROK() {

    }

    @Override
    public void IAof_SetAAROK() {

    }

    /**
     * Accuracy changes are ignored. Only onSensorChanged acts on accelerometer data.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Location fixes from the updates requested in onResume arrive here and are dropped.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

}
