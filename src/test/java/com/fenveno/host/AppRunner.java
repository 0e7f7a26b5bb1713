package com.fenveno.host;

import android.content.Intent;

import com.fenveno.aofstartup.AofStartupActivity;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.standin.camera.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.awt.Color;
import java.io.File;

/**
 * The app's start command (see README): the launcher AofStartupActivity on a phone given by
 * PhoneHost, run with real time by ScreenWalker, every screen printed and saved under
 * target/screens. Run with `mvn test -Dtest=AppRunner` (-Drun.seconds=N to watch longer).
 *
 * -Dcamera=on starts the camera stand-in (stubs/camera) and joins the phone's Wi-Fi to the
 * camera's network before the launch: the app finds and joins the camera and opens its live
 * view. Without it the phone has no camera Wi-Fi: the start screen, then the playback
 * index of the phone's own files.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // The camera is only on for the exact value "on". Any other value runs without it.
        boolean cameraOn = "on".equals(System.getProperty("camera"));
        long seconds = Long.getLong("run.seconds", 20);
        PhoneHost phone = PhoneHost.create();
        // MediaStore dates are in seconds. The photos are dated 2 days, 1 day and 10 minutes ago,
        // the video 5 minutes ago.
        long now = System.currentTimeMillis() / 1000;
        phone.addPhoto("SAM_0001.JPG", now - 2 * 86400, new Color(200, 60, 60));
        phone.addPhoto("SAM_0002.JPG", now - 86400, new Color(60, 160, 60));
        phone.addPhoto("SAM_0003.JPG", now - 600, new Color(60, 60, 200));
        phone.addVideo("MOV_0004.MP4", now - 300, 5);
        System.out.println("phone storage " + phone.storageRoot + ": " + phone.photos.size() + " photos, "
                + phone.videos.size() + " video");

        // The camera and its Wi-Fi must be up before the launch, or the first search misses them.
        if (cameraOn)
            startCamera(phone);

        ScreenWalker walker = new ScreenWalker(new File("target/screens"));
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClassName(RuntimeEnvironment.getApplication(), AofStartupActivity.class.getName());
        walker.launch(launcher);
        walker.report();

        // Real-time loop: each step sleeps 50 ms and advances the looper by the same 50 ms.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            walker.step(50);
            String screen = walker.report();
            // The first launch asks to join the camera's Wi-Fi: the user goes to the Wi-Fi
            // settings and comes back without a camera, and the app is launched again.
            if (screen.contains("PromptConnectedbySystem")) {
                System.out.println("==> user taps the Wi-Fi prompt");
                tap(walker, com.ao.sp360.R.id.ibPrompt_Action);
            } else if (screen.equals("(no activity)") && !walker.outside().isEmpty()) {
                // An empty stack with intents outside means the app handed off to another app,
                // such as settings.
                System.out.println("==> user comes back and launches the app again");
                // Cleared so the next turn does not relaunch again.
                walker.outside().clear();
                walker.launch(launcher);
            }
        }
        walker.report();
        walker.shot("end");
        boolean playback = walker.top() instanceof AofPlaybackActivity;
        System.out.println(playback ? "reached playback" : "did not reach playback");
        walker.finish();
        if (cameraOn)
            StandInCamera.stop();
        // With a camera the run ends in the live view, so reaching playback is only required
        // without one.
        if (!cameraOn)
            org.junit.Assert.assertTrue("the start screen did not lead to playback", playback);
    }

    /** Starts the camera stand-in on 127.0.0.1 with its own media folder and joins its Wi-Fi. */
    private void startCamera(PhoneHost phone) throws java.io.IOException {
        // A fixed folder under target, so its media stays between runs.
        StandInCamera camera = StandInCamera.start(new File("target/camera-media"));
        // The SSID is quoted, the way Android reports a joined network's name.
        phone.setWifi(true, "\"" + camera.getSsid() + "\"");
        System.out.println("camera stand-in " + camera.getModel() + " on 127.0.0.1, Wi-Fi " + camera.getSsid());
    }

    /**
     * A down and an up at (1, 1), 50 ms apart, sent straight to the view: a click, well under the
     * long-press delay. The view is null, and this throws, when the id is not on the top screen.
     */
    static void tap(ScreenWalker walker, int id) {
        android.view.View v = walker.top().findViewById(id);
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
    }
}
