/*
 * Stand-in for the camera's native library "AofCameraController" (test stand-in, not product
 * code): a Robolectric shadow of com.fenveno.SDK.aofcameralib.AofCameraController. Its static
 * initializer skips System.loadLibrary, and each native ...JNI method that the app's calls reach
 * hands the command to the running StandInCamera, which answers later on its own thread through
 * the controller's private RJNI... callbacks, as the library does. Without a running camera (or
 * before a session) a command cannot be sent and returns -1. Named in
 * src/test/resources/robolectric.properties.
 */
package com.fenveno.standin.camera;

import com.fenveno.SDK.aofcameralib.AofCameraController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each shadowed native method either calls the running StandInCamera directly (discovery, session
 * start and stop) or wraps its work in a Cmd that send passes to StandInCamera.command, which
 * queues it only while this controller holds the session. Numbered settings go through param, so
 * the fixed id written here picks the CameraSettings slot that changes. Array arguments are cloned
 * before queueing, so the caller may reuse its array after the call. stopDiscoveryJNI always
 * returns 0 and getAppProtocolVersionJNI a constant, with no camera needed, and the three DSC
 * playback variants all select one mode.
 */
@Implements(value = AofCameraController.class, isInAndroidSdk = false)
public class ShadowAofCameraController {

    @RealObject
    private AofCameraController real;

