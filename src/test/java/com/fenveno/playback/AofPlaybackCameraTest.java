/*
 * Runs AofPlaybackActivity on the camera's files. setUp starts a camera with StandInCamera over a
 * temporary folder, puts the phone on its Wi-Fi, and gives the phone 1024 MB free and a primary
 * shared volume. Start lets AofStartupActivity join the camera, then opens playback and picks the
 * camera's icon. The tests then browse, view, play, download, cancel and delete over the camera's
 * connection, and two error tests take away free space or the camera's web port. tearDown undoes
 * the state that outlives a test: the activity, the camera manager, the camera, a held socket, a
 * system property and the storage shadows.
 */
package com.fenveno.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.aofstartup.AofStartupActivity;
import com.fenveno.host.PhoneHost;
import com.fenveno.host.ScreenWalker;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.playback.frg_imageview.AofFrg_DownloadBox;
import com.fenveno.playback.frg_imageview.AofFrg_ImageViewer;
import com.fenveno.playback.frg_imageview.AofFrg_VideoPlayer;
import com.fenveno.playback.frg_indexview.AofFrg_IndexViewer;
import com.fenveno.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The playback screen on the camera's files: the phone on the camera's Wi-Fi, the camera (the
 * stand-in) found and joined by the start-up screen, then the playback screen as the live view
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AofPlaybackCameraTest {
    /**
     * A fresh folder per test holds the camera's media, so files that one test adds, moves or
     * deletes are not seen by the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 1048576 bytes; the int product is widened to long on assignment.
     */
    private static final long MB = 1024 * 1024;

    private PhoneHost phone;
    private StandInCamera cam;
    private ActivityController<AofStartupActivity> startup;
    private ActivityController<AofPlaybackActivity> controller;
    /**
     * Only cameraThatDoesNotAnswerFailsTheDownload sets it; closing it in tearDown also ends that
     * test's accept thread.
     */
    private ServerSocket silent;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a test, so the camera manager's message handler is put back to
        // null before a new start-up screen runs.
        ReflectionHelpers.setStaticField(AofCamManager.class, "mMsgHandler", null);
        phone = PhoneHost.create();
        cam = StandInCamera.start(tmp.newFolder());
        // the first photo was taken a day before the others
        File first = new File(cam.getMediaFolder(), "AOF_0001.JPG");
        first.setLastModified(first.lastModified() - 24 * 3600 * 1000L);
        // The SSID is wrapped in double quotes, the form in which Android's WifiInfo reports it.
        phone.setWifi(true, "\"" + cam.getSsid() + "\"");
        // 1024 MB is ample; fullStorageFailsTheDownloadAndKeepsNothing lowers it later.
        FreeSpace(1024 * MB);
        // the phone's shared storage, where MediaStore puts the downloads
        StorageManager sm = phone.app.getSystemService(StorageManager.class);
        // Adds a mounted primary volume rooted at the phone's storage root.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", phone.storageRoot, "phone",
                android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
    }

    @After
    public void tearDown() throws Exception {
        // controller and startup stay null if a test failed before Start got that far.
        if (controller != null && !controller.get().isDestroyed())
            controller.pause().stop().destroy();
        if (startup != null && Aof_BaseActivity.mCamManager_Base != null)
            startup.get().deAofCamManager();
        // The camera is stopped only after the manager has let go of it.
        StandInCamera.stop();
        if (silent != null)
            silent.close();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that its value does not carry into the next test.
        System.clearProperty("aof.camera.addr");
        ShadowStatFs.reset();
        ShadowStorageManager.reset();
    }

    private void FreeSpace(long bytes) {
        // Counts whole blocks only, since the division truncates. The same count is registered as
        // total, free and available blocks.
        int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(phone.storageRoot, blocks, blocks, blocks);
    }

    private static void Idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms, running the main looper each time, and fails with a message naming what
     * it waited for once millis have passed.
     */
    private static void WaitFor(String what, BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Idle(20);
        }
    }

    /** The start-up screen joins the camera; then the live view's "go to playback". */
    private AofPlaybackActivity Start() throws Exception {
        startup = Robolectric.buildActivity(AofStartupActivity.class).setup();
        // The start-up screen starts the live view only after joining the camera, so a started
        // intent marks the join; the live view itself is never built.
        WaitFor("the live view", () -> shadowOf(startup.get()).getNextStartedActivity() != null, 15000);
        assertTrue(cam.isSessionOpen());
        Intent it = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Playback is built directly, with the flags the live view would use.
        controller = Robolectric.buildActivity(AofPlaybackActivity.class, it).setup();
        AofPlaybackActivity a = controller.get();
        // Playback mode must already be set when the activity comes up.
        assertTrue(a.IAof_IsPlaybackModeSet());
        // the camera's icon: its files, films first
        Index(a).getView().findViewById(R.id.wifiCamera).performClick();
        Idle(50);
        assertTrue(a.IAof_IsCameraSelected());
        return a;
    }

    private static AofFrg_IndexViewer Index(AofPlaybackActivity a) {
        return (AofFrg_IndexViewer) a.getSupportFragmentManager().findFragmentByTag(AofFrg_IndexViewer.TAG_FRAGMENT_INDEX);
    }

    private static Fragment Shown(AofPlaybackActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container);
    }

    /**
     * Counts the day rows, leaving out the header.
     */
    private static int DayCount(AofPlaybackActivity a) {
        ListView list = Index(a).getView().findViewById(R.id.thumbnailList);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static GridView Grid(AofPlaybackActivity a, int day) {
        ListView list = Index(a).getView().findViewById(R.id.thumbnailList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The list has no children until it is measured and laid out; child 0 is the header, so
        // day n is child 1 + n.
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(1 + day).findViewById(R.id.thumbnailGrid);
    }

    private static AofMediaInfo Item(GridView grid, int position) {
        return (AofMediaInfo) grid.getAdapter().getItem(position);
    }

    private static void Tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void LongPress(GridView grid, int position) {
        // Calls the long-click listener directly, as a long press would, which starts selection.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    /**
     * Switches the index to still photos and checks that film mode is off.
     */
    private void Stills(AofPlaybackActivity a) throws InterruptedException {
        Index(a).getView().findViewById(R.id.stillIcon).performClick();
        Idle(50);
        assertFalse(a.IAof_IsCameraFilmMode());
    }

    private File CameraFile(String name) {
        return new File(cam.getMediaFolder(), name);
    }

    /** where a downloaded photo lands: the app's folder in the phone's pictures */
    private File Landed(String name) {
        // The name is lower-cased, so AOF_0002.JPG lands as aof_0002.jpg.
        return new File(phone.storageRoot, "pictures/pixpro image/" + name.toLowerCase());
    }

    private AofFrg_DownloadBox DownloadSelected(AofPlaybackActivity a, int... positions) throws InterruptedException {
        // Positions index the newest day's grid. The first is long-pressed to start selection, and
        // the rest are tapped to add to it.
        GridView day = Grid(a, 0);
        LongPress(day, positions[0]);
        for (int i = 1; i < positions.length; i++)
            Tap(day, positions[i]);
        Index(a).getView().findViewById(R.id.download).performClick();
        Idle(20);
        // The test fails here if the download button opened no box.
        AofFrg_DownloadBox box = (AofFrg_DownloadBox) a.getSupportFragmentManager().findFragmentByTag(AofFrg_DownloadBox.TAG_FRAGMENT_INDEX);
        assertNotNull(box);
        return box;
    }

    // job 17: the camera's index, film and still, by date, with the camera's thumbnails
    @Test
    public void cameraIndexShowsFilmsAndStillsByDateWithThumbnails() throws Exception {
        AofPlaybackActivity a = Start();
        // Films open first: one day holding the one clip, AOF_0004.MP4.
        assertEquals(1, DayCount(a));
        GridView films = Grid(a, 0);
        assertEquals(1, films.getAdapter().getCount());
        assertEquals(AofConstantsPb.MEDIA_TYPE_VIDEO, Item(films, 0).getMediaType());

        // In stills, the newer day holds AOF_0002 and AOF_0003 and the older day holds AOF_0001.
        Stills(a);
        assertEquals(2, DayCount(a));
        GridView newer = Grid(a, 0);
        assertEquals(2, newer.getAdapter().getCount());
        assertEquals(1, Grid(a, 1).getAdapter().getCount());
        assertEquals(AofConstantsPb.MEDIA_TYPE_IMAGE, Item(newer, 0).getMediaType());
        // the list is in the database, newest first, with the camera's DCF index
        FileTable top = a.IAof_GetDBData(AofConstantsPb.LOC_TYPE_SERVER, 0, a.IAof_GetMacName());
        assertEquals("/DCIM/100MEDIA/AOF_0003.JPG", top.raw_server_path);
        assertEquals(3, top.dcf_index);
        assertEquals(3, a.IAof_GetTotalCameraFileCount());

        // the thumbnails come from the camera as the grid shows them
        WaitFor("the thumbnails", () -> {
            GridView g = Grid(a, 0);
            return ((ImageView) g.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() != null
                    && ((ImageView) g.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable() != null;
        }, 10000);
        assertNotNull(a.IAof_GetThumbBitmap(Item(Grid(a, 0), 0)));
        ScreenWalker.save(a, "job17_index_camera");
    }

    // job 18: a camera photo opens in the viewer once its screen nail is downloaded
    @Test
    public void cameraPhotoOpensOnItsDownloadedScreenNail() throws Exception {
        AofPlaybackActivity a = Start();
        Stills(a);
        // Position 1 of the newer day is AOF_0003, since each day's grid runs from the earliest
        // file.
        Tap(Grid(a, 0), 1);
        WaitFor("the viewer", () -> Shown(a) instanceof AofFrg_ImageViewer && a.IAof_GetFileTable() != null, 10000);
        FileTable shown = a.IAof_GetFileTable();
        assertEquals("/DCIM/100MEDIA/AOF_0003.JPG", shown.raw_server_path);
        // The viewer's row is the downloaded screen nail rather than the server row, and a file
        // over 128 bytes is on disk for it.
        assertEquals(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_CAMERA, shown.loc_type);
        assertTrue(new File(shown.local_path).length() > 128);
        // AOF_0003 is row 0 in the newest-first order.
        assertEquals(0, a.IAof_GetCurrentImage_Camera());
        ScreenWalker.save(a, "job18_image_viewer_camera");
    }

    // job 19: a camera clip plays through the DV138 player (ports 9176/9177/9178), pauses and seeks
    @Test
    public void cameraVideoPlaysPausesAndSeeks() throws Exception {
        // the phone's G.711 u-law decoder, which the host lacks: 8-bit u-law in, 16-bit PCM out
        ShadowMediaCodec.addDecoder("audio/g711-mlaw", new ShadowMediaCodec.CodecConfig(8192, 16384, (in, out) -> {
            // Loops while there is input left and room for two output bytes.
            while (in.hasRemaining() && out.remaining() >= 2) {
                // Each byte is inverted first. Bits 0-3 then give the step and bits 4-6 the
                // segment. The step is scaled by 8, biased by 0x84 and shifted left by the
                // segment. The bias is then taken off again, with bit 7 choosing the sign.
                // Example: 0xFF inverts to 0, so t is 0x84 and pcm is 0. 0x00 inverts to 0xFF, so
                // t is (120 + 132) << 7 = 32256 and pcm is 132 - 32256 = -32124.
                int u = ~in.get() & 0xff;
                int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
                int pcm = (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
                // Written low byte first, as little-endian 16-bit samples.
                out.put((byte) pcm);
                out.put((byte) (pcm >> 8));
            }
        }));
        AofPlaybackActivity a = Start();
        // Film mode is still on, so position 0 is the clip.
        Tap(Grid(a, 0), 0);
        WaitFor("the viewer", () -> Shown(a) instanceof AofFrg_ImageViewer && a.IAof_GetFileTable() != null, 10000);
        FileTable clip = a.IAof_GetFileTable();
        assertEquals("/DCIM/100MEDIA/AOF_0004.MP4", clip.raw_server_path);
        // the clip's length, from the camera's clip info
        assertEquals(3000, clip.video_time);

        // onOKClick is called on the viewer directly, instead of through the button of the
        // slow-link notice.
        Shown(a).getView().findViewById(R.id.video_play_symbol).performClick();
        Idle(10);
        ((AofFrg_ImageViewer) Shown(a)).onOKClick();
        WaitFor("the player", () -> Shown(a) instanceof AofFrg_VideoPlayer, 5000);
        View player = Shown(a).getView();
        SeekBar bar = player.findViewById(R.id.seekbar);
        // Progress above 0 means the clip has started playing.
        WaitFor("the clip to play", () -> bar.getProgress() > 0, 10000);

        // After the pause, 300 ms lets the last updates land; the bar must then stay put for
        // another 600 ms.
        player.findViewById(R.id.pause).performClick();
        Idle(300);
        int paused = bar.getProgress();
        Idle(600);
        assertEquals(paused, bar.getProgress());

        // the user drags the bar back to the start
        SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(Shown(a), "seekbarchangelistener");
        drag.onStartTrackingTouch(bar);
        bar.setProgress(0);
        drag.onProgressChanged(bar, 0, true);
        drag.onStopTrackingTouch(bar);
        Idle(600);
        // 600 ms later the position is still below where it was paused, so the seek went back.
        assertTrue(bar.getProgress() < paused);

        // play again: the clip goes on from where it was, on the same connections
        int resumed = bar.getProgress();
        player.findViewById(R.id.play).performClick();
        // the bar's timer runs every 100 ms of the main looper's clock
        WaitFor("the clip to go on", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return bar.getProgress() > resumed + 10;
        }, 5000);
    }

    // job 20: selected files download with the box's progress into the phone's folder
    @Test
    public void selectedCameraFilesDownloadIntoThePhonesFolder() throws Exception {
        AofPlaybackActivity a = Start();
        Stills(a);
        // Selects positions 0 and 1 of the newer day, AOF_0002 and AOF_0003.
        AofFrg_DownloadBox box = DownloadSelected(a, 0, 1);
        // The finished count takes in successes and failures alike; the error tests reach 2 with
        // no successes.
        WaitFor("the downloads", () -> a.IAof_GetDownloadCountFinish() == 2, 15000);
        Idle(50);
        assertEquals(2, a.IAof_GetDownloadCountSuccess());
        View view = box.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.OKbutton).getVisibility());
        assertEquals("2 file(s) downloaded", ((TextView) view.findViewById(R.id.text_prompt_download_success)).getText().toString());
        assertEquals(100, ((android.widget.ProgressBar) view.findViewById(R.id.progressBar1)).getProgress());
        ScreenWalker.save(a, "job20_download");
        for (String name : new String[]{"AOF_0002.JPG", "AOF_0003.JPG"})
            assertArrayEquals(name, Files.readAllBytes(CameraFile(name).toPath()), Files.readAllBytes(Landed(name).toPath()));

        // OK closes the box and ends selection.
        view.findViewById(R.id.OKbutton).performClick();
        Idle(20);
        assertNull(a.getSupportFragmentManager().findFragmentByTag(AofFrg_DownloadBox.TAG_FRAGMENT_INDEX));
        assertEquals(View.GONE, Index(a).getView().findViewById(R.id.contextualActionBar).getVisibility());
    }

    // job 20: cancel in the box stops the download and closes the box
    @Test
    public void cancelStopsTheDownload() throws Exception {
        // a big photo, the newest, is downloaded first
        File big = CameraFile("AOF_0005.JPG");
        // setLength makes a 200 MB file without writing its data, so its download is still running
        // when cancel is pressed.
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(200 * MB);
        }
        // One minute after AOF_0003 puts it on the newer day as its newest file, so positions 2
        // and 0 there are AOF_0005 and AOF_0002.
        big.setLastModified(CameraFile("AOF_0003.JPG").lastModified() + 60000);
        AofPlaybackActivity a = Start();
        Stills(a);
        AofFrg_DownloadBox box = DownloadSelected(a, 2, 0);
        // Row 0 of the server rows confirms AOF_0005 as the newest.
        assertEquals("/DCIM/100MEDIA/AOF_0005.JPG", a.IAof_GetDBData(AofConstantsPb.LOC_TYPE_SERVER, 0, a.IAof_GetMacName()).raw_server_path);
        ScreenWalker.save(a, "job20_download_progress");
        // Cancel pauses the download while its dialog asks, and OK in that dialog ends it.
        box.getView().findViewById(R.id.Cancelbutton).performClick();
        Idle(20);
        assertTrue(a.IAof_GetDownloadPause());
        DialogFragment ask = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ThisCancelDownloadDialog");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle(500);
        // After OK there is no box, nothing counts as finished, the pause flag is cleared, and
        // neither file has landed.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(AofFrg_DownloadBox.TAG_FRAGMENT_INDEX));
        assertEquals(0, a.IAof_GetDownloadCountFinish());
        assertFalse(a.IAof_GetDownloadPause());
        assertFalse(Landed("AOF_0005.JPG").exists());
        assertFalse(Landed("AOF_0002.JPG").exists());
        // what comes next is downloaded again
        Tap(Grid(a, 0), 0);
        WaitFor("the viewer", () -> Shown(a) instanceof AofFrg_ImageViewer, 10000);
    }

    // job 21: delete on the camera, through its command, after the dialog
    @Test
    public void deleteRemovesTheFileOnTheCamera() throws Exception {
        AofPlaybackActivity a = Start();
        Stills(a);
        // AOF_0003 is the newest photo and sits at position 1 of its day.
        assertEquals("/DCIM/100MEDIA/AOF_0003.JPG", a.IAof_GetDBData(AofConstantsPb.LOC_TYPE_SERVER, 0, a.IAof_GetMacName()).raw_server_path);
        GridView day = Grid(a, 0);
        LongPress(day, 1);
        Index(a).getView().findViewById(R.id.delete).performClick();
        Idle(10);
        DialogFragment ask = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Test");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The camera's list is read again after the delete, and the total falls from three to two.
        WaitFor("the new list", () -> a.IAof_GetTotalCameraFileCount() == 2, 10000);
        Idle(50);
        assertFalse(CameraFile("AOF_0003.JPG").exists());
        // Only the selected file goes; AOF_0002 stays, now alone on its day.
        assertTrue(CameraFile("AOF_0002.JPG").exists());
        assertEquals(1, Grid(a, 0).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.playback_loading_layout).getVisibility());
    }

    // error path: the phone has no room for the file
    @Test
    public void fullStorageFailsTheDownloadAndKeepsNothing() throws Exception {
        AofPlaybackActivity a = Start();
        Stills(a);
        // Free space drops to 100 MB only after Start, so browsing ran with the full amount.
        FreeSpace(100 * MB);
        AofFrg_DownloadBox box = DownloadSelected(a, 0, 1);
        WaitFor("the downloads", () -> a.IAof_GetDownloadCountFinish() == 2, 15000);
        Idle(50);
        assertEquals(0, a.IAof_GetDownloadCountSuccess());
        // Both files count as finished and both as failed, and neither landed.
        assertEquals(2, a.IAof_GetDownloadCountFail());
        assertEquals("2 file(s) failed to download", ((TextView) box.getView().findViewById(R.id.text_prompt_download_fail)).getText().toString());
        assertFalse(Landed("AOF_0002.JPG").exists());
        assertFalse(Landed("AOF_0003.JPG").exists());
    }

    // error path: the camera takes the request and never answers
    @Test
    public void cameraThatDoesNotAnswerFailsTheDownload() throws Exception {
        AofPlaybackActivity a = Start();
        Stills(a);
        // the camera's web port is taken over by one that accepts and stays silent
        Object http = ReflectionHelpers.getField(cam, "http");
        List<ServerSocket> servers = ReflectionHelpers.getField(http, "servers");
        for (ServerSocket s : servers) {
            if (s.getLocalPort() == 80)
                s.close();
        }
        silent = new ServerSocket();
        // Address reuse lets the bind go through while the closed socket's port is still
        // lingering.
        silent.setReuseAddress(true);
        // the closed socket lets go of the port once its accepting thread has woken
        for (int tries = 0; !silent.isBound(); tries++) {
            try {
                silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80));
            } catch (java.net.BindException e) {
                // Up to 50 tries, 20 ms apart, about one second in all.
                assertTrue(tries < 50);
                Thread.sleep(20);
            }
        }
        // Accepted sockets stay open in the list, so the phone's requests connect but never get a
        // reply.
        List<Socket> held = new ArrayList<>();
        Thread accept = new Thread(() -> {
            try {
                while (true)
                    held.add(silent.accept());
            } catch (Exception e) {
                // closed
            }
        });
        // A daemon thread does not keep the JVM alive; it ends when tearDown closes silent and
        // accept throws.
        accept.setDaemon(true);
        accept.start();

        DownloadSelected(a, 0, 1);
        // Both requests must end, as failures, within 20 s.
        WaitFor("the downloads", () -> a.IAof_GetDownloadCountFinish() == 2, 20000);
        assertEquals(2, a.IAof_GetDownloadCountFail());
        assertFalse(Landed("AOF_0003.JPG").exists());
    }
}
