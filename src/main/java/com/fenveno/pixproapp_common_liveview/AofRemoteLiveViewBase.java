package com.fenveno.pixproapp_common_liveview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_about.IActivityNotification;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

// Activity that drives the remote live view screen.
public class AofRemoteLiveViewBase extends Aof_BaseActivity implements
        IAofLvCallback, IRequest_ActivityToDo,
        LocationListener, AofFrg_AboutUI.IAbout_Callback, AofFrg_AboutUI_new.IAbout_Callback , SensorEventListener {
    Display mDisplay;
    final String TAG = "[AofRemoteLiveViewBase] ";
    final String LV_SHAREDPREFERENCES_NAME = "aof.lv.sharedpreferences";
    final String SHAREDPREFERENCES_KEY_GPSDLG = "aof.sharedpreferences.key.gpsdialog";
    final String SHAREDPREFERENCES_KEY_TOUCHFOCUS = "aof.sharedpreferences.key.touchfocus";
    final String SHAREDPREFERENCES_KEY_TOUCHCAPTURE = "aof.sharedpreferences.key.touchcapture";
    final String SHAREDPREFERENCES_KEY_INDOME_AUTOMOVE = "aof.sharedpreferences.key.indome.automove";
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
     * Each state value is also the index of its name in LV_SATE_DEBUG, so a new state needs a
     * constant and an array entry at the same position, or debug names shift.
     */
    final int LV_STATE_IDLE = 0;
    final int LV_STATE_DEVICE_CONNECTED = 1;
    final int LV_STATE_INIT_SESSION = 2;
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
    private int mLiveView_CurState =  LV_STATE_IDLE;
    private Context mContext = null;
    private AofMsgHandler mAofMsgHandler = null;
    private Aof_Application mAofApp = null;
    private AofCamManager mAofCamManager = null;
    private SharedPreferences mSharePreferences = null;
    private Handler mInternalMsgHandler = null;

    private enum Lv_OpMode {
        OP_NONE,
        OP_CAPTURE,
        OP_RECORD,
        OP_LOOPRECORD
    }
    private Lv_OpMode m_CurOpMode = Lv_OpMode.OP_NONE;


    private RelativeLayout mLoadingUI = null;
    private DrawerLayout mDrawerLayout = null;
    private AlertDialog mGPS_Dlg = null;

    private FrameLayout mLiveViewContainer = null;
    private RelativeLayout mCameraActionContainer = null;
    private RelativeLayout mOsdContainer = null;
    private RelativeLayout mSlideMenuContainer = null;
    private RelativeLayout mChangePWDContainer = null;

    private RelativeLayout mAboutContainer = null;


    private ProgressBar mprogressBar1 = null;

    private LocationManager mLocationManager = null;
    private String mBestGPSProvider = "";


    private String mConnectedSSID = null;
    private int mMovieToCapture_ModeIs = -1;

    private boolean mIsEnableTouchFocus = false;
    private boolean mIsEnableTouchCapture = false;
    private boolean mIsEnableIndomeAutoMove = false;

    private final String TAG_AofFrg_glLiveViewUI = "aof.AofFrg_glLiveViewUI";
    private final String TAG_AofFrg_FunctionOsd = "aof.AofFrg_FunctionOsd";
    private final String TAG_AofFrg_CameraAction = "aof.AofFrg_CameraAction";
    private final String TAG_AofFrg_RemoteLv_SlideMenu = "aof.AofFrg_RemoteLv_SlideMenu";
    private final String TAG_AofFrg_normalLiveViewUI = "aof.AofFrg_normalLiveViewUI";
    private final String TAG_AofFrg_changePwdUI = "aof.AofFrg_change.password.UI";
    private final String TAG_AofFrg_ConnectionFailedUI = "aof.AofFrg_ConnecttionFailed_UI";
    private final String TAG_AofFrg_AboutUI = "aof.AofFrg.about.UI";

    private boolean mIsOpenMenu = false;
    /*
     * Functional variable
     */
    private boolean mFirstTime2ShowProtocolCheckDialog = true;
    private boolean mIsNeedToReTry = false;
    SensorManager sensorManager = null;
    /**
     * 16384L is 1 << 14.
     */
    private long mCurOpMode = 16384L;

    private boolean caseByHighTemperature = false;
    private Toast mWifiSavingToast = null;
    boolean mExit = false;
    int mModelZoomType = 0;
    int mLoadingCount = 0;
    boolean mNeedToKeepAlive = false;
    private boolean mIsRecording = false;
    boolean mUpdateThumb = true;
    private long m_CurRecordingTime = 0;

    private ScheduledExecutorService mTimerService = null;

    // Loop Record; -1 means no limit
    private long mLoopRecord_limit = -1;

    /*
     * Dialog Event Listener
     */
    private DialogInterface.OnClickListener mFormatSDCardSayYes = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The loading UI is shown before the format command is sent and the state becomes
            // FORMAT_SD, so the screen stays blocked until the camera answers.
            Aof_ShowLoadingUIWithBg();
            Aof_UpdateUI_CloseDrawerMenu();
            mAofCamManager.Aof_CameraFormatSD();
            Aof_ChangeLVStateMachine(LV_STATE_FORMAT_SD, "mFormatSDCardSayYes");
            Aof_ReSetStateBar();
            // Clearing the reference on both answers lets the next format or reset request build a
            // new dialog.
            mFormatResetDialog = null;

        }
    };


    private DialogInterface.OnClickListener mFormatSDCardSayNo = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Aof_ReSetStateBar();
            mFormatResetDialog = null;
        }
    };

    private DialogInterface.OnClickListener mResetDeviceSayYes = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reset follows the same order as format: block the screen, close the drawer, send the
            // command, then record the state it waits in.
            Aof_ShowLoadingUIWithBg();

            Aof_UpdateUI_CloseDrawerMenu();
            mAofCamManager.Aof_CameraDeviceReset();
            Aof_ChangeLVStateMachine(LV_STATE_RESET_DEVICE, "mResetDeviceSayYes");
            Aof_ReSetStateBar();
            mFormatResetDialog = null;
        }
    };

    private DialogInterface.OnClickListener mResetDeviceSayNo = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Aof_ReSetStateBar();
            mFormatResetDialog = null;
        }
    };

    Dialog mFormatResetDialog = null;
    boolean mIsInAbout_UI = false;
    boolean mIsInChangePWD_UI = false;

    /**
     * Boot flow timeout in milliseconds (15 s); when it expires mAof_CheckInitState treats the
     * camera as disconnected.
     */
    final long TimeOut_BootFlow = 15000L;

    Runnable mAof_CheckInitState = new Runnable() {
        @Override
        public void run() {
            // Runs only when the boot flow did not finish in time, and ends the session through
            // the normal disconnect path.
            Aof_LogCat.flow_e(TAG, "Boot Time out !!!");
            IAof_DeviceDisconnect();
        }
    };

    Runnable mAof_UpdateRecordTime = new Runnable() {
        @Override
        public void run() {
            // only report while under the loop record limit (if any)
            if (mLoopRecord_limit == -1 || m_CurRecordingTime <= mLoopRecord_limit) {
                Bundle bundle = new Bundle();
                bundle.putLong("aofFrg.update.recording.time", m_CurRecordingTime);
                Aof_SendRequest(27, bundle, null);
            }
        }
    };

    Runnable mAof_StopTimerOnLoopRecord = new Runnable() {
        @Override
        public void run() {
            Aof_StopRecordingTimerThread();
        }
    };

    boolean mIsContinueZoom = false;

    private Runnable mStartZoomTeleContinue = new Runnable() {
        @Override
        public void run() {
            Aof_LogCat.flow_e(TAG, "mStartZoomTeleContinue");
            // The flag is set before the zoom request so that code checking mIsContinueZoom sees
            // continuous zoom already active.
            mIsContinueZoom = true;
            Bundle bundle = new Bundle();
            // Zoom type 5 is used for continuous tele and 6 for continuous wide; both then send
            // request 101.
            bundle.putInt("aofFrg.setzoom.type", 5);
            Aof_SetZoom(bundle);
            Aof_SendRequest(101, null, null);
        }
    };

    private Runnable mStartZoomWideContinue = new Runnable() {
        @Override
        public void run() {
            Aof_LogCat.flow_e(TAG, "mStartZoomWideContinue");
            mIsContinueZoom = true;
            Bundle bundle = new Bundle();
            bundle.putInt("aofFrg.setzoom.type", 6);
            Aof_SetZoom(bundle);
            Aof_SendRequest(101, null, null);
        }
    };

    private Runnable Aof_Notify_OutZoomState = new Runnable() {
        @Override
        public void run() {
            Aof_SendRequest(102, null, null);
        }
    };

    int mRetryCount = 0;

    private Runnable Aof_RetryChangModeTsk = new Runnable() {
        @Override
        public void run() {
            // The counter grows on every retry; nothing here resets it, so any cap on retries has
            // to come from the code reading it.
            mRetryCount++;
            Aof_HowToChangeOpMode();
            Aof_HideLoadingUI();
        }
    };

    boolean mToLoadTheLastThumb = false;

    private Runnable mTimeOutHideLoadingUI = new Runnable() {
        @Override
        public void run() {
            Aof_HideLoadingUI();
            Aof_LogCat.flow_d(TAG, "Hard code done");
        }
    };

    private boolean mGpsInfoSetting = false;
    boolean mSessionRefuse = false;
    ArrayList<IRequest_FragmentToDo> mFrgCallback = new ArrayList<>();
    private IActivityNotification mToAboutUICallback = null;
    int mCurSpeedType = 0;
    int mCurUnfoldMode = -1;
    boolean Aof_IsThreadDone = false;
    boolean mCheckResult = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // The screen is kept on while the live view is shown, since the preview has no other user
        // input to stop it dimming.
        getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature (Window.FEATURE_NO_TITLE);

        setContentView (R.layout.pixproapp_common_lv_main);
        Aof_LogCat.lifeCycle_Log (TAG, "Lv onCreate ..");
        // UI components are set up before the handlers and preferences below, so anything it calls
        // cannot use those fields yet.
        Aof_InitUIComponent ();

        mContext = this;

        mAofMsgHandler = new AofMsgHandler();
        mInternalMsgHandler = new Handler ();

        mAofApp = (Aof_Application) getApplication ();
        mSharePreferences = getSharedPreferences (LV_SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // This preference is read from the live view preference file, not the default one.
        mGpsInfoSetting = mSharePreferences.getBoolean ("com.fenveno.gps.info.value", false);
        // Add location if need;
        Aof_ShowLocationDlg ();
        mLocationManager = (LocationManager) getSystemService (LOCATION_SERVICE);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    }

    @Override
    protected void onStart() {
        super.onStart ();
        Aof_LogCat.lifeCycle_Log (TAG, "Lv onStart ..");
        // Refusal is cleared on every start, so a refusal from an earlier session does not block
        // the new one.
        mSessionRefuse = false;
        Aof_ReSetStateBar();

        mAofMsgHandler.toRegisterCallback(this);
        // The camera manager comes from the base class on every start rather than once in
        // onCreate; mAofCamManager is null until the first onStart.
        mAofCamManager = mCamManager_Base;
        Aof_InitRemoteDeviceCommunication();

        Aof_ReLocateUIPosition();

    }
    @Override
    protected void onResume () {
        super.onResume ();
        Aof_LogCat.lifeCycle_Log (TAG, "Lv onResume ..");
        // The drawer is unlocked only while not recording, so the menu stays locked during a
        // recording.
        if (mIsRecording == false) {
            mDrawerLayout.setDrawerLockMode (DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // Live streaming restarts on resume only once the session has reached READY_TODO or a
        // later state and an operation mode has been chosen; this relies on the state numbers
        // growing as the boot flow advances.
        if (mLiveView_CurState >= LV_STATE_READY_TODO) {
            if (m_CurOpMode != Lv_OpMode.OP_NONE) {
                Aof_LogCat.flow_d (TAG, "onResume start LV");
                Aof_StartLiveStream ();
            }

        }

        // Both branches ask for updates every 1000 ms or every 0.01 m moved; the first also skips
        // the request once the stored "permission_denied" flag is true.
        if(Aof_Application.isChinaPermissionFlag) {

            if ((Boolean.valueOf(getSharedPreferences("China_Version",0).getBoolean("permission_denied",false))) == true) {

            } else {

                if (isGPSEnable () && mLocationManager != null) {
                    Criteria criteria = new Criteria ();

                    criteria.setAccuracy (Criteria.ACCURACY_COARSE);
                    mBestGPSProvider = mLocationManager.getBestProvider (criteria, true);
                    // getBestProvider may return null, and a null provider passes this check; only
                    // the empty string is filtered.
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
        // The SSID is read on every resume, which depends on onStart having already set
        // mAofCamManager.
        mConnectedSSID = mAofCamManager.Aof_getConnectedSSID();

        if (mFirstTime2ShowProtocolCheckDialog) {
            mFirstTime2ShowProtocolCheckDialog = false;
        }

        // The accelerometer listener is registered only in unfold mode 6, using the first
        // accelerometer found; nothing happens if there is none.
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
        // Touches during a recording send a profile request to the camera when keep-alive is
        // needed, which keeps the link active while the user is using the screen.
        if(mNeedToKeepAlive && mIsRecording) {
            if(mAofCamManager != null) {
                mAofCamManager.Aof_Camera_GetPrivateProfile();
            }
        }
    }

}
