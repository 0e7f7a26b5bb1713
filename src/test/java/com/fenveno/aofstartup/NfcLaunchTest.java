/*
 * Launches AofStartupActivity with a hand-built NDEF-discovered intent, checks the Wi-Fi name and
 * password it read, then follows the notice dialog's button to the next activity. The main looper
 * is idled after launch and after the click so posted work runs before each check.
 */
package com.fenveno.aofstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.host.PhoneHost;
import com.fenveno.playback.AofPlaybackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/**
 * Job 3: a tag with the app's mime type launches the start-up screen, which reads the camera's
 * Wi-Fi name and password from it. On Android 10 and later (the host runs SDK 35) the app does not
 * join by code: it shows the hotspot notice, whose button leads to playback.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcLaunchTest {

    private ActivityController<AofStartupActivity> controller;

    @After
    public void tearDown() {
        // Releases the camera manager only if one was made, and drops the property
        // PhoneHost.create set.
        if (controller != null && Aof_BaseActivity.mCamManager_Base != null)
            controller.get().deAofCamManager();
        System.clearProperty("aof.camera.addr");
    }

    @Test
    public void tagGivesTheCamerasWifiAndTheAndroid10NoticeLeadsToPlayback() throws Exception {
        // Clears the static handler so no earlier test's value is reused.
        ReflectionHelpers.setStaticField(AofCamManager.class, "mMsgHandler", null);
        PhoneHost.create();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Each field is one length byte followed by its ASCII bytes, for example 11 then the 11
        // bytes of CAM-STANDIN; write(int) keeps only the low eight bits, so this framing holds
        // only for fields up to 255 characters.
        for (String f : new String[] {"CAM-STANDIN", "12345678"}) {
            payload.write(f.length());
            payload.write(f.getBytes("US-ASCII"));
        }
        payload.write(new byte[] {4, 127, 0, 0, 1});
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // The intent type and the record's mime type are the same string.
        tag.setType("application/com.ao.sp360_4k");
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {
                new NdefMessage(NdefRecord.createMime("application/com.ao.sp360_4k", payload.toByteArray()))});

        controller = Robolectric.buildActivity(AofStartupActivity.class, tag).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("CAM-STANDIN", controller.get().GetTagSSID());
        assertEquals("12345678", controller.get().GetTagPassword());
        // getLatestAlertDialog returns the most recent dialog shown, so this is the notice only if
        // nothing else was shown after it.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(notice);
        assertEquals(controller.get().getString(R.string.STR_dialog_hotspot_androidlimit),
                shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before this lets any work the click posted run, so the start is recorded by
        // now.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AofPlaybackActivity.class.getName(), next.getComponent().getClassName());
    }
}
