/*
 * Connects the phone to one target Wi-Fi access point and reports connection events to a single
 * registered app callback. It also offers helpers for the scan list, saved networks, the MAC
 * address, hotspot state and a free address in the hotspot's DHCP range. Start creates a worker
 * HandlerThread, registers a broadcast receiver and a Wi-Fi NetworkRequest callback, and these
 * feed ROAMER_EVENT ordinals into the worker queue. The worker routes each event by mCurrentState:
 * in CONNECT it runs the connecting state machine, otherwise it forwards the event to the app.
 * Connect requires a prior Start and SetDeviceAP, because it posts to the worker and looks up the
 * stored SSID.
 */
package com.fenveno.SDK.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Not thread-confined: the worker thread, the broadcast receiver and ConnectivityManager callbacks
 * all read and write mCurrentState and the flag fields below without locking.
 */
public class WifiRoamer {
    /**
     * App-facing listener; cid is one of the WifiCtrl AE_ codes chosen by getActionID, and
     * postAction always passes null for data and extdata.
     */
    public interface IWiFiCallback {
        void onWifiStatus(final int cid, final Object data, final Object extdata);
    }
    final private boolean mbDebugMode;
    /**
     * Single listener slot; registering again replaces the previous callback rather than adding to
     * a list.
     */
    private IWiFiCallback IWiFiCb = null;

    /**
     * Guards Start and Stop so that each of them runs its body only once per start/stop cycle.
     */
    private boolean mIsMonitoring; //是否在監聽
    private String mOwnerName = "";  //APP 名稱
    /**
     * Compared without quotes against the connected SSID and the scan result SSIDs, so it must be
     * stored bare, with no surrounding double quotes.
     */
    private String mDeviceSSID; //服務器 SSID 名稱
    /**
     * Written, wrapped in double quotes, into preSharedKey both for new configs and for any
     * existing saved config of the target SSID.
     */
    private String mDevicePassword; //服務器 WPA2 密碼

    private Context NativeContext; //手機 App Context
    private WifiManager NativeWiFiMgr;//Wi-Fi Manager
	private ConnectivityManager NativeConnMgr;//Connection Manager
    /**
     * Kept so Stop can unregister the same callback instance that Start passed to requestNetwork.
     */
    private ConnectivityManager.NetworkCallback mNetCallback;

    private HandlerThread mRoamerHT = null; //WiFi Roaming Thread
    /**
     * Created in Start on mRoamerHT's looper and set to null by Stop, so every send to it assumes
     * the roamer is started.
     */
    private Handler mRoamerWorker = null; //WiFi Roaming Worker
    /**
     * Evaluates to "[AO][WifiRoamer]", or to the subclass simple name when subclassed.
     */
    final private String LOG_TAG = "[AO]"+String.format("[%s]", getClass().getSimpleName());

    /**
     * NONE after Start, CONNECT from Connect until success, timeout or authentication error, then
     * NORMAL; the worker forwards events untouched in NONE and NORMAL.
     */
    private enum ROAMER_STATE //WiFi Roamer internal State Machine
    {
        NONE, CONNECT,NORMAL
    };
    private ROAMER_STATE mCurrentState = ROAMER_STATE.NONE; //目前 Roamer 狀態

    //IP
    private String mIpAssignment = null; //網路模式
    /**
     * Static addressing settings from SetAdvanceSettings, used only by addWiFiConfig when
     * mIpAssignment is exactly "STATIC"; all four strings must then be non-null, because isEmpty
     * is called on them.
     */
    private String mIpAddr = null; //靜態IP位址
    private String mGateway = null; //靜態IP閘道器
    private String mDNS1 = null;  //DNS 1
    private String mDNS2 = null; //DNS 2



    /**
     * Events travel through the worker queue as Message.what = ordinal() and are decoded with
     * values()[what]; removeMessages also matches by ordinal, so every send and decode must use
     * this same enum order.
     */
    private enum ROAMER_EVENT //WiFi Roaming Event
    {
        LINK_WIFI,
        SCAN_HERE_COME,
        WIFI_AUTHENTICATING_ERROR,
        WIFI_CONNECTED,
        WIFI_CONNECT_TIMEOUT,
        WIFI_DISCONNECTED;

    };

    /**
     * Acquires a reference-counted multicast lock as soon as the object is built, so Wi-Fi keeps
     * delivering multicast packets to the app while the lock is held.
     */
    public WifiRoamer(Context context)
    {
        mbDebugMode = false;
        mIsMonitoring = false;
        mNetCallback = null;
        NativeContext = context;
        //Wi-Fi Manager
        NativeWiFiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        NativeConnMgr = (ConnectivityManager) NativeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager mWm = NativeWiFiMgr;
        WifiManager.MulticastLock mMcLock = mWm.createMulticastLock("just some tag text");
        mMcLock.setReferenceCounted(true);
        mMcLock.acquire();
    }

