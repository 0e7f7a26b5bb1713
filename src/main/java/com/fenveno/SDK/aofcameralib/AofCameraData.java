package com.fenveno.SDK.aofcameralib;

/**
 * Copy of one found camera's discovery fields, as AofCamManager.Aof_CameraGetDSCDeviceDataList
 * hands them out.
 */
public class AofCameraData {
	public String mServerAddr;
	public String mMAC;
	public String mModelName;
	public String mType;
	public String mProductName;
	public String mNetMask;
	public String mMediaPort;
	public String mCommandPort;
	public String mEndianness;
	public String mDSCSSID;
	/**
	 * The one field not kept as text.
	 */
	public int DeviceID;
}
