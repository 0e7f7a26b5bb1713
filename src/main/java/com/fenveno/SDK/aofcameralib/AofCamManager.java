/*
 * Discovers cameras on the local network and exposes them to the app. A Broadcast thread is built
 * with the handler that run() creates on this thread's looper. Device replies go to
 * DeviceRecognizing or DeviceRecognizing122, which parse the fields into static strings, register
 * a new AofCamera through CheckInDevice, stop discovery and start that camera's command session.
 * The device lists, the current camera AofCams and the outbound handler list are static, so every
 * instance shares them. Events reach the app through SendOutMessage, and most public Aof_ methods
 * delegate to AofCams when it is non-null.
 */
package com.fenveno.SDK.aofcameralib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenveno.SDK.net.WifiRoamer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Runs as its own thread to host a Looper for cMsgHandler; start() must have run before discovery
 * begins, because the handler given to Broadcast and to each AofCamera is created in run().
 */
public class AofCamManager extends Thread  {
	private static final String LOG_TAG="AofCamManager";
	/**
	 * Cameras in check-in order, and also the lock for adding and removing them. After a removal
	 * its first entry becomes AofCams.
	 */
	public static ArrayList<AofCamera> DeviceList = new ArrayList<AofCamera>();
	/**
	 * Snapshot rebuilt by Aof_CameraGetDSCDeviceDataList; the HTTP URL builders take the host from
	 * its first entry.
	 */
	public static ArrayList<AofCameraData> DeviceDataList = new ArrayList<AofCameraData>() ;

	/**
	 * Set to DeviceList.size() after each check-in or removal, and used as the DeviceID of the
	 * newest camera.
	 */
	public static int DeviceCount=0;
	/**
	 * Null means no discovery is running, which is exactly what Aof_IsBroadcasting reports.
	 */
	private static Broadcast broadcastThread;
	private WifiRoamer mWifiManager;
	private static Context mainContext;
	/**
	 * App handlers that receive a copy of every outbound event; duplicates are kept.
	 */
	private static ArrayList<Handler> MessageOutHandlers = new ArrayList<Handler>();
	/**
	 * Created in run() on the manager thread and null until then; passed to Broadcast and to every
	 * AofCamera.
	 */
	private static cMsgHandler mMsgHandler;
	/**
	 * True only during Aof_deAofCamManager, so CheckInDevice refuses new cameras while teardown
	 * runs.
	 */
	private static boolean isEndingManager=false;
	private static AofCamManager mInstance=null;
	private WifiManager mWifi = null;
	/**
	 * Acquired in the constructor so the Wi-Fi stack delivers multicast traffic to the app;
	 * released in Aof_deAofCamManager.
	 */
	private WifiManager.MulticastLock mMultiCast;	
	/**
	 * Kept so Aof_deAofCamManager can quit the loop that run() blocks in.
	 */
	private Looper mylooper = null;
	/**
	 * Only stored and read back through Aof_IsManualMode.
	 */
	private boolean mbManaulMode = false;
	private static String mDSCSSID="";
	
