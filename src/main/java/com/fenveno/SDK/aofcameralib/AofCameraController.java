/*
 * Wraps a native camera-control library behind a lazily created singleton. The public methods
 * forward each request to a matching native method and return its int code. Data from the camera
 * comes back through the private RJNI methods, which no Java code here calls. Those methods store
 * the latest status, Wi-Fi parameters, key, profile, encoder attributes, firmware version and
 * protocol version in static fields, then pass the event to the one observer set by subscribe. The
 * getters for these values therefore return null, an empty string or 0 until the matching callback
 * has run, and deInit clears only part of that state.
 */
package com.fenveno.SDK.aofcameralib;

public class AofCameraController {

    static {
        // Runs once when the class is initialized, and every native method below links against
        // this library, so a missing library makes the first use of the class throw
        // UnsatisfiedLinkError.
        System.loadLibrary("AofCameraController");
    }

    /**
     * Shared singleton; it is null after deInit until the next getInstance call.
     */
    private static AofCameraController mInstance = null;
    /**
     * Single observer slot shared by every instance; subscribe overwrites it, and the callbacks
     * skip notification while it is null.
     */
    static AofCameraInterface mInterface = null;
    public static AofWiFiInfo mAofWiFiInfo = null;
    public static AofDSCStatus mAofDSCStatus = null;
    /**
     * In this class, mKey, mFtpPwd and mNfcAAR start empty and only the callbacks below assign
     * them.
     */
    public static String mKey = "";
    public static String mFtpPwd = "";
    public static AofPrivateProfile mAofPrivateProfile = null;
    public static String mNfcAAR = "";

    /**
     * Per-instance, unlike the cached camera data, so it returns to null when deInit drops the
     * singleton and getInstance builds a new one.
     */
    private AofCameraDevice mCurrentCameraDevice = null;

    public static AofVideoEncAttr mAofVideoEncAttr = null;
    /**
     * Last position handed to startSession; a null argument there reuses this value.
     */
    public static AofGPSInfo mGPSInfo;

    /**
     * Stays 0 until RJNIOnCameraDscProtocolVersion runs, and deInit does not reset it;
     * RJNIGetUpdateFWInfo reads it to choose a decoding, so firmware info that arrives before the
     * version is decoded by the four-byte branch.
     */
    private static int mDSCProtocolVersion = 0;
    private static String mFW_Version = "";
    private static int mSD_Free_Size = 0;

    /**
     * Non-static inner class, so instances must be created from a controller, e.g.
     * getInstance().new AofGPSInfo(lon, lat, alt).
     */
    public class AofGPSInfo {
        public double longitude;
        public double latitude;
        public double altitude;

