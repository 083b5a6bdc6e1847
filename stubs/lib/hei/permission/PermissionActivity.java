package hei.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the hei.permission library's PermissionActivity (not served by any registry):
 * checkPermission asks for the permissions not yet granted; once all are granted the listener, if
 * any, is called; a refusal shows the given explanation.
 */
public class PermissionActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 0x51;
    private CheckPermListener listener;
    private int rationale;

    public interface CheckPermListener {
        void superPermission();
    }

    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        this.listener = listener;
        this.rationale = resString;
        for (String perm : mPerms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPerms, REQUEST_PERMISSIONS);
                return;
            }
        }
        if (listener != null) {
            listener.superPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, null).show();
                return;
            }
        }
        if (listener != null) {
            listener.superPermission();
        }
    }
}
