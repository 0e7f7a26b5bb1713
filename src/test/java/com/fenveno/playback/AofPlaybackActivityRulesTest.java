/*
 * Checks rules of AofPlaybackActivity that hold with no camera and no files on the phone: how
 * playback fragments replace one another in the container and what back does, that setting phone
 * mode wakes threads waiting on the activity, how unfold modes are filtered, and what the camera
 * icon does when no camera is joined. Each test gets a fresh activity from setUp, and tearDown
 * destroys it. The main looper is paused, so posted work only runs when a test idles it.
 */
package com.fenveno.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.host.PhoneHost;
import com.fenveno.playback.frg_imageview.AofFrg_ImageViewer;
import com.fenveno.playback.frg_indexview.AofFrg_IndexViewer;
import com.fenveno.playback.frg_noticeview.AofFrg_SharingNoticeViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Rules of the playback host the jobs rest on, on a phone with no files and no camera. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AofPlaybackActivityRulesTest {

    /**
     * Drives the activity's lifecycle; tearDown uses it to pause, stop and destroy the activity
     * that setUp built.
     */
    private ActivityController<AofPlaybackActivity> controller;
    private AofPlaybackActivity a;

    @Before
    public void setUp() throws Exception {
        // The phone host is set up before the activity is built, with no files added, so the index
        // has nothing to list.
        PhoneHost.create();
        controller = Robolectric.buildActivity(AofPlaybackActivity.class).setup();
        a = controller.get();
        // With the looper paused, fragment work posted during setup only runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, so that a fragment switch made just before has been committed when the
     * container is read.
     */
    private Fragment Shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container);
    }

    @Test
    public void screensStackOnTheIndexAndBackReturns() {
        a.IAof_SwitchFragment(AofConstantsPb.FRAGMENT_NOTICE_VIEWER);
        assertTrue(Shown() instanceof AofFrg_SharingNoticeViewer);
        // nothing to show: the viewer hands back to the index itself
        a.IAof_SwitchFragment(AofConstantsPb.FRAGMENT_IMAGE_VIEWER);
        assertTrue(Shown() instanceof AofFrg_IndexViewer);
        a.IAof_SwitchFragment(AofConstantsPb.FRAGMENT_NOTICE_VIEWER);
        // Back from the notice viewer returns to the index, not to the empty image viewer that
        // handed over earlier.
        a.onBackPressed();
        assertTrue(Shown() instanceof AofFrg_IndexViewer);
        // going back from the index is leaving the app
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void waitingScreensWakeWhenThePhoneModeIsSet() throws Exception {
        a.IAo_SetPbEnterPhoneMode(false);
        // A one-slot array lets the lambda hand back how long it waited.
        long[] waited = new long[1];
        Thread waiter = new Thread(() -> {
            long t = System.currentTimeMillis();
            // wait needs the activity's monitor; 10 s is the ceiling if no notify ever comes.
            synchronized (a) {
                try {
                    a.wait(10000);
                } catch (InterruptedException ignored) {
                }
            }
            waited[0] = System.currentTimeMillis() - t;
        });
        waiter.start();
        // Gives the waiter time to reach wait; a notify sent before it waits would be missed, and
        // it would then sleep the full 10 s.
        Thread.sleep(200);
        a.IAo_SetPbEnterPhoneMode(true);
        waiter.join(10000);
        // Under 5 s means the mode change woke it, not its own 10-second timeout.
        assertTrue(waited[0] < 5000);
        assertTrue(a.IAof_IsPbEnterPhoneMode());
    }

    @Test
    public void onlyKnownUnfoldModesPass() {
        // 5 is not a known mode and comes back as front; a known mode such as quad comes back
        // unchanged.
        assertEquals(AofConstantsPb.RENDER_UNFOLD_MODE_FRONT, a.FilterUnfoldmode(5));
        assertEquals(AofConstantsPb.RENDER_UNFOLD_MODE_QUAD, a.FilterUnfoldmode(AofConstantsPb.RENDER_UNFOLD_MODE_QUAD));
    }

    @Test
    public void cameraListWithoutCameraStaysOnThePhone() {
        AofFrg_IndexViewer index = (AofFrg_IndexViewer) Shown();
        // With no camera joined, the camera icon leaves selection on the phone, a screen-nail
        // download from the camera returns -1, and a toast is shown.
        index.getView().findViewById(R.id.wifiCamera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.IAof_IsCameraSelected());
        assertEquals(-1, a.IAof_DLScnFromCamera(0));
        assertTrue(ShadowToast.shownToastCount() > 0);
        // the phone list with no files says so
        assertEquals(a.getString(R.string.STR_no_photos_videos),
                ((android.widget.TextView) index.getView().findViewById(R.id.nocontents_text)).getText().toString());
    }
}
