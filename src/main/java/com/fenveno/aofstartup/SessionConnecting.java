/*
 * Connecting screen that builds a status message from its arguments on each resume and asks the
 * host to show it as a toast. onAttach binds the host as the action listener. Resume then makes
 * the camera icon visible and sends the text through OnFragDoAction. Clicks are only logged; no
 * listener is registered in the shown code.
 */
package com.fenveno.aofstartup;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ao.sp360.R;

/**
 * UI-only SessionConnecting fragment
 */
public class SessionConnecting extends Fragment implements View.OnClickListener {
    /**
     * Optional argument naming the target; when present and non-empty it is inserted into the
     * connecting-to message.
     */
    public static final String KEY_PROMPT_INFO = "KEY_PROMPT_INFO";
    private final String LOG_TAG = String.format( "[%s]", SessionConnecting.class.getSimpleName() );

    private STI.OnFragActionListener mFragAcionListener = null;
    private AppCompatActivity mActivityContext = null;


    /**
     * Searches the activity window, so it needs the host set in init to be an AppCompatActivity.
     */
    private View getUIView( int id ) {
        return mActivityContext.findViewById( id );
    }

    /**
     * Throws on attach if the host lacks OnFragActionListener, since onResume calls it
     * unconditionally.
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
    public void onClick( View view ) {
        Log.i(LOG_TAG, String.format("onClick by %s", view.getResources().getResourceName(view.getId())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.session_connecting, container, false );
    }

    /**
     * Runs on every resume, so the toast is requested again each time the fragment returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        String promptInfo = "";

        // An argument bundle without this key is read as an empty string, so the generic text
        // is used.
        if( getArguments() == null || getArguments().getString( KEY_PROMPT_INFO, "" ).isEmpty() ) {
            promptInfo = getString( R.string.STR_connecting );
        }
        else {
            // With KEY_PROMPT_INFO set to "X", the message is STR_conncting_to formatted with "X"
            // as its argument.
            promptInfo = String.format( getString( R.string.STR_conncting_to ),
                    getArguments().getString( KEY_PROMPT_INFO ) );
        }

        getUIView( R.id.ivSessiongConnecting_CameraIcon ).setVisibility( View.VISIBLE );

        // The action is sent as the enum ordinal, so the host decodes it by position; reordering
        // ST_FRAGMENT_ACTION changes the action received.
        mFragAcionListener.OnFragDoAction(AofStartupActivity.ST_FRAGMENT_ACTION.SHOW_AO_TOAST.ordinal(),
                promptInfo);
    }

    @Override
    public void onStart() {
        super.onStart();

        initUIComponent();
    }

    private void initUIComponent() {
    }

}
