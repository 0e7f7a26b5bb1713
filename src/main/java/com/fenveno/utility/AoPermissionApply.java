package com.fenveno.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks the user for the permissions the app's screens check (AoPermissionBox) and closes. A
 * refusal is remembered in "China_Version"/"permission_denied", which Aof_BaseActivity.onResume
 * reads to carry on without asking again.
 */
public class AoPermissionApply extends AppCompatActivity {

    private static final int REQUEST_CODE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller's screen decides the storage part; any screen but the start-up needs it, so
        // the wider list is asked.
        ArrayList<String> missing = new ArrayList<>();
        // getClass() here is this activity, never the start-up screen, so the list always includes
        // the media permissions for this Android version.
        for (String permission : AoPermissionBox.GetPermissions(getClass().getName())) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // With nothing missing it returns OK without a dialog, and the stored denied flag is left
        // as it was.
        if (missing.isEmpty()) {
            setResult(RESULT_OK);
            finish();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, counts as a refusal rather than
        // as all granted.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                allGranted = false;
        }
        // commit() writes before returning, so the flag is stored before the caller resumes.
        getSharedPreferences("China_Version", Context.MODE_PRIVATE)
                .edit().putBoolean("permission_denied", !allGranted).commit();
        setResult(allGranted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
