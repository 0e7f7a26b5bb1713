/*
 * Decides at app start whether to open the camera live view, the playback screen or a prompt. It
 * bases this on the phone's Wi-Fi state and on whether the launch came from an NFC tag. onResume
 * calls bootstrapLoader, which registers CamMgrWatcher and posts either BootstrapNFC or
 * BootstrapNormal on the STFlowCtrl handler. Those runnables start the camera manager, connect
 * Wi-Fi or show a fragment through updateView, and arm delayed ST_EVENT messages. A device message
 * leads to onDeviceConnection and the live view, while timeouts, Wi-Fi status callbacks and the
 * dialog button lead to jump2Playback. onPause drops pending flow messages, so each resume
 * restarts the bootstrap, and onStart must run first because it sets the preferences and Wi-Fi
 * objects the flow reads.
 */
package com.fenveno.aofstartup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ao.sp360.R;
import com.fenveno.AoSPConstants;
import com.fenveno.SDK.aof_nfc.Ao_Mobile_Info;
import com.fenveno.SDK.aof_nfc.Ao_Nfc_Manager;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.SDK.net.WifiRoamer;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.AofRemoteLiveViewBase;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.utility.AoCheckSupportCameras;

import java.util.Objects;

public class AofStartupActivity extends Aof_BaseActivity implements STI.OnFragActionListener, WifiRoamer.IWiFiCallback {
    // ++ Here are constants
    public static final String PREFERENCES_NAME = "PIXPROVIEWER";
    private static final String PREFIX = "com.fenveno.aofstartup.AofStartupActivity";
    /**
     * Resolves to the bracketed simple class name, e.g. "[AofStartupActivity]", and prefixes every
     * log line.
     */
    private final String LOG_TAG = String.format("[%s]", this.getClass().getSimpleName());
    private final boolean mbDebug = false;
    /**
     * How long, in milliseconds (2000), the start screen stays before the next step runs.
     */
    private final int START_SCREEN_SHOW_DURATION = 2*1000;
    private long t_StartTime = 0;
    /**
     * Passed to WifiRoamer.Connect and also used as the delay of HOTSPOT_CONNECT_FAILURE.
     */
    private final int WIFI_CONNECT_TIMEOUT = 60*1000;//60 Seconds
    /**
     * Delay of CONNECT_TIMEOUT after the camera manager starts; BootstrapNormal cuts it to 5000 ms
     * when IsOurWiFiName() is false.
     */
    private final int APP_CONNECT_TIMEOUT = 15*1000;
    // -- Here are constants
    // ++ Here are variables
    private SharedPreferences mySharedPF = null;
    /**
     * Taken from the base class's mWifiManager in onStart, so it is null until the first onStart.
     */
    private WifiRoamer myWifiRoamer = null;
    /**
     * Counts back presses inside a one-second window; the second press exits.
     */
    private int mBackkeyCount = 0;
    /**
     * Set by connectWiFi and cleared in onWifiStatus; only while it is true does a connection
     * status start the camera manager.
     */
    private boolean mIsConnecting = false;
    /**
     * Set when the activity is created with the "ERR_DV_DISCONNECT" action, which makes onResume
     * show the error view instead of bootstrapping; an NDEF intent in onNewIntent clears it.
     */
    private boolean mIsFailureAction = false;

    /**
     * Error code read from that failure intent and handed to SessionError; stays -1 when the extra
     * is absent.
     */
    private int mConnectionErrCode = -1;

    /**
     * SSID the flow expects; updateView(CONNECTING) calls equals on it, so each path sets it
     * before showing that view.
     */
    private String mTargetSSID = null;
    private String mDefaultDevicePassword = null;
    private String mDefaultDeviceMAC = null;
    /**
     * NFC tag taken from the launching or new intent; bootDev writes the phone's info to it.
     */
    private Tag mDetectedTag = null;
    /**
     * Last session passed to updateView; onPause keeps pending flow messages only while this is
     * CONNECTION_FAILURE.
     */
    private SESSION mSessionState = SESSION.NONE;
    // -- Here are variables
    // ++ Here are inner classes
    private enum ST_EVENT{
        /**
         * Messages are sent as ordinal() and decoded with values()[msg.what], so constant order is
         * the message code and reordering changes which branch runs.
         */
        CONNECT_TIMEOUT,
        HOTSPOT_CONNECT_FAILURE
    }
    /**
     * Only CONNECTING, CONNECTION_FAILURE, PROMPT_CONNECTED_BY_SYSTEM, START_SCREEN and
     * PROMPT_HOTSPOT have a fragment in updateView; the others only change mSessionState.
     */
    private enum SESSION{
        NONE,
        CONNECTING,
        CONNECTION_FAILURE,
        INPUT,
        RE_SEARCH,
        SEARCH,
        PROMPT_CONNECTED_BY_SYSTEM,
        PROMPT_HOTSPOT,
        START_SCREEN
    }

