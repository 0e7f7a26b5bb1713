package com.fenveno.SDK.aofcameralib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import com.fenveno.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The camera link as AofCamManager joins it: UDP discovery (to 127.0.0.1 by the "aof.camera.addr"
 * setting), AofCamera.WifiCommandStart, WifiComm's boot flow against the stand-in camera, and the
 * codes the UI handlers receive.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCommTest {
	private static final String REPLY = "AOFREPLY:DV138,1,SP360 4K,127.0.0.1,255.0.0.0,0011223344AA,9176,9175,L,CAM-STANDIN";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
	private HandlerThread listener;
	private AofCamManager manager;

	@Before
	public void setUp() throws Exception {
		System.setProperty("aof.camera.addr", "127.0.0.1");
		listener = new HandlerThread("ui-listener");
		listener.start();
		// The manager's handler is static: forget the one of an earlier test's (stopped) manager.
		ReflectionHelpers.setStaticField(AofCamManager.class, "mMsgHandler", null);
		manager = new AofCamManager(RuntimeEnvironment.getApplication());
		manager.start();
		AofCamManager.MsgHandler_Register(new Handler(listener.getLooper(), msg -> {
			codes.add(msg.what);
			return true;
		}));
		long end = System.currentTimeMillis() + 5000;
		while (ReflectionHelpers.getStaticField(AofCamManager.class, "mMsgHandler") == null && System.currentTimeMillis() < end)
			Thread.sleep(10);
	}

	@After
	public void tearDown() {
		manager.Aof_deAofCamManager();
		StandInCamera.stop();
		listener.quitSafely();
		System.clearProperty("aof.camera.addr");
	}

	/** The next n codes the UI receives. */
	private List<Integer> next(int n) throws InterruptedException {
		List<Integer> got = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			Integer code = codes.poll(10, TimeUnit.SECONDS);
			if (code == null)
				break;
			got.add(code);
		}
		return got;
	}

	private static void waitForNoDevice() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (AofCamManager.Aof_GetDeviceCount() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(10);
	}

	@Test
	public void discoveryAndBootEmitTheBootCodesInOrderEndingWithDateTimeSent() throws Exception {
		StandInCamera.start(tmp.newFolder());
		manager.Aof_StartCamManager();

		assertEquals(Arrays.asList(0xB0001001, 0xA0000001, 0xA0000101, 0xA0000201, 0xA0000301, 0xA0001001, 0xA0000401), next(7));
		assertTrue(manager.Aof_CameraIsBootupFinish());
		assertTrue(StandInCamera.get().isSessionOpen());
		assertEquals("127.0.0.1", AofCamManager.AofCams.mServerAddr);
		assertEquals("3.8", manager.Aof_CameraGetDSCStatus().ProtocolVersion);
		assertTrue(manager.Aof_CameraGetHttp_EncryptAccountPwd().length() > 0);
		assertEquals("V1.00.05", manager.Aof_getFWVersion());
	}

	@Test
	public void commandsAfterBootAreAnsweredWithTheirCodes() throws Exception {
		StandInCamera.start(tmp.newFolder());
		manager.Aof_StartCamManager();
		assertEquals(0xA0000401, (int) next(7).get(6));

		manager.Aof_CameraSetCaptureMode();
		// the mode is set, then the camera reports its status (operating mode)
		assertEquals(Arrays.asList(0xA0000801, 0x80001006), next(2));
		manager.Aof_CameraCapture();
		// ready, action, final, then the camera's own "capture done" and the shot count change
		assertEquals(Arrays.asList(0xA0000501, 0xA0000508, 0xA0000505, 0x90000017, 0x8000100B), next(5));
		manager.Aof_CameraSetDscPara(18, 64);
		// the camera reports the changed parameter, then answers the set
		assertEquals(Arrays.asList(0xA0000A12, 0xA0000801), next(2));
		assertEquals(64, manager.Aof_GetCameraPara_value(18));
		manager.Aof_CameraCapture();
		assertEquals(Arrays.asList(0xA0000502), next(1));	// a movie mode cannot take a photo
		assertTrue(manager.Aof_CameraIsTCP_Idle());
	}

	@Test
	public void refusedSessionSends0xA0000007AndDropsTheCamera() throws Exception {
		StandInCamera.start(tmp.newFolder()).setRefuseSessions(true);
		manager.Aof_StartCamManager();

		assertEquals(Arrays.asList(0xB0001001, 0xA0000007, 0xB0001002), next(3));
		waitForNoDevice();
		assertEquals(0, AofCamManager.Aof_GetDeviceCount());
		assertNull(codes.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void cameraTheLibraryNeverReachesTimesOutAndIsDropped() throws Exception {
		// The UDP reply named 127.0.0.2, but the camera library only finds the camera at 127.0.0.1:
		// the session never starts.
		StandInCamera.start(tmp.newFolder());
		ReflectionHelpers.setStaticField(AofCamManager.class, "broadcastThread", new Broadcast(null, false));
		AofCamManager.DeviceRecognizing(REPLY.replace("127.0.0.1", "127.0.0.2"));
		assertEquals(Arrays.asList(0xB0001001), next(1));
		assertNull(codes.poll(300, TimeUnit.MILLISECONDS));
		assertFalse(StandInCamera.get().isSessionOpen());

		ShadowSystemClock.advanceBy(Duration.ofMillis(WifiComm.BOOT_STEP_TIMEOUT + 100));
		assertEquals(Arrays.asList(0xB0001002), next(1));
		waitForNoDevice();
		assertEquals(0, AofCamManager.Aof_GetDeviceCount());
	}

	@Test
	public void lostCameraIsDroppedAndCanBeFoundAgain() throws Exception {
		StandInCamera cam = StandInCamera.start(tmp.newFolder());
		manager.Aof_StartCamManager();
		assertEquals(0xA0000401, (int) next(7).get(6));

		cam.powerOff();
		assertEquals(Arrays.asList(0x9000001A, 0xB0001002), next(2));
		waitForNoDevice();
		Thread.sleep(200);	// the switched-off camera closes its ports

		StandInCamera.start(tmp.newFolder());
		manager.Aof_StartCamManager();
		assertEquals(Arrays.asList(0xB0001001, 0xA0000001, 0xA0000101, 0xA0000201, 0xA0000301, 0xA0001001, 0xA0000401), next(7));
	}
}
