/*
 * Shows the result of a protocol version check whose message number comes in the launching
 * intent's extras, and saves the earlier app and device protocol versions from those extras to
 * shared preferences. onCreate builds the layout and opens the preferences, then GetBundleData
 * reads the extras, calls showProtocolPopup and writes the values out. Message numbers 2 and 3 put
 * their text on screen with a playback button. Numbers 4 and 5 hide that content and, while the
 * popup flag is true, open a modal dialog with a checkbox. The shared mAlert field is cleared by
 * whichever path closes the dialog first: the OK button, the playback button or onDestroy.
 */
package com.fenveno.common_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ao.sp360.R;
import com.fenveno.playback.AofPlaybackActivity;

/**
 * This activity shows the protocol version check message passed in the intent extras
 * and stores the previous protocol versions in the shared preferences.
 */

public class AofProtocolCheckActivity extends AppCompatActivity {
    private static String TAG = "[AOF]" + AofProtocolCheckActivity.class.getName();

    /**
     * Starts true and is replaced by the "Protocol_Popup" extra, which defaults to true. It
     * becomes false only when OK is pressed with the checkbox ticked, and that value is then saved
     * under the same key.
     */
    private boolean mProtocol_Popup_Needed = true;

    /**
     * Only the values 2 to 5 have any effect. Any other value, including the 0 left when the extra
     * is missing, makes showProtocolPopup return without changing the screen.
     */
    private int mProtocolVersionCheckMessageId = 0;
    private View mProtocolCheckBoxView = null;
    private CheckBox mProtocolCheckBox = null;
    private AlertDialog mAlert = null;

    private SharedPreferences mSharedPreference;

    private TextView mAppDscUpdateMsg;
    private TextView mAppDscUpdateConnectFail;

    private RelativeLayout mBottom_Layout;

    private ImageView mPlayback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ZZZZ", "onCreate Protocol Check");
        //go full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before setContentView, because window features can no
        // longer be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protocol_alert_dialog);
        InitUI();

