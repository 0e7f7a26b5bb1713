package com.fenveno.utility;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/**
 * Test host: the phone's storage mounted as its primary volume, so that
 * MediaStore.getExternalVolumeNames names it and the app's MediaStore inserts (VR share, stitch)
 * have a volume to go to. PhoneHost gives the storage root and the media provider.
 */
public class PhoneMediaStore {
    public static void mount(File root) {
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
    }
}
