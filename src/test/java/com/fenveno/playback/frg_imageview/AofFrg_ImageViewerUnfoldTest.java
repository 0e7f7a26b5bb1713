/*
 * Opens a phone photo in the image viewer and checks each of six unfold buttons in turn. Graphics
 * run in native mode and GLES20 calls are recorded rather than drawn. The test calls the
 * renderer's surface callbacks itself, and for each button it clicks, runs the main looper, and
 * waits for the GL thread's queue to empty. It then checks the activity's unfold mode, the class
 * of the innermost current expander (read by reflection), and that one drawn frame records
 * glDrawArrays. Last, it asks the viewer for its limits and checks where a position just past them
 * is clamped or wrapped.
 */
package com.fenveno.playback.frg_imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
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
import com.fenveno.playbackview.AofImageRenderer;
import com.fenveno.playbackview.AofImageViewer;
import com.obletix.RecordingGLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 18's unfold modes: in the image viewer each unfold button builds its expander and mesh, and
 * the drag is clamped to the limits that expander computes. GL draws nothing here; the expanders,
 * their draw calls and limits are what is checked.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingGLES20.class)
public class AofFrg_ImageViewerUnfoldTest {

    /**
     * With a paused looper, idleFor moves the fake clock forward 200 ms and runs every task due by
     * then, delayed posts included.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The GL thread runs queued events in order, so once this empty event has counted down,
     * everything queued before it has finished. The wait is bounded at 10 seconds so a stuck
     * thread fails the test instead of hanging it.
     */
    private static void drainGlThread(AofImageViewer view) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Follows the field chain renderer.mAofExpander, then its mCurExp, then that object's mCurExp,
     * and returns the simple class name of the last one. Renaming any of these fields breaks this
     * lookup.
     */
    private static String currentExpander(AofImageRenderer renderer) {
        Object facade = ReflectionHelpers.getField(renderer, "mAofExpander");
        Object gles20 = ReflectionHelpers.getField(facade, "mCurExp");
        return ReflectionHelpers.getField(gles20, "mCurExp").getClass().getSimpleName();
    }

    @Test
    public void eachUnfoldButtonBuildsItsExpanderAndClampsTheDrag() throws Exception {
        PhoneHost phone = PhoneHost.create();
        phone.addPhoto("SAM_0301.JPG", System.currentTimeMillis() / 1000, new Color(200, 120, 40));
        Bundle b = new Bundle();
        b.putString(AoSPConstants.KEY_STARTUP_ACTIVER, "AofStartupActivity");
        ActivityController<AofPlaybackActivity> controller =
                Robolectric.buildActivity(AofPlaybackActivity.class, new Intent().putExtras(b)).setup();
        AofPlaybackActivity activity = controller.get();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && activity.IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null) < 1) {
            Thread.sleep(50);
            idle();
        }

        // Open the photo from the index.
        AofFrg_IndexViewer index = (AofFrg_IndexViewer) activity.getSupportFragmentManager()
                .findFragmentById(R.id.playback_fragment_container);
        ListView days = index.getView().findViewById(R.id.thumbnailList);
        days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 480, 4000);
        GridView grid = days.getChildAt(1).findViewById(R.id.thumbnailGrid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        AofFrg_ImageViewer imageViewer = (AofFrg_ImageViewer) activity.getSupportFragmentManager()
                .findFragmentById(R.id.playback_fragment_container);
        AofImageViewer viewer = ReflectionHelpers.getField(imageViewer, "mAofImageViewer");
        AofImageRenderer renderer = viewer.mRenderer;
        // What the GL thread does once the surface exists.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);

        // Unfold button -> image viewer mode -> expander, and where a long drag right and down ends.
        Object[][] buttons = {
                {R.id.segment, 1, "PanelExpanderGLES20"},
                {R.id.ring, 2, "RingExpanderGLES20"},
                {R.id.dome, 3, "DomeExpanderGLES20"},
                {R.id.panorama, 6, "PanoramaExpanderGLES20"},
                {R.id.indome, 9, "InDomeExpanderGLES20"},
                {R.id.quad, 10, "QuadExpanderGLES20"},
        };
        View view = imageViewer.getView();
        for (Object[] button : buttons) {
            int expMode = (Integer) button[1];
            view.findViewById((Integer) button[0]).performClick();
            idle();
            drainGlThread(viewer);
            assertEquals("mode " + expMode, expMode, activity.IAof_GetUnfoldMode());
            assertEquals("mode " + expMode, button[2], currentExpander(renderer));
            // Clearing the recorded calls keeps earlier frames and setup out of the glDrawArrays
            // count for this mode.
            RecordingGLES20.calls.clear();
            renderer.onDrawFrame(null);
            assertTrue("mode " + expMode, RecordingGLES20.callsNamed("glDrawArrays").size() > 0);

            com.obletix.IAofExpander.LimitPos h = new com.obletix.IAofExpander.LimitPos();
            com.obletix.IAofExpander.LimitPos v = new com.obletix.IAofExpander.LimitPos();
            // An infinite max means that axis is unbounded. The request then uses 1000, which must
            // come back unchanged.
            viewer.getLimitedPos(h, v);
            boolean freeX = Float.isInfinite(h.max);
            boolean freeY = Float.isInfinite(v.max);
            // Each bounded axis asks for one unit past its max. For example, with h.min=-180 and
            // h.max=180, x=181 must become -180 in the segment, panorama and quad modes and 180 in
            // the others.
            PointF p = viewer.adujstExpModePos(freeX ? 1000.0f : h.max + 1.0f, freeY ? 1000.0f : v.max + 1.0f, expMode, true);
            // Past the right end the segment, panorama and quad views wrap round, the others stop.
            boolean wraps = expMode == 1 || expMode == 6 || expMode == 10;
            assertEquals("mode " + expMode, freeX ? 1000.0f : (wraps ? h.min : h.max), p.x, 1e-4);
            // In every mode checked, the vertical axis stops at its max and never wraps.
            assertEquals("mode " + expMode, freeY ? 1000.0f : v.max, p.y, 1e-4);
        }
        controller.pause().stop().destroy();
    }
}
