package com.fenveno.SDK.aofcameralib;

/**
 * Observer of the camera library. AofCameraController keeps one subscriber and hands every RJNI
 * callback on to it, after it has cached the payload.
 */
public interface AofCameraInterface {

    void onCameraDiscovered(AofCameraDevice device);

    /**
     * payload is typed Object, so this interface does not fix its class.
     */
    void onResponseFromCamera(int msgType, int returnCode, Object payload);

    void onCameraParamChange(AofWiFiInfo info, int returnCode);

    void onCameraStatusChange(AofDSCStatus status, int appCommand);

    void onCameraSystemMessage(int message);
}
