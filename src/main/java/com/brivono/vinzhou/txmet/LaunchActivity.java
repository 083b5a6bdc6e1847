/*
 * Splash screen that asks for the phone-state permission and then decides where the app goes next.
 * With no stored token it opens MainActivity after two seconds. With a token it asks HttpConn to
 * verify it, and the reply arrives in MyHandler. If "enabled" is 0, a dialog that can't be
 * cancelled wipes the stored login fields and restarts at LoginActivity. Any other value opens
 * MainActivity after two seconds. A verify error shows its text and ends the process once the user
 * confirms.
 */
package com.brivono.vinzhou.txmet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.ActivityCollector;
import com.brivono.vinzhou.txmet.utils.Runnings;

import hei.permission.PermissionActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LaunchActivity extends PermissionActivity {

    private String appToken;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        initViews();
        initData();
    }

    /**
     * The handler is created here and must exist before initData, which hands it to HttpConn. The
     * permission check is posted rather than run inline, so it starts only after onCreate has
     * returned.
     */
    private void initViews(){
        myHandler = new MyHandler(this);
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                checkPermission(null, R.string.settings, android.Manifest.permission.READ_PHONE_STATE);
            }
        });
    }

    private void initData(){
        appToken = Runnings.get().getAppToken();
        // Without a stored token no request is made, and the two-second delay keeps the splash
        // visible before MainActivity opens.
        if (appToken != null){
            HttpConn.verifyToken(myHandler, appToken);
        }else {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Static, with a weak reference, so a queued message or delayed post doesn't keep a finished
     * activity alive. Messages that arrive after the activity has been collected are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<LaunchActivity> mActivity;

        private MyHandler(LaunchActivity activity) {
            mActivity = new WeakReference<LaunchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LaunchActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){
                case Constants.MSG_VERITY_TOKEN:
                    // Numbers in the reply map arrive as Double, so "enabled" is read through
                    // Double and truncated to int; for example, 0.0 becomes 0 and takes the
                    // expired branch.
                    Map<String,Object> map = (Map)msg.obj;
                    int i = ((Double)map.get("enabled")).intValue();
                    if (i == 0){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setTitle("");
                        dialog.setMessage("您的账户身份信息已过期，请重新登录");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resets the stored phone, token, login flag, mid, icon, career
                                // and master flag, so LoginActivity starts from an empty session.
                                Runnings.get().setPhoneNum(null);
                                Runnings.get().setAppToken(null);
                                Runnings.get().setLogin(false);
                                Runnings.get().setMid(0);
                                Runnings.get().setUserIcon(null);
                                Runnings.get().setUserCareer(null);
                                Runnings.get().setIsMaster(false);
                                activity.finish();
                                // finishAll closes the activities registered in ActivityCollector,
                                // so no older screen stays under the login screen.
                                ActivityCollector.finishAll();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });
                        AlertDialog dialog1 = dialog.create();
                        // The window is given the system-alert type, which Android allows only
                        // when the app holds the overlay permission; without it, show() can fail.
                        dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog1.show();
                    }else {
                        // A valid token takes the same two-second delay as the no-token path,
                        // posted on this handler.
                        postDelayed(new Runnable() {
                            @Override public void run() {
                                Intent intent = new Intent();
                                intent.setClass(activity, MainActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }, 2000);
                    }
                    break;
                case Constants.MSG_VERITY_TOKEN_ERROR:
                    // For the error message, msg.obj carries the text itself, which is shown as it
                    // is.
                    final String str = (String)msg.obj;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle("");
                    dialog.setMessage(str);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            // Confirming ends the whole process, not just this screen.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    AlertDialog dialog1 = dialog.create();
                    dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog1.show();
                    break;
            }
        }

    }
}
