/*
 * Plain holder of one camera status reading: callers set and read the public fields directly, with
 * no methods, checks or synchronization.
 */
package com.fenveno.SDK.aofcameralib;

/**
 * Snapshot of the camera status, filled from AofDSCStatus by AofCamManager.Aof_CameraGetDSCStatus.
 */
public class Aof_DeviceStatus {
	public short BatteryStatus;
	public short BatteryUsage;
	public long CaptureNumber;
	public long RemainingRecordTime;
	public long RecordingTime;		//second
	public short Orientation;
	public short StorageType;
	/**
	 * The only reference field, so it stays null until assigned, while every numeric field starts
	 * at zero.
	 */
	public String ProtocolVersion;
	public long OperatingMode;
	public int HorizontalAngle;
	public int HeightAngle;
	public int VerticalAngle;
	public int SensorAccX;
	public int SensorAccY;
	public int SensorAccZ;
	public long FlashStatus;
	public float Eis_Depression;
	public float Eis_Margin;
}
