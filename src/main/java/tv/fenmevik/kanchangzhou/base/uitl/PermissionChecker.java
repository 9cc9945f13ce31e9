/*
 * Answers whether the given activity currently holds the external storage write permission; it
 * only checks and never asks the user for it.
 */
package tv.fenmevik.kanchangzhou.base.uitl;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions of an activity.
 */
public class PermissionChecker {
    private Activity mActivity;

    public PermissionChecker(Activity activity) {
        mActivity = activity;
    }

    public boolean isStoragePermissionOK() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
