package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live view's message handler turns the camera manager's codes into IAofLvCallback calls:
 * system messages pass on as they are (a few are remapped), acks become their callback, status and
 * parameter codes carry their id, busy and error acks fall into their two groups.
 */
@RunWith(RobolectricTestRunner.class)
public class AofMsgHandlerTest {
    /**
     * Holds every callback the handler makes, as the method name plus its arguments, so each
     * assertion compares one string per message.
     */
    private final List<String> calls = new ArrayList<>();
    private AofMsgHandler handler;

    @Before
    public void setUp() {
        // A dynamic proxy records any IAofLvCallback method without implementing each one.
        // Returning null only works for void or object results; a method with a primitive return
        // would throw NullPointerException here.
        IAofLvCallback callback = (IAofLvCallback) Proxy.newProxyInstance(IAofLvCallback.class.getClassLoader(),
                new Class<?>[] {IAofLvCallback.class},
                (proxy, method, args) -> {
                    // args is null for methods without parameters, so those are recorded by bare
                    // name, as in "IAof_CameraCapActionFinal".
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        handler = new AofMsgHandler(callback);
    }

    /**
     * Clears the record first so the result holds only this message's callbacks. dispatchMessage
     * runs the handler at once on this thread, so no looper has to run. Gives "" when no callback
     * was made.
     */
    private String deliver(int what) {
        calls.clear();
        handler.dispatchMessage(Message.obtain(handler, what));
        return calls.isEmpty() ? "" : String.join(",", calls);
    }

    @Test
    public void systemMessagesPassOnAndLensOrCardErrorsAreRemapped() {
        // A hex literal above 0x7FFFFFFF is a negative int. Concatenation prints it in decimal,
        // the same form Arrays.toString gives the recorded argument.
        assertEquals("IAof_CameraSystemMsg[" + 0x90000001 + "]", deliver(0x90000001));      // card error
        assertEquals("IAof_CameraSystemMsg[" + 0x9000001F + "]", deliver(0x9000001F));      // focus position result
        assertEquals("IAof_CameraSystemMsg[" + 0x90000006 + "]", deliver(0xA0000504));      // capture lens error → lens error
        assertEquals("IAof_CameraSystemMsg[" + 0x90000004 + "]", deliver(0xA0000F02));      // disk protect
        assertEquals("IAof_CameraCapActionFinal", deliver(0x90000017));
        assertEquals("IAof_CameraRecActionFinal", deliver(0x90000018));
    }

    @Test
    public void captureRecordAndSessionAcksReachTheirCallbacks() {
        assertEquals("IAof_CaptureAck_Ready", deliver(0xA0000501));
        assertEquals("IAof_CaptureAck_Action", deliver(0xA0000508));
        assertEquals("IAof_CaptureAck_Final", deliver(0xA0000505));
        assertEquals("IAof_RecordAck_Ready", deliver(0xA0000601));
        assertEquals("IAof_RecordAck_Final", deliver(0xA0000605));
        assertEquals("IAof_SendDateTimeOk", deliver(0xA0000401));
        assertEquals("IAof_SetPrivateProfileOK", deliver(0xA0001005));
        assertEquals("IAof_DeviceDisconnect", deliver(0xB0001002));
    }

    @Test
    public void statusAndParameterCodesCarryTheirId() {
        // The callback's id is the low byte of the code: 0x80001010 gives 16 and 0xA0000A12 gives
        // 18.
        assertEquals("IAof_UpdateDeviceStatus[0]", deliver(0x80001000));
        assertEquals("IAof_UpdateDeviceStatus[16]", deliver(0x80001010));
        assertEquals("IAof_UpdateDevicePara[0]", deliver(0xA0000A00));
        assertEquals("IAof_UpdateDevicePara[18]", deliver(0xA0000A12));
    }

    @Test
    public void busyAndFailedAcksFallIntoTheirGroupsAndUnknownCodesAreDropped() {
        assertEquals("IAof_CameraSystemBusy", deliver(0xA0000502));       // capture busy
        assertEquals("IAof_CameraSystemDisFull", deliver(0xA0000603));    // record: card full
        assertEquals("IAof_CameraCmdError", deliver(0xA0000507));         // capture failed (self-timer cancelled)
        assertEquals("IAof_CameraCmdError", deliver(0xA0000E02));         // format failed
        assertEquals("IAof_CameraSystemMsg[" + 0xA0000F01 + "]", deliver(0xA0000F01));   // not supported
        assertEquals("", deliver(0xA0000D01));                            // delete ok: not the live view's
        handler.unRegisterCallback();
        // After unRegisterCallback, even a known ack reaches no callback.
        assertEquals("", deliver(0xA0000501));
    }
}