    /**
     * Fragments send these as ordinals to OnFragDoAction, which decodes them with
     * values()[action], so an int outside the range throws before any branch.
     */
    public enum ST_FRAGMENT_ACTION{
        CONNECT,
        RETRY,
        SHOW_AO_TOAST
    }

    /**
     * Ordinals for OnFragGetAction, whose answer comes back in a Bundle under
     * "FRAG_BOOLEAN_RESULT".
     */
    public enum ST_FRAGMENT_GET_ACTION{
        IS_DEFAULT_DEVICE_MAC,
    }

    /**
     * Built in onCreate from the R.array.AoDeviceList string array; onDeviceConnection checks the
     * camera's product name against it.
     */
    public AoCheckSupportCameras mAoCamChecker = null;
    // -- Here are inner classes
    // ++ Here are handlers and runnable
    /**
     * Handle the application startup flow control.
     */
    private Handler STFlowCtrl = new Handler(msg -> {
        // Posted runnables carry their own callback and run directly, so only the
        // sendEmptyMessage* calls with an ST_EVENT ordinal arrive here; a what other than 0 or 1
        // would throw at this index.
        Log.i(LOG_TAG, String.format("Startup catch message : %s", ST_EVENT.values()[msg.what].toString()));
        switch(ST_EVENT.values()[msg.what]){
            case CONNECT_TIMEOUT:
                jump2Playback();
                break;
            // In a launcher start this event is ignored, leaving the hotspot prompt on screen,
            // while an NFC start gives up and goes to playback.
            case HOTSPOT_CONNECT_FAILURE:
                if(IsNDEFAction()){
                    jump2Playback();
                }
                break;
            default:
                Log.w(LOG_TAG, "Unknown message !!");
        }
        return true;
    });
    /** Handle the message come from camera manager. */
    private Handler CamMgrWatcher = new Handler(msg -> {
        Log.i(LOG_TAG, String.format("Startup get message from camera manager: %d", msg.what));
        // A device has been connected.
        if(msg.what == -1610611711){
            runOnUiThread(AofStartupActivity.this::onDeviceConnection);
        }
        return true;
    });

