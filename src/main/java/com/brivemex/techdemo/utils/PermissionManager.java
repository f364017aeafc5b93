package com.brivemex.techdemo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Permisos en tiempo de ejecucion.
 */
public class PermissionManager {

    public static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * True only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it is requested with
     * code 112 and false is returned; the answer goes to the activity.
     */
    public static boolean checkWriteStoragePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        return false;
    }
}