        public AofGPSInfo(double longitude, double latitude, double altitude) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.altitude = altitude;
        }
    }

    /**
     * Creates the instance on the first call and again after deInit has cleared it.
     */
    public static AofCameraController getInstance() {
        if (mInstance == null) {
            mInstance = new AofCameraController();
        }

        return mInstance;
    }

    /**
     * Resets only the Wi-Fi info, status, firmware version and singleton. mKey, mFtpPwd, the
     * profile, encoder attributes, GPS, protocol version and observer keep their values, and
     * deinitializeLibrary handles the native side separately.
     */
    public static void deInit() {
        mAofWiFiInfo = null;
        mAofDSCStatus = null;
        mInstance = null;
        mFW_Version = "";
    }

    public void subscribe(AofCameraInterface observer){

        mInterface = observer;
    }
    public AofWiFiInfo getWiFiInfo() {
        return mAofWiFiInfo;
    }

    public AofDSCStatus getDSCInfo() {
        return mAofDSCStatus;
    }

    /**
     * Returns the native code directly; cameras that are found come back through
     * RJNIOnCameraDiscovered.
     */
    public int discoverDSC(String mobileName, String mobileIP, int timeout) {
        int rc = 0;

        rc = discoverCameraJNI(mobileName, mobileIP, timeout);

        return rc;
    }

    public int stopDiscovery() {
        return stopDiscoveryJNI();
    }

    public int startSession(AofGPSInfo gpsInfo, String encryptionKey)
    {
        // Stays -1 when encryptionKey is null or no GPS position has ever been supplied, and the
        // native session call is then skipped.
        int rc = -1;

        if(encryptionKey != null) {
            // Caches the new position so later calls can pass null; e.g. startSession(pos, key)
            // followed by startSession(null, key) sends pos both times, while a very first call
            // with null returns -1.
            if(gpsInfo != null)
                mGPSInfo = gpsInfo;

            if(mGPSInfo != null)
                rc = startSessionJNI(mGPSInfo.longitude, mGPSInfo.latitude, mGPSInfo.altitude, encryptionKey);
        }
        return rc;
    }

    public int stopSession() {
        return stopSessionJNI();
    }

    public int appNotify(long param) {
        return appNotifyJNI(param);
    }

    public int getDSCStatus() {
        return getDSCStatusJNI();
    }

    public int getDSCParam(int paramID) {
        return getDSCParamJNI(paramID);
    }

    /**
     * The int is only the native call's result; the key text lands in mKey when a
     * CMD_ID_GET_DSC_KEY response reaches RJNIOnResponseFromCamera, and Aof_GetDscKey returns it.
     */
    public int getDSCKey() {
        return getDSCKeyJNI();
    }

    public int setWhiteBalanceMode(long paramID) {
        return setWhiteBalanceModeJNI(paramID);
    }

    public int setImageSize(long paramID) {
        return setImageSizeJNI(paramID);
    }

    public int setVideoSize(long paramID) {
        return setVideoSizeJNI(paramID);
    }

    public int setGpsInfo(AofGPSInfo gpsInfo) {
        int rc = -1;

        // Unlike startSession, this does not update mGPSInfo, so a later startSession(null, key)
        // still sends the earlier cached position.
        if(gpsInfo != null)
            rc = setGpsInfoJNI(gpsInfo.longitude, gpsInfo.latitude, gpsInfo.altitude);

        return rc;
    }

    public int formatSDCard() {
        return formatSDCardJNI();
    }

    public int resetCamera() {
        return resetCameraJNI();
    }

    public int regenThumbnail(int[] idList, int listSize, int index) {
        return regenThumbnailJNI(idList, listSize, index);
    }

    public int deleteFile(int[] idList, int listSize) {
        return deleteFileJNI(idList, listSize);
    }

    public int powerOffCamera(int waitTime) {
        return powerOffCameraJNI(waitTime);
    }

    /**
     * The profile itself is cached in mAofPrivateProfile by the GET or SET private-profile
     * response case.
     */
    public int getDSCPrivateProfile() {
        return getDSCPrivateProfileJNI();
    }

    public int setDSCPassword(String oldPass, String newPass) {
        return setDSCPasswordJNI(oldPass, newPass);
    }

    public int setDateTime() {
        return setDateTimeJNI();
    }

    public int captureImage() {
        return captureImageJNI();
    }

    public int startRecording() {
        return startRecordingJNI();
    }

    public int stopRecording() {
        return stopRecordingJNI();
    }

    public int setCaptureMode() {
        return setCaptureModeJNI();
    }

    public int setRecordMode() {
        return setRecordModeJNI();
    }

    public int setRecordLoopMode() {
        return setRecordLoopModeJNI();
    }

    public int setMobilePlaybackMode() {
        return setMobilePlaybackModeJNI();
    }

    public int setDSCPlaybackMode() {
        return setDSCPlaybackModeJNI();
    }

    public int setDSCPlaybackModeMovie() {
        return setDSCPlaybackModeMovieJNI();
    }

    public int setDSCPlaybackModeStill() {
        return setDSCPlaybackModeStillJNI();
    }

    public int setTouchFocus(long x, long y) {
        return setTouchFocusJNI(x, y);
    }

    public int setUnfoldMode(int unfold_mode) {
        return setUnfoldModeJNI(unfold_mode);
    }

    public int setGSensorNotification(int enable) {
        return setGSensorNotificationJNI(enable);
    }

    /**
     * Only calls into native code; the Java singleton and cached fields are cleared by deInit, not
     * here.
     */
    public void deinitializeLibrary() {
        deInitializeJNI();
    }

    public AofExifDetails parseExif(byte[] inputBytes) {
        return parseExifJNI(inputBytes);
    }

    /**
     * Nothing in this class sets this from discovery results; it holds whatever device the caller
     * stores.
     */
    public void setCurrentCameraDevice(AofCameraDevice aofCameraDevice) {
        mCurrentCameraDevice = aofCameraDevice;
    }

    public AofCameraDevice getCurrentCameraDevice() {
        return mCurrentCameraDevice;
    }

    public int LoopRecordCamera(long time)
    {
        return LoopRecordCameraJNI(time);
    }

    public int wifiPowerOffCamera(int time)
    {
        return wifiPowerOffCameraJNI(time);
    }

    public int setEv(int paramID) {
        return setEVJNI(paramID);
    }

    public int setLens(int paramID) {
        return setLensJNI(paramID);
    }

    public int stopCaptureImage() {
        return stopCaptureImageJNI();
    }

    public int setEIS(long paramID) {
        return setEISJNI(paramID);
    }

    public int setOIS(int paramID) {
        return setOISJNI(paramID);
    }

    public int setNightView(int paramID) {
        return setNightViewJNI(paramID);
    }

    public int setLiveStream(int width, long handle, int func_mode) {
        return setLiveStreamJNI(width, handle, func_mode);
    }

    public int setISO(int paramID) {
        return setISOJNI(paramID);
    }

    public int setShutter(int paramID) {
        return setShutterJNI(paramID);
    }

    public int setAperture(int paramID) {
        return setApertureJNI(paramID);
    }

    public int setZoom(int enable, int x, int y, int w, int h, int lens, int level) {
        return setZoomJNI(enable, x, y, w, h, lens, level);
    }

    public int setPeriodCap(int paramID) {
        return setPeriodCapJNI(paramID);
    }

    public int setTimeLapseRec(int paramID) {
        return setTimeLapseRecJNI(paramID);
    }

    public int setFlash(int paramID) {
        return setFlashJNI(paramID);
    }

    public int setImgQuality(int paramID) {
        return setImgQualityJNI(paramID);
    }

    public int setFov(int paramID) {
        return setFovJNI(paramID);
    }

    public int setColorFilter(long paramID) {
        return setColorFilterJNI(paramID);
    }

    public int setScene(long paramID) {
        return setSceneJNI(paramID);
    }

    public int setCapMode(int paramID) {
        return setCapModeJNI(paramID);
    }

    public int setSelfCapMode(int paramID) {
        return setSelfCapModeJNI(paramID);
    }

    public int setBlink(int paramID) {
        return setBlinkJNI(paramID);
    }

    public int setAscn(int paramID) {
        return setAscnJNI(paramID);
    }

    public int setAspectRatio(int paramID) {
        return setAspectRatioJNI(paramID);
    }

    public int setFaceDetect(int paramID) {
        return setFaceDetectJNI(paramID);
    }

    public int setSaveRaw(int paramID) {
        return setSaveRawJNI(paramID);
    }

    public int setAinmalCap(int paramID) {
        return setAinmalCapJNI(paramID);
    }

    public int setBurstCapture(int paramID) {
        return setBurstCaptureJNI(paramID);
    }

    public int setCapOpMode(int paramID) {
        return setCapOpModeJNI(paramID);
    }


    public int setMotionDetect(int paramID) {
        return setMotionDetectJNI(paramID);
    }


    /**
     * Returns the cached key without querying the camera; it stays empty until a
     * CMD_ID_GET_DSC_KEY response arrives.
     */
    public String Aof_GetDscKey() {

        return mKey;
    }

    /**
     * Can return null, since RJNIOnCameraGetFtpPwd stores its argument without a null check.
     */
    public String getFtpPwd() {

        return mFtpPwd;
    }

    /**
     * Returns a native code; the AAR string is cached in the public field mNfcAAR by the
     * CMD_ID_GET_NFC_AAR response case.
     */
    public int getNfcAAR() {

        return getNfcAARJNI();
    }

    public int setNfcAAR(String aar) {

        return setNfcAARJNI(aar);
    }

    public int setDeviceName(String name) {

        return setDeviceNameJNI(name);
    }

    /**
     * The attributes arrive in mAofVideoEncAttr through the CMD_ID_GET_VIDEO_ENC_ATTR response
     * case.
     */
    public int getVideoEncAttr() {

        return getVideoEncAttrJNI();
    }

    public int setVideoEncAttr(int videoSize) {

        return setVideoEncAttrJNI(videoSize);
    }

    public int startUpdateFW(String filenane) {

        return startUpdateFWJNI(filenane);
    }

    /**
     * The reply reaches RJNIGetUpdateFWInfo, which rebuilds the string that getFWVersion returns.
     */
    public int getUpdateFWInfo() {

        return getUpdateFWInfoJNI();
    }

    public int sendMobileDeviceName(){

        return sendMobileDeviceNameJNI();

    }

    /**
     * Without an observer, the reply string is dropped and no device object is built.
     */
    private void RJNIOnCameraDiscovered(String jResponse) {

        if(mInterface != null) {
            AofCameraDevice mAofCameraDevice = new AofCameraDevice(jResponse);
            mInterface.onCameraDiscovered(mAofCameraDevice);
        }
    }

    private void RJNIOnResponseFromCamera(int jMsgType, int jReturnCode, Object jObject) {

        // Each case stores the payload only when it is non-null, so an empty reply keeps the
        // previous cached value. A cast throws ClassCastException if the payload type does not
        // match its case. The bare numbers share the case bodies of the named commands.
        switch(jMsgType) {

            case WifiComPacket.cCommandID.CMD_ID_GET_DSC_STATUS :
            case 10003 :
                if(jObject != null)
                    mAofDSCStatus = (AofDSCStatus) jObject;
                break;

            case WifiComPacket.cCommandID.CMD_ID_GET_DSC_KEY :
                if(jObject != null)
                    mKey = (String) jObject;
                break;

            case WifiComPacket.cCommandID.CMD_ID_GET_PRIVATE_PROFILE:
            case WifiComPacket.cCommandID.CMD_ID_SET_PRIVATE_PROFILE:
                if(jObject != null)
                    mAofPrivateProfile = (AofPrivateProfile) jObject;
                break;

            case WifiComPacket.cCommandID.CMD_ID_GET_NFC_AAR:
                if(jObject != null)
                    mNfcAAR = (String) jObject;
                break;

            case WifiComPacket.cCommandID.CMD_ID_GET_VIDEO_ENC_ATTR:
                if(jObject != null)
                    mAofVideoEncAttr = (AofVideoEncAttr) jObject;
                break;

            case WifiComPacket.cCommandID.CMD_ID_GET_DSC_PARM :
            case WifiComPacket.cCommandID.CMD_ID_SET_DSC_PARM :
            case 10001 :
            case 10002 :
            case 10005 :
                if(jObject != null)
                    mAofWiFiInfo = (AofWiFiInfo) jObject;
                break;

            default:
                break;
        }

        // Runs for every message type, including types the switch ignores and replies with a null
        // payload.
        if(mInterface != null)
            mInterface.onResponseFromCamera(jMsgType, jReturnCode, jObject);
    }

    private void RJNIOnCameraParamChange(AofWiFiInfo aofWiFiInfo, int jReturnCode) {

        // A null update keeps the cached info, but the observer below still receives the null.
        if(aofWiFiInfo != null)
            mAofWiFiInfo = aofWiFiInfo;

        if(mInterface != null)
            mInterface.onCameraParamChange(aofWiFiInfo, jReturnCode);
    }

    private void RJNIOnCameraStatusChange(AofDSCStatus aofDSCStatus, int jAppCommand) {

        // Same rule as for parameters: a null status keeps the cache but is still forwarded.
        if(aofDSCStatus != null)
            mAofDSCStatus = aofDSCStatus;

        if(mInterface != null)
            mInterface.onCameraStatusChange(aofDSCStatus, jAppCommand);
    }

    private void RJNIOnCameraSystemMessage(int jMessage)
    {
        if(mInterface != null)
            mInterface.onCameraSystemMessage(jMessage);
    }

    private void RJNIOnCameraGetFtpPwd(String pwd) {

        // Stored without a null check, unlike the other caches.
        mFtpPwd = pwd;
    }

    private void RJNIOnCameraDscProtocolVersion(int version) {
        mDSCProtocolVersion = version;
    }

    /**
     * Asks the native library on each call, whereas GetDSCProtocolVersion returns the camera's
     * cached value.
     */
    public int GetAppProtocolVersion() {
        return getAppProtocolVersionJNI();
    }

    public int GetDSCProtocolVersion() {
        return mDSCProtocolVersion;
    }

    // Protocol versions above 38 send a printable version string; older ones send 4 version bytes.
    private void RJNIGetUpdateFWInfo(byte[] firInfo, int sdFreeSize) {
        int start = 0;
        // Cleared first, so a null array leaves an empty version rather than the previous one.
        mFW_Version = "";
        if (firInfo != null) {
            // Keeps only bytes 32 to 127, which drops control bytes and, because Java bytes are
            // signed, every byte above 127; e.g. bytes 'V', '1', 0 give "V1". The loop breaks at
            // once only when the first byte is zero, which leaves the version empty.
            if (mDSCProtocolVersion > 38) {
                for (int i = 0; i < firInfo.length; i ++) {
                    if (firInfo[0] == 0)
                        break;
                    if (firInfo[i] >= 32 && firInfo[i] <= 127)
                        mFW_Version += (char)firInfo[i];
                }
            }
            else {
                // Copies exactly the first four bytes as characters, so the array must hold at
                // least four bytes or this throws ArrayIndexOutOfBoundsException.
                for (int i = start; i < start + 4; i++)
                    mFW_Version += (char)firInfo[i];
            }
        }
        // Stored even when firInfo is null.
        mSD_Free_Size = sdFreeSize;
    }

    /**
     * Empty before any firmware info arrives and after deInit.
     */
    public String getFWVersion() {
        return  mFW_Version;
    }

    //Native Methods
    private native int discoverCameraJNI(String jMobileName, String jMobileIP, int jDiscoveryRetryCount);

    /**
     * Each native declaration must match a symbol in the library loaded at class initialization;
     * changing a name, parameter list or return type here makes that method throw
     * UnsatisfiedLinkError when called.
     */
    private native int stopDiscoveryJNI();

    private native int startSessionJNI(double jLongitude, double jLatitude, double jAltitude, String jKey);

    private native int stopSessionJNI();

    private native int appNotifyJNI(long jNotify);

    private native int getDSCStatusJNI();

    private native int getDSCParamJNI(int jParamID);

    private native int getDSCKeyJNI();

    private native int setWhiteBalanceModeJNI(long jWhiteBalance);

    private native int setImageSizeJNI(long jImageSize);

    private native int setVideoSizeJNI(long jVideoSize);

    private native int setGpsInfoJNI(double jLongitude, double jLatitude, double jAltitude);

    private native int formatSDCardJNI();

    private native int resetCameraJNI();

    private native int regenThumbnailJNI(int[] jThumbIndex, int jIndexCount, int jEncSize);

    private native int deleteFileJNI(int[] jIds, int jIDCount);

    private native int powerOffCameraJNI(int jWaitTime);

    private native int getDSCPrivateProfileJNI();

    private native int setDSCPasswordJNI(String jOldPass, String jNewPass);

    private native int setDateTimeJNI();

    private native int captureImageJNI();

    private native int startRecordingJNI();

    private native int stopRecordingJNI();

    private native int setCaptureModeJNI();

    private native int setRecordModeJNI();

    private native int setRecordLoopModeJNI();

    private native int setMobilePlaybackModeJNI();

    private native int setDSCPlaybackModeJNI();

    private native int setDSCPlaybackModeMovieJNI();

    private native int setDSCPlaybackModeStillJNI();

    private native int setTouchFocusJNI(long jX, long jY);

    private native int setGSensorNotificationJNI(int jEnable);

    private native int setUnfoldModeJNI(int jUnfoldMode);

    private native void deInitializeJNI();

    private native AofExifDetails parseExifJNI(byte[] jInputByteArray);

    private native int LoopRecordCameraJNI(long param);

    private native int wifiPowerOffCameraJNI(int param);

    private native int setEVJNI(int param);

    private native int setLensJNI(int param);

    private native int stopCaptureImageJNI();

    private native int setEISJNI(long param);

    private native int setOISJNI(int param);

    private native int setNightViewJNI(int param);

    private native int setLiveStreamJNI(int width, long handle, int func_mode);

    private native int setISOJNI(int param);

    private native int setShutterJNI(int param);

    private native int setApertureJNI(int param);

    private native int setZoomJNI(int enable, int x, int y, int w, int h, int lens, int level);

    private native int setPeriodCapJNI(int param);

    private native int setTimeLapseRecJNI(int param);

    private native int setFlashJNI(int param);

    private native int setImgQualityJNI(int param);

    private native int setFovJNI(int param);

    private native int setColorFilterJNI(long param);

    private native int setSceneJNI(long param);

    private native int setCapModeJNI(int param);

    private native int setSelfCapModeJNI(int param);

    private native int setBlinkJNI(int param);

    private native int setAscnJNI(int param);

    private native int setAspectRatioJNI(int param);

    private native int setFaceDetectJNI(int param);

    private native int setSaveRawJNI(int param);

    private native int setAinmalCapJNI(int param);

    private native int setBurstCaptureJNI(int param);

    private native int setCapOpModeJNI(int param);


    private native int setMotionDetectJNI(int param);

    private native int getNfcAARJNI();

    private native int setNfcAARJNI(String aar);

    private native int setDeviceNameJNI(String name);

    private native int getVideoEncAttrJNI();

    private native int setVideoEncAttrJNI(int videoSize);

    private native int startUpdateFWJNI(String filename);

    private native int getUpdateFWInfoJNI();

    private native int sendMobileDeviceNameJNI();

    private native int getAppProtocolVersionJNI();
}
