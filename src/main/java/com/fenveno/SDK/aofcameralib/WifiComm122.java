package com.fenveno.SDK.aofcameralib;

import android.os.Handler;
import android.util.Log;

/**
 * Command thread of the DV122 text protocol. SocketClientThread feeds it the camera's lines
 * ("dv ..." strings of WifiComPacket.cResponse / cNotify) and its link messages.
 */
public class WifiComm122 extends WifiComm {
	private static final String LOG_TAG = "WifiComm122";

	/** 0 while a playback request waits for the camera's answer (AofCamera.CameraEnterPlayback). */
	public volatile int PB_State = 0;

	public WifiComm122(AofCamera camera, Handler parentHandler) {
		super(camera, parentHandler);
	}

	/** Passes a link message (256 connected, 8192 connect failed, 8193 closed) to this thread. */
	public void SendMessageToHandler(int what) {
		// Before the thread has created its handler, the message is dropped.
		Handler handler = WifiThreadHandler;
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	/** One newline-separated line from the camera. */
	public void CommandInterpreter(String line) {
		Log.d(LOG_TAG, "DV: " + line);
		// Trimmed so leading blanks and the line end do not defeat the prefix test.
		String cmd = line.trim();
		// Any result line answers the request that is waiting, including a playback request.
		if (cmd.startsWith(WifiComPacket.cResponse.DV_RESPONSE) || cmd.contains(" rslt"))
			PB_State = 1;
	}
}
