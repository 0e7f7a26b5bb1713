/*
 * Shows the hotspot prompt: a warning icon, three device-type buttons of which only the sport
 * camera is left visible, a jump button and the shared go-to-Wi-Fi touch targets. Each onStart
 * re-checks for an NFC adapter and then wires and configures the views through initComponent, so
 * the NFC flag is current before the warning icon is decided. Device-type buttons and the warning
 * icon open local one-button dialogs. The jump button and the touch targets are passed to the host
 * through OnFragClickAction.
 */
package com.fenveno.aofstartup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ao.sp360.R;

public class PromptHotspot extends Fragment
                            implements View.OnClickListener, View.OnTouchListener {
    private final String LOG_TAG = String.format("[%s]", this.getClass().getSimpleName());

    /**
     * True when the system reports no NFC adapter; recomputed in every onStart before the views
     * are set up.
     */
    private boolean mIsWithoutNFC = false;

    private AppCompatActivity mActivityContext = null;
    private STI.OnFragActionListener mFragAcionListener = null;

    /**
     * Looks ids up in the whole activity window, so it needs mActivityContext from init and a
     * layout already attached by onStart.
     */
    private View getUIView( int id ) {
        return mActivityContext.findViewById( id );
    }

    /**
     * Binds the host once per attach and throws if it does not implement OnFragActionListener,
     * since the click handlers call it unconditionally.
     */
    private void init( @NonNull Context context ) {
        if( context instanceof AppCompatActivity ) {
            mActivityContext = (AppCompatActivity)context;
        }

        if( context instanceof STI.OnFragActionListener ) {
            mFragAcionListener = (STI.OnFragActionListener) context;
        }
        else {
            throw new RuntimeException( context.toString() +
                    " must implement " + STI.OnFragActionListener.class.getSimpleName() );
        }
    }

    /**
     * Runs on every onStart, so listeners and visibilities are reapplied each time the fragment
     * becomes visible again.
     */
    private void initComponent() {
        View currentView = getUIView( R.id.ibPromptHotspot_Warning );
        currentView.setOnClickListener( this );
        // The warning icon is made visible on API 29 (Q) and later, or when there is no NFC;
        // otherwise the smart-lens caption gets the NFC notice text instead.
        if(mIsWithoutNFC || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            currentView.setVisibility(View.VISIBLE);
        }
        else {
            TextView currentTV = (TextView)getUIView( R.id.tvPromptHotspot_SmartLens );
            currentTV.setText(R.string.STR_hotspot_notice_nfc_within);
        }

        View currentBtn = getUIView( R.id.btnPromptHotspot_SmartLens );
        currentBtn.setOnClickListener( this );
        currentBtn = getUIView( R.id.btnPromptHotspot_SportCam );
        currentBtn.setOnClickListener( this );
        currentBtn = getUIView( R.id.btnPromptHotspot_WiFiCamera );
        currentBtn.setOnClickListener( this );

        // These two ids are also used by the other prompt fragments, so the host receives the same
        // view ids from each of them.
        getUIView( R.id.rlPrompt_Go2WiFi ).setOnTouchListener( this );
        getUIView( R.id.ibPrompt_Action ).setOnTouchListener( this );

        getUIView( R.id.ibPromptHotspot_JumpPB ).setOnClickListener( this );

        // Only the sport camera option is shown
        getUIView( R.id.btnPromptHotspot_SmartLens ).setVisibility( View.GONE );
        getUIView( R.id.tvPromptHotspot_SmartLens ).setVisibility( View.GONE );
        getUIView( R.id.btnPromptHotspot_WiFiCamera ).setVisibility( View.GONE );
        getUIView( R.id.tvPromptHotspot_WiFiCamera ).setVisibility( View.GONE );
        getUIView( R.id.btnPromptHotspot_SportCam ).setVisibility( View.VISIBLE );
        getUIView( R.id.tvPromptHotspot_SportCam ).setVisibility( View.VISIBLE );
    }

    @Override
    public void onAttach( @NonNull Context context ) {
        super.onAttach( context );
        init( context );
    }

    @Override
    public void onClick( View view ) {
        Log.i(LOG_TAG, String.format("onClick by %s", view.getResources().getResourceName(view.getId())));

        // The device-type buttons only show information dialogs; only the jump button reaches the
        // host.
        switch (view.getId()) {
            case R.id.ibPromptHotspot_Warning:
                // The API check comes first, so a device on API 30 without NFC gets the
                // Android-limit dialog, not the missing-NFC one. Below Q with NFC present, neither
                // branch runs and the tap does nothing.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    toShowOneBtnDialog( getString( R.string.STR_dialog_hotspot_androidlimit_title ),
                            getString( R.string.STR_dialog_hotspot_androidlimit ), getString( R.string.STR_ok_caps ) );
                }
                else if( mIsWithoutNFC ) {
                    toShowOneBtnDialog( null,
                            getString( R.string.STR_dialog_hotspot_withoutnfc ), getString( R.string.STR_ok_caps ) );
                }
                break;
            case R.id.btnPromptHotspot_SmartLens:
                toShowOneBtnDialog( getString( R.string.STR_dialog_list_lens_title ),
                        getString( R.string.STR_dialog_list_lens_ ), getString( R.string.STR_ok_caps ) );
                break;
            case R.id.btnPromptHotspot_SportCam:
                toShowOneBtnDialog( getString( R.string.STR_dialog_list_sport_title ),
                        getString( R.string.STR_dialog_list_sport ), getString( R.string.STR_ok_caps ) );
                break;
            case R.id.btnPromptHotspot_WiFiCamera:
                toShowOneBtnDialog( getString( R.string.STR_dialog_list_camera_title ),
                        getString( R.string.STR_dialog_list_camera ), getString( R.string.STR_ok_caps ) );
                break;
            case R.id.ibPromptHotspot_JumpPB:
                mFragAcionListener.OnFragClickAction( R.id.ibPromptHotspot_JumpPB, null );
                break;
            default:
                Log.w( LOG_TAG, "Unknown click !" );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.prompt_hotspot, container, false );
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null NFC adapter means the device has no NFC hardware support; queried here so
        // initComponent sees the current value.
        mIsWithoutNFC = NfcAdapter.getDefaultAdapter( mActivityContext ) == null;

        initComponent();
    }

    @Override
    public boolean onTouch( View view, MotionEvent motionEvent ) {
        Log.i(LOG_TAG, String.format("onClick by %s", view.getResources().getResourceName(view.getId())));

        // Only the finger lift forwards the id, so one tap gives one host call.
        if( motionEvent.getAction() == MotionEvent.ACTION_UP ) {

            if( view.getId() == R.id.rlPrompt_Go2WiFi ||
                    view.getId() == R.id.ibPrompt_Action ) {
                mFragAcionListener.OnFragClickAction( view.getId(), null );
            }
            else {
                Log.w( LOG_TAG, "Unknown click !" );
            }
        }

        // Returning true for every event keeps the gesture delivered to this view up to ACTION_UP.
        return true;
    }

    /**
     * A null title gives a dialog without a title bar, as the missing-NFC case uses. The positive
     * button only dismisses the dialog.
     */
    private void toShowOneBtnDialog( String title, String message, String positive ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT );
        builder.setTitle( title );
        builder.setMessage( message );
        builder.setPositiveButton( positive, ( dialogInterface, i ) -> {
                    dialogInterface.dismiss();
         });

        Dialog dialog = builder.create();
        // Disabling both outside touch and back-key cancel makes the button the only way to close
        // the dialog.
        dialog.setCanceledOnTouchOutside( false );
        dialog.setCancelable( false );
        dialog.show();
    }
}
