/*
 * Drives AofStartupActivity under Robolectric against a StandInCamera and checks which activity it
 * starts next under each camera condition. Tests wait in real time while idling the main looper,
 * and move the looper clock with idleFor only when a timeout path should fire. Shared state sits
 * in statics (AofCamManager's handler, Aof_BaseActivity.mCamManager_Base, StandInCamera) and the
 * aof.camera.addr property, so setUp resets them and tearDown releases them around every test.
 */
package com.fenveno.aofstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fenveno.AoSPConstants;
import com.fenveno.AofConstants;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.host.PhoneHost;
import com.fenveno.host.ScreenWalker;
import com.fenveno.pixproapp_common_liveview.AofRemoteLiveViewBase;
import com.fenveno.playback.AofPlaybackActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Job 2: the launcher, on the camera's Wi-Fi, finds the stand-in camera (UDP on 127.0.0.1 by the
 * "aof.camera.addr" setting), boots the session and checks the product name against
 * R.array.AoDeviceList before starting the live view; its error paths end in playback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJoinTest {
	/**
	 * Gives each test its own empty folder for StandInCamera's media; JUnit deletes it after the
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Stays null if a test fails before building the activity, which tearDown checks.
	 */
	private ActivityController<AofStartupActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Sets AofCamManager's static mMsgHandler to null before each test, so a value left by an
		// earlier test in the same run is not carried in.
		ReflectionHelpers.setStaticField(AofCamManager.class, "mMsgHandler", null);
		// The phone (permissions, location, "aof.camera.addr" = 127.0.0.1) is on the camera's Wi-Fi.
		PhoneHost.create().setWifi(true, "\"" + com.fenveno.SDK.net.WifiCtrl.MAKER_NAME + "-STANDIN\"");
	}

	@After
	public void tearDown() {
		// Calls deAofCamManager only when an activity was built and the static manager exists, for
		// example not after a test that failed before setup.
		if (controller != null && Aof_BaseActivity.mCamManager_Base != null)
			controller.get().deAofCamManager();
		StandInCamera.stop();
		System.clearProperty("aof.camera.addr");
	}

	/** Runs the main looper (without moving the clock) until the start-up screen starts another activity. */
	private Intent waitForNextActivity(long millis) throws InterruptedException {
		// Waits in wall-clock time, sleeping 20 ms per pass so other threads can move; 500 ms
		// gives about 25 passes. Because idle() runs only tasks already due, delayed tasks such as
		// a timeout stay queued, and null comes back if nothing starts in time.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(controller.get()).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		return null;
	}

	private void waitForBoot() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Polls the boot flag without idling the main looper; if 15 s pass first, the assert below
		// fails the test.
		while (!Aof_BaseActivity.mCamManager_Base.Aof_CameraIsBootupFinish() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(Aof_BaseActivity.mCamManager_Base.Aof_CameraIsBootupFinish());
	}

	@Test
	public void findsAndJoinsTheCameraThenStartsTheLiveView() throws Exception {
		StandInCamera.start(tmp.newFolder());
		controller = Robolectric.buildActivity(AofStartupActivity.class).setup();

		Intent next = waitForNextActivity(15000);
		assertNotNull(next);
		assertEquals(AofRemoteLiveViewBase.class.getName(), next.getComponent().getClassName());
		assertEquals("AofStartupActivity", next.getStringExtra(AoSPConstants.KEY_STARTUP_ACTIVER));
		assertTrue(controller.get().isFinishing());
		assertTrue(StandInCamera.get().isSessionOpen());
	}

	@Test
	public void unsupportedCameraStaysUntilTheTimeoutSendsToPlayback() throws Exception {
		StandInCamera.start(tmp.newFolder()).setProductName("CAM SP360");
		controller = Robolectric.buildActivity(AofStartupActivity.class).setup();

		waitForBoot();
		// Nothing may start within 500 ms of boot, so the screen is still waiting on the camera.
		assertNull(waitForNextActivity(500));
		ScreenWalker.save(controller.get(), "job02_connecting");
		// Moving the looper clock 15 s lets the delayed timeout run; the next wait then only has
		// to pick up the playback start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Intent next = waitForNextActivity(2000);
		assertNotNull(next);
		assertEquals(AofPlaybackActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noCameraAnsweringFallsBackToPlaybackAfterTheTimeout() throws Exception {
		controller = Robolectric.buildActivity(AofStartupActivity.class).setup();

		assertNull(waitForNextActivity(500));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Intent next = waitForNextActivity(2000);
		assertNotNull(next);
		assertEquals(AofPlaybackActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, AofCamManager.Aof_GetDeviceCount());
	}

	@Test
	public void startScreenResumedWhileSearchingStillJoinsTheCamera() throws Exception {
		controller = Robolectric.buildActivity(AofStartupActivity.class).setup();
		assertNull(waitForNextActivity(500));
		// The user glances at the notification shade: onResume starts the search again.
		controller.pause().resume();
		// The camera appears only after the resumed search began, so the join has to come from
		// that second search.
		StandInCamera.start(tmp.newFolder());

		Intent next = waitForNextActivity(15000);
		assertNotNull(next);
		assertEquals(AofRemoteLiveViewBase.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void sessionRefusedInTheLiveViewReturnsToStartUpWithTheRefusedError() throws Exception {
		StandInCamera cam = StandInCamera.start(tmp.newFolder());
		controller = Robolectric.buildActivity(AofStartupActivity.class).setup();
		Intent toLiveView = waitForNextActivity(15000);
		assertNotNull(toLiveView);
		// The live view is built by hand from the intent the start-up screen sent, since nothing
		// here starts activities on its own.
		ActivityController<AofRemoteLiveViewBase> liveView = Robolectric.buildActivity(AofRemoteLiveViewBase.class, toLiveView).setup();

		// Another phone has taken the camera: the next session start is refused (0xA0000007).
		cam.setRefuseSessions(true);
		Aof_BaseActivity.mCamManager_Base.Aof_CameraReStartSession();
		Intent back = null;
		long end = System.currentTimeMillis() + 10000;
		// Polls the live view's own started activities, not the start-up screen's, because the
		// live view is what sends the user back.
		while (back == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			back = shadowOf(liveView.get()).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull(back);
		assertEquals(AofStartupActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(liveView.get().isFinishing());

		// Building the start-up screen from the returned intent is what shows the SessionError
		// fragment, found by its class-name tag.
		controller = Robolectric.buildActivity(AofStartupActivity.class, back).setup();
		Fragment error = controller.get().getSupportFragmentManager().findFragmentByTag(SessionError.class.getName());
		assertNotNull(error);
		ScreenWalker.save(controller.get(), "job16_session_error");
		assertEquals(AofConstants.ERR_IN_LIVEVIEW_SESSION_REFUSED, error.getArguments().getInt(SessionError.ERROR_CODE));
	}
}