        // The preferences must be open before GetBundleData runs, because that method writes to
        // them right away. Mode 0 is MODE_PRIVATE.
        mSharedPreference = getSharedPreferences("pixprosp360", 0);
        GetBundleData(getIntent().getExtras());

    }

    /**
     * savedInstanceState is never read, so a recreated activity rebuilds everything from
     * getIntent() again. onNewIntent only logs and does not call setIntent, so extras in a later
     * intent are never read.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG,"---on new intent---");
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        Log.d(TAG,"---on resume");
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStart(){
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, since a dialog still showing when
        // its activity is destroyed is reported as a leaked window.
        if( mAlert != null ) {
            mAlert.dismiss();
            mAlert = null;
        }
        super.onDestroy();
    }

    private void showProtocolPopup()
    {
        // Every case that does not return sets its own resource, so this initial value never
        // reaches UpdateProtocolUI. For example, 3 selects STR_fw_device_conflict_case4 and 7
        // returns early.
        int id_global = R.string.STR_fw_app_mismatch_case2;
        switch(mProtocolVersionCheckMessageId){
            case 5: id_global = R.string.STR_fw_device_mismatch_case1; break;
            case 4: id_global = R.string.STR_fw_app_mismatch_case2; break;
            case 3: id_global = R.string.STR_fw_device_conflict_case4; break;
            case 2: id_global = R.string.STR_fw_app_conflict_case3; break;
            default:
                return;
        }

        UpdateProtocolUI(id_global);

        // Numbers 2 and 3 show their message only in the activity layout. Numbers 4 and 5 get a
        // blank layout, because UpdateProtocolUI hides it, and their message appears in the dialog
        // instead.
        if(mProtocolVersionCheckMessageId == 5 || mProtocolVersionCheckMessageId == 4)
        {
            ShowPopupWithCheckBox(id_global);
        }
    }

    private void ShowPopupWithCheckBox(int id_global)
    {
        // Once the saved flag arrives as false, cases 4 and 5 show nothing at all.
        if (mProtocol_Popup_Needed == true) {
            mProtocolCheckBoxView = View.inflate(this, R.layout.protocol_alert_checkbox, null);
            // The checkbox id comes from the com.ao.sdk resources, not the app's own R class.
            mProtocolCheckBox = (CheckBox) mProtocolCheckBoxView.findViewById(com.ao.sdk.R.id.checkbox);

            // The ContextThemeWrapper gives the dialog the device-default dialog theme whatever
            // the activity theme is. Because setCancelable(false) is set, back and outside taps
            // cannot close the dialog, which leaves OK as the only exit.
            mAlert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog))
                    .setMessage(id_global)
                    .setView(mProtocolCheckBoxView)
                    .setCancelable(false)
                    .setNeutralButton(R.string.STR_ok_caps, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            //Popup OK with the box checked, no need to pop up next time
                            Log.i("ZZZZ", "Protocol onClick which:" + item);
                            if( mProtocolCheckBox.isChecked() ) {
                                mProtocol_Popup_Needed = false;
                                SharedPreferences.Editor editor = mSharedPreference.edit();
                                editor.putBoolean("Protocol_Popup", mProtocol_Popup_Needed);
                                editor.commit();
                            }
                        }
                    })
                    .create();
            mAlert.show();

            // getButton returns the button only after show() has built the dialog, so this lookup
            // must stay after mAlert.show().
            final Button ok = mAlert.getButton(mAlert.BUTTON_NEUTRAL);

            // set button background to be transparent as default
            ok.setBackgroundColor(Color.TRANSPARENT);
            // The touch listener runs on ACTION_DOWN, before any click is delivered. Dismissing the
            // dialog takes the button off the screen, so the finger-up never reaches it; the click
            // is therefore performed here first, and the neutral click handler still reads the
            // checkbox after this listener has dismissed the dialog and finished the activity.
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ok.setBackgroundColor(Color.RED);
                        ok.performClick();
                        if( mAlert != null ) {
                            mAlert.dismiss();
                            mAlert = null;
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    // Returning false leaves the event unconsumed, so the button's own touch
                    // handling still receives it.
                    return false;
                }
            };

            if(ok!=null)
                ok.setOnTouchListener(touchListener);
        }
    }

    private void GetBundleData(Bundle bundle)
    {
        // getInt with no default returns 0 for a missing key, and 0 falls into the switch's
        // default branch. The method reads extras straight from the bundle, so the intent must
        // carry extras.
        mProtocolVersionCheckMessageId = bundle.getInt("protocol_string_id");

        mProtocol_Popup_Needed = bundle.getBoolean("Protocol_Popup", true);

        // Each version part is stored exactly as received, and any part not supplied is saved as
        // 0.
        int PreAppProtocol_Major = bundle.getInt("PreAppProtocol_Major", 0);
        int PreAppProtocol_Mid = bundle.getInt("PreAppProtocol_Mid", 0);
        int PreAppProtocol_Minor = bundle.getInt("PreAppProtocol_Minor", 0);
        int PreDscProtocol_Major = bundle.getInt("PreDscProtocol_Major", 0);
        int PreDscProtocol_Mid = bundle.getInt("PreDscProtocol_Mid", 0);
        int PreDscProtocol_Minor = bundle.getInt("PreDscProtocol_Minor", 0);

        showProtocolPopup();

        // This write happens right after the dialog opens and before the user can answer it, so it
        // stores the incoming flag. The OK handler later overwrites the key with false if the box
        // is ticked.
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean("Protocol_Popup", mProtocol_Popup_Needed);
        editor.commit();

        editor.putInt("PreAppProtocol_Major", PreAppProtocol_Major);
        editor.commit();
        editor.putInt("PreAppProtocol_Mid", PreAppProtocol_Mid);
        editor.commit();
        editor.putInt("PreAppProtocol_Minor", PreAppProtocol_Minor);
        editor.commit();

        editor.putInt("PreDscProtocol_Major", PreDscProtocol_Major);
        editor.commit();
        editor.putInt("PreDscProtocol_Mid", PreDscProtocol_Mid);
        editor.commit();
        editor.putInt("PreDscProtocol_Minor", PreDscProtocol_Minor);
        editor.commit();
    }

    //init ui
    private void InitUI()
    {
        mAppDscUpdateMsg = (TextView)findViewById(R.id.AppDscUpdateMsg);
        mAppDscUpdateConnectFail = (TextView)findViewById(R.id.AppDscUpdateConnectFail);

        mBottom_Layout = (RelativeLayout)findViewById(R.id.bottom_layout);

        mPlayback = (ImageView)findViewById(R.id.bottom_bar_image);
        mPlayback.setOnClickListener(new ImageView.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The playback screen is started with ISDVINITIALOFF set to false and request code
                // 101. The dialog is then dismissed and this activity finishes, so nothing is left
                // behind it.
                Intent m_videoPlaybackIntent = new Intent(getApplicationContext(), AofPlaybackActivity.class);
                m_videoPlaybackIntent.putExtra("ISDVINITIALOFF",false);
                startActivityForResult(m_videoPlaybackIntent, 101);
                if (mAlert != null) {
                    mAlert.dismiss();
                    mAlert = null;
                }
                finish();

            }
        });
    }

    private void UpdateProtocolUI(int msg_id)
    {
        // All four views are hidden first, so cases 4 and 5 end with an empty screen behind the
        // dialog.
        mAppDscUpdateMsg.setVisibility(View.INVISIBLE);
        mAppDscUpdateConnectFail.setVisibility(View.INVISIBLE);
        mBottom_Layout.setVisibility(View.INVISIBLE);
        mPlayback.setVisibility(View.INVISIBLE);

        // Only called with message numbers 2 through 5, so this branch runs for 2 and 3. It shows
        // the failure text, the chosen message and the playback bar together.
        if( mProtocolVersionCheckMessageId != 5 && mProtocolVersionCheckMessageId != 4)
        {
            mAppDscUpdateConnectFail.setVisibility(View.VISIBLE);
            mAppDscUpdateMsg.setText(msg_id);
            mAppDscUpdateMsg.setVisibility(View.VISIBLE);
            mBottom_Layout.setVisibility(View.VISIBLE);
            mPlayback.setVisibility(View.VISIBLE);
        }
    }

}
