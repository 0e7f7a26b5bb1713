package com.fenveno.aofstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.ao.sp360.R;
import com.fenveno.AoSPConstants;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.host.PhoneHost;
import com.fenveno.host.ScreenWalker;
import com.fenveno.playback.AofPlaybackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;

/**
 * Job 1: the launcher with no camera Wi-Fi: its prompts, the first-launch and the hotspot branches,
 * and the fall back to playback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AofStartupActivityTest {

    private PhoneHost phone;
    private ActivityController<AofStartupActivity> controller;

    @Before
    public void setUp() throws Exception {
        phone = PhoneHost.create();
    }

    /** The camera manager and the application it runs on are static: the next test (sharing this sandbox) makes its own. */
    @After
    public void tearDown() {
        if (controller != null)
            controller.get().deAofCamManager();
        Aof_BaseActivity.m_AofApplication_Base = null;
    }

    private ActivityController<AofStartupActivity> Launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(AofStartupActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void MarkLaunchedBefore() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AofStartupActivity", Context.MODE_PRIVATE)
                .edit().putBoolean(AoSPConstants.KEY_STARTUP_FIRST_LAUNCH, false).commit();
    }

    private static void Touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static Intent NextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchPromptsToJoinCameraWifi() {
        AofStartupActivity a = Launch().get();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(PromptConnectedbySystem.class.getName()));
        ScreenWalker.save(a, "job01_prompt_wifi");
        Touch(a.findViewById(R.id.ibPrompt_Action));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, NextStarted().getAction());
        assertTrue(a.isFinishing());
        // the next launch is no first launch any more
        assertFalse(a.getSharedPreferences("AofStartupActivity", Context.MODE_PRIVATE)
                .getBoolean(AoSPConstants.KEY_STARTUP_FIRST_LAUNCH, true));
    }

    @Test
    public void laterLaunchShowsStartScreenThenPlayback() {
        MarkLaunchedBefore();
        AofStartupActivity a = Launch().get();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(StartScreen.class.getName()));
        ScreenWalker.save(a, "job01_start_screen");
        assertNull(NextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = NextStarted();
        assertEquals(AofPlaybackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AofStartupActivity", next.getStringExtra(AoSPConstants.KEY_STARTUP_ACTIVER));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
    }

    /** the phone's own hotspot on, which Robolectric's Wi-Fi manager cannot show */
    @Implements(WifiManager.class)
    public static class ShadowHotspotWifiManager extends ShadowWifiManager {
        @Implementation
        protected boolean isWifiApEnabled() {
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowHotspotWifiManager.class)
    public void hotspotOnPromptsAndGoesToPlayback() {
        AofStartupActivity a = Launch().get();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(StartScreen.class.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(PromptHotspot.class.getName()));
        ScreenWalker.save(a, "job01_prompt_hotspot");
        // launched once the hotspot was seen
        assertFalse(a.getSharedPreferences("AofStartupActivity", Context.MODE_PRIVATE)
                .getBoolean(AoSPConstants.KEY_STARTUP_FIRST_LAUNCH, true));
        a.findViewById(R.id.ibPromptHotspot_JumpPB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AofPlaybackActivity.class.getName(), NextStarted().getComponent().getClassName());
    }
}
