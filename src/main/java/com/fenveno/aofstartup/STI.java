/*
 * Contract that the startup fragments call on their host activity for actions, clicks and queries.
 */
package com.fenveno.aofstartup;

import android.os.Bundle;

public interface STI {

    interface OnFragActionListener {
        void OnFragDoAction( int action, String info );
        void OnFragClickAction( int view, String info );
        Bundle OnFragGetAction( int action, String info );
    }
}