    /** Replaces the class's static block: no library load, the fields get their declared values. */
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(AofCameraController.class, "mKey", "");
        ReflectionHelpers.setStaticField(AofCameraController.class, "mFtpPwd", "");
        ReflectionHelpers.setStaticField(AofCameraController.class, "mNfcAAR", "");
        ReflectionHelpers.setStaticField(AofCameraController.class, "mDSCProtocolVersion", 0);
        ReflectionHelpers.setStaticField(AofCameraController.class, "mFW_Version", "");
        ReflectionHelpers.setStaticField(AofCameraController.class, "mSD_Free_Size", 0);
    }

    private interface Cmd {
        void run(StandInCamera cam, Object ctl);
    }

    /** Sends a command over the session: -1 when there is no camera or no link. */
    private int send(Cmd cmd) {
        StandInCamera cam = StandInCamera.get();
        if (cam == null)
            return -1;
        return cam.command(real, () -> cmd.run(cam, real));
    }

    private int param(int id, long value) {
        return send((cam, ctl) -> cam.setParam(ctl, id, value));
    }

    @Implementation
    protected int discoverCameraJNI(String jMobileName, String jMobileIP, int jDiscoveryRetryCount) {
        StandInCamera cam = StandInCamera.get();
        return cam == null ? -1 : cam.discover(real);
    }

    @Implementation
    protected int stopDiscoveryJNI() {
        return 0;
    }

    @Implementation
    protected int startSessionJNI(double jLongitude, double jLatitude, double jAltitude, String jKey) {
        StandInCamera cam = StandInCamera.get();
        return cam == null ? -1 : cam.startSession(real, jLongitude, jLatitude, jAltitude, jKey);
    }

    @Implementation
    protected int stopSessionJNI() {
        StandInCamera cam = StandInCamera.get();
        return cam == null ? -1 : cam.stopSession(real);
    }

    @Implementation
    protected int appNotifyJNI(long jNotify) {
        return send((cam, ctl) -> cam.appNotify(ctl, jNotify));
    }

    @Implementation
    protected int getDSCStatusJNI() {
        return send(StandInCamera::sendStatus);
    }

    @Implementation
    protected int getDSCParamJNI(int jParamID) {
        return send((cam, ctl) -> cam.sendParams(ctl, jParamID));
    }

    @Implementation
    protected int getDSCKeyJNI() {
        return send(StandInCamera::sendKey);
    }

    @Implementation
    protected int setWhiteBalanceModeJNI(long jWhiteBalance) {
        return param(8, jWhiteBalance);
    }

    @Implementation
    protected int setImageSizeJNI(long jImageSize) {
        return param(10, jImageSize);
    }

    @Implementation
    protected int setVideoSizeJNI(long jVideoSize) {
        return param(11, jVideoSize);
    }

    @Implementation
    protected int setGpsInfoJNI(double jLongitude, double jLatitude, double jAltitude) {
        return send((cam, ctl) -> cam.setGps(ctl, jLongitude, jLatitude, jAltitude));
    }

    @Implementation
    protected int formatSDCardJNI() {
        return send(StandInCamera::formatCard);
    }

    @Implementation
    protected int resetCameraJNI() {
        return send(StandInCamera::reset);
    }

    @Implementation
    protected int regenThumbnailJNI(int[] jThumbIndex, int jIndexCount, int jEncSize) {
        int[] ids = jThumbIndex == null ? null : jThumbIndex.clone();
        return send((cam, ctl) -> cam.regen(ctl, ids, jIndexCount));
    }

    @Implementation
    protected int deleteFileJNI(int[] jIds, int jIDCount) {
        int[] ids = jIds == null ? null : jIds.clone();
        return send((cam, ctl) -> cam.delete(ctl, ids, jIDCount));
    }

    @Implementation
    protected int powerOffCameraJNI(int jWaitTime) {
        return send((cam, ctl) -> cam.setPowerOffTime(ctl, jWaitTime, false));
    }

    @Implementation
    protected int getDSCPrivateProfileJNI() {
        return send(StandInCamera::sendProfile);
    }

    @Implementation
    protected int setDSCPasswordJNI(String jOldPass, String jNewPass) {
        return send((cam, ctl) -> cam.setPassword(ctl, jOldPass, jNewPass));
    }

    @Implementation
    protected int setDateTimeJNI() {
        return send(StandInCamera::setDateTime);
    }

    @Implementation
    protected int captureImageJNI() {
        return send(StandInCamera::capture);
    }

    @Implementation
    protected int startRecordingJNI() {
        return send(StandInCamera::startRecording);
    }

    @Implementation
    protected int stopRecordingJNI() {
        return send(StandInCamera::stopRecording);
    }

    @Implementation
    protected int setCaptureModeJNI() {
        return send(StandInCamera::setCaptureMode);
    }

    @Implementation
    protected int setRecordModeJNI() {
        return send((cam, ctl) -> cam.setRecordMode(ctl, false));
    }

    @Implementation
    protected int setRecordLoopModeJNI() {
        return send((cam, ctl) -> cam.setRecordMode(ctl, true));
    }

    @Implementation
    protected int setMobilePlaybackModeJNI() {
        return send((cam, ctl) -> cam.setPlaybackMode(ctl, StandInCamera.MODE_PB_MOBILE));
    }

    @Implementation
    protected int setDSCPlaybackModeJNI() {
        return send((cam, ctl) -> cam.setPlaybackMode(ctl, StandInCamera.MODE_PB_DSC));
    }

    @Implementation
    protected int setDSCPlaybackModeMovieJNI() {
        return send((cam, ctl) -> cam.setPlaybackMode(ctl, StandInCamera.MODE_PB_DSC));
    }

    @Implementation
    protected int setDSCPlaybackModeStillJNI() {
        return send((cam, ctl) -> cam.setPlaybackMode(ctl, StandInCamera.MODE_PB_DSC));
    }

    @Implementation
    protected int setTouchFocusJNI(long jX, long jY) {
        return send((cam, ctl) -> cam.touchFocus(ctl, jX, jY));
    }

    @Implementation
    protected int setGSensorNotificationJNI(int jEnable) {
        return param(29, jEnable);
    }

    @Implementation
    protected int setUnfoldModeJNI(int jUnfoldMode) {
        return param(28, jUnfoldMode);
    }


    @Implementation
    protected int LoopRecordCameraJNI(long param) {
        return param(26, param);
    }

    @Implementation
    protected int wifiPowerOffCameraJNI(int param) {
        return send((cam, ctl) -> cam.setPowerOffTime(ctl, param, true));
    }

    @Implementation
    protected int setEVJNI(int param) {
        return param(1, param);
    }

    @Implementation
    protected int setLensJNI(int param) {
        return send((cam, ctl) -> cam.lens(ctl, param));
    }

    @Implementation
    protected int stopCaptureImageJNI() {
        return send(StandInCamera::stopCapture);
    }

    @Implementation
    protected int setEISJNI(long param) {
        return param(30, param);
    }

    @Implementation
    protected int setOISJNI(int param) {
        return param(31, param);
    }

    @Implementation
    protected int setNightViewJNI(int param) {
        return param(32, param);
    }

    @Implementation
    protected int setLiveStreamJNI(int width, long handle, int func_mode) {
        // WifiComm passes (stream type, movie size, fps)
        return send((cam, ctl) -> cam.setLiveStream(ctl, width, handle, func_mode));
    }

    @Implementation
    protected int setISOJNI(int param) {
        return param(2, param);
    }

    @Implementation
    protected int setShutterJNI(int param) {
        return param(3, param);
    }

    @Implementation
    protected int setApertureJNI(int param) {
        return param(4, param);
    }

    @Implementation
    protected int setPeriodCapJNI(int param) {
        return param(6, param);
    }

    @Implementation
    protected int setTimeLapseRecJNI(int param) {
        return param(7, param);
    }

    @Implementation
    protected int setFlashJNI(int param) {
        return param(9, param);
    }

    @Implementation
    protected int setImgQualityJNI(int param) {
        return param(12, param);
    }

    @Implementation
    protected int setFovJNI(int param) {
        return param(13, param);
    }

    @Implementation
    protected int setColorFilterJNI(long param) {
        return param(14, param);
    }

    @Implementation
    protected int setSceneJNI(long param) {
        return param(15, param);
    }

    @Implementation
    protected int setCapModeJNI(int param) {
        return param(16, param);
    }

    @Implementation
    protected int setSelfCapModeJNI(int param) {
        return param(17, param);
    }

    @Implementation
    protected int setBlinkJNI(int param) {
        return param(19, param);
    }

    @Implementation
    protected int setAscnJNI(int param) {
        return param(20, param);
    }

    @Implementation
    protected int setAspectRatioJNI(int param) {
        return param(21, param);
    }

    @Implementation
    protected int setFaceDetectJNI(int param) {
        return param(22, param);
    }

    @Implementation
    protected int setSaveRawJNI(int param) {
        return param(23, param);
    }

    @Implementation
    protected int setAinmalCapJNI(int param) {
        return param(24, param);
    }

    @Implementation
    protected int setBurstCaptureJNI(int param) {
        return param(25, param);
    }

    @Implementation
    protected int setCapOpModeJNI(int param) {
        return param(18, param);
    }

    @Implementation
    protected int setMotionDetectJNI(int param) {
        return param(27, param);
    }

    @Implementation
    protected int getNfcAARJNI() {
        return send(StandInCamera::sendAar);
    }

    @Implementation
    protected int setNfcAARJNI(String aar) {
        return send((cam, ctl) -> cam.setAar(ctl, aar));
    }



    @Implementation
    protected int getUpdateFWInfoJNI() {
        return send(StandInCamera::sendFirmware);
    }

    @Implementation
    protected int getAppProtocolVersionJNI() {
        return StandInCamera.APP_PROTOCOL_VERSION;
    }
}
