/*
 * Holds one snapshot of the camera's reported status as plain values with getters and setters.
 * Nothing is checked or converted, except that getEis_Depression and getEis_Margin divide their
 * stored values by ten. The large constructor sets every field except the three angles and the EIS
 * pair. The angles stay zero until setSensorAngles runs, and the EIS pair changes only through the
 * private setEisStateValue. No method is synchronized, so sharing one instance across threads
 * needs locking by the caller.
 */
package com.fenveno.SDK.aofcameralib;

public class AofDSCStatus {
	private short mBatteryUsage ;
	private short mBatteryStatus ;
	private short mDscOrientation ;
	private long mRecordingTime ;		//second
	private long mLiveMovieSize ;
	private long mLiveMovieType ;
	private short mStorageType ;
	private long mFlashStatus ;
	private long mCaptureNumber ;
	private long mRemainingRecordTime ;
	private long mNetStatus ;
	private long mOperatingMode ;//Device Operating Mode
	private String mProtoVersion ;//IPC Protocol Version
	private int  mHorizontalAngle;
	private int  mVerticalAngle  ;
	private int  mHeightAngle;
	/**
	 * Kept as a long ten times the value getEis_Depression returns; only setEisStateValue writes
	 * it, and until then it is zero.
	 */
	private long eis_depression;
	private long eis_margin;
	
	//Accelerometer Sensing data
	private int mSensorAccX;
	private int mSensorAccY;
	private int mSensorAccZ;
	
	/**
	 * <P>  Get The Battery Usage Value (%)</P><BR>
	 * @return
	 */	
	public short getBatteryUsage() {

		return mBatteryUsage;
	}
	
	/**
	 * To get the Camera Battery Status</P><BR>
	 * @return
	 */
	public short getBatteryStatus() {

		return mBatteryStatus;
	}
	
	/**
	 * For Camera Orientation Details</P><BR>
	 * @return
	 */
	public short getDscOrientation() {

		return mDscOrientation;
	}
	
	public long getRecordingTime() {
		return mRecordingTime;
	}
	
	/**
	 * 取得Live MoiveDetails
	 * @return
	 */
	
	
	
	public long getLiveMovieSize() {
		
		return mLiveMovieSize;
	}
	
	public long getLiveMovieType() {
		
		return mLiveMovieType;
	}
	
	/**
	 * 取得儲存裝置類型
	 * 
	 * @return
	 * 
	 */
	public short getStorageType() {
		
		return mStorageType;
	}
	

	public long getFlashStatus() {
		
		return mFlashStatus;
	}
	/**
	 * 檢查照片數量
	 * @return
	 */
	public long getCaptureNumber() {
		return mCaptureNumber;
	}
	
	public long getRemainingRecordTime() {

		return mRemainingRecordTime;
	}
	
	public long getNetStatus() {
		
		return mNetStatus;
	}

	public long getOperatingMode() {
		
		return mOperatingMode;
	}
	
	/**
	 * IPC protocol version
	 * @return
	 */
	public String getProtoVersion() {
		
		return mProtoVersion;
	}

	public int getHorizontalAngle() {
		return mHorizontalAngle;
	}

	public int getVerticalAngle() {
		return mVerticalAngle;
	}

	public int getHeightAngle() {
		return mHeightAngle;
	}
	
	public int getSensorAccX() {
		return mSensorAccX;
	}

	public int getSensorAccY() {
		return mSensorAccY;
	}

	public int getSensorAccZ() {
		return mSensorAccZ;
	}
	

	/**
	 * Returns the same string as getProtoVersion, both reading the one mProtoVersion field that
	 * setProtocolVersion and the constructor write.
	 */
	public String getProtocolVersion() {
		return mProtoVersion;
	}

	public void setBatteryUsage(short mBatteryUsage) {
		this.mBatteryUsage = mBatteryUsage;
	}

	public void setBatteryStatus(short mBatteryStatus) {
		this.mBatteryStatus = mBatteryStatus;
	}

