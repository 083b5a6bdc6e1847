package com.brivono.vinzhou.txmet;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the tab host. checkPermission asks for the permissions not yet granted and calls the
 * listener once all of them are; when one is refused it explains why with the given string.
 */
public class PermissionFragmentActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_PERMISSIONS = 0x71;
    private CheckPermListener mListener;
    private int mRationale;

    public interface CheckPermListener {
        void superPermission();
    }

    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        mListener = listener;
        mRationale = resString;
        if (new PermissionsChecker(this).lacksPermissions(mPerms)) {
            ActivityCompat.requestPermissions(this, mPerms, REQUEST_CODE_PERMISSIONS);
        } else if (listener != null) {
            listener.superPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setMessage(mRationale)
                        .setPositiveButton(R.string.confirm, null)
                        .show();
                return;
            }
        }
        if (mListener != null) {
            mListener.superPermission();
        }
    }
}
