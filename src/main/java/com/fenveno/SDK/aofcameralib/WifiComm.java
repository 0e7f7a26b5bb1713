package com.fenveno.SDK.aofcameralib;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Command and session thread of one camera (common protocol). It is a Looper thread: every command
 * AofCamera posts to WifiThreadHandler runs here, one at a time, and calls AofCameraController.
 * The camera's replies come back through AofCameraInterface and are turned into the app-level
 * codes (0xA000GGRR results, 0x8000xxxx status, 0x9000xxxx system messages) that are sent to the
 * parent handler (AofCamManager, which hands codes with bit 31 set to the UI) and to the handlers
 * registered here. Boot flow: discovery of the found camera by the library, start session, status,
 * parameters, key, private profile, firmware info, date/time; 0xA0000401 ends it.
 */
public class WifiComm extends Thread implements AofCameraInterface {
	private static final String LOG_TAG = "WifiComm";

	// Thread messages; their names are listed in AofCamera.MsgInfo_Setup.
	private static final int MSG_SERVER_CONNECTED = 256;
	/**
	 * The four boot timeouts share one handler branch. Discovery and session both use
	 * MSG_SESSION_TIMEOUT.
	 */
	private static final int MSG_SESSION_TIMEOUT = 4096;
	private static final int MSG_STATUS_TIMEOUT = 4097;
	private static final int MSG_PARA_TIMEOUT = 4098;
	private static final int MSG_ACK_TIMEOUT = 4099;
	private static final int MSG_TCP_CONNECT_FAIL = 8192;
	private static final int MSG_TCP_CLOSED = 8193;

	// Messages to the parent handler (AofCamManager.cMsgHandler); obj is the camera address.
	private static final int PARENT_DEVICE_REQUEST_STOP = 0x101;
	private static final int PARENT_CONNECT_FAIL = 0x2000;
	private static final int PARENT_SESSION_LOST = 0x2001;

	// wifiCtl.wifi_cur_state values: the boot steps in order, then ready and stopped.
	public static final int WIFI_ST_IDLE = 512;
	public static final int WIFI_ST_DISCOVER = 513;
	public static final int WIFI_ST_SESSION = 514;
	public static final int WIFI_ST_STATUS = 515;
	public static final int WIFI_ST_PARA = 516;
	public static final int WIFI_ST_KEY = 517;
	public static final int WIFI_ST_PROFILE = 518;
	public static final int WIFI_ST_DATETIME = 519;
	public static final int WIFI_ST_READY = 528;
	public static final int WIFI_ST_STOPPED = 532;

	/** Wait for each boot reply. */
	static final int BOOT_STEP_TIMEOUT = 5000;

	/**
	 * Volatile, because other threads read the state through IsDscPhoneConnected and IsTCP_Idle.
	 */
	public class cWifiCtl {
		public volatile int wifi_cur_state = WIFI_ST_IDLE;
		/** True while the session boot flow runs. */
		public volatile boolean bapp_bootup = true;
	}

	public final cWifiCtl wifiCtl = new cWifiCtl();
	public volatile boolean wifiTCP_connected = false;
	public volatile Handler WifiThreadHandler = null;
	public AofCameraController mAofCameraController = null;
	public AofCamera targetDevice;

	private final Handler parentMsgHandler;
	private final ArrayList<Handler> mMsgHandlers = new ArrayList<Handler>();
	private Looper mLooper = null;
	/** Number of commands sent after boot whose reply has not come yet. */
	private volatile int mPendingCmd = 0;
	private volatile boolean mStopRequested = false;

	public WifiComm(AofCamera camera, Handler parentHandler) {
		targetDevice = camera;
		parentMsgHandler = parentHandler;
		mAofCameraController = AofCameraController.getInstance();
	}

