/*
 * Tests sharing a phone photo as a VR panorama. A helper hands the photo to the activity and
 * switches to the VR share fragment. The renderer's surface callbacks and frames run on the test
 * thread with a GL10 proxy, and pending GL-thread events are drained before each frame. After OK,
 * the shared JPEG is found through MediaStore and its bytes are checked for the JPEG start marker
 * and the equirectangular panorama tags. The test then checks that the sharing notice appears, and
 * that Cancel and Back both return to the same VR share fragment instance. A second test removes
 * the photo's MediaStore row first and checks that the screen still opens.
 */
package com.fenveno.playback.frg_imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.AoSPConstants;
import com.fenveno.host.PhoneHost;
import com.fenveno.host.ScreenWalker;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.playback.frg_noticeview.AofFrg_SharingNoticeViewer;
import com.fenveno.playbackview.AofImageRenderer;
import com.fenveno.playbackview.AofImageViewer;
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

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * Job 23: VR share of a phone photo writes a new JPEG with the panorama tags and shares it. GL
 * draws nothing here (the unfolded views are blank); the files and the hand-over are real.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingGLES20.class)
public class AofFrg_VRShareTest {

    /**
     * 500 ms of fake time leaves room for the delayed posts made by the share steps.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs what the renderer's GL thread has queued, then draws one frame there. */
    private static void drawFrame(AofImageViewer viewer, AofImageRenderer renderer, GL10 gl) throws InterruptedException {
        // The latch ensures work queued by the fragment has run on the GL thread before the frame
        // is drawn here on the test thread.
        final CountDownLatch done = new CountDownLatch(1);
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        renderer.onDrawFrame(gl);
        idle();
    }

    /** The playback screen as the start screen opens it. */
    private static ActivityController<AofPlaybackActivity> startPlayback() {
        // Passing the start screen's name under this key mimics how the start screen opens
        // playback.
        Bundle b = new Bundle();
        b.putString(AoSPConstants.KEY_STARTUP_ACTIVER, "AofStartupActivity");
        ActivityController<AofPlaybackActivity> controller =
                Robolectric.buildActivity(AofPlaybackActivity.class, new Intent().putExtras(b)).setup();
        idle();
        return controller;
    }

    /** Hands the photo to VR share, as the image viewer's equirectangular share does. */
    private static void openVRShare(AofPlaybackActivity activity, File photo) {
        ArrayList<AofMediaInfo> items = new ArrayList<>();
        AofMediaInfo info = new AofMediaInfo();
        info.setFilePath(photo.getAbsolutePath());
        items.add(info);
        // The share type and the file list are set before the fragment switch.
        activity.IAof_SetVRShare_Type(2);
        activity.SetShareFiles(items);
        activity.IAof_SwitchFragment(256);
    }

    @Test
    public void vrShareWritesAPanoramaJpegAndSharesIt() throws Exception {
        PhoneHost phone = PhoneHost.create();
        File photo = phone.addPhoto("SAM_0201.JPG", System.currentTimeMillis() / 1000, new Color(90, 160, 60));

        ActivityController<AofPlaybackActivity> controller = startPlayback();
        AofPlaybackActivity activity = controller.get();

        openVRShare(activity, photo);
        idle();
        AofFrg_VRShare share = (AofFrg_VRShare) activity.getSupportFragmentManager()
                .findFragmentById(R.id.playback_fragment_container);
        FrameLayout surface = share.getView().findViewById(R.id.surface_frame_vrshare);
        AofImageViewer viewer = (AofImageViewer) surface.getChildAt(0);
        AofImageRenderer renderer = viewer.mRenderer;
        // The proxy returns null from every GL10 method. It only gives the renderer a GL10 object,
        // and it draws nothing.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);
        renderer.onSurfaceCreated(gl, null);
        // The 640 width reappears below as the FullPanoWidthPixels value written into the shared
        // JPEG.
        renderer.onSurfaceChanged(gl, 640, 320);

        // The four views are made one frame after the other, then OK makes the shared one.
        for (int i = 0; i < 4; i++) {
            drawFrame(viewer, renderer, gl);
        }
        ScreenWalker.save(activity, "job23_vr_share");
        share.getView().findViewById(R.id.option_ok).performClick();
        idle();
        // After OK, one more frame is drawn to produce the shared image, and the idles let the
        // file write and fragment switch land.
        drawFrame(viewer, renderer, gl);
        idle();

        String finalPath;
        // The result is found by display name under /VRShare. moveToFirst must succeed, so a
        // missing row fails here, and try-with-resources closes the cursor.
        try (Cursor c = ScopedStorageUtility.quickLoadAssignPhotoFile(activity, "final_1.jpg", "/VRShare")) {
            assertTrue(c.moveToFirst());
            finalPath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        // ISO_8859_1 maps each byte to exactly one char, so byte patterns survive as text. The
        // first two chars are the JPEG start-of-image bytes FF D8.
        String text = new String(Files.readAllBytes(new File(finalPath).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("\u00FF\u00D8"));
        assertTrue(text.contains("GPano:ProjectionType=\"equirectangular\""));
        assertTrue(text.contains("GPano:FullPanoWidthPixels=\"640\""));

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container);
        assertTrue(shown instanceof AofFrg_SharingNoticeViewer);
        // Only the part from the last slash is compared, so the shared entry may carry a different
        // directory prefix than the MediaStore path.
        assertEquals(finalPath.substring(finalPath.lastIndexOf('/')),
                activity.GetShareFiles().get(0).getFilePath().substring(activity.GetShareFiles().get(0).getFilePath().lastIndexOf('/')));
        assertNotNull(share);

        // Cancel on the notice, and Back, return to the same VR share as it was left
        shown.getView().findViewById(R.id.option_cancel).performClick();
        idle();
        assertSame(share, activity.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container));
        // After Cancel, the activity reports that VR share was resumed from the background.
        assertTrue(activity.IAof_GetVRShareFromBackground());
        // A second OK must bring the notice back, and Back must then return to the same fragment
        // instance.
        share.getView().findViewById(R.id.option_ok).performClick();
        idle();
        drawFrame(viewer, renderer, gl);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container) instanceof AofFrg_SharingNoticeViewer);
        activity.onBackPressed();
        idle();
        assertSame(share, activity.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container));
        controller.pause().stop().destroy();
    }

    @Test
    public void vrShareOfAPhotoGoneFromMediaStoreDoesNotCrash() throws Exception {
        PhoneHost phone = PhoneHost.create();
        File photo = phone.addPhoto("SAM_0202.JPG", System.currentTimeMillis() / 1000, new Color(60, 90, 160));
        ActivityController<AofPlaybackActivity> controller = startPlayback();
        AofPlaybackActivity activity = controller.get();

        // Deleted in another app (the gallery); the viewer still swipes to it from the app's database.
        phone.mediaStore.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] {photo.getAbsolutePath()});
        openVRShare(activity, photo);
        idle();
        // Passing means the fragment is shown and the activity is not finishing.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container) instanceof AofFrg_VRShare);
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
