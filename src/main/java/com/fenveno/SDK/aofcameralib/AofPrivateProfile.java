/*
 * Holds private camera settings: a Wi-Fi SSID and password, plus two saving-time option lists that
 * share the nested cPower_Saving_Time shape. Both constructors call InitAofPrivateProfile to
 * create the two lists before any Init method fills them.
 */
package com.fenveno.SDK.aofcameralib;

public class AofPrivateProfile
{
	public cPower_Saving_Time power_saving_time;
    public cPower_Saving_Time wifi_saving_time;
	
	static public final int MAX_WIFI_SSID_LENGTH = 32;
    public String   ssid;
	static public final int MAX_WIFI_PASSWORD_LENGTH = 64;
    public String   passwd;
	//命令
	public int cmd_type;
	
	private AofPrivateProfile(String strSSID,String Password,int powerSavingTime,int WifiSavingTime){
		ssid =strSSID;
		passwd =Password;
		
		InitAofPrivateProfile();
	}
	/**
	 * Needs power_saving_time to exist, so InitAofPrivateProfile must run first. items and
	 * reserved become the caller's own arrays, replacing the default ones.
	 */
	private void InitPowerSavingTime(int value, int count, int[] items, byte[] reserved){
		power_saving_time.value = value;
		power_saving_time.count = count;
		power_saving_time.items = items;
		power_saving_time.reserved = reserved;
	}
	
	private void InitWifiSavingTime(int value, int count, int[] items, byte[] reserved){
		wifi_saving_time.value = value;
		wifi_saving_time.count = count;
		wifi_saving_time.items = items;
		wifi_saving_time.reserved = reserved;
	}
	/**
	 * Calling it again discards both lists and every value set in them.
	 */
	public void InitAofPrivateProfile() {
		power_saving_time = new cPower_Saving_Time();
		wifi_saving_time = new cPower_Saving_Time();
	}
	private void InitSSIDAndPassword(String strSSID,String Password)
	{
	    ssid = strSSID;

	    passwd = Password;

	}
	public class cPower_Saving_Time{
		public static final int MAX_POWER_SAVING_TIME_ITEM_NUM = 10;
		
		public int value;
		public int count;
		public int items[] = new int[MAX_POWER_SAVING_TIME_ITEM_NUM];
		public byte reserved[] = new byte[16];	
	}

	public AofPrivateProfile(){
		ssid="";
		passwd="";
		
		InitAofPrivateProfile();
	}
}
