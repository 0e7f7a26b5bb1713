/*
 * Runs the playback screen under Robolectric with a paused main looper and walks through a clip
 * export of a phone video. The test adds the video to a fake phone and waits until the activity's
 * database holds a phone screen nail. It then lays out the index list by hand, taps the first
 * thumbnail to open the image viewer, and clicks the current-view option. That click must throw a
 * RuntimeException carrying the refusal message. The controller is kept in a field so tearDown can
 * destroy the activity even when the test fails part-way.
 */
package com.fenveno.playback.frg_imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ao.sp360.R;
import com.fenveno.AoSPConstants;
import com.fenveno.host.PhoneHost;
import com.fenveno.playback.AofConstantsPb;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.playback.frg_indexview.AofFrg_IndexViewer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.Calendar;

/**
 * Job 25, the image viewer's video clip export ("current view" of a phone video): the viewer
 * builds its AoMediaPlayer of type 99, whose recorder view asks the licence check, which refuses.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AofFrg_ImageViewerClipTest {

    private ActivityController<AofPlaybackActivity> controller;

    @After
    public void tearDown() {
        // The check skips tearing down an activity that was never built or is already destroyed.
        // The final idle runs callbacks posted during destruction.
        if (controller != null && !controller.get().isDestroyed())
            controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A real sleep lets background threads make progress, then idle() runs whatever they posted to
     * the paused main looper, which otherwise would never run.
     */
    private static void Idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clipExportOfPhoneVideoStopsAtLicenceRefusal() throws Exception {
        PhoneHost phone = PhoneHost.create();
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MAY, 2, 10, 0, 0);
        // Calendar.set leaves the current milliseconds in place, so dividing by 1000 turns the
        // time into whole seconds.
        File video = phone.addVideo("MOV_0001.MP4", day.getTimeInMillis() / 1000, 4);

        // the playback screen as the start-up screen opens it, once the thumbnail is made
        Bundle b = new Bundle();
        b.putString(AoSPConstants.KEY_STARTUP_ACTIVER, "AofStartupActivity");
        Intent it = new Intent().putExtras(b).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        controller = Robolectric.buildActivity(AofPlaybackActivity.class, it).setup();
        AofPlaybackActivity a = controller.get();
        // Polls for up to 20 seconds until at least one phone screen-nail row exists. On timeout
        // the loop simply ends and the lookups below fail instead.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && a.IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null) < 1)
            Idle(50);
        Idle(100);

        // tap the video in the index: the viewer opens on it
        AofFrg_IndexViewer index = (AofFrg_IndexViewer) a.getSupportFragmentManager().findFragmentByTag(AofFrg_IndexViewer.TAG_FRAGMENT_INDEX);
        ListView days = index.getView().findViewById(R.id.thumbnailList);
        // The list has no real window, so measuring and laying it out by hand at 480x4000 is what
        // creates its child rows. The grid is then taken from the child at index 1.
        days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 480, 4000);
        GridView grid = days.getChildAt(1).findViewById(R.id.thumbnailGrid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Idle(50);
        AofFrg_ImageViewer viewer = (AofFrg_ImageViewer) a.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container);
        // Confirms the viewer is on the added video before the export, so the expected exception
        // cannot come from a different file.
        assertEquals(video.getAbsolutePath(), a.IAof_GetFileTable().raw_local_path);

        // the share card's "current view": the clip export
        View current = viewer.getView().findViewById(R.id.rl_current_type);
        // The click runs synchronously on the test thread, so the exception raised inside the
        // recorder view reaches assertThrows directly.
        RuntimeException refused = assertThrows(RuntimeException.class, current::performClick);
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("You aren't allowed to use this class"));
    }
}
