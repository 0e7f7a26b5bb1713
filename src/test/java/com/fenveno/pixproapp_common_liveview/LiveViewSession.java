package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.aofstartup.AofStartupActivity;
import com.fenveno.host.PhoneHost;
import com.fenveno.standin.camera.StandInCamera;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The way the app reaches its live view, for the live-view tests: the phone on the stand-in
 * camera's Wi-Fi, the launcher joins the camera and the live view it starts is built from that
 * intent; close() ends the live view, the camera manager and the stand-in.
 */
public class LiveViewSession {
    public final PhoneHost phone;
    public ActivityController<AofStartupActivity> startup;
    public ActivityController<AofRemoteLiveViewBase> controller;
    public AofRemoteLiveViewBase liveView;

    public LiveViewSession() throws Exception {
        // The camera manager keeps its handler in a static field. Clearing it means a handler from
        // an earlier test is not reused.
        ReflectionHelpers.setStaticField(AofCamManager.class, "mMsgHandler", null);
        Aof_BaseActivity.m_AofApplication_Base = null;   // each test has its own application (and location manager)
        phone = PhoneHost.create();
        // The SSID is wrapped in double quotes and begins with WifiCtrl.MAKER_NAME.
        phone.setWifi(true, "\"" + com.fenveno.SDK.net.WifiCtrl.MAKER_NAME + "-STANDIN\"");
    }

    /** Runs the main looper until the condition holds (the camera answers on its own thread). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 15 s of wall-clock time, polling every 20 ms and idling the main looper each
        // round. The camera's replies come from another thread and are handled on that looper.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        // After the deadline the condition is called once more, so a state reached during the last
        // sleep still passes.
        assertTrue("timed out", condition.call());
    }

    /** Joins the running stand-in from the launcher; returns once the live view is ready (state 3). */
    AofRemoteLiveViewBase join() throws Exception {
        start();
        waitUntil(() -> state() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));   // the loading screen lifts 1.5 s after the stream starts
        // The second wait lets the state settle again after whatever ran during the 1.5 s.
        waitUntil(() -> state() == 3);
        return liveView;
    }

    /** Joins the running stand-in from the launcher and builds the live view it starts. */
    public AofRemoteLiveViewBase start() throws Exception {
        startup = Robolectric.buildActivity(AofStartupActivity.class).setup();
        final Intent[] next = new Intent[1];
        // The launcher starts the live view only after joining the camera, so this polls. The
        // one-element array lets the lambda hand out the intent.
        waitUntil(() -> (next[0] = shadowOf(startup.get()).getNextStartedActivity()) != null);
        assertEquals(AofRemoteLiveViewBase.class.getName(), next[0].getComponent().getClassName());
        controller = Robolectric.buildActivity(AofRemoteLiveViewBase.class, next[0]).setup();
        liveView = controller.get();
        return liveView;
    }

    /** the live view's state machine (3 = live view idle) */
    int state() {
        // Reads the private field by reflection, so renaming it breaks every state check.
        return ReflectionHelpers.getField(liveView, "mLiveView_CurState");
    }

    /** What a fragment asks of the activity. */
    android.os.Bundle request(int req, android.os.Bundle input) {
        android.os.Bundle b = liveView.request_ActivityToDo(req, input, null);
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    public void close() {
        try {
            // Skipped when the live view is already destroyed, so close() still works after a test
            // has ended it.
            if (controller != null && !liveView.isDestroyed())
                controller.pause().stop().destroy();
            // deAofCamManager is called only while a camera manager exists.
            if (startup != null && Aof_BaseActivity.mCamManager_Base != null)
                startup.get().deAofCamManager();
        } finally {
            // In finally, so the camera stops and its address property is cleared even if tearing
            // down the activities throws.
            StandInCamera.stop();
            System.clearProperty("aof.camera.addr");
        }
    }
}
