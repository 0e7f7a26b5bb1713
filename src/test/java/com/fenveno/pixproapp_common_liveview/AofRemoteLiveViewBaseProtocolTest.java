package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.aofstartup.AofStartupActivity;
import com.fenveno.common_app.AofProtocolCheckActivity;
import com.fenveno.host.PhoneHost;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 4 from the live view: once the live view's boot reads the camera's state, a camera whose
 * protocol major differs from the app's opens AofProtocolCheckActivity, once per live view.
 */
@RunWith(RobolectricTestRunner.class)
public class AofRemoteLiveViewBaseProtocolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<AofStartupActivity> startup;
	private ActivityController<AofRemoteLiveViewBase> liveView;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(AofCamManager.class, "mMsgHandler", null);
		PhoneHost.create().setWifi(true, "\"" + com.fenveno.SDK.net.WifiCtrl.MAKER_NAME + "-STANDIN\"");
	}

	@After
	public void tearDown() {
		// the live view's stream stops with it, before the camera goes away
		if (liveView != null)
			liveView.pause().stop().destroy();
		if (Aof_BaseActivity.mCamManager_Base != null)
			startup.get().deAofCamManager();
		StandInCamera.stop();
		System.clearProperty("aof.camera.addr");
	}

	/** Joins the stand-in camera through the launcher and returns the live view it starts. */
	private ActivityController<AofRemoteLiveViewBase> joinLiveView() throws InterruptedException {
		startup = Robolectric.buildActivity(AofStartupActivity.class).setup();
		long end = System.currentTimeMillis() + 15000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(startup.get()).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull(next);
		assertEquals(AofRemoteLiveViewBase.class.getName(), next.getComponent().getClassName());
		liveView = Robolectric.buildActivity(AofRemoteLiveViewBase.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return liveView;
	}

	/** The next AofProtocolCheckActivity the activity started, skipping other started activities. */
	private static ShadowActivity.IntentForResult nextProtocolCheck(AofRemoteLiveViewBase a) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(a).getNextStartedActivityForResult()) != null) {
			if (AofProtocolCheckActivity.class.getName().equals(started.intent.getComponent().getClassName()))
				return started;
		}
		return null;
	}

	@Test
	public void majorMismatchOpensTheProtocolCheckOnce() throws Exception {
		// The app speaks 3.0.8; a camera with major 4 is newer than the app.
		StandInCamera.start(tmp.newFolder()).setProtocolVersion(4, 0, 8);
		ActivityController<AofRemoteLiveViewBase> lv = joinLiveView();

		ShadowActivity.IntentForResult check = nextProtocolCheck(lv.get());
		assertNotNull(check);
		assertEquals(108, check.requestCode);
		assertEquals(2, check.intent.getIntExtra("protocol_string_id", 0));

		// Back from the check screen restarts the live view's boot; it does not open again.
		lv.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextProtocolCheck(lv.get()));
	}

	@Test
	public void sameMajorOpensNoProtocolCheck() throws Exception {
		StandInCamera.start(tmp.newFolder());
		ActivityController<AofRemoteLiveViewBase> lv = joinLiveView();

		assertNull(nextProtocolCheck(lv.get()));
	}
}
