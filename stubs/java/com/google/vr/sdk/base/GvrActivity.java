/*
 * Stand-in for the Google VR SDK's GvrActivity (com.google.vr:sdk-base, which no registry
 * serves). Plain replacement with only the members the app calls: it forwards the activity
 * lifecycle to its GvrView and turns the view's trigger into onCardboardTrigger.
 */
package com.google.vr.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class GvrActivity extends Activity {
    private GvrView mGvrView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Registers the view whose lifecycle and trigger this activity drives. */
    public void setGvrView(GvrView gvrView) {
        mGvrView = gvrView;
        if (gvrView != null) {
            gvrView.setOnCardboardTriggerListener(new Runnable() {
                @Override
                public void run() {
                    onCardboardTrigger();
                }
            });
        }
    }

    public GvrView getGvrView() {
        return mGvrView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGvrView != null) {
            mGvrView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mGvrView != null) {
            mGvrView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mGvrView != null) {
            mGvrView.shutdown();
        }
        super.onDestroy();
    }

    /** Called when the viewer's trigger (a touch on the view) fires. */
    public void onCardboardTrigger() {
    }
}
