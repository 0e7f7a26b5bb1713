package com.fenveno.pixproapp_common_liveview;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ao.sp360.R;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.AoFrg_GeoAnnounce;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Base activity for the remote live view. Includes the geotagging fragment launch,
 * helpers that convert between unfold mode indices and values, an aspect ratio lookup,
 * empty sensor and location callbacks, and a background reachability check.
 */
public class AofRemoteLiveViewBase extends Aof_BaseActivity
        implements IAofLvCallback, IRequest_ActivityToDo, LocationListener, AofFrg_AboutUI.IAbout_Callback, AofFrg_AboutUI_new.IAbout_Callback, SensorEventListener {

    private enum Lv_OpMode {
        OP_NONE,
        OP_CAPTURE,
        OP_RECORD,
        OP_LOOPRECORD
    }

    boolean Aof_IsThreadDone;
    boolean mCheckResult;
    private void aofToDoGeotaggingSetting() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AoFrg_GeoAnnounce setting_frg = new AoFrg_GeoAnnounce();
        // Adding, not replacing, keeps the live view under the announcement; the back stack entry
        // lets Back remove it.
        fragmentTransaction.add(R.id.aof_osd_common_container, setting_frg, AoFrg_GeoAnnounce.class.getName());
        fragmentTransaction.addToBackStack(AoFrg_GeoAnnounce.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Sets Aof_IsThreadDone to false at construction, not at start, and to true when run ends,
     * whether or not the lookup threw. mCheckResult is written only on success, so after an
     * exception it keeps the value from the previous check.
     */
    class Aof_CheckClientReachable extends Thread {
        String mCheckIP;

        Aof_CheckClientReachable(String CheckIP) {
            this.mCheckIP = CheckIP;
            Aof_IsThreadDone = false;
        }
        @Override
        public void run() {
            try {
                // Waits at most 300 ms for a reply; the host name lookup before it is not covered
                // by that limit.
                mCheckResult = InetAddress.getByName(mCheckIP).
                        isReachable(300);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Aof_IsThreadDone = true;
        }
    };

    private void Aof_InitConnectFailedUIComponent(){

    }

    /**
     * Maps an unfold value to its menu index; values 0, 1, 2, 4, 5 and 7 each get a distinct index
     * from 2 to 7, e.g. 0 gives 4. Any other value, including 3 and 6, falls to index 1.
     */
    private int Aof_SwitchValueToIndex_UnfoldMode(int unfold) {
        int index = 0;
        switch (unfold) {
            case 0:
                index = 4;
                break;
            case 1:
                index = 3;
                break;
            case 2:
                index = 2;
                break;
            case 4:
                index = 5;
                break;
            case 5:
                index = 6;
                break;
            case 7:
                index = 7;
                break;
            default:
                index = 1;
                break;
        }
        return index;
    }

    /**
     * Inverse of Aof_SwitchValueToIndex_UnfoldMode for indices 2 to 7, e.g. index 5 gives unfold
     * 4. Index 1, the forward default, and any unknown index give 6, so values 3 and 6 do not
     * round-trip.
     */
    private int Aof_SwitchIndexToValue_UnfoldMode(int index) {
        int unfold = 0;
        switch (index) {
            case 2:
                unfold = 2;
                break;
            case 3:
                unfold = 1;
                break;
            case 4:
                unfold = 0;
                break;
            case 5:
                unfold = 4;
                break;
            case 6:
                unfold = 5;
                break;
            case 7:
                unfold = 7;
                break;
            default:
                unfold = 6;
                break;
        }
        return unfold;
    }

    /**
     * Indices 1 to 4 give 4:3, 3:2, 16:9 and 1:1 (4 gives 1.0). Any other index returns 0, so
     * callers dividing by the result must check for zero.
     */
    private float Aof_SwitchIndxToValue_AspectRatio(int index) {
        float aspect_ratio = 0;
        switch (index) {
            case 1:
                aspect_ratio = 4.0f / 3.0f;
                break;
            case 2:
                aspect_ratio = 3.0f / 2.0f;
                break;
            case 3:
                aspect_ratio = 16.0f / 9.0f;
                break;
            case 4:
                aspect_ratio = 1.0f;
                break;
        }
        return aspect_ratio;
    }

    private void Aof_ReSetStateBar(){

    }

    private void Aof_ReLocateUIPosition(){

    }

    @Override
    public void IAof_GetAAROK() {

    }

    @Override
    public void IAof_SetAAROK() {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