	public void setDscOrientation(short mDscOrientation) {
		this.mDscOrientation = mDscOrientation;
	}

	public void setRecordingTime(long mRecordingTime) {
		this.mRecordingTime = mRecordingTime;
	}
	
	/**
	 * Size and type are written together and neither has its own setter. To change one, pass the
	 * other's current value, e.g. setLiveMovieDetails(newSize, getLiveMovieType()).
	 */
	public void setLiveMovieDetails(long mLiveMovieSize, long mLiveMovieType) {
		this.mLiveMovieSize = mLiveMovieSize;
		this.mLiveMovieType = mLiveMovieType;
	}
	
	public void setStorageType (short mStorageType) {
		this.mStorageType = mStorageType;
	}
	
	public void setFlashStatus(long mFlashStatus) {
		this.mFlashStatus = mFlashStatus;
	}
	
	public void setCaptureNumber (long mCaptureNumber) {
		this.mCaptureNumber = mCaptureNumber;
	}
	
	public void setRemainingRecordTime(long mRemainingRecordTime) {
		this.mRemainingRecordTime = mRemainingRecordTime;
	}
	
	public void setOperatingMode(long mOperatingMode) {
		this.mOperatingMode = mOperatingMode;
	}
	
	/**
	 * Only writer of the three angle fields, since the constructor leaves them at zero; the third
	 * argument, pos, goes into mHeightAngle.
	 */
	public void setSensorAngles(int h_angle, int v_angle, int pos){
		mHorizontalAngle = h_angle; 
		mVerticalAngle = v_angle;
		mHeightAngle = pos;
	}
	
	public void setNetStatus(long net_status){
		mNetStatus = net_status;
	}
	/**
	 * Overwrites all three accelerometer axes at once, the same fields the constructor's last
	 * three arguments fill.
	 */
	public void setSensorAccXYZ(int acc_x, int acc_y, int acc_z){
		mSensorAccX = acc_x; 
		mSensorAccY = acc_y;
		mSensorAccZ = acc_z;
	}
		
	public void setProtocolVersion(String protocol_version){
		mProtoVersion  = protocol_version;
	}

	/**
	 * Arguments map in order onto the fields: movie_more_detail_size and movie_more_detail_type go
	 * to mLiveMovieSize and mLiveMovieType, dscNetStatus to mNetStatus and mode to mOperatingMode.
	 */
	public AofDSCStatus(short battery_usage, short battery_status, short orientation,  
						 long recording_time, long movie_more_detail_size, long movie_more_detail_type, 
						 short storage_type, long flash_satus, long capture_number, 
						 long remaining_record_time, long dscNetStatus,long mode,String versionPtl, 
						 int accX, int accY, int accZ)
	{
		mBatteryUsage = battery_usage;
		mBatteryStatus = battery_status;
		mDscOrientation = orientation;
		mRecordingTime = recording_time;
		mLiveMovieSize = movie_more_detail_size;
		mLiveMovieType = movie_more_detail_type;
		mStorageType = storage_type;
		mFlashStatus = flash_satus;
		mCaptureNumber = capture_number;
		mRemainingRecordTime = remaining_record_time;
		mNetStatus = dscNetStatus;
		mOperatingMode = mode;
		
		mProtoVersion = versionPtl;
		mSensorAccX = accX;
		mSensorAccY = accY;
		mSensorAccZ = accZ;
	}
	/**
	 * Private, so only code inside this class can change the EIS pair; both values are stored
	 * unscaled.
	 */
	private void setEisStateValue(long eis_depression, long eis_margin) {
		this.eis_depression=eis_depression;
		this.eis_margin=eis_margin;
	}
	public float getEis_Depression(){
		// The division is done in float, so a stored 25 returns 2.5f and a stored 7 returns 0.7f.
		return (float)eis_depression/10.0f;
	}
	public float getEis_Margin(){
		// Same scaling as getEis_Depression: a stored 120 returns 12.0f. Very large longs lose
		// precision once cast to float.
		return (float)eis_margin/10.0f;
	}
}
