/*
 * Shows the session_start_screen layout, inflated without attaching it to the container; this
 * fragment registers no listeners and reads no arguments.
 */
package com.fenveno.aofstartup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;

public class StartScreen extends Fragment {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.session_start_screen, container, false );
    }


}