    /** {@link Runnable} It is used when the APP is launched by NDEF data. */
    private Runnable BootstrapNFC = () -> {
        // Runs after onResume when the launch came from an NFC tag; the target network comes from
        // the tag, not from the phone's current link.
        if (myWifiRoamer.IsWifiApEnabled())
            Log.i(LOG_TAG, "The smart phone was AP mode");
        else
            Log.i(LOG_TAG, "The smart phone was STA mode");

        boolean mIsAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

        mTargetSSID = GetTagSSID();
        // Normal usage of initially system launch
        if (myWifiRoamer.IsConnected() && IsSameSSID()) {
            if (mIsAndroidQ) {
                // Android 10 and later: show the hotspot limitation notice.
                toShowOneBtnDialog(
                        getString(R.string.STR_dialog_hotspot_androidlimit_title),
                        getString(R.string.STR_dialog_hotspot_androidlimit),
                        getString(R.string.STR_ok_caps));
            } else {
                Log.i(LOG_TAG, "The device has been connected and is target!!");
                // To notify camera manager to broadcast.
                mCamManager_Base.Aof_StartCamManager();
            }

            // Prevent connect but can't get message.
            STFlowCtrl.sendEmptyMessageDelayed(
                    ST_EVENT.CONNECT_TIMEOUT.ordinal(),
                    APP_CONNECT_TIMEOUT);
        } else{
            // Not on the tag's network; on versions before Android 10 the phone's details are
            // written back to the tag first.
            if (!mIsAndroidQ) {
                // Write the smartphone's Wi-Fi info to the tag.
                bootDev();
            }

            // On Android 10 or later with the hotspot on, the hotspot prompt is shown and the
            // method returns before the CONNECTING view below.
            if (myWifiRoamer.IsWifiApEnabled()) {
                // Hotspot mode was configured
                if(mIsAndroidQ){
                    // update view
                    updateView(SESSION.PROMPT_HOTSPOT);
                    return;
                }else{
                    // Wait for the operation smartphone boot up and try to broadcast
                    STFlowCtrl.postDelayed(() -> {
                        mCamManager_Base.Aof_StartCamManager();

                        STFlowCtrl.sendEmptyMessageDelayed(
                                ST_EVENT.HOTSPOT_CONNECT_FAILURE.ordinal(),
                                WIFI_CONNECT_TIMEOUT);
                    }, 2500);
                }
            } else if (mIsAndroidQ) {
                // Android 10 and later: show the hotspot limitation notice.
                toShowOneBtnDialog(
                        getString(R.string.STR_dialog_hotspot_androidlimit_title),
                        getString(R.string.STR_dialog_hotspot_androidlimit),
                        getString(R.string.STR_ok_caps));

                // Prevent connect but can't get message.
                STFlowCtrl.sendEmptyMessageDelayed(
                        ST_EVENT.CONNECT_TIMEOUT.ordinal(),
                        APP_CONNECT_TIMEOUT);

            } else {
                // Try to connect to where device (STA mode) was configured
                connectWiFi(mTargetSSID, GetTagPassword());
            }

            // show progress
            updateView(SESSION.CONNECTING);
        }
    };

    /**
     * mIsConnecting is set before Connect so onWifiStatus treats the next connection status as
     * this attempt; the roamer is given WIFI_CONNECT_TIMEOUT.
     */
    private void connectWiFi(String ssid, String password) {
        Log.i(LOG_TAG, "Try connect to device ...");
        mIsConnecting = true;
        myWifiRoamer.SetDeviceAP(ssid, password);
        myWifiRoamer.Connect(WIFI_CONNECT_TIMEOUT);
    }

    /**
     * The phone info keeps empty SSID, password, IP and channel plus the phone's MAC, with the
     * hotspot's SSID, password and IP filled in when the hotspot is on. The tag is written only
     * when the current SSID differs from mTargetSSID; otherwise an empty line is logged.
     */
    private void bootDev() {

        Ao_Nfc_Manager nfcMgr = Ao_Nfc_Manager.getInstance();
        Ao_Mobile_Info phoneInfo = new Ao_Mobile_Info();
        String currentSSID = "";
        String resultMessage = currentSSID;

        phoneInfo.MobileDevice_SSID = "";
        phoneInfo.MobileDevice_PWD  = "";
        phoneInfo.MobileDevice_IP   = "";
        phoneInfo.MobileDevice_wifi_ch = "";
        phoneInfo.MobileDevice_MAC = myWifiRoamer.GetMacAddress();

        if (myWifiRoamer.IsWifiApEnabled()) {
            phoneInfo.MobileDevice_SSID = myWifiRoamer.GetWifiApSSID();
            phoneInfo.MobileDevice_PWD  = myWifiRoamer.GetWifiApPassword();
            phoneInfo.MobileDevice_IP   = myWifiRoamer.GetWifiApIP();
            phoneInfo.MobileDevice_wifi_ch = "";
        }

        if (myWifiRoamer.IsConnected()) {
            // WifiInfo.getSSID wraps a UTF-8 name in double quotes, so a reported SSID of quoted
            // CAM1 becomes CAM1 before the comparison with the tag's plain SSID.
            currentSSID = myWifiRoamer.GetConnectionInfo().getSSID().replaceAll("\"","");
        }

        if (!currentSSID.equals(mTargetSSID)) {
            // Without a Wi-Fi link currentSSID stays empty, so the write happens unless
            // mTargetSSID is empty too.
            if (nfcMgr.Ao_WritePhoneInfoToTag(mDetectedTag, phoneInfo))
                resultMessage = "To write NDEF data success !!";
            else
                resultMessage = "To write NDEF data failure !!";
        }

        Log.i(LOG_TAG, resultMessage);

    }

