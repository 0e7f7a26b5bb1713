/*
 * Decides whether a camera model name matches any entry in a fixed list of supported names.
 */
package com.fenveno.utility;

public class AoCheckSupportCameras {

    private String[] mSupportCameras;
    public AoCheckSupportCameras(String[] supportCameras){
        mSupportCameras = supportCameras;
    }

    public boolean isSupportCamera(String cameraModelName){
        boolean isSupportOrNot = false;
        for(String camera : mSupportCameras){
            // Substring match, so any containing name counts; an empty list yields false.
            if(cameraModelName.contains(camera)){
                isSupportOrNot = true;
                break;
            }
        }
        return isSupportOrNot;
    }
}
