/*
 * Holds the camera's Wi-Fi, address, tag type and app name as parsed from a tag.
 */
package com.fenveno.SDK.aof_nfc;

public class Ao_Dsc_Info {
	public String Dsc_SSID = "";
	public String Dsc_PWD = "";
	public String Client_IP = "";

	public int Dsc_Tag_Type = 0;

	public String Default_APP_Name = "";
	
	public int wifi_state = 0;

	Ao_Dsc_Info() {}
}