    /** {@link Runnable} It is used under category {@link Intent#CATEGORY_LAUNCHER}. */
    private Runnable BootstrapNormal = () -> {
        if (myWifiRoamer.IsConnected()) {
            Log.i(LOG_TAG, "The Wi-Fi was connected!");
            // An existing Wi-Fi link counts as a launch, so the first-launch prompt will not
            // appear on later starts.
            markLaunched();

            mTargetSSID = myWifiRoamer.GetConnectionInfo().getSSID().replaceAll("\"","");
            updateView(SESSION.CONNECTING);

            mCamManager_Base.Aof_StartCamManager();
            // On a network IsOurWiFiName() accepts, the camera gets 15000 ms to answer; on any
            // other network playback follows after 5000 ms.
            int timeout = (IsOurWiFiName())?APP_CONNECT_TIMEOUT:5*1000;
            STFlowCtrl.sendEmptyMessageDelayed(
                    ST_EVENT.CONNECT_TIMEOUT.ordinal(),
                    timeout);
        } else if (myWifiRoamer.IsWifiApEnabled()) {
            Log.i(LOG_TAG, "Hotspot mode has been enabled!!");
            // Here the camera manager is started on a separate thread, while the other paths call
            // it on the UI thread.
            new Thread(() -> {
                mCamManager_Base.Aof_StartCamManager();
            }).start();

            // Prevent device or Wi-Fi failure.
            STFlowCtrl.sendEmptyMessageDelayed(
                    ST_EVENT.HOTSPOT_CONNECT_FAILURE.ordinal(),
                    WIFI_CONNECT_TIMEOUT);

            markLaunched();

            updateView(SESSION.START_SCREEN);
            aoToShowToast(getString(R.string.STR_snackersbar_hotspot_already));
            // After the 2 s start screen, if the camera manager still counts no device, the user
            // is asked to join the camera to the hotspot.
            STFlowCtrl.postDelayed(() -> {
                if(AofCamManager.Aof_GetDeviceCount() <= 0)
                    updateView(SESSION.PROMPT_HOTSPOT);
            }, START_SCREEN_SHOW_DURATION);
        } else {
            // With no Wi-Fi link and no hotspot, a first launch shows the prompt to connect
            // through system settings; later launches show the start screen for 2 s and go to
            // playback.
            Log.i(LOG_TAG, "Nothing connected!");
            // show the first-launch prompt or the start screen
            if(isFirstLaunch()){
                updateView(SESSION.PROMPT_CONNECTED_BY_SYSTEM);
            }else{
                updateView(SESSION.START_SCREEN);
                STFlowCtrl.postDelayed(this::jump2Playback, START_SCREEN_SHOW_DURATION);
            }
        }
    };

    /**
     * Registering the watcher before posting either runnable ensures no device message from the
     * camera manager they start is missed; posting lets onResume return before the flow runs.
     */
    private void bootstrapLoader(){
        dumpSystemInfo();
        AofCamManager.MsgHandler_Register(CamMgrWatcher);
        if(IsNDEFAction()){
            Log.i(LOG_TAG, "Auto case ...");
            // An NFC start also counts as a launch, so the first-launch prompt is skipped
            // afterwards.
            markLaunched();
            STFlowCtrl.post(BootstrapNFC);
        }else{
            Log.i(LOG_TAG, "Normal case ...");
            STFlowCtrl.post(BootstrapNormal);
        }
    }

    private void bootstrapUnloader(){
        // Passing null removes every pending runnable and message on STFlowCtrl, including the
        // timeouts, the delayed playback jump and the back-count reset.
        STFlowCtrl.removeCallbacksAndMessages(null);
    }

    private void dumpSystemInfo(){
        Log.i(LOG_TAG, "# Android OS Level : " + Build.VERSION.SDK_INT);
        Log.i(LOG_TAG, "# Device name : " + Build.DEVICE);
        // Real metrics include the system bars, while the resource metrics read below cover the
        // app's area, so the two logged pairs can differ.
        DisplayMetrics dm = getWindowDisplayMetrics();
        Log.i(LOG_TAG, String.format("# Physical Screen, Width %d, Height %d", dm.widthPixels, dm.heightPixels));
        Log.i(LOG_TAG, String.format("# Physical Screen, Density %f, DPI %d", dm.density, dm.densityDpi));
        dm = getResources().getDisplayMetrics();
        Log.i(LOG_TAG, String.format("# Display Screen, Width %d, Height %d", dm.widthPixels, dm.heightPixels));
        Log.i(LOG_TAG, String.format("# Display Screen, Density %f, DPI %d", dm.density, dm.densityDpi));
    }