    /**
     * Set when the phone is on some network other than the target; the next loss of Wi-Fi then
     * triggers LINK_WIFI to the target instead of being reported as a disconnect.
     */
    private boolean mbWaitDisconnectThenSendMessage = false; //等待斷線完成後才發送訊息
    /**
     * Builds the callback that Start passes to requestNetwork for Wi-Fi transport; only
     * onAvailable and onLost add behaviour, and the remaining overrides only call super.
     */
    private ConnectivityManager.NetworkCallback getNetworkCallback(){
        return new ConnectivityManager.NetworkCallback(){
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // On API 29 and above this returns immediately, so connected reports there come
                // only through other paths.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q)
                    return;
                NetworkInfo node = NativeConnMgr.getNetworkInfo(network);
                if(node==null||!node.isConnected())
                    return;
                // getSSID returns the name wrapped in double quotes for UTF-8 SSIDs; the quotes
                // are stripped so it compares against the bare mDeviceSSID.
                String mSSID = NativeWiFiMgr.getConnectionInfo().getSSID();
                mSSID = mSSID.replaceAll("\"","");
                Log.i(LOG_TAG,  "ConnectivityManager.NetworkCallback : " + mSSID);
                //Based onAvailable, when users connect other wi-fi, the Connection manager will post messages too!
                if(mCurrentState == ROAMER_STATE.CONNECT)
                {
                    // This reports straight to the app callback on ConnectivityManager's callback
                    // thread, not through the worker, so connectingFlow and its timeout removal
                    // are not run here.
                    Log.d(LOG_TAG, "onAvailable: connect");
                    if(mSSID.equals(mDeviceSSID)) //目標 Access Point 已連線
                    {
                        postAction(ROAMER_EVENT.WIFI_CONNECTED);
                    }
                    else
                    {
                        // When the phone joins a different network while connecting, it is
                        // disconnected and the flag is set; onLost then sends LINK_WIFI to rejoin
                        // the target.
                        Log.d(LOG_TAG, "onAvailable: handle to close wifi");
                        NativeWiFiMgr.disconnect(); //關閉 Wi-Fi
                        Log.d(LOG_TAG, "prepare to disconnect");
                        mbWaitDisconnectThenSendMessage = true; //避免連線失敗
                    }
                }
                else{
                    Log.d(LOG_TAG, "onAvailable: no connect");
                    postAction(ROAMER_EVENT.WIFI_CONNECTED);
                }
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // The flag is read but not cleared here, so while it stays true every later loss
                // also triggers LINK_WIFI.
                Log.d(LOG_TAG, "onLost: mbWaitDisconnectThenSendMessage = " + mbWaitDisconnectThenSendMessage + ", if true, try to LINK_WIFI.");
                if(mbWaitDisconnectThenSendMessage)
                {
                    // Sent to the worker rather than handled here, so enableNetwork runs on the
                    // roamer thread and passes through connectingFlow while the state is CONNECT.
                    mRoamerWorker.sendEmptyMessage(ROAMER_EVENT.LINK_WIFI.ordinal());
                }
                else
                {
                    postAction(ROAMER_EVENT.WIFI_DISCONNECTED);
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
            }

            @Override
            public void onBlockedStatusChanged(Network network, boolean blocked) {
                super.onBlockedStatusChanged(network, blocked);
            }
        };
    }

