/*
 * Defines shared constants with no instance state: a maker name, a log tag, event codes whose high
 * byte is 0xAE (the three error codes also carry 0x01 in the next byte), and message ids for
 * supplicant and client-info updates.
 */
package com.fenveno.SDK.net;

public class WifiCtrl {

	public static final String MAKER_NAME				= "PIXPRO";
	/**
	 * LOG_TAG_PREFIX is a compile-time constant, so this qualified forward reference resolves when
	 * compiling and LOG_TAG is "[AO]WifiRoamer" despite the declaration order.
	 */
	public static final String LOG_TAG					= WifiCtrl.LOG_TAG_PREFIX + "WifiRoamer";
	public static final String LOG_TAG_PREFIX			= "[AO]";

	public static final int AE_READY					= 0xAE000000;
	public static final int AE_WIFI_CONNECTED			= 0xAE000001;
	public static final int AE_WIFI_DISCONNECT			= 0xAE000002;
	public static final int AE_WIFI_SCAN_RESULT			= 0xAE000003;
	public static final int AE_WIFI_AUTHENTICATING_ERROR= 0xAE010001;
	public static final int AE_WIFI_CONNECT_TIMEOUT		= 0xAE010002;
	public static final int AE_UNKNOWN_ERROR			= 0xAE010000;
	
	public static final int MSG_SUPPLICANT_DISCONNECTED	= 3600;
	public static final int MSG_SUPPLICANT_COMPLETED	= 3601; 
	
	public static final int MSG_UPDATE_CLIENT_INFO		= 3586; 

	
	public WifiCtrl(){}
	

}
