/*
 * Checks the permission prompt screen in both directions. First, with the media-images permission
 * denied, the playback screen starts AoPermissionApply for a result. Feeding that screen a refusal
 * must finish it as cancelled and store a flag, and a later resume must not start the prompt
 * again. Second, with nothing denied, the prompt screen closes at once with RESULT_OK and asks for
 * nothing.
 */
package com.fenveno.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenveno.host.PhoneHost;
import com.fenveno.playback.AofPlaybackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission prompt every screen falls back to (Aof_BaseActivity.onResume): what it asks for,
 * and that a refusal is remembered so the screens carry on without asking again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AoPermissionApplyTest {

    /**
     * A fresh phone host is created before each test, so a denial made in one test does not carry
     * into the other.
     */
    private PhoneHost phone;

    @Before
    public void setUp() throws Exception {
        phone = PhoneHost.create();
    }

    @Test
    public void missingPermissionAsksAndRefusalIsRemembered() {
        // Only READ_MEDIA_IMAGES is denied, on the application itself, so the playback screen's
        // permission check fails.
        shadowOf(phone.app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<AofPlaybackActivity> playback = Robolectric.buildActivity(AofPlaybackActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult takes the oldest recorded startActivityForResult. The
        // prompt is expected there with request code 4.
        ShadowActivity.IntentForResult asked = shadowOf(playback.get()).getNextStartedActivityForResult();
        assertEquals(AoPermissionApply.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(4, asked.requestCode);
        // the index shows nothing without the media permission
        assertFalse(playback.get().IAof_IsPermissionOK());

        AoPermissionApply apply = Robolectric.buildActivity(AoPermissionApply.class, asked.intent).setup().get();
        // The prompt must ask for exactly the one denied permission, as a one-element array.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(apply).getLastRequestedPermission().requestedPermissions);
        // The test calls the result callback directly, as the system would after the user refuses.
        apply.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(apply.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(apply).getResultCode());
        // The refusal is expected under the key "permission_denied" in the private preferences
        // "China_Version". A missing key reads as false and fails the test.
        assertTrue(apply.getSharedPreferences("China_Version", Context.MODE_PRIVATE).getBoolean("permission_denied", false));

        // back on the screen: no second prompt
        playback.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next;
        // Every remaining recorded start is drained. Starts without a component are allowed, but
        // none may target AoPermissionApply.
        while ((next = shadowOf(playback.get()).getNextStartedActivityForResult()) != null)
            assertFalse(next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(AoPermissionApply.class.getName()));
        playback.pause().stop().destroy();
    }

    @Test
    public void grantedPermissionsCloseAtOnce() {
        // Nothing is denied after setUp here. The screen is expected to finish during setup with
        // RESULT_OK and never request a permission, so the last requested permission is null.
        AoPermissionApply apply = Robolectric.buildActivity(AoPermissionApply.class).setup().get();
        assertTrue(apply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        assertNull(shadowOf(apply).getLastRequestedPermission());
    }
}
