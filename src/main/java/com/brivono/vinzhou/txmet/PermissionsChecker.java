/*
 * Answers whether any permission in a list is still denied; the caller then decides whether to
 * request them from the system.
 */
package com.brivono.vinzhou.txmet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells which of the given runtime permissions the app has not been granted.
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context rather than the caller's, so a checker held longer does
        // not keep a screen alive.
        mContext = context.getApplicationContext();
    }

    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                // Stops at the first denied permission, so one missing permission is enough to
                // report true; an empty list reports false.
                return true;
            }
        }
        return false;
    }
}
