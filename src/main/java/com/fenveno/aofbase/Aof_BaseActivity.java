/*
 * A shared base activity that owns the app's camera session objects, Wi-Fi routing and permission
 * gate for every screen that extends it. onStart creates the static AofCamManager once and a fresh
 * WifiRoamer per start. onResume either sends the user to the permission screen or binds the
 * process to Wi-Fi, creates the shared AofActivity and starts Wi-Fi monitoring. onPause and onStop
 * undo these steps in reverse, and a move to the background tears the camera manager down. The
 * class also runs the protocol version check, NFC tag handling and local file cleanup and
 * scanning.
 */
package com.fenveno.aofbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ao.sp360.R;
import com.fenveno.SDK.aof_nfc.Ao_Dsc_Info;
import com.fenveno.SDK.aof_nfc.Ao_Nfc_Manager;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.SDK.net.WifiRoamer;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.aofstartup.AofStartupActivity;
import com.fenveno.common_app.AofProtocolCheckActivity;
import com.fenveno.playback.AoScopedStorage;
import com.fenveno.playback.AofConstantsPb;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.playback.AofPlaybackUtility;
import com.fenveno.playback.DBSQLiteHelper;
import com.fenveno.utility.AoPermissionApply;
import com.fenveno.utility.AoPermissionBox;

import java.io.File;
import java.util.Locale;

public class Aof_BaseActivity extends AppCompatActivity implements WifiRoamer.IWiFiCallback {


    private final String LOG_TAG = "[Comm]Aof_BaseActivity";
    /**
     * Static so that every activity built on this base talks to the same camera manager; it is
     * created in CreateCamManager and cleared in deAofCamManager.
     */
    public static AofCamManager         mCamManager_Base;
    public static Aof_Application       m_AofApplication_Base;
    /**
     * Shared across subclasses and created lazily in onResume; onStop destroys and clears it when
     * the app goes to the background, so the next onResume builds a new one.
     */
    public static AofActivity           mAofActivity;
    private  SharedPreferences mSharedPreference;

//ProtocolCheck
    private boolean  mProtocol_Popup_Needed = true;
    private int mPreProtocol_Major = 0;
    private int mPreProtocol_Mid = 0;
    private  int mPreProtocol_Minor = 0;
    /**
     * Set by ProtocolVersionCheck to one of 1 to 5 from comparing the app and camera major and
     * minor protocol parts, then sent to AofProtocolCheckActivity.
     */
    private int mProtocolVersionCheckMessageId = 0;
    private boolean mFirstTime2ShowProtocolCheckDialog = true;
    private View mProtocolCheckBoxView = null;
    private CheckBox mProtocolCheckBox = null;

//check old version
    private boolean mIsJPG_MP4_exist = false;
    /**
     * Holds the last legacy directory that IsNeedCopyOldAppImages found on disk for this app name,
     * or null if none matched.
     */
    private String mOldImageDir = null;

    /**
     * True when the intent that started or last reached this activity came from an NDEF tag;
     * onResume then skips the Wi-Fi bind.
     */
    private boolean mbNDEFAction = false;
    private boolean isSameSSID = true;
    /**
     * Filled only from an NDEF intent, so the tag getters and IsSameSSID need an NFC launch first.
     */
    private Ao_Dsc_Info mDSCInfo = null;

    public static boolean mIsClosingApp = false;

    /**
     * Non-null only while a Wi-Fi network request is pending; onAvailable and onPause both clear
     * it, so the callback is unregistered exactly once.
     */
    private ConnectivityManager.NetworkCallback mBindCallback = null;

    /**
     * Tracks the toast on screen so that a new message can cancel it before appearing.
     */
    private Toast mAoToast = null;


    /**
     * The Wi-Fi manager stays null until onStart builds one, so onResume and onPause rely on
     * onStart having run.
     */
    public Aof_BaseActivity(){
        mWifiManager = null;
        mAoPermiBox = new AoPermissionBox(this);
    }

