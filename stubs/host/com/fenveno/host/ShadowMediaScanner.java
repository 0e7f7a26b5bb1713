/*
 * Host stand-in (test stand-in, not product code): the phone's media scanner, which Robolectric's
 * own shadow only records: each scanned path is answered later, as the scanner does, with the
 * file's Uri.
 */
package com.fenveno.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        if (callback == null)
            return;
        Handler main = new Handler(Looper.getMainLooper());
        // Each path is answered with a file Uri, where the real scanner gives a MediaStore content
        // Uri.
        for (String path : paths)
            main.post(() -> callback.onScanCompleted(path, Uri.fromFile(new File(path))));
    }
}