	/**
	 * Marker that DeviceRecognizing requires in a reply and that DeviceRecognizing122 skips as a
	 * leading token.
	 */
	public static String aofReply="AOFREPLY";
	/**
	 * Fields of the most recently parsed reply, overwritten by each reply. Aof_getProductName,
	 * Aof_getMacName and Aof_getSSID return them directly, not values from AofCams.
	 */
	private static String mModelName;
	private static String mType;
	private static String mProductName;
	private static String mIP;
	private static String mNetMask;
	private static String mMAC;
	private static String mMediaPort;
	private static String mCommandPort;
	private static String mEndianness;
	/**
	 * Camera that the delegating Aof_ methods act on; null when there is none.
	 */
	public static AofCamera AofCams;
	/**
	 * Refreshed before each Broadcast is created; set to null when getBroadcastAddress throws.
	 */
	public static InetAddress broadcastAddr;
	public static int broadcastIp=-1;
	/**
	 * Handles session events from cameras on the manager thread, and forwards flagged messages to
	 * the app.
	 */
	private class cMsgHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Code 0x101 goes through Aof_StopDevice, which may also stop discovery; 0x2000 and
			// 0x2001 only release the camera. In each case msg.obj must be the camera's server
			// address string.
			switch(msg.what)
			{
				case 0x101:
					// User Request Disconnect Session!!
					Log.i(LOG_TAG, "Device request disconnecting ! Stop device !!");
					Aof_StopDevice((String)msg.obj);
					break;
				case 0x2000:
				case 0x2001:
					// Session disconnected. Check out device
					Log.i(LOG_TAG, "Device disconnected ! Chectout device !!");
					ReleaseDevice((String)msg.obj);
					break;
			}
			// Checked after the switch, so a message handled above is still forwarded when its top
			// bit is set.
			if((msg.what & 0x80000000) != 0){
				// Messages carrying the notify flag are forwarded to the app layer
			 	SendOutMessage(msg);
			}
		}
	}

	/**
	 * Does not set mInstance; instantiate assigns it. Clears DeviceList left from an earlier
	 * manager and registers handler for events.
	 */
	public AofCamManager (Context context,Handler handler){
		isEndingManager = false;
		mainContext = context;
    	mWifi = (WifiManager) mainContext.getSystemService(Context.WIFI_SERVICE);
        mMultiCast = mWifi.createMulticastLock("just some tag text");
        // Reference counted, so each acquire needs a matching release; Aof_deAofCamManager
        // releases once per instance.
        mMultiCast.setReferenceCounted(true);		
		mMultiCast.acquire();
		DeviceList.clear();
		mWifiManager = new WifiRoamer(mainContext);    	
		MessageOutHandlers.add(handler);
	}
	/**
	 * Unlike the other constructor, this one sets mInstance but registers no handler and does not
	 * start the thread. The caller must call start() before discovery and use MsgHandler_Register
	 * to receive events.
	 */
	public AofCamManager(Context context) {
		isEndingManager = false;
		mainContext = context;
    	mWifi = (WifiManager) mainContext.getSystemService(Context.WIFI_SERVICE);
        mMultiCast = mWifi.createMulticastLock("just some tag text");
        mMultiCast.setReferenceCounted(true);		
		mMultiCast.acquire();
		DeviceList.clear();
		mWifiManager = new WifiRoamer(mainContext);    	
		mInstance = this;
	}
	/**
	 * Returns the existing manager when there is one; the context and handler are then ignored and
	 * the handler is not registered. Otherwise it builds the manager and starts its looper thread.
	 */
	public static AofCamManager instantiate (Context context, Handler handler) {
		if(mInstance==null){
			mInstance = new AofCamManager (context,handler);
			mInstance.start();
		}
		return mInstance;
	}
	public static AofCamManager getRetainInstance(){
		return mInstance; //If return null => not instance yet
	}

	/**
	 * Refreshes broadcastAddr, then starts a Broadcast only if none is running, so repeated calls
	 * leave discovery as it is. Aof_DeviceSearching restarts it instead.
	 */
	private void CreateBraodcastThread() {
		Log.i(LOG_TAG, "run CreateBraodcastThread()");
		try {
			broadcastAddr = this.getBroadcastAddress();
		} catch (IOException e) {
			broadcastAddr =null;
		}
		if(broadcastThread == null)
		{
			Log.i(LOG_TAG,"Create broadcastThread");
			// Passes whether the phone's Wi-Fi AP is enabled; mMsgHandler is still null if run()
			// has not executed yet.
			broadcastThread = new Broadcast(mMsgHandler,mWifiManager.IsWifiApEnabled());
			broadcastThread.start();
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		mylooper = Looper.myLooper();
		mMsgHandler = new cMsgHandler();
		Looper.loop();
	}
	protected static void DeviceRecognizing(String reply)
	{
		if(reply.contains(aofReply)){
			// The device fields follow the first ':' and are comma separated
			String[] ReplyData = reply.split(":")[1].split(",");
			for(int StringIndex = 0; StringIndex < ReplyData.length; StringIndex++){
				String TempString = ReplyData[StringIndex];
				switch (StringIndex) {
					case 0:
						mModelName = TempString;
						break;
	
					case 1:
						mType = TempString;
						break;
	
					case 2:
						mProductName = TempString;
						break;
	
					case 3:
						mIP = TempString;
						break;
	
					case 4:
						mNetMask = TempString;
						break;
	
					case 5:
						mMAC = TempString;
						break;
	
					case 6:
						mMediaPort = TempString;
						break;
	
					case 7:
						mCommandPort = TempString;
						break;
	
					case 8:
						mEndianness = TempString;
						break;
					case 9:
						mDSCSSID = TempString;
						
					default:
						break;
				}
			}
		}else{
			return;
		}
		// CheckInDevice returns null for an address already listed or during teardown, so a
		// repeated reply only overwrites the static fields.
		AofCamera mCam = CheckInDevice(mIP);
			if(mCam != null){
			Message m = new Message();
			Log.i(LOG_TAG,"Type 1 ! New device found !!!!!");
			mCam.mServerAddr = mIP;
			mCam.mMAC = mMAC;
			mCam.mModelName = mModelName;
			mCam.mType = mType;
			mCam.mProductName = mProductName;
			mCam.mNetMask = mNetMask;
			mCam.mMediaPort = mMediaPort;
			mCam.mCommandPort = mCommandPort;
			mCam.mEndianness = mEndianness;
			mCam.mDSCSSID= mDSCSSID;
			// The event carries the address. Discovery stops as soon as one new camera is found,
			// and that camera's command session is then started.
			m.what = 0xB0001001;
			m.obj = mIP;
			SendOutMessage(m);
			broadcastThread.BroadcastStop();
			broadcastThread = null;
			mCam.WifiCommandStart();
		}
	}
	/**
	 * With ModelType '\0' the reply is split on ':' and ','; otherwise it is split on ',' and
	 * newline. Tokens fill the fields in order, and missing trailing tokens leave the earlier
	 * static values in place. Example with '\0': "AOFREPLY:M1,T1" gives tokens AOFREPLY, M1 and
	 * T1, so mModelName becomes M1 and mType T1.
	 */
	protected static void DeviceRecognizing122(String reply,char ModelType)
	{
		StringTokenizer ReplyData;
		if(ModelType=='\0'){
			ReplyData = new StringTokenizer(reply,":,");
		}else{
			ReplyData = new StringTokenizer(reply,",\n");
		}
		
		if(ReplyData.hasMoreTokens()){
			mModelName = ReplyData.nextToken();
			// mModelName is used as the regular expression here, so a first token equal to the
			// marker is skipped and the next token becomes the model name.
			if(aofReply.matches(mModelName)){
				if(ReplyData.hasMoreTokens()) {
					mModelName = ReplyData.nextToken();
				}	
			}

			if(ReplyData.hasMoreTokens()) {
				mType = ReplyData.nextToken();
			}	
			if(ReplyData.hasMoreTokens()) {
				mProductName = ReplyData.nextToken();
			}
			if(ReplyData.hasMoreTokens()) {
				mIP = ReplyData.nextToken();
			}	
			if(ReplyData.hasMoreTokens()) {
				mNetMask = ReplyData.nextToken();
			}	
			if(ReplyData.hasMoreTokens()) {
				mMAC = ReplyData.nextToken();
			}	
			if(ReplyData.hasMoreTokens()) {
				mMediaPort = ReplyData.nextToken();
			}	
			if(ReplyData.hasMoreTokens()) {
				mCommandPort = ReplyData.nextToken();
			}	
			if(ReplyData.hasMoreTokens()) {
				mEndianness = ReplyData.nextToken();
			}	
			if(ReplyData.hasMoreTokens()) {
				mDSCSSID = ReplyData.nextToken();
			}	
		}
		
		// Same check-in as DeviceRecognizing, except that the session is started with
		// WifiCommandStart122.
		AofCamera mCam = CheckInDevice(mIP);
		if(mCam != null){			
			Message m = new Message();
			Log.i(LOG_TAG,"Type 2 ! New device found !!!!!");
			mCam.mServerAddr = mIP;
			mCam.mMAC = mMAC;
			mCam.mModelName = mModelName;
			mCam.mType = mType;
			mCam.mProductName = mProductName;
			mCam.mNetMask = mNetMask;
			mCam.mMediaPort = mMediaPort;
			mCam.mCommandPort = mCommandPort;
			mCam.mEndianness = mEndianness;
			mCam.mDSCSSID = mDSCSSID;
			m.what = 0xB0001001;
			m.obj = mIP;
			SendOutMessage(m);	
			broadcastThread.BroadcastStop();
			broadcastThread = null;	
		    mCam.WifiCommandStart122();
		}
	}
	/**
	 * Returns a fresh AofCamera for the caller to fill in, or null if the manager is ending or the
	 * address is already listed. The first camera gets ID 1 and becomes AofCams. Later ones get
	 * the new list size as ID (the third gets 3) and leave AofCams unchanged.
	 */
	protected static AofCamera CheckInDevice(String ServerAddr) {
		if (isEndingManager == true)
			return null;

		synchronized (DeviceList) {
			if (DeviceList.isEmpty()) {
				DeviceList.add(new AofCamera(mainContext, mMsgHandler));
				DeviceCount = 1;
				AofCamera mMainCam = DeviceList.get(0);
				mMainCam.DeviceID = 1;
				AofCams = mMainCam;
				return mMainCam;
			}
			for (AofCamera temp : DeviceList) {
				// Relies on the recognizer having set mServerAddr on every earlier entry right
				// after its check-in.
				if (temp.mServerAddr .equals(ServerAddr)) {
					return null;
				}
			}
			DeviceList.add(new AofCamera(mainContext, mMsgHandler));
			DeviceCount = DeviceList.size();
			AofCamera mMainCam = DeviceList.get(DeviceCount-1);
			mMainCam.DeviceID = DeviceCount;

			return mMainCam;
		}
	}

	/**
	 * Looks up a camera by address without taking the DeviceList lock; returns null when there is
	 * no match.
	 */
	protected static AofCamera GetCameraInList(String ServerAddr) {
		for (AofCamera temp : DeviceList) {
			if (temp.mServerAddr .equals(ServerAddr)) {
				return temp;
			}
		}			
		return null;
	}

	/**
	 * Removes the camera whose address equals ServerAddr's host address and notifies handlers,
	 * without calling deAofCamera as ReleaseDevice does. A null ServerAddr matches nothing, and an
	 * empty list just clears AofCams.
	 */
	protected static void CheckOutDevice(InetAddress ServerAddr) {
		boolean DeviceGhecked = false;
		Message m = new Message();
		synchronized (DeviceList) {
			if (DeviceList.isEmpty()) {
				Log.i(LOG_TAG,"CheckOutDevice 1 AofCams = null");
				AofCams = null;
				return;
			}
			for (AofCamera temp : DeviceList) {
				if (ServerAddr != null && temp.mServerAddr.equals(ServerAddr.getHostAddress())) {
					m.what = 0xB0001002;
					m.obj = temp.mServerAddr;
					SendOutMessage(m);
					// The break right after the removal keeps the for-each iterator from advancing
					// over the changed list.
					DeviceList.remove(temp);
					DeviceCount = DeviceList.size();
					DeviceGhecked = true;
					break;
				}
			}

			// AofCams moves to the first remaining camera, even when the removed camera was not
			// the current one.
			if (DeviceGhecked == true) {
				if (DeviceCount > 0) {
					AofCams = DeviceList.get(0);					
				} else {
					AofCams = null;
					Log.i(LOG_TAG,"CheckOutDevice 2 AofCams = null");
				}
			}
			return;
		}
	}
	public static int Aof_GetDeviceCount() {
		return DeviceList.size();
	}
	/**
	 * Tears down only the current camera and clears AofCams; its entry stays in DeviceList.
	 */
	protected void CameraStop() {
		if(AofCams!=null){
			Log.i(LOG_TAG,"CameraStop AofCams = null");
			AofCams.deAofCamera();
			AofCams = null;
		}
	}

	/**
	 * Reached through cMsgHandler and Aof_StopDevice. It calls deAofCamera before removing the
	 * entry, then sets AofCams to the first remaining camera or to null. An unknown address
	 * changes nothing.
	 */
	protected void ReleaseDevice(String ServerAddr) {
		Message m = new Message();
		synchronized (DeviceList) {
			if (DeviceList.isEmpty()) {
				return;
			}

			for (AofCamera temp : DeviceList) {
				if (temp.mServerAddr.equals(ServerAddr)) {				
					temp.deAofCamera();
					m.what=0xB0001002;
					m.obj=temp.mServerAddr;
					SendOutMessage(m);	
					DeviceList.remove(temp);
					DeviceCount = DeviceList.size();

					if (DeviceCount > 0) {
						AofCams = DeviceList.get(0);				
					} else {
						AofCams = null;
						Log.i(LOG_TAG,"ReleaseDevice AofCams = null");
					}
					break;
				}
			}
			return;
		}
	}
    public void Aof_StopBroadcast() {
		if(broadcastThread!=null){
			broadcastThread.BroadcastStop();
			broadcastThread = null;
		}
	}
	/**
	 * Discovery is stopped only when the phone is not acting as a Wi-Fi AP; in AP mode it keeps
	 * running and only the camera is released.
	 */
	public void Aof_StopDevice(String ServerAddr) {
		boolean mIsWifiAp=mWifiManager.IsWifiApEnabled();
		if(mIsWifiAp==false){
			if(broadcastThread!=null){

				broadcastThread.BroadcastStop();
				broadcastThread = null;
			}
		}
		ReleaseDevice(ServerAddr);
	}
	/**
	 * Iterates DeviceList without its lock.
	 */
	protected void AllDeviceStopSession(){
		for (AofCamera temp : DeviceList) {
			temp.CameraStopSession();
		}
	}
	protected void StopAllDevices() {
		boolean mIsWifiAp=mWifiManager.IsWifiApEnabled();
    	if(mIsWifiAp==false){
			if(broadcastThread!=null){
				broadcastThread.BroadcastStop();
				broadcastThread = null;
			}
    	}
		ReleaseAllDevices();	
	}
	/**
	 * One Message is reused for all cameras. SendOutMessage copies it into a new message per
	 * handler before the next iteration changes obj, so each event carries its own address.
	 */
	private void ReleaseAllDevices() {
		Message m = new Message();
		synchronized (DeviceList) {
			for (AofCamera temp : DeviceList) {
				temp.deAofCamera();
				m.what=0xB0001002;
				m.obj=temp.mServerAddr;
				SendOutMessage(m);
			}
			DeviceList.clear();
			DeviceCount = 0;	

			Log.i(LOG_TAG,"ReleaseAllDevices");

			return;
		}
	}
	private void StopAllDevicesTCP() {
		boolean mIsWifiAp=mWifiManager.IsWifiApEnabled();
    	if(mIsWifiAp==false){
			if(broadcastThread!=null){
					broadcastThread.BroadcastStop();
					broadcastThread = null;
			}
    	}
		ReleaseAllDevicesTCP();
	}
	/**
	 * Closes each camera's TCP side but keeps the entries, so Aof_ReStartTCPSession can start them
	 * again.
	 */
	private void ReleaseAllDevicesTCP() {
		synchronized (DeviceList) {			
			for (AofCamera temp : DeviceList) {
				temp.deAofCameraTCP();
			}
			return;
		}
	}
	/**
	 * isEndingManager goes up first, so replies arriving mid-teardown cannot add cameras. Then
	 * discovery, sessions and devices are stopped and the looper is quit, after which cMsgHandler
	 * gets no more messages. Handlers are cleared and mInstance is dropped, so instantiate will
	 * build a new manager.
	 */
	public void Aof_deAofCamManager(){
		isEndingManager=true;

		this.mMultiCast.release();
		if(broadcastThread!=null){
			Log.d(LOG_TAG, "Start UDP closing !");
				broadcastThread.BroadcastStop();
				broadcastThread = null;
				Log.d(LOG_TAG, "UDP closed !");
		}
		AllDeviceStopSession();
		ReleaseAllDevices();
		if(mylooper != null)
		{
			mylooper.quit();
		}
		isEndingManager=false;
		MessageOutHandlers.clear(); //Be careful here, There may be other users using message handler!
		mInstance = null;

	}
	/**
	 * The aof.camera.addr system property overrides the scan. Otherwise it checks interfaces
	 * accepted by VerifyInterfaceName, skips loopback and non-IPv4 addresses, and takes a
	 * broadcast address from the interface that owns each IPv4 address. The value found for the
	 * last qualifying address scanned is kept.
	 */
	protected InetAddress getBroadcastAddress() throws IOException {
		InetAddress broadcast = null;
		// Setting "aof.camera.addr" (e.g. 127.0.0.1) replaces the interface/255.255.255.255 broadcast address.
		if (System.getProperty("aof.camera.addr") != null) return InetAddress.getByName(System.getProperty("aof.camera.addr"));

	    try {
		    // getNetworkInterfaces returns null when the device has no interfaces at all.
		    if (NetworkInterface.getNetworkInterfaces() != null) {
		    	for (Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces(); nets.hasMoreElements();) {
	                NetworkInterface current = nets.nextElement();
	                if(VerifyInterfaceName(current.getName())){
	                	for(Enumeration<InetAddress> addresses = current.getInetAddresses(); addresses.hasMoreElements(); ){
	                		InetAddress inetAddress = addresses.nextElement();
				    	    if(inetAddress.isLoopbackAddress()){
				    	    	//Skip ip 127 , 0:0:0:0:0:0:0:1
				    	    }else{
				    	    	if(inetAddress.getAddress().length != 4){
				    	    		//skip IPv6
				    	    		continue;
				    	    	}
				    	    	NetworkInterface temp = NetworkInterface.getByInetAddress(inetAddress);
				    	    	List<InterfaceAddress> addrs = temp.getInterfaceAddresses();
				    	    	for(InterfaceAddress adr : addrs){
				    	    		broadcast = adr.getBroadcast();
				    	    		if(broadcast != null)
				    	    		{
				    	    			// This break leaves only the InterfaceAddress loop; later
				    	    			// addresses and interfaces are still scanned.
				    	    			break;
				    	    		}
				    	    	}
				    	    }
	                	}
	                }
	    		}
		    }else{
		    	Log.i(LOG_TAG, "NetworkInterface.getNetworkInterfaces() return null");
		    }
        } catch (SocketException e) {
        	e.printStackTrace();
        }
		// Worst-case is to have a v4 broadcast default.
		if (broadcast == null) {
			Log.w(LOG_TAG, "Broadcast address is null");

		   // 0xFFFFFFFF is the int -1 and >> keeps the sign, so every shift stays -1 and & 0xFF
		   // gives 255. The fallback is therefore 255.255.255.255.
		   byte[] ip = new byte[4];

		    for (int i = 0; i < 4; i++) {
		          ip[i] = (byte)((0xFFFFFFFF >> (i * 8)) & 0xFF);
		    }
		    try {
				broadcast = InetAddress.getByAddress(ip);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return broadcast;
	}
	/**
	 * Uses a substring match, so any name containing one of these parts passes, such as lo for
	 * loopback; loopback addresses are skipped by the caller.
	 */
	private boolean VerifyInterfaceName(String InterfaceName){
		boolean ret=false;
		Log.i(LOG_TAG,String.format("My name is %s",InterfaceName));
		if(InterfaceName.contains("wlan0") || InterfaceName.contains("ap0") || InterfaceName.contains("lo") || InterfaceName.contains("eth0") || InterfaceName.contains("sit0")|| InterfaceName.contains("wlan1")){
			ret= true;
		}
		return ret;
	}
	private boolean CameraConnected()
	{		
		boolean Result=false;
		if(AofCams!=null){
				Result=AofCams.CameraIsDSCReachable();
		}
		return Result;
	}
	/**
	 * True only when Wi-Fi is connected and AofCams exists and reports itself reachable.
	 */
	protected boolean CameraIsActived(){
		boolean Result=false;
		Result = mWifiManager.IsConnected()&&CameraConnected();
		return Result;
	}
	public boolean Aof_CameraIsActived(){
		return this.CameraIsActived();
	}
	
	public void Aof_PauseTCPSession()
	{
		StopAllDevicesTCP();
	}
	/**
	 * Sends one connected event per camera, with no address in obj, and restarts each camera
	 * through WifiCommandStart, whichever recognizer found it.
	 */
	public void Aof_ReStartTCPSession()
	{
		Log.i(LOG_TAG,"Aof_ReStartTCPSession 1");
		for (AofCamera temp : DeviceList) {
			Message m = new Message();
			m.what=0xB0001001;
			SendOutMessage(m);
			Log.i(LOG_TAG,"Aof_ReStartTCPSession 2");		
			temp.WifiCommandStart();
		}	
	}
	public void Aof_SendConnectedMsg(){
		Message m = new Message();
		m.what=0xB0001001;
		SendOutMessage(m);
	}
	public void Aof_EnableManualMode(boolean Enable){
		mbManaulMode = Enable;
	}
	
	public void Aof_StartCamManager(){
		Log.i(LOG_TAG, "Aof_StartCamManager CreateBraodcastThread");
		CreateBraodcastThread();
	}
	/**
	 * Not deduplicated, so a handler registered twice receives every event twice.
	 */
	public static void  MsgHandler_Register(Handler handler){
		MessageOutHandlers.add(handler);
	}
	/**
	 * Removes the first occurrence only, under the list's lock.
	 */
	public static void  MsgHandler_UnRegister(Handler handler){
		synchronized(MessageOutHandlers)
		{
			try
			{
			MessageOutHandlers.remove(handler);
			}catch(Exception e){
			Log.d(LOG_TAG, "Remove handler error !!");
			}
		}
	}
	
	public static void MsgHandler_RemoveAll(){
		//Remove all from the list
		MessageOutHandlers.clear();
	}	
	/**
	 * Out-of-range indexes are ignored instead of throwing.
	 */
	protected static void MsgHandler_RemoveIndex(int index){
		//From the list remove the specified index
		if(index<0||index>=MessageOutHandlers.size()){
			return;
		}
		MessageOutHandlers.remove(index);
	}
	/**
	 * Runs on the caller's thread. obtainMessage targets the handler and copyFrom copies what,
	 * obj, the args and the data, so each handler owns a separate message that it processes on its
	 * own thread.
	 */
	private static void SendOutMessage(Message msg){
		// Each registered handler gets its own copy of the message
		for(int i=0;i<MessageOutHandlers.size();i++){
			Message m = MessageOutHandlers.get(i).obtainMessage(msg.what);
			m.copyFrom(msg);
			MessageOutHandlers.get(i).sendMessage(m);
		}
	}

	/**
	 * Reads parameter 0x12 from the camera. A value of 8192 or 64 passes 1 as the second argument;
	 * anything else passes 2, so a value of 5 selects 2.
	 */
	public void Aof_CameraEnterPlayback(int cameraId) {
		if(AofCams!=null){
			long mode = this.Aof_GetCameraPara_value(0x12);
			
			if(mode == 8192 || mode == 64){
				AofCams.CameraEnterPlayback(cameraId,1);
			}else{
				AofCams.CameraEnterPlayback(cameraId,2);
			}
		}	
	}
	//filmmode true for movie mode, false for photo mode.
	public void Aof_CameraSwitchPlayback(boolean filmMode) {
		// Always targets camera id 1; movie mode passes 1 and photo mode passes 2.
		if(AofCams!=null){
			if(filmMode){
				Log.e(LOG_TAG, "Aof_CameraSwitchPlayback() isFilmMode="
						+ filmMode);
				AofCams.CameraEnterPlayback(1,1);				
			}else{	
				Log.e(LOG_TAG, "Aof_CameraSwitchPlayback() isFilmMode="
						+ filmMode);
				AofCams.CameraEnterPlayback(1,2);
			}
			
		}			
	}
	public void Aof_CameraSetCaptureMode() {
		if(AofCams!=null){
			AofCams.CameraSetCaptureMode();
		}	
	}
	public void Aof_CameraSetRecordMode() {
		if(AofCams!=null){
			AofCams.CameraSetRecordMode();					
		}				
	}
	public void Aof_CameraSetLoopRecordMode() {
		if(AofCams!=null){
			AofCams.CameraSetLoopRecordMode();					
		}
	}
	public void Aof_CameraCapture(){
		if(AofCams!=null){
			AofCams.CameraCapture();	
		}		
	}
	public void Aof_CameraStopCapture(){
		if(AofCams!=null){
			AofCams.CameraStopCapture();	
		}		
	}
	public void Aof_CameraStartRecord() {
		if(AofCams!=null){
			AofCams.CameraStartRecord();					
		}				
	}
	public void Aof_CameraStopRecord() {
		if(AofCams!=null){
			AofCams.CameraStopRecord();
		}
	}
	/**
	 * Returns 0 when there is no camera.
	 */
	public int Aof_CameraGetCapNum() {
		int CapNum=0;
		if(AofCams!=null){
			CapNum=AofCams.CameraGetCapNum();
		}
		return CapNum;
	}
	public int Aof_CameraGetMovieTime() {
		int RecTime=0;
		if(AofCams!=null){
			RecTime = AofCams.CameraGetMovieTime();		
		}			
		return RecTime;
	}
	/**
	 * Returns null when there is no camera. CameraGetDSCStatus is called once per field, so the
	 * values come from separate calls.
	 */
	public Aof_DeviceStatus Aof_CameraGetDSCStatus(){
		Aof_DeviceStatus DeviceStatus = null;
		if(AofCams!=null){
			DeviceStatus = new Aof_DeviceStatus();
			DeviceStatus.BatteryStatus = AofCams.CameraGetDSCStatus().getBatteryStatus();
			DeviceStatus.BatteryUsage =AofCams.CameraGetDSCStatus().getBatteryUsage();
			DeviceStatus.CaptureNumber =AofCams.CameraGetDSCStatus().getCaptureNumber();
			DeviceStatus.RemainingRecordTime =AofCams.CameraGetDSCStatus().getRemainingRecordTime();
			DeviceStatus.RecordingTime=AofCams.CameraGetDSCStatus().getRecordingTime();
			DeviceStatus.Orientation=AofCams.CameraGetDSCStatus().getDscOrientation();
			DeviceStatus.StorageType=AofCams.CameraGetDSCStatus().getStorageType();		
			DeviceStatus.ProtocolVersion=AofCams.CameraGetDSCStatus().getProtocolVersion();
			DeviceStatus.OperatingMode=AofCams.CameraGetDSCStatus().getOperatingMode();
			DeviceStatus.HorizontalAngle=AofCams.CameraGetDSCStatus().getHorizontalAngle();
			DeviceStatus.HeightAngle=AofCams.CameraGetDSCStatus().getHeightAngle();
			DeviceStatus.VerticalAngle=AofCams.CameraGetDSCStatus().getVerticalAngle();
			DeviceStatus.SensorAccX=AofCams.CameraGetDSCStatus().getSensorAccX();
			DeviceStatus.SensorAccY=AofCams.CameraGetDSCStatus().getSensorAccY();
			DeviceStatus.SensorAccZ=AofCams.CameraGetDSCStatus().getSensorAccZ();
			DeviceStatus.FlashStatus=AofCams.CameraGetDSCStatus().getFlashStatus();
			DeviceStatus.Eis_Depression=AofCams.CameraGetDSCStatus().getEis_Depression();
			DeviceStatus.Eis_Margin=AofCams.CameraGetDSCStatus().getEis_Margin();
		}	
		return DeviceStatus;
	}
	public void Aof_CameraReStartSession(){
		if(AofCams!=null){
			Log.i(LOG_TAG,"Aof_CameraReStartSession");
			AofCams.CameraReStartSession();
		}	
	}
	
	public void Aof_CameraSetDscPara(int code,long value){
		if(AofCams!=null){
			AofCams.CameraSetDscPara(code, value);
		}
	}
	
	protected boolean CameraIsDscPhoneConnected(){
	    if(AofCams!=null){
	    	return AofCams.CameraIsDscPhoneConnected();
	    }else{
	    	return false;
	    }
	}
	public boolean Aof_CameraIsDSCReachable(){
		boolean pReachable=false;
		if(AofCams!=null){
			pReachable=AofCams.CameraIsDSCReachable();
		}
		return pReachable;		
	}
	public  void Aof_CameraDSC_SetZoomStatus(int Value){
	    if(AofCams!=null){
	    	AofCams.CameraDSC_SetZoomStatus(Value);
	    }
	}
	public void Aof_CameraDSC_SetTouchFocus(int x,int y){
		 if(AofCams!=null){
		    	AofCams.CameraDSC_SetTouchFocus(x,y);
		 }
	}
	/**
	 * Returns 0 without a camera, which looks the same as a real 0 value.
	 */
	public long Aof_GetCameraPara_value(int iParaId){
		if(AofCams!=null){
			return AofCams.GetCameraPara_value(iParaId);
		}
		return 0;
	}
	public void Aof_CameraHandler_Register(Handler handler){
		if(AofCams != null){
			AofCams.CameraHandler_Register(handler);
		}
	}
	public void Aof_CameraHandler_RemoveAll(){
		if(AofCams != null){
			AofCams.CameraHandler_RemoveAll();
		}
	}
	protected void Aof_CameraHandler_RemoveIndx(int indx){
		if(AofCams != null){
			AofCams.CameraHandler_RemoveIndx(indx);
		}
	}
	public void Aof_CameraHandler_RemoveObj(Handler obj){
		if(AofCams != null){
			AofCams.CameraHandler_RemoveObj(obj);
		}
	}
	/**
	 * Returns the result of CameraGetHttp_EncryptURL, or null without a camera.
	 */
	public String Aof_CameraGetHttp_EncryptAccountPwd(){
		
		if(AofCams != null){
			return AofCams.CameraGetHttp_EncryptURL();
		}

		return null;
	}

	public String Aof_CameraGetHttp_URL(String PathName){
		String RetUrl = null;
		String Domain = "";
		Aof_CameraGetDSCDeviceDataList();
		if(AofCams == null)
			return null;
		AofCams.CameraGetHttp_EncryptURL();
		if(DeviceDataList.size() > 0){
			Domain = DeviceDataList.get(0).mServerAddr;
			RetUrl  = "http://" + Domain + PathName;
		}
		return RetUrl;		
	}
	
	public String Aof_CameraGetHttp_URL_Prefix(){
		String RetUrl = null;
		String Domain = "";
		Aof_CameraGetDSCDeviceDataList();
		if(AofCams == null)
			return null;
		AofCams.CameraGetHttp_EncryptURL();
		if(DeviceDataList.size() > 0){
			Domain = DeviceDataList.get(0).mServerAddr;
			RetUrl  = "http://" + Domain ;
		}
		return RetUrl;		
	}

	/**
	 * Joins the fixed credential query with the camera's encrypted part. Returns null when there
	 * is no camera or DeviceDataList is empty.
	 */
	public String Aof_CameraGetHttp_URL_Postfix(){
		String postfix = null;
		Aof_CameraGetDSCDeviceDataList();
		if(AofCams == null)
			return null;
		String PostfixEncry = AofCams.CameraGetHttp_EncryptURL();
		if(DeviceDataList.size() > 0){
			AofCameraData device = DeviceDataList.get(0);
			postfix = "usr=dscuser&pwd=YOUR_DSC_PASSWORD&"+PostfixEncry;
		}
		return postfix;		
	}

	public void Aof_CameraGetXML_FileList(String PathName, String getPathName){
		String RetUrl = null;
		String Domain = "";
		String getMethed = "/?custom=1&usr=dscuser&pwd=YOUR_DSC_PASSWORD&";
		if(AofCams == null)
			return;
		Aof_CameraGetDSCDeviceDataList();
		String Postfix = AofCams.CameraGetHttp_EncryptURL();
		
		if(DeviceDataList.size() > 0){
			Domain = DeviceDataList.get(0).mServerAddr;
			RetUrl  = "http://" + Domain + getMethed+Postfix;
			AofCams.GetXMLFileList(RetUrl,PathName,getPathName);
		}	
	}

	/**
	 * Same request shape as Aof_CameraGetXML_FileList, with CHKPWDONLY=1 and the other account in
	 * the query.
	 */
	public void Aof_CameraCheckHttpPwd(String PathName, String getPathName){
		String RetUrl = null;
		String Domain = "";
		String getMethed = "";
		if(AofCams == null)
			return;
		getMethed = "/?CHKPWDONLY=1&custom=1&usr=aofuser&pwd=YOUR_AOF_PASSWORD"+"&";

		Aof_CameraGetDSCDeviceDataList();
		String Postfix = AofCams.CameraGetHttp_EncryptURL();

		if(DeviceDataList.size() > 0){
			Domain = DeviceDataList.get(0).mServerAddr;
			RetUrl  = "http://" + Domain + getMethed+Postfix;
			AofCams.GetXMLFileList(RetUrl,PathName,getPathName);
		}
	}

	public void Aof_CameraRequestDefaultAPPName(){
		if(AofCams != null){
			AofCams.CameraRequestDefaultAPPName();
		}	
	}
	
	public void Aof_CameraSetDefaultAPPName(String StrAPPName){
		if(AofCams != null){
			AofCams.CameraSetDefaultAPPName(StrAPPName);
		}			
	}
	
	public String Aof_CameraGetAPPNameInTag(){
		if(AofCams != null){
			return AofCams.CameraGetAPPNameInTag();
		}		
		return null;
	}	
	
	/**
	 * Returns an empty string without a camera, whereas Aof_CameraGetDSCFtpIP returns null.
	 */
	public String Aof_CameraGetDSCFtpPassword(){
		String PassWord="";
		if(AofCams != null){
			PassWord = AofCams.CameraGetFtp_EncryptPwd();
		}
		return PassWord;
	}	

	public String Aof_CameraGetDSCFtpAccount(){
		return "aofuser";
	}
	public String Aof_CameraGetDSCFtpIP(){
		if(AofCams == null)
			return null;
		return AofCams.CameraGetFtpIP();
	}

	/**
	 * Clears and refills the shared static list, so a list returned earlier changes under its
	 * holder. DeviceList is read without its lock.
	 */
	public ArrayList<AofCameraData> Aof_CameraGetDSCDeviceDataList(){
		DeviceDataList.clear();
		int DeviceListSize = DeviceList.size();
		for(int i=0;i<DeviceListSize;i++){
			AofCamera Temp = DeviceList.get(i);
			AofCameraData Data = new AofCameraData ();
			Data.mServerAddr = Temp.mServerAddr;
			Data.mMAC = Temp.mMAC;
			Data.mModelName = Temp.mModelName;
			Data.mType = Temp.mType;
			Data.mProductName = Temp.mProductName;
			Data.mNetMask = Temp.mNetMask;
			Data.mMediaPort = Temp.mMediaPort;
			Data.mCommandPort = Temp.mCommandPort;
			Data.mEndianness = Temp.mEndianness;
			Data.mDSCSSID = Temp.mDSCSSID;
			Data.DeviceID=Temp.DeviceID;
			DeviceDataList.add(Data);
		}		
		return DeviceDataList;
	}
	
	public Aof_ParaInfo Aof_CameraGet_ParaInfo(int iParaId){
		if(AofCams != null){					
			return AofCams.CameraGet_ParaInfo(iParaId);
		}
		return null;	
	}
	
	public boolean Aof_CameraIsTCP_Idle(){
		if(AofCams != null){
			return AofCams.CameraIsTCP_Idle();
		}				
		return false;	
	}
	
	public void Aof_CameraFormatSD(){
		if(AofCams != null){
			AofCams.CameraFormatSD();
		}				
	
	}
	
	public void Aof_CameraDeviceReset(){
		if(AofCams != null){
			AofCams.CameraResetWifi();
		}					
	}
	public void Aof_Camera_GetPrivateProfile(){
		if(AofCams != null){
			AofCams.Camera_GetPrivateProfile();
		}
	}
	public AofPrivateProfile Aof_Camera_GetPrivateProfileData(){
		if(AofCams != null){
			return AofCams.Camera_GetPrivateProfileData();
		}
		return null;
	}
	public void Aof_Camera_SetPrivateProfile(byte[] privateprofile, int PowerValue){
        if(AofCams != null){
        	AofCams.Camera_SetPrivateProfile(privateprofile, PowerValue);
		}
	}
	
	public void Aof_Camera_SetPrivateProfile(byte[] privateprofile){
        if(AofCams != null){
        	AofCams.Camera_SetPrivateProfile(privateprofile);
		}
	}
		
	public void Aof_Camera_SetPrivateProfile(int PowerValue){
        if(AofCams != null){
        	AofCams.Camera_SetPrivateProfile(PowerValue);
		}
	}
	
	public void Aof_Camera_SetPrivateProfileWifiPowerOff(int PowerValue){
        if(AofCams != null){
        	AofCams.Camera_SetPrivateProfileWifi(PowerValue);
		}
	}
	public String Aof_Camera_GetPassword(){
		if(AofCams != null){
			return AofCams.Camera_GetPassword();
		}		
		return null;
	}
	
	/**
	 * Returns -1 when there is no camera.
	 */
	public int Aof_Camera_GetCurPowerOffValue(){
		if(AofCams != null){
			return AofCams.Camera_GetCurPowerOffValue();
		}
		return -1;
	}
	
	public int Aof_Camera_GetCurWifiOffValue(){
		if(AofCams != null){
			return AofCams.Camera_GetCurWifiOffValue();
		}
		return -1;
	}
	
	public Aof_ParaInfo Aof_Camera_GetPowerSavingInfo(){
		if(AofCams != null){
			return AofCams.Camera_GetPowerSavingInfo();
		}
		return null;		
	}	
	
	public Aof_ParaInfo Aof_Camera_GetWifiPowerSavingInfo(){
		if(AofCams != null){
			return AofCams.Camera_GetWifiPowerSavingInfo();
		}
		return null;		
	}	
	
	public boolean Aof_CameraIsBootupFinish(){
		boolean bootup=false;
		if(AofCams != null){
			bootup=AofCams.IsCameraBootFinish();
		}		
		return bootup;
	}
	
	public void Aof_CameraSetDeleteFile(int[] FileId){       
		if(AofCams != null){
			AofCams.Camera_SetDeleteFile(FileId);
		}
	}
	
	public void Aof_CameraSetDeleteFile(int FileId){       
		if(AofCams != null){
			AofCams.Camera_SetDeleteFile(FileId);
		}
	}
	
	public void Aof_CameraSetRegenThmScnFle(int[] FileId, int Method){       
		if(AofCams != null){
			AofCams.Camera_SetRegenThmScnFle(FileId, Method);
		}
	}
	public void Aof_CameraSetRegenThmScnFle(int FileId, int Method){       
		if(AofCams != null){
			AofCams.Camera_SetRegenThmScnFle(FileId, Method);
		}
	}
	
	/**
	 * Reads from AofCams, unlike Aof_getProductName, which returns the last parsed reply's field.
	 */
	public String Aof_getModelName(){
		String ModelName=null;
		if(AofCams != null){
			ModelName=AofCams.mModelName;
		}
		return ModelName;
	}
	public String Aof_getProductName(){
		return mProductName;
	}
	
	public String Aof_getMacName(){
		if(mMAC != null)
		{
		   // Strips colons from the stored static value itself, so "00:11:22" becomes "001122" for
		   // later callers too. The method returns null if no reply was parsed.
		   mMAC = mMAC.replaceAll(":", "");
		}
		return mMAC;
	}
	
	public String Aof_getSSID(){
		return mDSCSSID;
	}
	
	/**
	 * The focus getters return -1 when there is no camera.
	 */
	public int Aof_GetCameraFocus_Xvalue(){
		int FocusXvalue = -1;
		if(AofCams!=null){
			FocusXvalue = AofCams.GetCameraFocus_Xvalue();
		}
		return FocusXvalue;
	}
	public int Aof_GetCameraFocus_Yvalue(){
		int FocusYvalue = -1; 
		if(AofCams!=null){
			FocusYvalue = AofCams.GetCameraFocus_Yvalue();
		}
		return FocusYvalue;		
	}
	public int Aof_GetCameraFocus_Result(){
		int FocusResult = -1; 
		if(AofCams!=null){
			FocusResult = AofCams.GetCameraFocus_Result();
		}
		return FocusResult;		
	}
	public InetAddress Aof_getBroadcastAddr(){
		InetAddress retAddr=null;
		try {
			retAddr= this.getBroadcastAddress();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retAddr;
	}
	public String Aof_getConnectedBSSID(){
		return mWifiManager.GetConnectionInfo().getBSSID();
	}
	public String Aof_getConnectedSSID(){	
		// Removes the double quotes that Android puts around SSIDs, so "\"CamNet\"" becomes
		// CamNet.
		return mWifiManager.GetConnectionInfo().getSSID().replaceAll("\"", "");
	}
	public String Aof_getMACAddress(){
		return mWifiManager.GetMacAddress();
	}
	public String Aof_getWifiApPassword(){
		return mWifiManager.GetWifiApPassword();
	}
	public String Aof_getWifiApSSID(){
		return mWifiManager.GetWifiApSSID();
	}
	public boolean Aof_isWifiApEnabled(){
		return mWifiManager.IsWifiApEnabled();
	}
	public boolean Aof_IsWiFiConnected(){
		return mWifiManager.IsConnected();
	}
	public boolean Aof_isWifiEnabled(){
		return mWifiManager.IsWifiEnabled();
	}
	public boolean Aof_setWifiEnabled(boolean Enable){
		return mWifiManager.SetWifiEnabled(Enable);
	}
	public void Aof_Connect(String SSID, String Password, long DelayInMili){
		// Stores the target network first; Connect then uses it after the given delay.
		mWifiManager.SetDeviceAP(SSID, Password);
		mWifiManager.Connect(DelayInMili);
	}
	public void Aof_setLocalIP(String IPaddress){
    	// Takes the gateway from the aof.camera.addr property or a fixed default, and passes it
    	// twice along with STATIC mode.
    	String gateway = System.getProperty("aof.camera.addr", "172.16.0.254");
    	mWifiManager.SetAdvanceSettings("STATIC",IPaddress,gateway,gateway,"");
	}
	/**
	 * Refreshes broadcastAddr and always leaves a new Broadcast running, stopping any current one
	 * first.
	 */
	public void Aof_DeviceSearching(){
		try {
			broadcastAddr = this.getBroadcastAddress();
		} catch (IOException e) {
			broadcastAddr =null;
		}

		if(broadcastThread == null)
		{
			broadcastThread = new Broadcast(mMsgHandler,mWifiManager.IsWifiApEnabled());
			broadcastThread.start();
		}else{
    	    broadcastThread.BroadcastStop();
    	  	broadcastThread = null;
    	    
			broadcastThread = new Broadcast(mMsgHandler,mWifiManager.IsWifiApEnabled());
			broadcastThread.start();	   	    
    	}
	}

	public void Aof_IsDeviceConnected(String MAC){
		// Colons are removed so the MAC compares against the stored colon-free form. One connected
		// event with no obj is sent on a match; nothing happens otherwise.
		String tmpMAC = MAC.replace(":", "");
		for (AofCamera temp : DeviceList) {
			if (temp.mMAC.equals(tmpMAC)) {		
				Message m = new Message();
				m.what=0xB0001001;
				SendOutMessage(m);		
				break;
			}
		}
	}
	public boolean Aof_IsBroadcasting(){
		boolean mIsBroadcasting=false;
		if(broadcastThread != null)
			mIsBroadcasting = true;
		return mIsBroadcasting;
	}
	public boolean Aof_IsManualMode(){
		return mbManaulMode;
	}
	public String GetDownloadUrl_XML(int FileId){
		if(AofCams != null){
			return AofCams.GetDownloadUrl_XML(FileId);
		}
		return null;
	}
	
	public String GetDownloadUrl(String FilePath){
		if(AofCams != null){
			return AofCams.GetDownloadUrl(FilePath);
		}
		return null;
	}

	/**
	 * Returns 0 when there is no camera.
	 */
	public byte Aof_GetWifiProtocolType() {
		if(AofCams != null){
			return AofCams.GetWifiProtocolType();
		}
		return 0;
	}

	public void Aof_Camera_SendAppNotify2DSC(int Event) {
		if(AofCams != null){
			 AofCams.Camera_SendAppNotify2DSC(Event);	 
		}		
	}

	public String GetDeleteUrl(String FilePath) {
		if(AofCams != null){
			return AofCams.GetDeleteUrl(FilePath);
		}
		return null;
	}

	public int GetAppProtocolVersion(){
		if(AofCams != null){
			return AofCams.GetAppProtocolVersion();
		}
		return 0;
	}

	public int  GetDSCProtocolVersion(){
		if(AofCams != null){
			return AofCams.GetDSCProtocolVersion();
		}
		return 0;
	}

	public String Aof_getFWVersion(){
		if(AofCams != null){
			return AofCams.Aof_getFWVersion();
		}
		return null;
	}

	public void Aof_SetLvStream() {
		if(AofCams != null){
			AofCams.SetLvStream();
		}
	}

	/**
	 * Forwards quality, timestamp and port unchanged; nothing happens without a camera.
	 */
	public void Aof_SetLvStream(int quality, long timeStamp, int port) {
		if(AofCams != null){
			AofCams.SetLvStream(quality, timeStamp, port);
		}
	}

}