    private String getDefaultDevicePassword(){return mDefaultDevicePassword;}

    private DisplayMetrics getWindowDisplayMetrics(){
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) Objects.requireNonNull(this.getSystemService(WINDOW_SERVICE));
        Display d = wm.getDefaultDisplay();
        d.getRealMetrics(dm);

        return dm;
    }

    private boolean isFirstLaunch(){
        // A missing key counts as a first launch; markLaunched stores false.
        return mySharedPF.getBoolean(AoSPConstants.KEY_STARTUP_FIRST_LAUNCH, true);
    }

    /**
     * Fragments are added with their class name as tag, so this tells whether that screen is
     * already showing.
     */
    private boolean isExisted(String TAG){return getSupportFragmentManager().findFragmentByTag(TAG) != null;}

    private void jump2Playback(){
        // Posting defers the switch until the current message, click or dialog handler has
        // returned.
        STFlowCtrl.post(() -> {
            Log.i(LOG_TAG, "Jump to PB !!");
            JumpExitStartup(AofPlaybackActivity.class);
        });
    }

    /** Use on the following cases:
     *  1. All the data preparation is ready.
     * */
    private void JumpExitStartup(final Class<?> cls){
        // The watcher is unregistered and the broadcast stopped before leaving. CLEAR_TASK with
        // NEW_TASK starts the target in a fresh task, so back never returns to this screen.
        AofCamManager.MsgHandler_UnRegister(CamMgrWatcher);

        mCamManager_Base.Aof_StopBroadcast();
        Bundle b = new Bundle();
        b.putString(AoSPConstants.KEY_STARTUP_ACTIVER, this.getClass().getSimpleName());
        Intent it = new Intent(getApplication(), cls);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtras(b);
        startActivity(it);
        finish();
    }

    private void markLaunched(){
        Log.i(LOG_TAG, "Mark APP has been launched.");
        // apply() updates the in-memory value at once and writes to disk later, so isFirstLaunch
        // sees false immediately.
        mySharedPF.edit().putBoolean(AoSPConstants.KEY_STARTUP_FIRST_LAUNCH, false).apply();
    }
    // -- Here are handlers and runnable
    // ++ Here are UI events listeners
    @Override
    public void onBackPressed() {
        // The first press makes the count 1, shows the notice and posts a reset after 1000 ms; a
        // second press within that second makes it 2 and exits through super.
        if(++mBackkeyCount < 2) {
            aoToShowToast(getString(R.string.STR_notice_press_back_exitapp));
            STFlowCtrl.postDelayed(() -> mBackkeyCount = 0, 1000);
        }
        else
            super.onBackPressed();
    }
    // ++ UI events listeners
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aof_startup_activity);

        Intent it = getIntent();
        String action = it.getAction();
        // -- UI initializer
        Log.i(LOG_TAG, String.format("onCreate action : %s", action));
        // With a null action neither the tag nor the failure flag is set, and onResume bootstraps
        // normally.
        if(action != null){
            if(IsNDEFAction()) {
                mDetectedTag = it.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            }else if(action.equals("ERR_DV_DISCONNECT")){
                mIsFailureAction = true;
                mConnectionErrCode = it.getIntExtra("com.talvador.jkimage.error.in.live.view", -1);
            }
        }

        //++  Load the supported device list.
        mAoCamChecker = new AoCheckSupportCameras(this.getResources().getStringArray(R.array.AoDeviceList));

    }

    public void onDeviceConnection()
    {
        // Unregistered before the check, so an unsupported camera ends device messages for this
        // screen while pending timeouts still lead to playback.
        AofCamManager.MsgHandler_UnRegister(CamMgrWatcher);
        if (mAoCamChecker.isSupportCamera(mCamManager_Base.Aof_getProductName())) {
            Log.i(LOG_TAG, "It is supported camers");
            JumpExitStartup(AofRemoteLiveViewBase.class);
        } else {

            Log.i(LOG_TAG, "It is not supported camers");
        }
    }

    @Override
    public void OnFragClickAction(int resId, String extra) {
        switch(resId){
            // The hotspot prompt's skip button goes straight to playback.
            case R.id.ibPromptHotspot_JumpPB:
                jump2Playback();
                break;
            case R.id.ibPrompt_Action:
            case R.id.rlPrompt_Go2WiFi:
                // Both prompt buttons mark the launch and open wireless settings when the hotspot
                // is on, or Wi-Fi settings otherwise, then close this screen.
                markLaunched();
                Intent intent;
                if(myWifiRoamer.IsWifiApEnabled())
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                else
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                Log.w(LOG_TAG, "Unknown fragment click action !");
        }
    }

    @Override
    public void OnFragDoAction(int action, String data2) {
        Log.i(LOG_TAG, String.format("Fragment action : %s", ST_FRAGMENT_ACTION.values()[action].toString()));
        // CONNECT treats data2 as the SSID; with a default password it connects and shows
        // progress, otherwise it shows the input view. Actions other than CONNECT and
        // SHOW_AO_TOAST are only logged.
        if(action == ST_FRAGMENT_ACTION.CONNECT.ordinal()){
            if(getDefaultDevicePassword() != null)// Got password well.
            {
                Log.i(LOG_TAG, "Got password !!");
                mTargetSSID = data2;
                connectWiFi(data2, getDefaultDevicePassword());
                updateView(SESSION.CONNECTING);
            }else{
                Log.i(LOG_TAG, "Can't find out password !!");
                updateView(SESSION.INPUT);
            }
        }else if(action == ST_FRAGMENT_ACTION.SHOW_AO_TOAST.ordinal()){
            aoToShowToast(data2);
        }
    }

    @Override
    public Bundle OnFragGetAction(int action, String data1) {
        Log.i(LOG_TAG, String.format("Fragment get action : %s", ST_FRAGMENT_GET_ACTION.values()[action].toString()));
        Bundle result = new Bundle();

        if(action == ST_FRAGMENT_GET_ACTION.IS_DEFAULT_DEVICE_MAC.ordinal()){
            // True only when data1 equals mDefaultDeviceMAC; data1 must be non-null for this call.
            if(data1.equals(mDefaultDeviceMAC))
                result.putBoolean("FRAG_BOOLEAN_RESULT", true);
            else
                result.putBoolean("FRAG_BOOLEAN_RESULT", false);
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(LOG_TAG, String.format("onNewIntent action : %s", intent.getAction()));
        // A new tag clears failure mode, so the next onResume bootstraps instead of showing the
        // error view.
        if(IsNDEFAction()) {
            mIsFailureAction = false;
            mDetectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Because onResume runs bootstrapLoader again, coming back from settings restarts the flow
        // with fresh timeouts.
        if(mSessionState != SESSION.CONNECTION_FAILURE)
            bootstrapUnloader();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Phones, as told by the isTablet resource, are held in an orientation that ignores the
        // sensor.
        if(getResources().getBoolean(R.bool.isTablet) == false)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // With this flag set the IsPermissionOK check is skipped and the same steps run inside a
        // try block that prints any exception.
        if(Aof_Application.isChinaPermissionFlag == true)
        {

            try  {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean locationEnabled = true;
                if (locationManager != null) {
                    // Location counts as on if either GPS or the network provider is enabled; a
                    // null manager is treated as on.
                    locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
                // On a first launch with location off the user is sent to location settings, and
                // no bootstrap runs until the next onResume.
                if (isFirstLaunch()&&!locationEnabled)
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                else {
                    if(mIsFailureAction){
                        updateView(SESSION.CONNECTION_FAILURE);
                    }else
                        bootstrapLoader();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // When IsPermissionOK fails nothing else happens on this resume.
            if(IsPermissionOK(getClass().getName())) {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean locationEnabled = true;
                if (locationManager != null) {
                    locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
                if (isFirstLaunch()&&!locationEnabled)
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                else {
                    if(mIsFailureAction){
                        updateView(SESSION.CONNECTION_FAILURE);
                    }else
                        bootstrapLoader();
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // -- Here are UI initializer
        mySharedPF = getSharedPreferences(this.getClass().getSimpleName(), MODE_PRIVATE);
        // The preferences file above is named after this class's simple name; both it and the
        // roamer are set on every start, ahead of onResume.
        myWifiRoamer = mWifiManager;
        initUI();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // UI de-initializer
        deInitUI();
    }

    private void deInitUI(){

    }

    private void initUI(){


    }

    @Override
    public void onWifiStatus(int iStatus, Object ObjA, Object ObjB)
    {
        Log.d(LOG_TAG,"onWifiStatus: mIsConnecting = " + mIsConnecting + "," + iStatus);
        // Only while a connectWiFi attempt is pending does the status code below start the camera
        // manager; other statuses leave the attempt pending.
        if(mIsConnecting){

            // Connection done
            if(iStatus == -1375731711) {
                Log.d(LOG_TAG,"onWifiStatus: try to broadcast");
                mCamManager_Base.Aof_StartCamManager();
                mIsConnecting = false;
            }
            else
            {
                Log.d(LOG_TAG,"onWifiStatus: NONE");
            }
        }
        // Connection timed out
        if(iStatus == -1375666174)
        {
            // This status is handled even with no attempt pending, and always ends in playback.
            Log.d(LOG_TAG,"onWifiStatus: TIME OUT");
            mIsConnecting = false;
            jump2Playback();
        }
    }

    /**
     * The dialog ignores back and outside taps, so its button, which jumps to playback, is the
     * only exit; the CONNECT_TIMEOUT armed by callers still runs meanwhile.
     */
    private void toShowOneBtnDialog(String title, String msg, String getiton) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,  AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getiton, (DialogInterface dialog, int which) -> {
            // Go to playback and close the dialog.
            jump2Playback();
            dialog.dismiss();
        });

        Dialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void updateView(SESSION nextSession){
        // mSessionState changes even for NONE, INPUT, RE_SEARCH and SEARCH, which have no case
        // below, so their transaction is begun but never committed.
        SESSION prevSession = mSessionState;
        mSessionState = nextSession;
        Log.i(LOG_TAG, String.format("Preview : %s,  new view : %s", prevSession.toString(), nextSession.toString()));

        FragmentTransaction fragTS = getSupportFragmentManager().beginTransaction();
        switch(nextSession){
            case CONNECTING:
                // Each case skips the transaction when a fragment with its tag already exists, so
                // repeated calls do not rebuild the screen.
                if(!isExisted(SessionConnecting.class.getName())) {
                    // WifiManager reports this placeholder when the SSID cannot be read, and the
                    // progress screen then gets an empty name.
                    if(mTargetSSID.equals("<unknown ssid>"))
                        mTargetSSID = "";

                    Bundle b1 = new Bundle();
                    b1.putString("KEY_PROMPT_INFO", mTargetSSID);

                    Fragment SStart = new SessionConnecting();
                    SStart.setArguments(b1);

                    fragTS.replace(R.id.startupContainer, SStart, SessionConnecting.class.getName());
                    // Only a change from INPUT goes on the back stack, so back from progress
                    // returns to the input screen.
                    if(prevSession == SESSION.INPUT)
                        fragTS.addToBackStack(SessionConnecting.class.getName());
                    fragTS.commit();
                }
                break;
            case CONNECTION_FAILURE:
                if(!isExisted(SessionError.class.getName())) {
                    Bundle b1 = new Bundle();
                    // SessionError receives mConnectionErrCode under its ERROR_CODE key.
                    b1.putInt(SessionError.ERROR_CODE, mConnectionErrCode);

                    Fragment sessionError = new SessionError();
                    sessionError.setArguments(b1);

                    fragTS.replace(R.id.startupContainer, sessionError, SessionError.class.getName());
                    fragTS.commit();
                }
                break;
            case PROMPT_CONNECTED_BY_SYSTEM:
                if(!isExisted(PromptConnectedbySystem.class.getName())) {
                    fragTS.replace(R.id.startupContainer, new PromptConnectedbySystem(), PromptConnectedbySystem.class.getName());
                    fragTS.commit();
                }
                break;
            case START_SCREEN:
                if(!isExisted(StartScreen.class.getName())) {
                    fragTS.replace(R.id.startupContainer, new StartScreen(), StartScreen.class.getName());
                    fragTS.commit();
                }
                break;
            case PROMPT_HOTSPOT:
                if(!isExisted(PromptHotspot.class.getName())) {
                    fragTS.replace(R.id.startupContainer, new PromptHotspot(), PromptHotspot.class.getName());
                    fragTS.commit();
                }
                break;
        }

    }
}
