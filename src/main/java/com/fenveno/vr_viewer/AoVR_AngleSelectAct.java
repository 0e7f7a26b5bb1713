/*
 * Lets the user pick a viewing angle and a dome mode on a fragment screen, then launches
 * AoVRViewer with the chosen file. onCreate reads the file path from the launching intent and a
 * persisted alert flag, and hands that flag to the fragment it installs. The fragment reports
 * choices through the callback methods, which only store them in fields. onPlayBtnClick reads
 * those fields, clears the persisted flag so the alert shows only until the first play, and
 * forwards everything as intent extras before finishing.
 */
package com.fenveno.vr_viewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ao.sp360.R;
import com.fenveno.vr_viewer.frg_angleselect.AoFrg_AngleSelectUI;

public class AoVR_AngleSelectAct extends AppCompatActivity implements AoFrg_AngleSelectUI.Callback_AngleSelectFragment {
    final String TAG = "AoVR_AngleSelectAct";

    final String KEY_PREFS = "com.fenveno.vr.AoVR_AngleSelectAct.mySharedPreferences";
    final String KEY_SHOW_ALERT_MSG = "com.fenveno.vr.AoVR_AngleSelectAct.toshowAlertMsg";

    final String FRG_TAG = "com.fenveno.vr.AoVR_AngleSelectAct.AoFrg_AnagleSelectUI.TAG";

    /**
     * Overwritten in onCreate from preferences, where a missing key yields true, so the alert
     * appears on first use.
     */
    boolean mNeedToShowAlertMsg = true;

    boolean mIsDisplayERIndoeMode = false;

    /**
     * Stays null if the launching intent has no path extra, and is passed on to the viewer
     * unchanged.
     */
    String mFilePath            = "";
    /**
     * Stays 0 unless the fragment reports a choice through onViewAngleChoose before play.
     */
    int    mPlayAngle           = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vr_layout_base);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Log.e(TAG, "Android version : " + Build.VERSION.SDK_INT);

        mFilePath = getIntent().getStringExtra("aoFrg.pb.extra.key.file.path");

        Log.d(TAG, "File Path : " + mFilePath);

        SharedPreferences prefs = getSharedPreferences(KEY_PREFS, MODE_PRIVATE);
        mNeedToShowAlertMsg = prefs.getBoolean(KEY_SHOW_ALERT_MSG, true);

        AoFrg_AngleSelectUI ui = AoFrg_AngleSelectUI.createFragment(mNeedToShowAlertMsg, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vr_layout_container, ui, FRG_TAG).commit();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so that returning to the activity restores full screen.
        setFullscreenMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    void setFullscreenMode() {
        View view = getWindow().getDecorView();

        // Immersive full screen: hide the status and navigation bars.
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        view.setSystemUiVisibility(uiOption);
    }

    @Override
    public void onBackBtnClick() {
        finish();
    }

    @Override
    public void onExitBtnClick() {
        finish();
    }

    @Override
    public void onPreviewBtnClick() {
        return;
    }
    @Override
    public void onPlayBtnClick() {
        // Only the first play writes the preference, so the next onCreate reads false and creates
        // the fragment without the alert.
        if (mNeedToShowAlertMsg) {
            SharedPreferences prefs = getSharedPreferences(KEY_PREFS, MODE_PRIVATE);
            // commit writes synchronously, so the flag is stored before this activity finishes.
            prefs.edit().putBoolean(KEY_SHOW_ALERT_MSG, false).commit();
        }

        Intent intent = new Intent(this, AoVRViewer.class);
        intent.putExtra("aoFrg.pb.extra.key.file.path", mFilePath);
        intent.putExtra("aoFrg.pb.extra.key.vr.viewmode", mPlayAngle);
        intent.putExtra("aoFrg.pb.extra.key.vr.enable.erindome.mode", mIsDisplayERIndoeMode);
        startActivity(intent);

        // Finishing removes the selection screen, so going back from the viewer does not return
        // here.
        finish();
    }

    @Override
    public void onViewAngleChoose(int viewMode) {
        mPlayAngle = viewMode;
    }

    @Override
    public void onERIndomModeEnable(boolean mode) {
        mIsDisplayERIndoeMode = mode;
    }
}