	private class cWifiThreadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.d(LOG_TAG, "Thread message " + msg.what + " " + AofCamera.MsgInfo_GetString(msg.what));
			switch (msg.what) {
				case MSG_SESSION_TIMEOUT:
				case MSG_STATUS_TIMEOUT:
				case MSG_PARA_TIMEOUT:
				case MSG_ACK_TIMEOUT:
					// No reply in time: the boot cannot go on.
					SessionLost(wifiCtl.wifi_cur_state <= WIFI_ST_SESSION ? PARENT_CONNECT_FAIL : PARENT_SESSION_LOST);
					break;
				case MSG_TCP_CONNECT_FAIL:
					SessionLost(PARENT_CONNECT_FAIL);
					break;
				case MSG_TCP_CLOSED:
					SessionLost(PARENT_SESSION_LOST);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		mLooper = Looper.myLooper();
		// The handler is assigned before the stop flag is checked. Either WifiCommStop sees the
		// handler and posts the quit, or this check sees the flag, so a stop is never lost.
		WifiThreadHandler = new cWifiThreadHandler();
		if (mStopRequested)
			return;	// stopped before the thread got going
		// The controller is a single shared instance, so only one subscribed WifiComm gets its
		// callbacks at a time.
		mAofCameraController.subscribe(this);
		BootStep(WIFI_ST_DISCOVER);
		Looper.loop();
	}

