/*
 * Shows the prompt_connectedby_system layout and passes taps on its two touch targets to the
 * hosting activity. onAttach binds the host as the action listener, and onStart attaches the touch
 * listener to views found through the activity. A finger lift on either view becomes an
 * OnFragClickAction call with that view's id and null info.
 */
package com.fenveno.aofstartup;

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

public class PromptConnectedbySystem extends Fragment implements View.OnTouchListener {

    private final String LOG_TAG = String.format("[%s]", this.getClass().getSimpleName());

    private AppCompatActivity mActivityContext = null;
    private STI.OnFragActionListener mFragAcionListener = null;

    /**
     * Searches the whole activity window rather than this fragment's own view, so it depends on
     * mActivityContext set in init.
     */
    private View getUIView( int id ) {
        return mActivityContext.findViewById( id );
    }

    /**
     * The host must implement OnFragActionListener or attaching throws; getUIView additionally
     * relies on the host being an AppCompatActivity.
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

    @Override
    public void onAttach( @NonNull Context context ) {
        super.onAttach( context );
        init( context );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.prompt_connectedby_system, container, false );
    }

    @Override
    public void onStart() {
        super.onStart();

        getUIView( R.id.rlPrompt_Go2WiFi ).setOnTouchListener( this );
        getUIView( R.id.ibPrompt_Action ).setOnTouchListener( this );
    }

    @Override
    public boolean onTouch( View view, MotionEvent motionEvent ) {
        Log.i(LOG_TAG, String.format("onClick by %s", view.getResources().getResourceName(view.getId())));

        // Only ACTION_UP fires the callback, so one tap produces one call even though the down and
        // move events also arrive here.
        if( motionEvent.getAction() == MotionEvent.ACTION_UP ) {

            if( view.getId() == R.id.rlPrompt_Go2WiFi ||
                    view.getId() == R.id.ibPrompt_Action ) {
                mFragAcionListener.OnFragClickAction( view.getId(), null );
            }
            else {
                Log.w( LOG_TAG, "Unknown click !" );
            }
        }

        // Consuming every event, ACTION_DOWN included, is what keeps the rest of the gesture, up
        // to ACTION_UP, coming to this view.
        return true;
    }
}