    /**
     * Requests any Wi-Fi network and binds the whole process to it, so later sockets go over Wi-Fi
     * even when mobile data is up. When bStartBraodcast is true the camera manager is started once
     * the network is bound.
     */
    private void bindWiFiNetwork(boolean bStartBraodcast){
        Log.d(LOG_TAG,"bindWiFiNetwork +");
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder;
        builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest req = builder.build();
        mBindCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // The bind must come before Aof_StartCamManager so that the camera connection it
                // opens uses the Wi-Fi network.
                cm.bindProcessToNetwork(network);

                if (bStartBraodcast) {
                    mCamManager_Base.Aof_StartCamManager();
                }
                // Unregistering here makes the request one-shot: only the first available Wi-Fi
                // network is bound.
                cm.unregisterNetworkCallback(this);
                mBindCallback = null;
            }
        };
        cm.requestNetwork(req, mBindCallback);
    }

    /**
     * The result returns to this activity with request code 4; no result handling is shown here.
     */
    private void doPermissionApply(){
        Intent intent = new Intent(Aof_BaseActivity.this, AoPermissionApply.class);
        startActivityForResult( intent, 4);
    }

    /**
     * Cancels any toast shown earlier by this activity first, so messages replace each other
     * instead of queueing.
     */
    protected final void aoToShowToast(String text) {
        aoToCancelToast();
        mAoToast = getAoToast(text);
        mAoToast.show();
    }

    protected final void aoToCancelToast() {
        if(mAoToast != null) {
            mAoToast.cancel();
            mAoToast = null;
        }
    }

    private Toast getAoToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View toastRoot;
        // Any newline in the text picks the two-line layout; otherwise the one-line layout is
        // used.
        if(text.contains("\n")) {
            toastRoot = inflater.inflate(R.layout.ao_toast_2line_layout, null);
        } else {
            toastRoot = inflater.inflate(R.layout.ao_toast_1line_layout, null);
        }

        TextView tvContent = toastRoot.findViewById(R.id.tvAoToastContent);
        tvContent.setText(text);
        Toast mAoToast = new Toast(Aof_BaseActivity.this);
        mAoToast.setDuration(Toast.LENGTH_LONG);
        mAoToast.setView(toastRoot);

        return mAoToast;
    }

    /**
     * Needs mDSCInfo from an NDEF intent; with no tag launch it is still null.
     */
    public String GetTagPassword(){
        return mDSCInfo.Dsc_PWD;
    }


    public boolean IsNDEFAction() {
            return mbNDEFAction;
    }

    public boolean IsNeedSpecialPermission(){
        return mAoPermiBox.IsNeedSpecialPermission();
    }

    /**
     * Returns true only when Wi-Fi is connected and the current SSID contains "PIXPRO"; it returns
     * false when not connected.
     */
    public boolean IsOurWiFiName() {
        boolean result = false;

        if (mWifiManager.IsConnected()) {
            String ssidName;
            WifiInfo info = mWifiManager.GetConnectionInfo();
            ssidName = info.getSSID();
            if (ssidName.contains("PIXPRO"))
                result = true;
        }

        return result;
    }

    public boolean IsPermissionOK(String componentName){
        return mAoPermiBox.IsPermissionOK(componentName);
    }

    /**
     * The SSID that Android reports is often wrapped in double quotes, so these are stripped
     * before comparing with the tag SSID. For example, "\"PIXPRO-SP360\"" becomes PIXPRO-SP360.
     * Needs mDSCInfo from an NDEF intent.
     */
    public boolean IsSameSSID(){
        String currentSSID;

        WifiInfo info = mWifiManager.GetConnectionInfo();
        currentSSID = info.getSSID();
        Aof_BaseActivity.this.isSameSSID = mDSCInfo.Dsc_SSID.equals(currentSSID.replaceAll("\"",""));

        return Aof_BaseActivity.this.isSameSSID;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG," Base: onCreate !!");
        // This preferences file holds the protocol popup flag and the last seen protocol versions
        // that ProtocolVersionCheck reads.
        mSharedPreference = getSharedPreferences("pixprosp360", Context.MODE_PRIVATE);
        updateNDEFActionState(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(LOG_TAG, " Base: onPause !!");
        // Cancels a Wi-Fi request that has not yet found a network, so its callback cannot bind or
        // start the camera after the pause.
        if (mBindCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(mBindCallback);
            mBindCallback = null;
        }
        // Monitoring is started in onResume, and this undoes it; mWifiManager is still set here
        // because onStop, which clears it, runs after onPause.
        if (mWifiManager.IsMonitoring()) {
            mWifiManager.UnRegisterWifiCallback();
            mWifiManager.Stop();
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        Log.i(LOG_TAG, " Base: onStart !!");

        CreateCamManager();
        // A new roamer is made on each start and tagged with the concrete subclass name, because
        // onStop drops the previous one.
        mWifiManager = new WifiRoamer(this);
        mWifiManager.SetOwnerName(this.getClass().getSimpleName());
    }

    @Override
    protected  void onStop() {
        super.onStop();
        Log.i(LOG_TAG, " Base: onStop !!");
        mWifiManager = null;

        // Switching between activities in the app leaves the camera session running; only a move
        // to the background tears it down.
        if( m_AofApplication_Base.IsAppInForeground() ) {
            Log.i(LOG_TAG, "onStop App in Foreground");
        }
        else {
            Log.i(LOG_TAG, "onStop App in Background");
            if (mCamManager_Base != null) {
                Log.i(LOG_TAG, "call StopCamManager() & deAofCamManager()");
                // mAofActivity - onDestroy
                if (mAofActivity != null) {
                    mAofActivity.onDestroy();
                }
                mAofActivity = null;

                // Order matters: the AofActivity is destroyed first, then the TCP session is
                // paused, and finally the manager is released and nulled so that the next onStart
                // recreates it.
                StopCamManager();
                deAofCamManager();
            }
        }
    }


    @Override
    protected void onDestroy() {
        Log.i(LOG_TAG," Base: onDestroy !!");
        if( m_AofApplication_Base.IsAppInForeground() ) {
            Log.i(LOG_TAG, "onDestroy App in Foreground");
        }
        else {
            Log.i(LOG_TAG, "onDestroy App in Background");
        }
        super.onDestroy();
    }


    /**
     * Forwards each touch or key event to the AofActivity keep-alive, if one exists.
     */
    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();

            if ((mAofActivity != null))
                mAofActivity.KeepAliveonUserInteraction();
    }

    /**
     * With the China permission flag set and the "permission_denied" preference true, the
     * permission check is skipped. Otherwise a missing permission sends the user to
     * AoPermissionApply. In the remaining cases every branch runs the same steps: bind Wi-Fi
     * unless launched by NFC, create AofActivity once, start Wi-Fi monitoring, then resume
     * AofActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

//China sharePreference
            if(Aof_Application.isChinaPermissionFlag) {
                SharedPreferences sharedPreferences = getSharedPreferences("China_Version", Context.MODE_PRIVATE);
                Boolean isDenied = sharedPreferences.getBoolean("permission_denied", false);
                if (isDenied) {
                    if (!mbNDEFAction) {
                        // The startup screen never starts the camera from the bind; other screens
                        // start it only if the camera has not finished bootup. For example, on a
                        // playback screen with the camera already booted, b is false.
                        boolean b = (this instanceof AofStartupActivity) ? false : !mCamManager_Base.Aof_CameraIsBootupFinish();
                        bindWiFiNetwork(b);
                    }
                    if (mAofActivity == null) {
                        mAofActivity = new AofActivity(mCamManager_Base);
                    }

                    mWifiManager.RegisterWifiCallback(this);
                    mWifiManager.Start();

                    mAofActivity.onResume();

                } else {
                    // When this branch sends the user to the permission screen, Wi-Fi monitoring
                    // is not started, so onPause finds it not monitoring and skips the stop.
                    if (IsNeedSpecialPermission() || !IsPermissionOK(getClass().getName())){
                        doPermissionApply();
                    }
                    else{
                        if (!mbNDEFAction) {
                            boolean b = (this instanceof AofStartupActivity) ? false : !mCamManager_Base.Aof_CameraIsBootupFinish();
                            bindWiFiNetwork(b);
                        }
                        if (mAofActivity == null) {
                            mAofActivity = new AofActivity(mCamManager_Base);
                        }
                        mWifiManager.RegisterWifiCallback(this);
                        mWifiManager.Start();

                        mAofActivity.onResume();
                    }
                }

            }else {
                if (IsNeedSpecialPermission() || !IsPermissionOK(getClass().getName())){
                        doPermissionApply();
                }
                else{
                    if (!mbNDEFAction) {
                        boolean b = (this instanceof AofStartupActivity) ? false : ( !mCamManager_Base.Aof_CameraIsBootupFinish());
                        bindWiFiNetwork(b);
                    }
                    if (mAofActivity == null) {
                        mAofActivity = new AofActivity(mCamManager_Base);
                    }

                    mWifiManager.RegisterWifiCallback(this);
                    mWifiManager.Start();

                    mAofActivity.onResume();
                }
            }

        Log.i(LOG_TAG," Base: onResume !!");
    }

    /**
     * Android delivers a new intent to a running activity before onResume, so the NFC state is
     * refreshed in time for onResume's bind decision.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(LOG_TAG," Base: onNewIntent !!");

        updateNDEFActionState(intent);
    }

    /**
     * Only pauses the TCP session; the manager object stays alive until deAofCamManager.
     */
    public void StopCamManager(){
        if( mCamManager_Base!=null ){
            Log.i(LOG_TAG,"call Aof_PauseTCPSession()");
            mCamManager_Base.Aof_PauseTCPSession();
        }
    }

    /**
     * The flag is reset on every call; mDSCInfo is replaced only when the intent is an NDEF tag,
     * so it keeps the last tag's data otherwise.
     */
    private void updateNDEFActionState(Intent intent) {
        mbNDEFAction = Ao_Nfc_Manager.isNDEFTag(intent);
        if (mbNDEFAction) {
            mDSCInfo = Ao_Nfc_Manager.getInstance().Ao_GetTagInfo(intent);
            String tmp = mDSCInfo.Dsc_SSID;
        }
    }

    /**
     * Idempotent: the application and camera manager are created only when their static fields are
     * null, so repeated onStart calls across activities reuse them.
     */
    public void CreateCamManager(){

        if( m_AofApplication_Base == null ) {
            Log.i(LOG_TAG, "create m_AofApplication_Base");
            m_AofApplication_Base = (Aof_Application) getApplication();
        }
        if( mCamManager_Base == null ) {
            Log.i(LOG_TAG, "create mCamManager_Base");
            mCamManager_Base = new AofCamManager(m_AofApplication_Base.getBaseContext());
            mCamManager_Base.start();
        }
    }

    /**
     * Nulls the static field after releasing it, so that CreateCamManager builds a fresh manager
     * on the next start.
     */
    public void deAofCamManager(){
        if (mCamManager_Base != null) {
            Log.i(LOG_TAG, "call Aof_deAofCamManager()");
            mCamManager_Base.Aof_deAofCamManager();
            mCamManager_Base = null;
        }
    }

    public void InvokingBkgndKeepAliveNotificaion(boolean bInvoking){
        AofActivity.InvokingBkgndKeepAliveNotificaion(bInvoking);
    }

    /**
     * Requires mAofActivity, which exists only after onResume has passed the permission check.
     */
    public void GetPrivateProfileData(){
            mAofActivity.GetPrivateProfileData();
    }

    public void KeepAliveRefreshProfileCallback(long delayMilli){
            mAofActivity.KeepAliveRefreshProfileCallback(delayMilli);
    }

    public String GetTagSSID(){
        return mDSCInfo.Dsc_SSID;
    }

    /**
     * Returns null when no camera manager exists.
     */
    public String Aof_getFWVersion(){
        String strFwVer = null;
        if( mCamManager_Base!=null ){
            strFwVer = mCamManager_Base.Aof_getFWVersion();
        }
        return strFwVer;
    }

    /**
     * Reads the saved popup flag and the last seen versions, splits the current app and camera
     * protocol versions, decides whether the popup is needed again, picks a message id and
     * launches AofProtocolCheckActivity only for a major mismatch. It does nothing when there is
     * no camera manager.
     */
    public void ProtocolVersionCheck() {

        if( mCamManager_Base==null )
            return;

        //Read Protocol Version in SharePreference
        mProtocol_Popup_Needed = mSharedPreference.getBoolean("Protocol_Popup", true);
        // A stored value of 0 is the default when nothing has been saved yet.
        int preAppProtocol_Major = mSharedPreference.getInt("PreAppProtocol_Major", 0);
        int preAppProtocol_Mid = mSharedPreference.getInt("PreAppProtocol_Mid", 0);
        int preAppProtocol_Minor = mSharedPreference.getInt("PreAppProtocol_Minor", 0);

        int preDSCProtocol_Major = mSharedPreference.getInt("PreDscProtocol_Major", 0);
        int preDSCProtocol_Mid = mSharedPreference.getInt("PreDscProtocol_Mid", 0);
        int preDSCProtocol_Minor = mSharedPreference.getInt("PreDscProtocol_Minor", 0);

//Get current version
        int App_ver=0;
        int DSC_ver=0;
        int App_major = 0, App_mid = 0, App_minor = 0;
        int DSC_major = 0, DSC_mid = 0, DSC_minor = 0;

        //get App current protocol
         App_ver = mCamManager_Base.GetAppProtocolVersion() ;
        Log.i(LOG_TAG, "App_Ver:"+  App_ver );

        //get Camera's current protocol
        DSC_ver = mCamManager_Base.GetDSCProtocolVersion();
        Log.i(LOG_TAG, "DSC_Ver:"+  DSC_ver );

        // versions are only split when both sides reported one
        if( App_ver!=0 && DSC_ver!=0 ) {
            // Each version packs major in the top byte, mid in the next byte and minor in the low
            // 16 bits. For example, 0x01020003 gives major 1, mid 2 and minor 3. If either side
            // reports 0, every part stays 0.
            App_major = (App_ver>>24);
            App_mid = ( (App_ver&0xff0000)>>16 );
            App_minor = (App_ver&0xffff);
            Log.i(LOG_TAG, "startup App_major:"+  App_major+" App_mid:"+App_mid+" App_minor:"+App_minor);

            DSC_major = (DSC_ver>>24);
            DSC_mid = ( (DSC_ver&0xff0000)>>16 );
            DSC_minor = (DSC_ver&0xffff);
            Log.i(LOG_TAG, "startup DSC_major:"+  DSC_major+" DSC_mid:"+DSC_mid+" DSC_minor:"+DSC_minor);
        }

        // A saved flag of false is turned back to true when any stored part differs from the
        // current one, so a change of app or camera version shows the popup again.
        if ( !mProtocol_Popup_Needed ) {
            //Compare APP's version
            if ((preAppProtocol_Major != App_major) ||(preAppProtocol_Mid != App_mid)|| (preAppProtocol_Minor != App_minor) ) {
                mProtocol_Popup_Needed = true;
            }

            //Compare DSC's version
            if ( (preDSCProtocol_Major != DSC_major)|| (preDSCProtocol_Mid != DSC_mid)|| (preDSCProtocol_Minor != DSC_minor) ) {
                mProtocol_Popup_Needed = true;
            }
        }
        // message ids understood by AofProtocolCheckActivity; only major mismatches (2, 3) show it
            if(App_major > DSC_major) {
                mProtocolVersionCheckMessageId = 3;
            }else if(App_major < DSC_major) {
                mProtocolVersionCheckMessageId = 2;
            }else if(App_minor > DSC_minor) {
                mProtocolVersionCheckMessageId = 5;
            }else if(App_minor < DSC_minor) {
                mProtocolVersionCheckMessageId = 4;
            }else mProtocolVersionCheckMessageId = 1;

            if ((mProtocolVersionCheckMessageId == 3) || (mProtocolVersionCheckMessageId == 2)) {
                try {
                    Intent intent = new Intent(Aof_BaseActivity.this, AofProtocolCheckActivity.class);
                    intent.putExtra("protocol_string_id", mProtocolVersionCheckMessageId);
                    intent.putExtra("Protocol_Popup", mProtocol_Popup_Needed);
                    // The current parts are passed under the same "Pre..." key names that this
                    // method reads from preferences.
                    intent.putExtra("PreAppProtocol_Major", App_major);
                    intent.putExtra("PreAppProtocol_Mid", App_mid);
                    intent.putExtra("PreAppProtocol_Minor", App_minor);
                    intent.putExtra("PreDscProtocol_Major", DSC_major);
                    intent.putExtra("PreDscProtocol_Mid", DSC_mid);
                    intent.putExtra("PreDscProtocol_Minor", DSC_minor);

                    startActivityForResult(intent, 108);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
    }


    /**
     * Deletes depth-first, because File.delete does not remove a directory that still has entries;
     * files are deleted directly.
     */
    public void DeleteDirRecursive(File file)
    {
        if(file.isDirectory() == true)
        {
            File[] files = file.listFiles();

            for(File subFile : files)
                DeleteDirRecursive(subFile);
        }

        file.delete();
    }

    /**
     * After the camera's SD card is formatted, removes the cached thumbnail and screennail folders
     * for this camera model and name, and that camera's rows in two database tables. Nothing is
     * done without a camera manager or the .Database directory.
     */
    public void DeleteLocalFilesAfterFormatSD(){

        String ImgPath = Environment.getExternalStorageDirectory().toString() + "/PIXPRO Image";
        String ImgSubPath = AofConstantsPb.Dir_Camera;
        DBSQLiteHelper dbSQLiteHelper = null;

        if( mCamManager_Base==null)
            return;

        String strModel_name = mCamManager_Base.Aof_getProductName();
        if( ImgPath.contains("RICOH Image") )
            strModel_name = strModel_name.replaceAll("Kodak","Ricoh");

        String strCameraName = mCamManager_Base.Aof_getMacName();
        // The camera name is lower-cased with an English locale before it is used as the database
        // key, so the result does not depend on the device language.
        String DSC_macAddress = strCameraName.toLowerCase(Locale.ENGLISH);

        // For example, model M and camera name C give ImgPath/.M/.C, with the thumbnails in
        // /.Thmnail plus Dir_Camera under it.
        String strDestPath = ImgPath +"/."+ strModel_name +"/."+strCameraName;
        String strDestThumbPath = strDestPath + "/.Thmnail" + ImgSubPath;
        String strDestScnailPath = strDestPath + "/.Scnnail" + ImgSubPath;
        String strDestDCIMPath = ImgPath + "/.Database";



        if (AoScopedStorage.getAndroidVersion())
            dbSQLiteHelper = new DBSQLiteHelper(this, "");
        else
            dbSQLiteHelper = new DBSQLiteHelper(this, strDestDCIMPath+"/");

// Check & Create File Table
        if( !IsDirExists(strDestDCIMPath) )
            return;
        // Reached only when the .Database directory exists; the table is created first so that the
        // deletes below have a table to act on.
        dbSQLiteHelper.CreateFileTableIfNotExists();

        File file = new File(strDestThumbPath);
        if (file.isDirectory()){
            DeleteDirRecursive(file);
        }
        File file2 = new File(strDestScnailPath);
        if (file2.isDirectory()){
            DeleteDirRecursive(file2);
        }

        // Both file tables are cleared for this camera only, then the database is closed twice:
        // once through the helper's own CloseDB and once through close.
        dbSQLiteHelper.DeleteFileTable(100,DSC_macAddress);
        dbSQLiteHelper.DeleteFileTable(104,DSC_macAddress);
        dbSQLiteHelper.CloseDB();
        dbSQLiteHelper.close();

   }


// return:
//    true: exist
//    false: not exist
    public boolean IsDirExists(String strDirPath){

        boolean ans =false;
        File file = new File(strDirPath);
        if(file.exists())
            ans = true;
        return ans;
    }
    /**
     * Checks up to three legacy folders, each only when the app name contains the matching product
     * name, and returns true if any scan found a JPG or MP4. When several match, mOldImageDir
     * keeps the last one checked.
     */
    public boolean IsNeedCopyOldAppImages(){

        boolean ans1=false, ans2=false, ans3=false, ans4=false;
        String strDirPath;
        String fileDir = Environment.getExternalStorageDirectory().toString();
        String AppNameInfo = getResources().getString(com.ao.sdk.R.string.app_name);
        String strAppName = AppNameInfo.toLowerCase(Locale.ENGLISH);


        //for RV
        strDirPath = Environment.getExternalStorageDirectory().toString()+"/PIXPRO/Contents";
        File file = new File(strDirPath);
        // The app name is lower-cased first, so the match against "pixpro remote viewer" ignores
        // case in the resource string.
        if(file.exists() && strAppName.contains("pixpro remote viewer")) {
            mOldImageDir= strDirPath;
            ans1 = ParseAllFiles2CheckJPG_MP4Exist(file);
            Log.i(LOG_TAG, "ans1:" + ans1);

        }
        //for SP1
        strDirPath = Environment.getExternalStorageDirectory().toString()+"/PIXPRO/SP1/Contents";
        File file1 = new File(strDirPath);
        if (file1.exists() && strAppName.contains("pixpro sp1")) {
            mOldImageDir= strDirPath;
            ans2 = ParseAllFiles2CheckJPG_MP4Exist(file1);
            Log.i(LOG_TAG, "ans1:" + ans2);
        }

        //for SP360
        strDirPath = Environment.getExternalStorageDirectory().toString()+"/PIXPRO_SP360";
        File file2 = new File(strDirPath);
        if (file2.exists() && strAppName.contains("pixpro sp360")) {
            mOldImageDir= strDirPath;
            ans3 = ParseAllFiles2CheckJPG_MP4Exist(file2);
            Log.i(LOG_TAG, "ans1:" + ans3);
        }

        // The three scans share the mIsJPG_MP4_exist field, so once one scan has found a file, the
        // later ones also report true.
        ans4 = ans1||ans2||ans3;
        if (ans4)
            return true;
        else
            return false;
    }

    //recursive function
    public boolean ParseAllFiles2CheckJPG_MP4Exist(File fileDir) {

        // The result passes through the mIsJPG_MP4_exist field rather than the return value: a
        // match deep in a subdirectory sets the field, and each caller up the chain returns it.
        File[] files = fileDir.listFiles();
        for (File file : files) {
            Log.i(LOG_TAG, "all filelist:" + file.getPath().toString());

            if (file.isDirectory())
                ParseAllFiles2CheckJPG_MP4Exist(file);
            else {
                //get parent folder
                String strParentDir = AofPlaybackUtility.GetDir_inFullPath(file.getPath().toString());
                Log.i(LOG_TAG, "the folder:" + strParentDir);

                // Files whose parent path contains a dot anywhere are skipped, which excludes
                // hidden folders such as .Thmnail.
                if (strParentDir.contains(".")) {
                    continue;
                } else {
                    Log.i(LOG_TAG, "not hidden folder:" + strParentDir);
                    //check jpg and mp4, if there are jpg and mp4 files
                    if ( (file.getPath().toString().endsWith(".jpg")) || (file.getPath().toString().endsWith(".JPG"))
                            ||(file.getPath().toString().endsWith(".mp4")) || (file.getPath().toString().endsWith(".MP4"))) {
                        // Only the exact endings .jpg, .JPG, .mp4 and .MP4 count; a mixed-case
                        // name such as .Jpg does not. The first match stops this directory's loop.
                        mIsJPG_MP4_exist = true;
                        break;
                    }else
                        continue;
                }
            }
        }

        return mIsJPG_MP4_exist;
    }

    public String GetOldImageDir(){

    return mOldImageDir;
    }

    /**
     * Status codes other than the two handled here are ignored.
     */
    @Override
    public void onWifiStatus(int statusInt, Object nwObject, Object carrier) {

        Log.d(LOG_TAG, "onWifiStatus: "+statusInt);

        // status codes reported by WifiRoamer: connected / disconnected
        switch (statusInt) {
            case -1375731711:
                aoWifiNotify_Connected();
                break;
            case -1375731710:
                aoWifiNotify_Disconnect();
                break;
        }
    }

    /**
     * Built in the constructor with this activity and used for both permission checks in onResume.
     */
    private AoPermissionBox mAoPermiBox = null;
    protected WifiRoamer mWifiManager = null;

    /**
     * Empty hooks here; subclasses override them to react to Wi-Fi changes delivered through
     * onWifiStatus.
     */
    public void aoWifiNotify_Connected(){}
    public void aoWifiNotify_Disconnect(){}
}
