package com.galnotor.haisty.collage.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runtime permission request helper.
 */
public class PermissionUtil {

    private static final int REQUEST_CODE_PERMISSION = 101;

    /**
     * Requests the permission when it is not granted yet. If the user refused it before, the
     * message is shown in a Toast first. The result is not handled here.
     */
    public static void checkAndRequestPermissions(Activity activity, String permission, String message) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSION);
        }
    }
}