    //Scan 結果回報
    private final BroadcastReceiver WiFiMonitor = new BroadcastReceiver() {
        // Dispatches Wi-Fi broadcasts by action; most branches only post an event to the worker,
        // so the heavier work runs on the roamer thread.
        @Override
        public void onReceive(Context context, Intent rx_data) {
            String sAction = rx_data.getAction();
            Log.d(LOG_TAG, String.format("Roamer get action(%s) : %s", mOwnerName, sAction));
            // Sticky broadcasts are replayed on registration with stale state; they are only
            // logged through updateWiFiState and never turned into worker events.
            if(isInitialStickyBroadcast())
            {
                Log.d(LOG_TAG, "Skip !! This is initial sticky broadcast.");
                updateWiFiState(rx_data);
                return;
            }
            if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(sAction))
            {
                Log.d(LOG_TAG,"onReceive: result available.");
                innerScanAction(rx_data);
            }
            else
			if(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(sAction))
            {
                innerSupplicantAction(rx_data);
            }
            else
            if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(sAction) )
            {
                //当前 Android SDK 版本小于 28/ 9 .0 / P 版本 --> 还能使用这个action
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P)
                {
                    // A missing extra reads as 0, which equals WIFI_STATE_DISABLING, so it is
                    // treated like Wi-Fi turning off.
                    int wifiState = rx_data.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    Log.e(LOG_TAG,"wifiState : " + wifiState);
                    switch(wifiState) {
                        // Disabled and disabling both map to WIFI_DISCONNECTED; enabling and
                        // enabled produce no event and leave connection reporting to the
                        // connectivity paths.
                        case WifiManager.WIFI_STATE_DISABLED:
                        case WifiManager.WIFI_STATE_DISABLING:
                            //关闭wifi
                            mRoamerWorker.sendEmptyMessage(ROAMER_EVENT.WIFI_DISCONNECTED.ordinal());
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                        case WifiManager.WIFI_STATE_ENABLED:
                        case WifiManager.WIFI_STATE_UNKNOWN:
                        default:
                            break;
                    }
                }
            }
			else
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(sAction) ) //Network State is changed.
            {
                innerConnectivityAction(rx_data);
            }

        }
    };


    /**
     * Makes sure a saved configuration exists for the found AP, then chooses the next step. It
     * sends WIFI_CONNECTED if already joined to the target and LINK_WIFI otherwise, and both go
     * through the worker.
     */
    private void checkWiFiConfig(ScanResult sr)
    {
        // getWiFiConfig also rewrites the password of an existing config, so the current
        // mDevicePassword is applied even when no new config is added.
        if(getWiFiConfig(sr.SSID)==null)
            addWiFiConfig(sr);

        String curConnectedSSID = NativeWiFiMgr.getConnectionInfo().getSSID().replaceAll("\"", "");

        Log.d(LOG_TAG, "checkWiFiConfig: curConnectedSSID = " + curConnectedSSID);

        // Both conditions are needed: IsConnected alone would also be true for another Wi-Fi
        // network, and the SSID alone may still report the target while the link is not yet
        // connected.
        if(IsConnected()&&curConnectedSSID.equals(mDeviceSSID)){ //如果已连接上了，就发送连接消息
            mRoamerWorker.sendEmptyMessage(ROAMER_EVENT.WIFI_CONNECTED.ordinal());
        }
        else{ //否则就连接 wifi
            mRoamerWorker.sendEmptyMessage(ROAMER_EVENT.LINK_WIFI.ordinal());
        }
    }

    //連線至裝置
    public void Connect(long TimeoutMilliSecond)
    {
        // The state is set first so that every event the steps below put on the queue is routed
        // into connectingFlow.
        mCurrentState = ROAMER_STATE.CONNECT;
        // Uses the cached scan results. If the target is absent it flags a search and starts a
        // fresh scan, and SCAN_HERE_COME resumes from there once results arrive.
        ScanResult mScanResult = searchAP(mDeviceSSID);
        if(mScanResult==null){
            mbSearching = true;
            NativeWiFiMgr.startScan();
            Log.d(LOG_TAG, "Connect: ScanResult null");
        }
        else {
            checkWiFiConfig(mScanResult);
            Log.d(LOG_TAG, "Connect: ScanResult not null");
        }
        // A successful connect removes this pending timeout from the worker queue.
        mRoamerWorker.sendEmptyMessageDelayed(ROAMER_EVENT.WIFI_CONNECT_TIMEOUT.ordinal(),TimeoutMilliSecond);

    }

    //連線內部狀態機
    private void connectingFlow(ROAMER_EVENT event) {
        // Runs on the worker only while mCurrentState is CONNECT, and turns raw events into the
        // connect sequence. The sequence is link, confirm the SSID, then report, with a retry
        // through disconnect when the phone sits on the wrong network.
        Log.d(LOG_TAG, "connectingFlow: "+event);
        switch(event)
        {
            case LINK_WIFI:
                // The result is only logged; a failed enable is caught later by the pending
                // WIFI_CONNECT_TIMEOUT.
                enableNetwork(mDeviceSSID);
                break;
            case WIFI_CONNECTED:
            {
                if(mCurrentState == ROAMER_STATE.CONNECT)
                {
                    // The connected event can come from any Wi-Fi network, so success is declared
                    // only when the current SSID matches the target.
                    if(isTargetSSID())
                    {
                        Log.d(LOG_TAG, "connectingFlow: prepare to connect, SSID is check.");
                        mCurrentState = ROAMER_STATE.NORMAL;
                        // Leaving CONNECT first and cancelling the timeout stops a later timeout
                        // message from reporting failure after success.
                        mRoamerWorker.removeMessages(ROAMER_EVENT.WIFI_CONNECT_TIMEOUT.ordinal());
                        postAction(event);
                    }
                    else
                    {
                        Log.d(LOG_TAG, "connectingFlow: prepare to disconnect");
                        // The flag is set before disconnect so that the resulting loss event
                        // already sees it and relinks to the target.
                        mbWaitDisconnectThenSendMessage = true;
                        NativeWiFiMgr.disconnect(); //關閉 Wi-Fi
                    }
                }
                else
                {
                    Log.d(LOG_TAG, "connectingFlow: not connect state if isconnecting is setting flow will error.");
                    postAction(event);
                }
            }
                break;
            case WIFI_DISCONNECTED:
            {
                // A disconnect that this flow caused leads to a relink; any other disconnect is
                // passed on to the app.
                if(mbWaitDisconnectThenSendMessage)
                {
                    mRoamerWorker.sendEmptyMessage(ROAMER_EVENT.LINK_WIFI.ordinal());
                }
                else
                {
                    postAction(event);
                }
            }
                break;
            case WIFI_CONNECT_TIMEOUT:
                // Returning to NORMAL stops scan arrivals and relink events from driving the
                // connect flow after the app has been told about the timeout.
                mCurrentState = ROAMER_STATE.NORMAL;
                postAction(event);
                break;
            case WIFI_AUTHENTICATING_ERROR:
                mCurrentState = ROAMER_STATE.NORMAL;
                // A null token removes every pending message on the worker, including the timeout
                // and any delayed scan arrival, so nothing else from this attempt is processed.
                mRoamerWorker.removeCallbacksAndMessages(null);
                postAction(event);
                break;
            case SCAN_HERE_COME:
            {
                // Scan results also arrive from scans the system or other apps start, so they are
                // acted on only while Connect is waiting for the target.
                if(mbSearching){
                    Log.i(LOG_TAG, String.format("Scan result come in, start to search %s....", mDeviceSSID));
                    ScanResult mScanResult = searchAP(mDeviceSSID);
                    if(mScanResult==null){
                        Log.d(LOG_TAG, "connectingFlow: sr null");
                        // The target is still not visible, so it scans again; this repeats on each
                        // result until it is found or the timeout ends CONNECT.
                        NativeWiFiMgr.startScan();
                    }
                    else {
                        Log.d(LOG_TAG, "connectingFlow: sr not null");
                        // The search flag is cleared before checkWiFiConfig so that later scan
                        // results do not start a second link attempt.
                        mbSearching = false;
                        checkWiFiConfig(mScanResult);
                    }
                }
                break;
            }
            default:
                Log.w(LOG_TAG, "Unknown Roamer event");
                break;
        }
    }

    //新增網路設定
    private void addWiFiConfig(ScanResult sr)
    {
        // Builds a WifiConfiguration from the scan result's capability string; for example
        // "[WPA2-PSK-CCMP][ESS]" sets OPEN auth, RSN, WPA_PSK and CCMP group and pairwise ciphers.
        WifiConfiguration wc = new WifiConfiguration();
        // WifiConfiguration expects ASCII SSIDs and pre-shared keys inside double quotes, which is
        // why both are wrapped here.
        wc.SSID = String.format("\"%s\"", sr.SSID);
        wc.preSharedKey  = "\"" + mDevicePassword + "\"";
        boolean bFound = false;

        // The else-if is needed because "WPA2" contains "WPA"; without it a WPA2 network would
        // also get the WPA protocol bit set.
        if(sr.capabilities.contains("WPA2"))
        {
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wc.status = WifiConfiguration.Status.ENABLED;
            bFound = true;
        }
        else
        if(sr.capabilities.contains("WPA"))
        {
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wc.status = WifiConfiguration.Status.ENABLED;
            bFound = true;
        }
        // These checks are independent of each other, so one capability string can set several
        // key-management and cipher bits together.
        if(sr.capabilities.contains("PSK"))
        {
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            bFound = true;
        }
        if(sr.capabilities.contains("TKIP"))
        {
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            bFound = true;
        }
        if(sr.capabilities.contains("CCMP"))
        {
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            bFound = true;
        }
        if(sr.capabilities.contains("EAP"))
        {
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.LEAP);
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            bFound = true;
        }
        // For WEP networks the same password goes into key slot 0, and that slot is used for
        // transmit.
        if(sr.capabilities.contains("WEP"))
        {
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wc.wepKeys[0] = "\"" + mDevicePassword + "\"";
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.wepTxKeyIndex = 0;
            bFound = true;
        }
        // If no known security keyword matched, the config is built as an open network with key
        // management NONE.
        if(!bFound)
        {
            wc.wepKeys[0] = "";
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.wepTxKeyIndex = 0;
        }
        if(mIpAssignment!=null&&mIpAssignment.equals("STATIC"))
        {
            // An empty address skips all static settings, and the network is then added with the
            // default assignment.
            if(!mIpAddr.isEmpty())
            {
                // setIpAssignment must run first: it creates the static IP object that
                // setIpAddress, setGateway and setDNS fetch and then write into.
                setIpAssignment(wc, mIpAssignment);
                try {
                    setIpAddress(wc, InetAddress.getByName(mIpAddr), 24);
                    if(!mGateway.isEmpty())
                        setGateway(wc, InetAddress.getByName(mGateway));
                    // One empty DNS string is passed as null, and setDNS then leaves that slot out
                    // of the list.
                    if(!mDNS1.isEmpty()||!mDNS2.isEmpty())
                        setDNS(wc,
                                mDNS1.isEmpty()?null:InetAddress.getByName(mDNS1), //DNS #1
                                mDNS2.isEmpty()?null:InetAddress.getByName(mDNS2)); //DNS #2
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }
        // addNetwork returns the new network id, or -1 if it fails; the id is kept on the config
        // object, but the later lookup by SSID in getWiFiConfig is what enableNetwork actually
        // uses.
        wc.networkId = NativeWiFiMgr.addNetwork(wc);

        if(wc.networkId==-1)
            Log.w(LOG_TAG,"Add Wi-Fi config failure !");
    }




    //Roam to target SSID 設定可用狀況
    private boolean enableNetwork(String SSID)
    {
        // Looks up the saved config by bare SSID and enables it; false when the config is missing
        // or the system refuses.
        boolean bRet = false;
        WifiConfiguration WiFiConfig = getWiFiConfig(SSID);
        if(WiFiConfig!=null)
        {
            // Passing true as the second argument asks the system to connect to this network in
            // preference to the other saved ones.
            bRet = NativeWiFiMgr.enableNetwork(WiFiConfig.networkId, true);
            if(bRet)
                Log.i(LOG_TAG,String.format("Wi-Fi enable network success (%s)", WiFiConfig.SSID));
            else
                Log.w(LOG_TAG,"Wi-Fi enable network failure");
        }
        else
            Log.w(LOG_TAG,"Wi-Fi configuration is null !");
        return bRet;
    }

    //將 Roamer 事件轉換為 action id
    private int getActionID(ROAMER_EVENT postevent)
    {
        // Maps internal events to WifiCtrl codes. LINK_WIFI and SCAN_HERE_COME have no mapping and
        // fall to AE_UNKNOWN_ERROR, which is what the app receives when the worker forwards them
        // in NONE or NORMAL state.
        int cid = 0;
        //Mapping action id
        switch(postevent)
        {
            case WIFI_AUTHENTICATING_ERROR:
                cid = WifiCtrl.AE_WIFI_AUTHENTICATING_ERROR;
                break;
            case WIFI_CONNECTED:
                cid = WifiCtrl.AE_WIFI_CONNECTED;
                break;
            case WIFI_CONNECT_TIMEOUT:
                cid = WifiCtrl.AE_WIFI_CONNECT_TIMEOUT;
                break;
            case WIFI_DISCONNECTED:
                cid = WifiCtrl.AE_WIFI_DISCONNECT;
                break;

            default:
                Log.w(LOG_TAG,"Unknown Roamer event");
                cid = WifiCtrl.AE_UNKNOWN_ERROR;
                break;
        }
        return cid;
    }

    /**
     * Walks every interface that is not loopback, point-to-point or virtual, and formats its
     * hardware address. Each pass overwrites mIP, so the last such interface wins, and an empty
     * string comes back if its address is null.
     */
    private String getAddressbyHardware() {
        String mIP = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if(interfaces==null)
            {
                Log.d(LOG_TAG, "getAddressbyHardware: avoid crash!");
                return "";
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isLoopback() || networkInterface.isPointToPoint() || networkInterface.isVirtual()) {
                    continue;
                }

                byte[] address = networkInterface.getHardwareAddress();
                mIP = byteToAddString(address);
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mIP;
    }

    /**
     * Formats bytes as uppercase hex pairs joined by colons; for example {0x0A, (byte)0xFF} gives
     * "0A:FF", and null gives "".
     */
    private String byteToAddString(byte[] address) {
        String mIP = "";
        if (address != null) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < address.length; i++) {
                // The %02X conversion treats a negative byte as unsigned, so (byte)-1 prints as
                // "FF" and not as a sign-extended value.
                buf.append(String.format("%02X%s", address[i], (i < address.length - 1) ? ":" : ""));
            }
            mIP = buf.toString();
        }
        return mIP;
    }


    /*============================================
                Wi-Fi Access Point modules
    =============================================*/
    public String getMacAddress() {
        // Returns the hardware address of the interface named wlan0, or "" when that interface is
        // missing, has no address, or the lookup throws.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // The name match ignores case, and only the first interface named wlan0 is used,
                // because the loop returns from its first iteration that passes this check.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";

                StringBuilder buf = new StringBuilder();
                // Each byte is written with a trailing colon, and the final colon is then removed;
                // for example bytes 0A 1B give "0A:1B:" and then "0A:1B".
                for (byte aMac : mac) buf.append(String.format("%02X:",aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }

        } catch (Exception e) {
            Log.d("error","getMacAddress error = "+e);
            e.printStackTrace();
        }
        return "";
    }//getMacAddress()

    /**
     * Finds the interface that holds the address from getWiFiIP and formats its hardware address;
     * a SocketException yields "".
     */
    private String getAddressbyIP() {
        InetAddress mInetAdd = getWiFiIP();
        String mHardwareAdd = "";
        if (mInetAdd != null) {
            try {
                NetworkInterface network = NetworkInterface.getByInetAddress(mInetAdd);
                byte[] mac = network.getHardwareAddress();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    if (i != 0) {
                        sb.append(':');
                    }
                    // The 0xFF mask turns the signed byte into 0..255 first; for example
                    // (byte)0xF0 becomes "f0" instead of "fffffff0".
                    String s = Integer.toHexString(mac[i] & 0xFF);
                    // Here 0 + s is string concatenation, so a single digit such as "a" becomes
                    // "0a" before the final uppercasing gives "0A".
                    sb.append((s.length() == 1) ? 0 + s : s);
                }
                mHardwareAdd = sb.toString().toUpperCase();
            } catch (SocketException e) {
            }
        }
        return mHardwareAdd;
    }

    /**
     * Returns the first non-loopback address without a colon in its text, which means an IPv4
     * address, from any interface in enumeration order; it returns null if there is none or if the
     * enumeration throws.
     */
    private InetAddress getWiFiIP() {
        Enumeration<NetworkInterface> interfaces = null;
        InetAddress ret = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                // Reset for each interface so that a match is always tied to the interface
                // currently being examined.
                ret = null;
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (address.getHostAddress().contains(":")) {
                        continue;
                    }
                    ret = address;
                    break;
                }
                if (ret != null) {
                    return ret;
                }
            }
            return ret;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ret;
    }
    /* End Of Wi-Fi Access Point modules*/

    //取得 Wi-Fi 連線資訊
    public WifiInfo GetConnectionInfo() {
        return NativeWiFiMgr.getConnectionInfo();
    }

    /**
     * On API 28 and below it tries wlan0 first and then any physical interface; above API 28 it
     * returns the fixed fallback string without querying interfaces.
     */
    public String GetMacAddress() {
        // The same fixed string is also returned when both lookups come back empty.
        String MACAddr = "02:00:00:00:00:00";
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
            MACAddr = getMacAddress();
            if (MACAddr.isEmpty()) {
                Log.d(LOG_TAG,"Cannot get address via IP");
                MACAddr = getAddressbyHardware();
                if (MACAddr.isEmpty()) {
                    Log.d(LOG_TAG,"Cannot get address via Hardware");
                    return "02:00:00:00:00:00";
                }
            }
        }
        return MACAddr;
    }

    //取得已儲存網路清單
    public List<String> GetSavedWiFiList()
    {
        // Returns SSIDs exactly as the system stores them, which for ASCII names includes the
        // surrounding double quotes; a null system list gives an empty result.
        List<String> nwList = new ArrayList<String>();
        List<WifiConfiguration> sysCfg = NativeWiFiMgr.getConfiguredNetworks();
        if(sysCfg==null)
            return nwList;
        for(int i=0,i_max=sysCfg.size();i<i_max;++i)
        {
            nwList.add(sysCfg.get(i).SSID);
        }
        return nwList;
    }

    //取得網路資訊清單(Scan)
    public List<ScanResult> GetScanList()
    {
        // Returns the system's cached results; a new scan only comes from Scan or Connect.
        return NativeWiFiMgr.getScanResults();
    }

    //搜尋 AP
    private ScanResult searchAP(String SSID)
    {
        // Returns the first cached scan result whose SSID equals the argument exactly, case
        // included, or null; scan result SSIDs carry no quotes, so the bare name is expected.
        ScanResult sr = null;
        List<ScanResult> scanList = NativeWiFiMgr.getScanResults();
        Iterator iter = scanList.iterator();
        while (iter.hasNext()){
            sr = (ScanResult) iter.next();
            if (sr.SSID.equals(SSID)){
                Log.i(LOG_TAG,"Found out AP !!");
                return  sr;
            }
        }
        return null;
    }

    /**
     * Finds the first saved config whose unquoted SSID matches. As a side effect it overwrites
     * that config's pre-shared key with the current password and pushes the change with
     * updateNetwork.
     */
    private WifiConfiguration getWiFiConfig(String SSID)
    {
        WifiConfiguration wConfig = null;
        List<WifiConfiguration> configList = NativeWiFiMgr.getConfiguredNetworks();
        if (configList != null) {
            for (WifiConfiguration config : configList) {
                if (config.SSID.replace("\"", "").equals(SSID)) {
                    wConfig = config;
                    wConfig.preSharedKey = "\"" + mDevicePassword + "\"";
                    // updateNetwork returns -1 on failure; the config is returned either way, so a
                    // failed update still lets enableNetwork try the stored entry.
                    int updateID = NativeWiFiMgr.updateNetwork(wConfig);
                    if (updateID != -1) {
                        Log.w(LOG_TAG, "Update network information success!!");
                    } else {
                        Log.w(LOG_TAG, "Update network information failure!!");
                    }
                    break;
                }
            }
        }
        if(wConfig==null)
            Log.w(LOG_TAG,"Wi-Fi config was not existed !!");
        return wConfig;
    }

    //取得 Wi-Fi 運作狀態
    private NetworkInfo getWiFiNetworkInfo()
    {
        // Returns the NetworkInfo of the first network of Wi-Fi type among all networks, or null
        // when none is present.
        NetworkInfo netInfo = null;
        Network[] networks = NativeConnMgr.getAllNetworks();
        for (Network network : networks)
        {
            NetworkInfo nwinfo = NativeConnMgr.getNetworkInfo(network);
            if (nwinfo != null && nwinfo.getType() == ConnectivityManager.TYPE_WIFI){
                netInfo = NativeConnMgr.getNetworkInfo(network);
                break;
            }
        }
        return netInfo;
    }

    //啟用 Wi-Fi
    public boolean SetWifiEnabled(boolean enable)
    {
        // Returns the manager's result unchanged, so false means the request was refused.
        return NativeWiFiMgr.setWifiEnabled(enable);
    }

    public void RegisterWifiCallback(IWiFiCallback cb)
    {
        IWiFiCb = cb;
    }
    public void UnRegisterWifiCallback()
    {
        IWiFiCb = null;
    }
    /**
     * Converts the event to a WifiCtrl code and calls the listener on the current thread, which
     * may be the worker or the ConnectivityManager callback thread.
     */
    private void postAction(ROAMER_EVENT postevent)
    {
        // Reads the field once into a local, so an UnRegisterWifiCallback on another thread
        // between the null check and the call cannot cause a NullPointerException.
        IWiFiCallback cb = IWiFiCb;
        if (cb == null)
            return;
        //Mapping action id
        int cid = getActionID(postevent);
        cb.onWifiStatus(cid,null,null);
    }

    public void Scan()
    {
        NativeWiFiMgr.startScan();
    }


    /*============================================
                WiFi Roamer service
    =============================================*/
    private boolean mbSearching = false; //搜尋 Scan result 是否完成
    /**
     * Worker message handler: in NONE and NORMAL it forwards the event to the app, and in CONNECT
     * it hands the event to connectingFlow.
     */
    private Handler.Callback mWorkerCallback = msg -> {
            // what must be a valid ordinal; every sender in this class uses
            // ROAMER_EVENT.ordinal(), so values()[what] decodes back to the same event.
            ROAMER_EVENT event = ROAMER_EVENT.values()[msg.what];
            Log.i(LOG_TAG,
                    String.format("Roamer inner action(%s) : %s", mOwnerName, event.toString()));
            switch (mCurrentState) {
                case NORMAL:
                case NONE:
                    postAction(event);
                    break;
                case CONNECT:
                    connectingFlow(event);
                    break;
                default:
                    Log.w(LOG_TAG, "Unknown message !!");
                    break;
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
    };

    public void SetOwnerName(String ownername)
    {
        mOwnerName = ownername;
    }
    /**
     * Must be called before Connect: Connect, searchAP and the config helpers all read these
     * values, and the password is written into saved configs.
     */
    public void SetDeviceAP(String SSID, String password)
    {
        mDeviceSSID = SSID;
        mDevicePassword = password;
    }
    /**
     * IpAssignment must name an IP assignment enum constant exactly, such as "STATIC", because
     * setEnumField resolves it with Enum.valueOf.
     */
    public void SetAdvanceSettings(String IpAssignment, String ServerIP, String GW, String DNS1, String DNS2)
    {
        mIpAssignment = IpAssignment;
        mIpAddr = ServerIP;
        mGateway = GW;
        mDNS1 = DNS1;
        mDNS2 = DNS2;
    }
    //start Wi-Fi Roamer as a service
    public void Start()
    {
        // A second Start while already monitoring does nothing, so the thread, receiver and
        // network request are not registered twice.
        if(mIsMonitoring)
            return;
        mCurrentState = ROAMER_STATE.NONE;
        mIsMonitoring = true;
        // A fresh thread is made on each Start because Stop quits the previous one and a quit
        // looper cannot be restarted.
        mRoamerHT = new HandlerThread(String.format("[%s]", "WifiRoamer")); //Thread
        mRoamerHT.start();
        // The worker must exist before the receiver and network callback are registered, because
        // both send messages to it as soon as events arrive.
        mRoamerWorker = new Handler(mRoamerHT.getLooper(), mWorkerCallback); //Thread Handler
        NativeContext.registerReceiver(WiFiMonitor, getWiFiFilter());
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest netReq = request.build();
        mNetCallback = getNetworkCallback();
        // requestNetwork with a Wi-Fi transport request makes onAvailable and onLost fire for
        // Wi-Fi networks.
        NativeConnMgr.requestNetwork(netReq, mNetCallback);

    }

    /**
     * Scan results and Wi-Fi on/off are always watched; below API 28 it also adds the connectivity
     * and supplicant actions.
     */
    private IntentFilter getWiFiFilter() {
        //init action
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //Android P 廢棄，遇到時再取代 ConnectivityManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { //android P
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        }
        return filter;
    }

    /**
     * True only when the first Wi-Fi network found is in state CONNECTED; CONNECTING and the other
     * states give false.
     */
    public boolean IsConnected()
    {
        boolean bConnected = false;
        NetworkInfo nwinfo = getWiFiNetworkInfo();
        if(nwinfo!=null) {
            bConnected = nwinfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return bConnected;
    }
    public boolean IsMonitoring()
    {
        return mIsMonitoring;
    }
    public boolean IsWifiEnabled()
    {
        return NativeWiFiMgr.isWifiEnabled();
    }
    /**
     * Quits the worker thread, drops the handler and unregisters both listeners. Messages still
     * queued, including a pending connect timeout, are discarded along with the looper.
     */
    public void Stop()
    {
        if(!mIsMonitoring)
            return;
        mIsMonitoring = false;

        // quit discards queued messages, so events already posted and not yet handled are never
        // delivered to the app.
        mRoamerHT.quit(); //close thread
        mRoamerWorker = null;
        mRoamerHT = null;

        NativeContext.unregisterReceiver(WiFiMonitor);
        if(mNetCallback != null)
            NativeConnMgr.unregisterNetworkCallback(mNetCallback);
    }

    /**
     * Compares the live connection's SSID, quotes stripped, with the target; a case difference
     * counts as a mismatch.
     */
    private boolean isTargetSSID() {
        String curSSID = NativeWiFiMgr.getConnectionInfo().getSSID().replace("\"", "");
        Log.d(LOG_TAG, "Connected SSID: "+curSSID);
        return curSSID.equals(mDeviceSSID);
    }

    private void retrieveWiFiState()
    {
        Log.i(LOG_TAG, String.format("Retrieve Wi-Fi state (api level %d) ...", Build.VERSION.SDK_INT));
    }

    /**
     * Forwards a completed scan to the worker as SCAN_HERE_COME after a delay of 1000 ms.
     */
    private void innerScanAction(Intent rx_data){
        // If the extra is missing it defaults to true, so the broadcast is treated as carrying
        // fresh results; false means the scan failed and the cached list is old.
        boolean isAvailable = rx_data.getBooleanExtra( //1/2 設備自動 Scan 結果
                WifiManager.EXTRA_RESULTS_UPDATED,true);
        Log.d(LOG_TAG, "isAvailable = " + isAvailable);
        if(isAvailable){
            mRoamerWorker.sendEmptyMessageDelayed(ROAMER_EVENT.SCAN_HERE_COME.ordinal(),1000);
        }
        else {
            Log.d(LOG_TAG, "innerScanAction: error, isAvailable = false!");
        }

    }
    /**
     * Turns a supplicant authentication error into WIFI_AUTHENTICATING_ERROR during a connect;
     * this action is only registered below API 28, so it never fires on newer systems.
     */
    private void innerSupplicantAction(Intent rx_data)
    {
        //當前 Android SDK 版本小於 28/ 9.0 / P 版本 --> 还能使用这个action
        if(android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
        {
            // The supplicant state is only logged; decisions here use the error extra alone.
            SupplicantState sState = (SupplicantState)rx_data.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            if(sState!=null)
                Log.i(LOG_TAG, sState.toString());
            //error checking
            int error = rx_data.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,0);
            // 联网失败
            if (error == WifiManager.ERROR_AUTHENTICATING) {
                //connect failure for desired network if is the change to ERROR_AUTHENTICATING
                if(mCurrentState == ROAMER_STATE.CONNECT)
                {
                    Log.w(LOG_TAG,"Authenticating error !!");
                    // Sent only while connecting, so a failed login to an unrelated network
                    // outside Connect does not end the connect flow.
                    mRoamerWorker.sendEmptyMessage(ROAMER_EVENT.WIFI_AUTHENTICATING_ERROR.ordinal());
                }
                else
                {
                    Log.w(LOG_TAG,"Authenticating error, but isn't connecting state !!");
                }
            }
        }
    }
    /**
     * Reads the active network rather than the intent's extras and reacts only when it is Wi-Fi.
     */
    private void innerConnectivityAction(Intent rx_data)
    {
        // WiFi Network change Info
        NetworkInfo activeNetInfo = NativeConnMgr.getActiveNetworkInfo();  //3 / 3 網路資訊改變
        if (activeNetInfo!=null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            Log.i(LOG_TAG, String.format("Connectivity action is WiFi !! [%s]", activeNetInfo.getState().toString()));
            // CONNECTED maps to WIFI_CONNECTED and DISCONNECTING or DISCONNECTED map to
            // WIFI_DISCONNECTED; CONNECTING, SUSPENDED and UNKNOWN produce no event.
            if(activeNetInfo.getState()==NetworkInfo.State.CONNECTED)
            {
                //Wi-Fi is connected
                mRoamerWorker.sendEmptyMessage(ROAMER_EVENT.WIFI_CONNECTED.ordinal());
            }
            else
            if(activeNetInfo.getState()==NetworkInfo.State.SUSPENDED ||
                    activeNetInfo.getState()==NetworkInfo.State.UNKNOWN)
            {
                //Do nothing
            }
            else
            if(activeNetInfo.getState()==NetworkInfo.State.DISCONNECTING ||
                    activeNetInfo.getState()==NetworkInfo.State.DISCONNECTED)
            {
                //Wi-Fi was disconnected
                mRoamerWorker.sendEmptyMessage(ROAMER_EVENT.WIFI_DISCONNECTED.ordinal());
            }
        }
    }

    /* End of WiFi roaming service*/

    private void updateWiFiState(Intent rx_data)
    {
        // Only sticky connectivity broadcasts are examined; other sticky actions are ignored.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(rx_data.getAction()))
            saveConnectivityAction(rx_data);
    }
    /**
     * Logs the current Wi-Fi state without posting any event, so replayed sticky state cannot move
     * the state machine.
     */
    private void saveConnectivityAction(Intent rx_data)
    {
        // WiFi Network change Info
        NetworkInfo activeNetInfo = getWiFiNetworkInfo();  //3 / 3 網路資訊改變
        if (activeNetInfo!=null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            NetworkInfo.State mState = activeNetInfo.getState();
            Log.d(LOG_TAG,String.format("* Wi-Fi state is %s",mState.toString()));
            switch(mState)
            {
                case CONNECTING:

                    break;
                case CONNECTED: //已連線至 Access Point
                    this.retrieveWiFiState();
                    break;
                case DISCONNECTING: //已断线至 Access Point

                    break;
                case DISCONNECTED: //已断线至 Access Point

                    break;
                case SUSPENDED:
                    break;
                case UNKNOWN:
                default:
                    Log.w(LOG_TAG,"Hey, Android O.S. !!What's going on !!");
                    break;
            }
        }
    }

    /**
     * Reads a process's command line from the proc filesystem and joins its lines; returns null if
     * the file cannot be opened or read.
     */
    private String readDnsProcCmdLine(String pid){
        String fileName = "/proc/" + pid + "/cmdline";
        File file = new File(fileName);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file)));
            try {
                StringBuilder builder = new StringBuilder();
                // The proc cmdline file separates arguments with NUL bytes rather than newlines,
                // so the result is usually one string holding all arguments.
                for (String text = null; (text = reader.readLine()) != null;) {
                    builder.append(text);
                }
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs ps for the process name, and keeps the last output line that mentions the binary path;
     * "" if there is none or the command fails.
     */
    private String retrieveDNSMASQInfo(){
        String dnsMasq = "";
        try {
            Process process = Runtime.getRuntime().exec("ps dnsmasq");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("/system/bin/dnsmasq"))
                    dnsMasq = line;
            }
        }catch (IOException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, String.format("Exception rejected [%s] : %s ", e.getClass().getName(), e.getMessage()));
        }
        return dnsMasq;
    }

    private Pair<String, String> retrieveIpRange(String dnsmasq, String wifiApIpAddress){
        String subIpAdr = wifiApIpAddress.substring(0, wifiApIpAddress.lastIndexOf("."));
        // Splitting on the option name leaves each range at the start of the segment that follows
        // it; segment 0 holds the text before the first option.
        String[] params = dnsmasq.split("--dhcp-range=");
        Pair<String, String> result = null;
        for (int i = 0; i < params.length; i++) {
            if (params[i].contains(subIpAdr)) {
                String[] ipRange = params[i].split(",");
                result = new Pair<String, String>(ipRange[0], ipRange[1]);
                break;
            }
        }
        return result;
    }

    /**
     * Finds the dnsmasq process, reads its full command line, and extracts the DHCP range that
     * matches this device's IPv4 subnet; returns null if any step fails.
     */
    private Pair<String, String> getDhcpRange() {
        String dnsmasq = retrieveDNSMASQInfo();
        if (dnsmasq.isEmpty()) {
            Log.e(LOG_TAG, "Could not get dnsmasq process info");
            return null;
        } else {
            // The second whitespace-separated column of the ps line is used as the process id for
            // the proc lookup.
            String[] dnsmasqStats = dnsmasq.split("[\\s]+");
            dnsmasq = readDnsProcCmdLine(dnsmasqStats[1]);
        }
        // The same first-IPv4-address lookup supplies the subnet prefix that selects the matching
        // DHCP range.
        InetAddress wifiApIp = getWiFiIP();
        if (dnsmasq == null || wifiApIp == null)
            return null;
        String wifiApIpAddress = wifiApIp.getHostAddress().trim();
        return retrieveIpRange(dnsmasq, wifiApIpAddress);
    }

    /**
     * With no DHCP range it returns ""; with a range but no ARP clients it returns the range
     * start; otherwise it returns the first start-to-end address that no client uses.
     */
    public String GetWifiApIP() {
        Pair<String, String> IpRange = getDhcpRange();
        String ip = "";

        if (IpRange != null) {
            String start = IpRange.first;
            String end = IpRange.second;
            ip = start;
            ArrayList<String> clients = getClientList();
            if (clients != null && !clients.isEmpty()) {
                ip = getAvailableIp(clients, start, end);
            }
        }
        return ip;
    }

    /**
     * Reads the ARP table and collects the first space-separated column of each line; it returns
     * null on any read error.
     */
    private ArrayList<String> getClientList() {
        ArrayList<String> ips = new ArrayList<String>();
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                ips.add(line.split(" ")[0]);
            }
            br.close();
            // The first line of the ARP table is a column header, so it is removed to leave only
            // address entries.
            ips.remove(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ips;
    }

    private String getAvailableIp(ArrayList<String> clients, String start, String end) {
        String ip = "";
        String subIp = start.substring(0, start.lastIndexOf(".") + 1);
        int min = Integer.parseInt(start.split("\\.")[3]);
        int max = Integer.parseInt(end.split("\\.")[3]);
        for (int i = min; i <= max; i++) {
            boolean avalable = true;
            for (int j = 0; j < clients.size(); j++) {
                // Only the last octet of each client is compared; every client address must have
                // four dot-separated parts, or the index access throws.
                int temp = Integer.parseInt(clients.get(j).split("\\.")[3]);
                if (i == temp) {
                    avalable = false;
                    break;
                }
            }
            if (avalable) {
                ip = subIp + i;
                break;
            }
        }
        //If ip hasn't been set, try to give a way
        if (ip.isEmpty()) {
            Log.e(LOG_TAG, "Warning!! The IP is out of bound.");
            // When all octets in the range are taken this gives max + 1; for example a range .2 to
            // .254 yields .255.
            ip = subIp + Math.max(min, max + 1);
        }
        return ip;
    }

    /**
     * Calls the manager's isWifiApEnabled method through reflection; false if the method is
     * missing or the call throws.
     */
    public boolean IsWifiApEnabled() {
        boolean isWifiApEnabled = false;
        Method method = getHideMethod("isWifiApEnabled");
        if (method != null) {
            try {
                isWifiApEnabled = (Boolean) method.invoke(NativeWiFiMgr);
            } catch (IllegalAccessException|InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return isWifiApEnabled;
    }

    /**
     * Reads the hotspot configuration through reflection; null when the method is missing or the
     * call throws.
     */
    private WifiConfiguration getWifiApConfiguration() {
        Method method = getHideMethod("getWifiApConfiguration");
        if (method != null) {
            try {
                return (WifiConfiguration) method.invoke(NativeWiFiMgr);
            } catch (IllegalAccessException|InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Returns the hotspot SSID from the reflected configuration, or null when it cannot be read.
     */
    public String GetWifiApSSID() {
        WifiConfiguration config = getWifiApConfiguration();
        if (config != null) {
            return config.SSID;
        }
        return null;
    }

    /**
     * Returns the hotspot's pre-shared key from the reflected configuration, or null when it
     * cannot be read.
     */
    public String GetWifiApPassword() {
        WifiConfiguration config = getWifiApConfiguration();
        if (config != null) {
            return config.preSharedKey;
        }
        return null;
    }

    /**
     * getMethod finds only public no-argument methods, including inherited ones; the result is
     * null when the name does not exist.
     */
    private Method getHideMethod(String name) {
        Method method = null;
        try {
            method = NativeWiFiMgr.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * Reads any declared field of the object's own class, private included, after making it
     * accessible; inherited fields are not found.
     */
    private Object getDeclaredField(Object obj, String name) throws NoSuchFieldException, IllegalAccessException,
            IllegalArgumentException {
        Field f = obj.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(obj);
    }

    /**
     * Reads the public field linkProperties, which getField also looks up in superclasses.
     */
    private Object getField(Object obj) throws NoSuchFieldException, IllegalAccessException {
        return obj.getClass().getField("linkProperties").get(obj);
    }

    /**
     * Sets the assignment enum on the config's IP configuration, and makes sure a static IP object
     * exists so the later setters have something to write into.
     */
    private void setIpAssignment(WifiConfiguration wifiConf, String assignement) {
        try {
            setEnumField(wifiConf.getClass().getMethod("getIpConfiguration").invoke(wifiConf), "ipAssignment", assignement);

            Method getStaticIpConfiguration = wifiConf.getClass().getMethod("getStaticIpConfiguration");
            Object staticConf = getStaticIpConfiguration.invoke(wifiConf);
            if (staticConf == null) {
                // A new static configuration is created only when none exists, so any static
                // values already set on the config are kept.
                staticConf = Class.forName("android.net.StaticIpConfiguration").getConstructor().newInstance();
                Method setStaticIpConfiguration = wifiConf.getClass().getMethod("setStaticIpConfiguration", staticConf.getClass());
                setStaticIpConfiguration.invoke(wifiConf, staticConf);
            }
        } catch (IllegalAccessException|NoSuchFieldException|ClassNotFoundException|
                NoSuchMethodException|InstantiationException|InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void setIpAddress(WifiConfiguration wifiConf, InetAddress addr, int prefixLength) {
        try {
            Class laClass = Class.forName("android.net.LinkAddress");
            Constructor laConstructor = laClass.getConstructor(InetAddress.class, int.class);
            Object linkAddress = laConstructor.newInstance(addr, prefixLength);

            // This depends on setIpAssignment having run, because a null static configuration
            // would fail at the field lookup below.
            Method getStaticIpConfiguration = wifiConf.getClass().getMethod("getStaticIpConfiguration");
            Object staticConf = getStaticIpConfiguration.invoke(wifiConf);  // Get staticIpConfig

            // Set IP address
            Field ipAddressField = staticConf.getClass().getField("ipAddress");
            ipAddressField.set(staticConf, linkAddress);
        } catch (IllegalAccessException|NoSuchFieldException|NoSuchMethodException |
                InstantiationException|InvocationTargetException|ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the gateway in the public gateway field of the existing static configuration.
     */
    private void setGateway(WifiConfiguration wifiConf, InetAddress gateway) {
        try {
            Method getStaticIpConfiguration = wifiConf.getClass().getMethod("getStaticIpConfiguration");
            Object staticConf = getStaticIpConfiguration.invoke(wifiConf);  // Get staticIpConfig

            Field gatewayField = staticConf.getClass().getField("gateway");
            gatewayField.set(staticConf, gateway);
        } catch (NoSuchFieldException|IllegalAccessException|NoSuchMethodException|InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void setDNS(WifiConfiguration wifiConf, InetAddress dns1, InetAddress dns2) {
        try {
            Method getStaticIpConfiguration = wifiConf.getClass().getMethod("getStaticIpConfiguration");
            Object staticConf = getStaticIpConfiguration.invoke(wifiConf);  // Get staticIpConfig

            Field dNSeField = staticConf.getClass().getDeclaredField("dnsServers");
            dNSeField.setAccessible(true);
            ArrayList<InetAddress> dns =(ArrayList<InetAddress>) dNSeField.get(staticConf);
            // The list is emptied first so servers from an earlier setting do not stay ahead of
            // the new ones.
            dns.clear();
            if (dns1 != null) dns.add(dns1);
            if (dns2 != null) dns.add(dns2);

        } catch (NoSuchFieldException |IllegalAccessException|NoSuchMethodException|InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves val against the field's enum type by exact constant name and assigns it; an unknown
     * name makes Enum.valueOf throw IllegalArgumentException.
     */
    private void setEnumField(Object obj, String valName, String val)    throws NoSuchFieldException, IllegalAccessException {
        Field f = obj.getClass().getDeclaredField(valName);
        f.setAccessible(true);
        Object Val = Enum.valueOf((Class<Enum>) f.getType(), val);
        f.set(obj, Val);
        // Accessibility is reset after the write; this affects only this Field instance, not the
        // field itself.
        f.setAccessible(false);
    }

}
