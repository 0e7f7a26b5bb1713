/*
 * Error screen that reads an error code from its arguments and shows the shared go-to-Wi-Fi touch
 * targets. onStart wires the touch listeners and reads the code, and onResume, which always
 * follows onStart, acts on it. Only code 0 has an effect: a high-device-temperature dialog that
 * cannot be cancelled. Touch lifts on the two targets are passed to the host through
 * OnFragClickAction.
 */
package com.fenveno.aofstartup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ao.sp360.R;

/**
 * UI-only SessionError fragment
 */
public class SessionError extends Fragment implements View.OnTouchListener {
    /**
     * Uses the fully qualified class name so ERROR_CODE cannot collide with keys from other
     * classes in a shared bundle.
     */
    private static final String PREFIX = String.format("%s.", SessionError.class.getName());

    // Argument key
    public static final String ERROR_CODE = PREFIX + "ERROR_CODE";

    // Log Tag
    private final String LOG_TAG = String.format( "[%s]", this.getClass().getSimpleName() );

    /**
     * Defaults to -1, which matches no case in onResume, so no dialog is shown when no code is
     * supplied.
     */
    private int mConnectionErrCode = -1;

    // Display
    private AppCompatActivity mActivityContext = null;
    /**
     * Bound in init on attach; onAttach throws if the host does not implement the interface, since
     * onTouch calls it unconditionally.
     */
    private STI.OnFragActionListener mFragAcionListener = null;

    private View getUIView( int id ) {
        return mActivityContext.findViewById( id );
    }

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

    @Override
    public void onAttach( @NonNull Context context ) {
        super.onAttach( context );
        init( context );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.session_error, container, false );
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read in onStart, which runs before each onResume, so this always sees the code from the
        // current arguments.
        switch( mConnectionErrCode ) {
            case 0: {
                // clear current arguments
                if (getArguments() != null)
                    getArguments().clear();

                AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(),
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT );
                builder.setTitle( null );
                builder.setMessage( R.string.STR_notice_device_temp_high );
                builder.setPositiveButton( R.string.STR_ok_caps, ( dialogInterface, i ) -> {
                    dialogInterface.dismiss();
                });

                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside( false );
                dialog.setCancelable( false );
                dialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        getUIView( R.id.rlPrompt_Go2WiFi ).setOnTouchListener( this );
        getUIView( R.id.ibPrompt_Action ).setOnTouchListener( this );

        // Requires arguments to have been set; a bundle without ERROR_CODE gives -1.
        mConnectionErrCode = getArguments().getInt( ERROR_CODE, -1 );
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

        // Consuming every event lets this view receive the gesture through to ACTION_UP.
        return true;
    }
}
