package com.fenveno.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.fenveno.aofstartup.AofStartupActivity;

import java.util.ArrayList;

/**
 * Knows which runtime permissions each screen needs and whether they are granted. It is made in
 * the activity's constructor, so it keeps the activity and asks it only when checked.
 */
public class AoPermissionBox {

    private final Activity mActivity;

    public AoPermissionBox(Activity activity) {
        mActivity = activity;
    }

    /**
     * The start-up screen only reads the Wi-Fi name, which needs location. Every other screen also
     * reads and writes the photos and videos on the phone.
     */
    public static String[] GetPermissions(String componentName) {
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Any other name, including null or an unknown class, gets the media permissions as well.
        if (!AofStartupActivity.class.getName().equals(componentName)) {
            // From Android 13 the image and video permissions take the place of
            // READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                list.add(Manifest.permission.READ_MEDIA_IMAGES);
                list.add(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                // Write access is asked only below Android 10.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // This permission exists only from Android 13, and every screen gets it, start-up
        // included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            list.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        return list.toArray(new String[0]);
    }

    /**
     * From Android 13 the Wi-Fi scan and join that finds the camera needs the nearby-devices
     * permission on top of location.
     */
    public boolean IsNeedSpecialPermission() {
        // Always false below Android 13, where this permission does not exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !IsGranted(Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    /**
     * True only when every permission in the screen's list is granted; the list always holds the
     * location pair, so it is never empty.
     */
    public boolean IsPermissionOK(String componentName) {
        for (String permission : GetPermissions(componentName)) {
            if (!IsGranted(permission))
                return false;
        }
        return true;
    }

    private boolean IsGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
