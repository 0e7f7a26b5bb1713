/*
 * Holds the phone's network details, which the NFC manager encodes and writes to a camera tag.
 */
package com.fenveno.SDK.aof_nfc;

public class Ao_Mobile_Info {
	final String AuthentincationID = "AOF APP";
	public String MobileDevice_SSID = "";
	public String MobileDevice_PWD = "";
	public String MobileDevice_wifi_ch = "";
	public String MobileDevice_IP = "";
	public String MobileDevice_MAC = "";
	public final String authentication_ID = AuthentincationID;
}
