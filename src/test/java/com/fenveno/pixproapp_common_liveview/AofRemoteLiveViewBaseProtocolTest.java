package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;

import com.fenveno.common_app.AofProtocolCheckActivity;
import com.fenveno.host.ScreenWalker;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4 from the live view: once the live view's boot reads the camera's state, a camera whose
 * protocol major differs from the app's opens AofProtocolCheckActivity, once per live view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AofRemoteLiveViewBaseProtocolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LiveViewSession session;

	@Before
	public void setUp() throws Exception {
		session = new LiveViewSession();
	}

	@After
	public void tearDown() {
		// the live view's stream stops with it, before the camera goes away
		session.close();
	}

	/** Joins the stand-in camera through the launcher and returns the live view it starts. */
	private ActivityController<AofRemoteLiveViewBase> joinLiveView() throws Exception {
		session.start();
		shadowOf(Looper.getMainLooper()).idle();
		return session.controller;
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
		ScreenWalker.save(Robolectric.buildActivity(AofProtocolCheckActivity.class, check.intent).setup().get(), "job04_protocol_check");

		// Back from the check screen restarts the live view's boot; it does not open again.
		lv.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextProtocolCheck(lv.get()));
	}

	@Test
	public void sameMajorOpensNoProtocolCheck() throws Exception {
		StandInCamera.start(tmp.newFolder());
		ActivityController<AofRemoteLiveViewBase> lv = joinLiveView();

		assertNull(nextProtocolCheck(lv.get()));
	}

	@Test
	public void dontShowAgainTickedAndOkTappedIsSaved() {
		// A minor mismatch shows the popup with its box; a tap on OK finishes the check screen.
		Intent intent = new Intent().putExtra("protocol_string_id", 4).putExtra("Protocol_Popup", true);
		AofProtocolCheckActivity check = Robolectric.buildActivity(AofProtocolCheckActivity.class, intent).setup().get();
		AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) popup.findViewById(com.ao.sdk.R.id.checkbox)).setChecked(true);
		Button ok = popup.getButton(AlertDialog.BUTTON_NEUTRAL);
		long t = SystemClock.uptimeMillis();
		ok.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ok.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(check.isFinishing());
		assertFalse(check.getSharedPreferences("pixprosp360", Context.MODE_PRIVATE).getBoolean("Protocol_Popup", true));
	}
}