	/** Ends the thread; called from another thread (AofCamera.cStopWifiComm). */
	public void WifiCommStop() {
		mStopRequested = true;
		Handler handler = WifiThreadHandler;
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					// Drops pending boot timeouts and queued replies, so none runs after the stop.
					WifiThreadHandler.removeCallbacksAndMessages(null);
					// A stop request is sent only for an open session that is not already stopped.
					if (wifiTCP_connected && wifiCtl.wifi_cur_state != WIFI_ST_STOPPED)
						mAofCameraController.stopSession();
					wifiCtl.wifi_cur_state = WIFI_ST_STOPPED;
					wifiTCP_connected = false;
					// Another camera's WifiComm may have subscribed since then; only clear the
					// subscription if it is still ours.
					if (AofCameraController.mInterface == WifiComm.this)
						mAofCameraController.subscribe(null);
					mLooper.quit();
				}
			});
			try {
				// Waits at most 1 s for the loop to end and carries on either way.
				join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Also covers the case where the thread never created its handler.
		wifiTCP_connected = false;
	}

	// ---------------------------------------------------------------- boot flow

	private static int BootTimeoutMsg(int state) {
		switch (state) {
			case WIFI_ST_DISCOVER:
			case WIFI_ST_SESSION:
				return MSG_SESSION_TIMEOUT;
			case WIFI_ST_STATUS:
				return MSG_STATUS_TIMEOUT;
			case WIFI_ST_PARA:
				return MSG_PARA_TIMEOUT;
			default:
				return MSG_ACK_TIMEOUT;
		}
	}

	/** The reply (cCommandID) each boot step waits for. */
	private static int BootReplyType(int state) {
		// Discovery has no reply type (-1): it is answered through onCameraDiscovered, not
		// onResponseFromCamera.
		switch (state) {
			case WIFI_ST_SESSION: return WifiComPacket.cCommandID.CMD_ID_SEND_APP_STATUS;
			case WIFI_ST_STATUS: return WifiComPacket.cCommandID.CMD_ID_GET_DSC_STATUS;
			case WIFI_ST_PARA: return WifiComPacket.cCommandID.CMD_ID_GET_DSC_PARM;
			case WIFI_ST_KEY: return WifiComPacket.cCommandID.CMD_ID_GET_DSC_KEY;
			case WIFI_ST_PROFILE: return WifiComPacket.cCommandID.CMD_ID_GET_PRIVATE_PROFILE;
			case WIFI_ST_DATETIME: return WifiComPacket.cCommandID.CMD_ID_SEND_DATE_TIME;
			default: return -1;
		}
	}

	private void BootStep(int state) {
		// The state is set before sending, so the reply, which runs later on this thread, is
		// matched against this step.
		wifiCtl.wifi_cur_state = state;
		wifiCtl.bapp_bootup = true;
		int rc;
		switch (state) {
			case WIFI_ST_DISCOVER:
				rc = mAofCameraController.discoverDSC(Build.MODEL, GetLocalIP(), 3);
				break;
			case WIFI_ST_SESSION:
				// -255 marks each GPS coordinate as unknown. A missing key is sent as an empty
				// string.
				rc = mAofCameraController.startSession(mAofCameraController.new AofGPSInfo(-255.0, -255.0, -255.0),
						AofCameraController.mKey == null ? "" : AofCameraController.mKey);
				break;
			case WIFI_ST_STATUS:
				rc = mAofCameraController.getDSCStatus();
				break;
			case WIFI_ST_PARA:
				rc = mAofCameraController.getDSCParam(WifiComPacket.cInfoID.INFO_ID_ALL);
				break;
			case WIFI_ST_KEY:
				rc = mAofCameraController.getDSCKey();
				break;
			case WIFI_ST_PROFILE:
				rc = mAofCameraController.getDSCPrivateProfile();
				break;
			default:
				// The firmware version comes back on its own callback; it is not waited for.
				mAofCameraController.getUpdateFWInfo();
				rc = mAofCameraController.setDateTime();
				break;
		}
		// The request was not sent. No timeout is scheduled, and the boot ends at once.
		if (rc < 0) {
			SessionLost(state <= WIFI_ST_SESSION ? PARENT_CONNECT_FAIL : PARENT_SESSION_LOST);
			return;
		}
		// Scheduled only after a successful send. BootResponse removes it when the matching reply
		// arrives.
		WifiThreadHandler.sendEmptyMessageDelayed(BootTimeoutMsg(state), BOOT_STEP_TIMEOUT);
	}

	private void BootResponse(int msgType, int rc) {
		int state = wifiCtl.wifi_cur_state;
		// Replies of other types, such as a late status push, are ignored during boot.
		if (msgType != BootReplyType(state))
			return;
		int code = AppCode(msgType, rc, true);
		if (code == 0)
			return;	// another answer of the same type (e.g. the end of an earlier session)
		WifiThreadHandler.removeMessages(BootTimeoutMsg(state));
		// Session start succeeds with ACK_SESSION_OK (0xA0000001). Every other step succeeds with
		// ACK_SUCCESS, e.g. status gives 0xA0000101.
		int okCode = (state == WIFI_ST_SESSION) ? 0xA0000001 : AppCode(msgType, WifiComPacket.cCOMM_SYN_ACK.ACK_SUCCESS, true);
		// Busy counts as a failure here too, e.g. 0xA0000103 for a busy status reply.
		if (code != okCode) {
			// The camera refused or failed a boot step: report it and let the manager drop the device.
			SendAppMessage(code);
			SessionLost(PARENT_DEVICE_REQUEST_STOP);
			return;
		}
		if (state == WIFI_ST_SESSION)
			wifiTCP_connected = true;
		if (state == WIFI_ST_DATETIME) {
			// Boot is finished before it is announced, so a listener sees IsCameraBootFinish() true.
			wifiCtl.wifi_cur_state = WIFI_ST_READY;
			wifiCtl.bapp_bootup = false;
			mPendingCmd = 0;
		}
		SendAppMessage(code);
		if (state != WIFI_ST_DATETIME)
			BootStep(state + 1);
	}

	private void SessionLost(int parentMsg) {
		// Clears boot timeouts and queued callbacks but does not quit the looper. The thread lives
		// on until WifiCommStop.
		WifiThreadHandler.removeCallbacksAndMessages(null);
		wifiTCP_connected = false;
		wifiCtl.wifi_cur_state = WIFI_ST_STOPPED;
		ToParent(parentMsg);
	}

	private String GetLocalIP() {
		// A connected UDP socket only picks the local address of the route; nothing is sent.
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.connect(InetAddress.getByName(targetDevice.mServerAddr), WifiComPacket.UDPServerPort);
			return socket.getLocalAddress().getHostAddress();
		} catch (Exception e) {
			// Any failure, e.g. an unresolvable camera address, gives an empty address instead of
			// an exception.
			return "";
		} finally {
			if (socket != null)
				socket.close();
		}
	}

	// ---------------------------------------------------------------- replies

	/**
	 * App-level code of a camera reply: 0xA000GGRR, GG = operation, RR = result. 0 means the reply
	 * is not reported.
	 */
	static int AppCode(int msgType, int rc, boolean booting) {
		// These storage and support codes are checked before the command type, so they win for
		// every command. For example, a capture answered with ACK_DISK_FULL gives 0xA0000F03, not
		// 0xA0000503.
		switch (rc) {
			case WifiComPacket.cCOMM_SYN_ACK.ACK_NOT_SUPORT: return 0xA0000F01;
			case WifiComPacket.cCOMM_SYN_ACK.ACK_DISK_PROTECT: return 0xA0000F02;
			case WifiComPacket.cCOMM_SYN_ACK.ACK_DISK_FULL: return 0xA0000F03;
			case WifiComPacket.cCOMM_SYN_ACK.ACK_NAND_FULL: return 0xA0000F04;
			case WifiComPacket.cCOMM_SYN_ACK.ACK_MAX_FOLDER: return 0xA0000F05;
		}
		boolean ok = rc == WifiComPacket.cCOMM_SYN_ACK.ACK_SUCCESS || rc == WifiComPacket.cCOMM_SYN_ACK.ACK_RESPONSE;
		boolean busy = rc == WifiComPacket.cCOMM_SYN_ACK.ACK_BUSY;
		switch (msgType) {
			case WifiComPacket.cCommandID.CMD_ID_SEND_APP_STATUS:	// app status: session start
				// After boot, app-status replies are always 0. During boot, a plain success is
				// also 0, because only ACK_SESSION_OK counts as session start.
				if (!booting || ok)
					return 0;	// other app status replies (stop session, GPS) are not reported
				if (rc == WifiComPacket.cCOMM_SYN_ACK.ACK_SESSION_OK) return 0xA0000001;
				if (rc == WifiComPacket.cCOMM_SYN_ACK.ACK_SESSION_FAIL) return 0xA0000007;
				// Any other session reply is 0xA0000005 when busy, otherwise 0xA0000006.
				return busy ? 0xA0000005 : 0xA0000006;
			case WifiComPacket.cCommandID.CMD_ID_GET_DSC_STATUS: return Triplet(0xA0000101, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_SEND_DATE_TIME: return Triplet(0xA0000401, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_GET_DSC_PARM: return Triplet(0xA0000201, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_SET_DSC_PARM:
			case WifiComPacket.cCommandID.CMD_ID_SET_DSC_CAP_OPERAT_MODE:
			case 10001:	// capture mode
			case 10002:	// record mode
			case 10003:	// playback mode
			case 10005:	// loop record mode
				return ok ? 0xA0000801 : 0xA0000802;
			case WifiComPacket.cCommandID.CMD_ID_CAPTURE:
				switch (rc) {
					case WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_READY: return 0xA0000501;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_BUSY: return 0xA0000502;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_DISKFULL: return 0xA0000503;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_LENS_ERROR: return 0xA0000504;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_FINAL: return 0xA0000505;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_ACTION: return 0xA0000508;
					default: return ok ? 0xA0000501 : busy ? 0xA0000502 : 0xA0000507;
				}
			case WifiComPacket.cCommandID.CMD_ID_MOVIE_RECORD:
				switch (rc) {
					case WifiComPacket.cCOMM_SYN_ACK.ACK_REC_READY: return 0xA0000601;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_REC_BUSY: return 0xA0000602;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_REC_DISKFULL: return 0xA0000603;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_REC_LENS_ERROR: return 0xA0000504;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_REC_FINAL: return 0xA0000605;
					case WifiComPacket.cCOMM_SYN_ACK.ACK_ACTION: return 0xA0000608;
					default: return ok ? 0xA0000601 : busy ? 0xA0000602 : 0xA0000607;
				}
			case WifiComPacket.cCommandID.CMD_ID_LIVE_STREAM:
			case WifiComPacket.cCommandID.CMD_ID_GET_VIDEO_ENC_ATTR:
			case WifiComPacket.cCommandID.CMD_ID_SET_VIDEO_ENC_ATTR:
				// These codes run ..01, ..03, ..04, so Triplet does not fit them.
				return ok ? 0xA0003001 : busy ? 0xA0003003 : 0xA0003004;
			case WifiComPacket.cCommandID.CMD_ID_DEL_FILE: return ok ? 0xA0000D01 : busy ? 0xA0000D02 : 0xA0000D03;
			case WifiComPacket.cCommandID.CMD_ID_TOUCH_FOCUS:
				if (rc == WifiComPacket.cCOMM_SYN_ACK.ACK_ACTION) return 0xA0000704;
				return Triplet(0xA0000701, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_SET_LENS:
				if (ok || rc == WifiComPacket.cCOMM_SYN_ACK.ACK_LENS_OK) return 0xA0000901;
				return (busy || rc == WifiComPacket.cCOMM_SYN_ACK.ACK_LENS_BUSY) ? 0xA0000908 : 0xA0000907;
			case WifiComPacket.cCommandID.CMD_ID_FORMAT_SD: return Triplet(0xA0000E01, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_RESET: return Triplet(0xA0000E06, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_GET_DSC_KEY: return Triplet(0xA0000301, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_REGEN_THM_SCN: return ok ? 0xA0002001 : busy ? 0xA0002003 : 0xA0002004;
			case WifiComPacket.cCommandID.CMD_ID_GET_PRIVATE_PROFILE: return Triplet(0xA0001001, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_SET_PRIVATE_PROFILE: return Triplet(0xA0001005, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_GET_NFC_AAR: return Triplet(0xA0000C01, ok, busy);
			case WifiComPacket.cCommandID.CMD_ID_SET_NFC_AAR: return Triplet(0xA0000B01, ok, busy);
			default: return 0;
		}
	}

	/** ok, error and busy codes that follow each other (..01, ..02, ..03). */
	private static int Triplet(int okCode, boolean ok, boolean busy) {
		// For example, 0xA0000E06 gives 0xA0000E06 for ok, 0xA0000E08 for busy and 0xA0000E07 for
		// any other result.
		return ok ? okCode : busy ? okCode + 2 : okCode + 1;
	}

	private void HandleResponse(int msgType, int rc, Object payload) {
		// Checked before the boot test, so a link loss during boot also ends the session.
		if (msgType == WifiComPacket.cCommandID.CMD_ID_RESPONSE_ERROR) {
			// The library reports a lost link this way.
			SessionLost(PARENT_SESSION_LOST);
			return;
		}
		if (wifiCtl.bapp_bootup) {
			// Boot replies never touch mPendingCmd.
			BootResponse(msgType, rc);
			return;
		}
		// Focus results are not cached by the controller; the focus fields live in the parameters.
		if (msgType == WifiComPacket.cCommandID.CMD_ID_TOUCH_FOCUS && payload instanceof AofWiFiInfo && AofCameraController.mAofWiFiInfo != null)
			AofCameraController.mAofWiFiInfo.setfocus = ((AofWiFiInfo) payload).setfocus;
		int code = AppCode(msgType, rc, false);
		if (code == 0)
			return;
		// The guard keeps the count from going below 0 when a reported reply has no counted
		// command behind it.
		if (mPendingCmd > 0)
			mPendingCmd--;
		SendAppMessage(code);
	}

	/**
	 * 0 is never sent. The parent gets the code first, then every registered handler.
	 */
	private void SendAppMessage(int what) {
		if (what == 0)
			return;
		if (parentMsgHandler != null)
			parentMsgHandler.obtainMessage(what).sendToTarget();
		// Locked because handlers are registered and removed from other threads.
		synchronized (mMsgHandlers) {
			for (Handler handler : mMsgHandlers)
				handler.obtainMessage(what).sendToTarget();
		}
	}

	private void ToParent(int what) {
		if (parentMsgHandler != null)
			parentMsgHandler.obtainMessage(what, targetDevice.mServerAddr).sendToTarget();
	}

	/** Runs r on this thread, unless the thread has already stopped. */
	private void OnThread(Runnable r) {
		Handler handler = WifiThreadHandler;
		if (handler != null)
			handler.post(r);
	}

	@Override
	public void onCameraDiscovered(final AofCameraDevice device) {
		OnThread(new Runnable() {
			public void run() {
				// Ignores other cameras and any discovery that arrives once the boot has moved
				// past this step.
				if (wifiCtl.wifi_cur_state != WIFI_ST_DISCOVER || device.getIP() == null
						|| !device.getIP().equals(targetDevice.mServerAddr))
					return;
				WifiThreadHandler.removeMessages(MSG_SESSION_TIMEOUT);
				mAofCameraController.stopDiscovery();
				mAofCameraController.setCurrentCameraDevice(device);
				BootStep(WIFI_ST_SESSION);
			}
		});
	}

	@Override
	public void onResponseFromCamera(final int msgType, final int returnCode, final Object payload) {
		OnThread(new Runnable() {
			public void run() {
				HandleResponse(msgType, returnCode, payload);
			}
		});
	}

	@Override
	public void onCameraParamChange(AofWiFiInfo info, final int returnCode) {
		OnThread(new Runnable() {
			public void run() {
				// returnCode is the id of the changed parameter (cInfoID), 0 for all; AofMsgHandler
				// takes ids up to 0x1E, so any other (night view's 32) goes as 0: all.
				SendAppMessage(0xA0000A00 + ((returnCode >= 0 && returnCode <= 0x1E) ? returnCode : 0));
			}
		});
	}

	@Override
	public void onCameraStatusChange(AofDSCStatus status, final int appCommand) {
		OnThread(new Runnable() {
			public void run() {
				// appCommand is the id of the changed status item (cCMD_PARA_ID 5..19), 0 for all.
				SendAppMessage(0x80001000 + ((appCommand >= 5 && appCommand <= 0x13) ? appCommand : 0));
			}
		});
	}

	@Override
	public void onCameraSystemMessage(final int message) {
		OnThread(new Runnable() {
			public void run() {
				// Link failures from the library carry the parent's codes. They end the session
				// and are not forwarded as system messages.
				if (message == PARENT_CONNECT_FAIL || message == PARENT_SESSION_LOST) {
					SessionLost(message);
					return;
				}
				// The UI gets the power-off message before the session is dropped.
				SendAppMessage(message);
				if (message == WifiComPacket.cNOTIFY_DSC_SYSTEM_MSG.DSC_MSG_POWER_OFF) {
					// The camera is going away: the manager drops it so it can be found again.
					SessionLost(PARENT_DEVICE_REQUEST_STOP);
				}
			}
		});
	}

	// ---------------------------------------------------------------- commands (run on this thread)

	/** Counts a sent command; a request that could not be sent is reported as a lost link. */
	private void Sent(int rc) {
		// Only sent requests are counted, so IsTCP_Idle waits only for replies that can come.
		if (rc < 0)
			SessionLost(PARENT_SESSION_LOST);
		else
			mPendingCmd++;
	}

	public void EnterPlayback(int camera_phone_sel) {
		// 1 selects playback on the camera; any other value selects playback on the phone.
		Sent(camera_phone_sel == 1 ? mAofCameraController.setDSCPlaybackMode() : mAofCameraController.setMobilePlaybackMode());
	}

	public void EnterPlayback(int camera_phone_sel, int mode) {
		if (camera_phone_sel != 1)
			Sent(mAofCameraController.setMobilePlaybackMode());
		else
			Sent(mode == 1 ? mAofCameraController.setDSCPlaybackModeMovie() : mAofCameraController.setDSCPlaybackModeStill());
	}

	public void EnterLiveView() {
		Sent(mAofCameraController.setCaptureMode());
	}

	public void SetLiveModeCapture() {
		Sent(mAofCameraController.setCaptureMode());
	}

	public void SetLiveModeRecord() {
		Sent(mAofCameraController.setRecordMode());
	}

	public void SetLiveModeLoopRecord() {
		Sent(mAofCameraController.setRecordLoopMode());
	}

	/** Capture with the phone's position (-255 when unknown) sent first. */
	public void SetGPS2DSC(AofCameraController.AofGPSInfo gps) {
		// Its return is not checked; only the capture is counted.
		mAofCameraController.setGpsInfo(gps);
		Sent(mAofCameraController.captureImage());
	}

	public void SetStopCapture() {
		Sent(mAofCameraController.stopCaptureImage());
	}

	public void SetStartRecord() {
		Sent(mAofCameraController.startRecording());
	}

	public void SetStopRecord() {
		Sent(mAofCameraController.stopRecording());
	}

	public void SetStopSession() {
		// Not counted, and no reply is waited for.
		mAofCameraController.stopSession();
		wifiTCP_connected = false;
		wifiCtl.wifi_cur_state = WIFI_ST_STOPPED;
	}

	public void ReStartSession() {
		mAofCameraController.stopSession();
		// Re-enters the boot from the session step, skipping discovery. bapp_bootup turns true
		// again, so replies go to BootResponse until date/time is acknowledged.
		BootStep(WIFI_ST_SESSION);
	}

	public void SetDscPara(int para_id, long value) {
		// The int cast keeps only the low 32 bits. Setters that take the long value get it whole.
		int v = (int) value;
		int rc;
		switch (para_id) {
			case 1: rc = mAofCameraController.setEv(v); break;
			case 2: rc = mAofCameraController.setISO(v); break;
			case 3: rc = mAofCameraController.setShutter(v); break;
			case 4: rc = mAofCameraController.setAperture(v); break;
			case 6: rc = mAofCameraController.setPeriodCap(v); break;
			case 7: rc = mAofCameraController.setTimeLapseRec(v); break;
			case 8: rc = mAofCameraController.setWhiteBalanceMode(value); break;
			case 9: rc = mAofCameraController.setFlash(v); break;
			case 10: rc = mAofCameraController.setImageSize(value); break;
			case 11: rc = mAofCameraController.setVideoSize(value); break;
			case 12: rc = mAofCameraController.setImgQuality(v); break;
			case 13: rc = mAofCameraController.setFov(v); break;
			case 14: rc = mAofCameraController.setColorFilter(value); break;
			case 15: rc = mAofCameraController.setScene(value); break;
			case 16: rc = mAofCameraController.setCapMode(v); break;
			case 17: rc = mAofCameraController.setSelfCapMode(v); break;
			case 18: rc = mAofCameraController.setCapOpMode(v); break;
			case 19: rc = mAofCameraController.setBlink(v); break;
			case 20: rc = mAofCameraController.setAscn(v); break;
			case 21: rc = mAofCameraController.setAspectRatio(v); break;
			case 22: rc = mAofCameraController.setFaceDetect(v); break;
			case 23: rc = mAofCameraController.setSaveRaw(v); break;
			case 24: rc = mAofCameraController.setAinmalCap(v); break;
			case 25: rc = mAofCameraController.setBurstCapture(v); break;
			case 26: rc = mAofCameraController.LoopRecordCamera(value); break;
			case 27: rc = mAofCameraController.setMotionDetect(v); break;
			case 28: rc = mAofCameraController.setUnfoldMode(v); break;
			case 29: rc = mAofCameraController.setGSensorNotification(v); break;
			case 30: rc = mAofCameraController.setEIS(value); break;
			case 31: rc = mAofCameraController.setOIS(v); break;
			case 32: rc = mAofCameraController.setNightView(v); break;
			default:
				// No library call sets this parameter.
				SendAppMessage(0xA0000F01);
				return;
		}
		Sent(rc);
	}

	public boolean IsDscPhoneConnected() {
		return wifiTCP_connected && wifiCtl.wifi_cur_state != WIFI_ST_STOPPED;
	}

	public void SetDSC_CAP_OPERAT_MODE(int mode) {
		Sent(mAofCameraController.setCapOpMode(mode));
	}

	public void SetLens(int mode) {
		Sent(mAofCameraController.setLens(mode));
	}

	public void SetTouchFocus(int x, int y) {
		Sent(mAofCameraController.setTouchFocus(x, y));
	}

	public void WifiMsgHandler_Register(Handler handler) {
		synchronized (mMsgHandlers) {
			mMsgHandlers.add(handler);
		}
	}

	public void WifiMsgHandler_RemoveAll() {
		synchronized (mMsgHandlers) {
			mMsgHandlers.clear();
		}
	}

	public void WifiMsgHandler_RemoveIndex(int index) {
		synchronized (mMsgHandlers) {
			if (index >= 0 && index < mMsgHandlers.size())
				mMsgHandlers.remove(index);
		}
	}

	public void WifiMsgHandler_RemoveObj(Handler handler) {
		synchronized (mMsgHandlers) {
			mMsgHandlers.remove(handler);
		}
	}

	public void GetDefaultAPPName() {
		Sent(mAofCameraController.getNfcAAR());
	}

	public void SetDefaultAPPName(String app_name) {
		Sent(mAofCameraController.setNfcAAR(app_name));
	}

	public void GetPrivateProfile() {
		Sent(mAofCameraController.getDSCPrivateProfile());
	}

	public void SetPrivateProfile(byte[] password, int power_saving_time) {
		// Two commands, so two replies are counted.
		SetPrivateProfile(password);
		SetPrivateProfile(power_saving_time);
	}

	public void SetPrivateProfile(byte[] password) {
		// The current password comes from the cached profile, or is empty when none is cached. The
		// bytes are decoded with the platform default charset.
		String old = AofCameraController.mAofPrivateProfile != null ? AofCameraController.mAofPrivateProfile.passwd : "";
		Sent(mAofCameraController.setDSCPassword(old, new String(password)));
	}

	public void SetPrivateProfile(int power_saving_time) {
		Sent(mAofCameraController.powerOffCamera(power_saving_time));
	}

	public void SetPrivateProfileWifi(int wifi_saving_time) {
		Sent(mAofCameraController.wifiPowerOffCamera(wifi_saving_time));
	}

	public void SetDeleteFle(int[] file_list) {
		// file_list must not be null. Its length is sent as the file count.
		Sent(mAofCameraController.deleteFile(file_list, file_list.length));
	}

	public void SetDeleteFle(int file_indx) {
		SetDeleteFle(new int[]{file_indx});
	}

	public void SetRegenThmScnFle(int[] file_list, int regen_type) {
		Sent(mAofCameraController.regenThumbnail(file_list, file_list.length, regen_type));
	}

	public void SetRegenThmScnFle(int file_indx, int regen_type) {
		SetRegenThmScnFle(new int[]{file_indx}, regen_type);
	}

	/** True when no command sent after boot is still waiting for its reply. */
	public boolean IsTCP_Idle() {
		// Always false during boot, whatever the count.
		return !wifiCtl.bapp_bootup && mPendingCmd == 0;
	}

	public void SetFormatSD() {
		Sent(mAofCameraController.formatSDCard());
	}

	public void SetResetWifi() {
		Sent(mAofCameraController.resetCamera());
	}

	public void SendAppNotify2DSC(int msgid) {
		// A notification gets no reply to wait for.
		mAofCameraController.appNotify(msgid & 0xFFFFFFFFL);
	}

	public int GetAppProtocolVersion() {
		return mAofCameraController.GetAppProtocolVersion();
	}

	public int GetDSCProtocolVersion() {
		return mAofCameraController.GetDSCProtocolVersion();
	}

	/** Live stream with the camera's default: MJPEG, full HD at 30 fps. */
	public void Set_Live_Stream() {
		Set_Live_Stream(WifiComPacket.cLIVE_STREAM_TYPE_ID.LS_TYPE_MJPEG, WifiComPacket.cMovieSize.MOV_FULL_HD_FPS30, 30);
	}

	public void Set_Live_Stream(int mov_type, long mov_size, int mov_fps) {
		Sent(mAofCameraController.setLiveStream(mov_type, mov_size, mov_fps));
	}
}
