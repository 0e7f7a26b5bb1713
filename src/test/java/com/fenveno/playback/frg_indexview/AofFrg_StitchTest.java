/*
 * Runs the playback screen under Robolectric with a paused main looper and checks that two photos
 * chosen for stitching end up as one saved panorama JPEG. Two solid-colour photos are added to the
 * simulated phone, the activity is built, and the selection is handed over the way the index's
 * stitch icon would hand it. The stitch viewer's renderer is then called by hand on the test
 * thread, and each step that posts main-thread work is followed by idle(), because posted work
 * runs only then. The result is read back through the media store, the file's bytes and the
 * activity's database count.
 */
package com.fenveno.playback.frg_indexview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.ao.sp360.R;
import com.fenveno.AoSPConstants;
import com.fenveno.host.PhoneHost;
import com.fenveno.host.ScreenWalker;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.playback.AofConstantsPb;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.playbackview.AofStitchViewer;
import com.fenveno.utility.ScopedStorageUtility;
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
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Job 24: two phone photos stitched into one saved JPEG. GL draws nothing; the file is real. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingGLES20.class)
public class AofFrg_StitchTest {

    /**
     * With the main looper paused, posted work runs only when the test advances it. idleFor runs
     * everything due within two seconds of simulated time, so delayed posts up to that horizon
     * also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Only the absolute path is filled in. That is all the selection built by this test carries to
     * the stitch screen.
     */
    private static AofMediaInfo photo(File file) {
        AofMediaInfo info = new AofMediaInfo();
        info.setFilePath(file.getAbsolutePath());
        return info;
    }

    @Test
    public void stitchTwoPhotosIntoOneSavedJpeg() throws Exception {
        PhoneHost phone = PhoneHost.create();
        // The time is in seconds since the epoch, and both photos share it.
        long now = System.currentTimeMillis() / 1000;
        // The two photos differ only in name and fill colour.
        File front = phone.addPhoto("SAM_0101.JPG", now, new Color(200, 60, 60));
        File back = phone.addPhoto("SAM_0102.JPG", now, new Color(60, 60, 200));

        Bundle b = new Bundle();
        b.putString(AoSPConstants.KEY_STARTUP_ACTIVER, "AofStartupActivity");
        Intent it = new Intent().putExtras(b);
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // posted start-up work finish before the stitchability check.
        ActivityController<AofPlaybackActivity> controller = Robolectric.buildActivity(AofPlaybackActivity.class, it).setup();
        AofPlaybackActivity activity = controller.get();
        idle();
        // This is a precondition. If the front photo were not stitchable, the steps below would
        // not exercise a stitch at all.
        assertTrue(activity.IAof_IsJPGFileStitchable(front.getAbsolutePath()));

        // As the index's stitch icon hands over the two selected photos.
        ArrayList<AofMediaInfo> selected = new ArrayList<>();
        selected.add(photo(front));
        selected.add(photo(back));
        // The order is action, then files, then the fragment switch. Only after the switch and an
        // idle is the stitch fragment looked up in the container.
        activity.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.STITCH);
        activity.IAof_AssignSelectedFilesToStitch(selected);
        activity.IAof_SwitchFragment(512);
        idle();
        AofFrg_Stitch stitch = (AofFrg_Stitch) activity.getSupportFragmentManager()
                .findFragmentById(R.id.playback_fragment_container);
        assertNotNull(stitch);
        FrameLayout surface = stitch.getView().findViewById(R.id.surface_frame_stitch);
        // The viewer is expected as the frame's first child. Any other view there makes the cast
        // throw and fails the test.
        AofStitchViewer viewer = (AofStitchViewer) surface.getChildAt(0);

        // The GL thread's calls: the first frame stitches and saves the temporary picture.
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) ReflectionHelpers.getField(viewer, "mRenderer");
        // The calls follow the order a GL thread would use: created, sized to 1280x640, then one
        // frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 640);
        renderer.onDrawFrame(null);
        // This runs whatever the first frame posted back to the main thread.
        idle();

        ScreenWalker.save(activity, "job24_stitch");
        // Save: the next frame is saved again, filled with the panorama tags and moved to the photos.
        stitch.getView().findViewById(R.id.vr_save).performClick();
        // The click alone is not expected to write the final file; the frame after it does. So the
        // draw must come after this idle.
        idle();
        renderer.onDrawFrame(null);
        idle();

        String saved;
        // The display name is the two source names, lower-cased and joined with "_and_". The
        // try-with-resources block closes the cursor even when an assertion inside it fails.
        try (Cursor c = ScopedStorageUtility.quickLoadAssignPhotoFile(activity, "sam_0101_and_sam_0102.jpg", "")) {
            assertTrue(c.moveToFirst());
            saved = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        // The DATA path must lie outside any "/temp/" folder, which shows the picture was moved
        // out of the temporary location.
        assertFalse(saved.contains("/temp/"));
        byte[] jpeg = Files.readAllBytes(new File(saved).toPath());
        // ISO-8859-1 maps each byte to exactly one char. This lets the XMP text embedded in the
        // binary JPEG be searched as a string without decoding errors.
        String text = new String(jpeg, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("GPano:ProjectionType=\"equirectangular\""));
        // This tag's width of 640 must match the decoded bitmap below, which is 640 by 320, a 2:1
        // picture.
        assertTrue(text.contains("GPano:FullPanoWidthPixels=\"640\""));
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(picture);
        assertEquals(640, picture.getWidth());
        assertEquals(320, picture.getHeight());

        // The saved stitch joins the phone's files: its thumbnail and screennail are made too.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && activity.IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null) < 3) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(3, activity.IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null));
        // The activity is torn down in lifecycle order, so its background work stops before the
        // next test.
        controller.pause().stop().destroy();
    }
}
