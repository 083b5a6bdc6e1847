/*
 * Runs the settings screen and sends each of its rows to account safety, login, cache clearing,
 * the about page or server logout. initData reads the session token from Runnings once, when the
 * screen is created. That cached appToken decides whether the logout row shows and where the
 * account row leads. Results that arrive later come back through MyHandler: what 11 shows the
 * cleanup toast, and MSG_LOGOUT wipes the session fields in Runnings and closes the screen. Umeng
 * page timing starts in onResume and ends in onPause under the same page name.
 */
package com.brivono.vinzhou.txmet.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.DataCleanManager;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 我的模块：个人设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlAccountSafe;
    private RelativeLayout rlClearCache;
    private RelativeLayout rlAboutTxmet;
    private TextView tvCacheSize;
    private LinearLayout llUserLogout;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Read once in initData, so a login or logout made elsewhere while this screen stays open is
     * not seen here until the screen is created again.
     */
    private String appToken;
    /**
     * Created first in initViews, before any listener is set, so every click that posts to it
     * finds it non-null.
     */
    private MyHandler myHandler;
    private FrameLayout flTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        initData();
        // Runs after initViews because flTitle is only assigned there; checking it earlier would
        // throw a NullPointerException.
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to onPageStart has to match the one given to onPageEnd in onPause,
        // or Umeng cannot pair the two into one page visit.
        MobclickAgent.onPageStart("SettingsActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingsActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        myHandler = new MyHandler(this);
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        rlAccountSafe = (RelativeLayout) findViewById(R.id.id_rl_account_safe);
        rlClearCache = (RelativeLayout) findViewById(R.id.id_rl_clear_cache);
        rlAboutTxmet = (RelativeLayout) findViewById(R.id.id_rl_about_txmet);
        tvCacheSize = (TextView) findViewById(R.id.id_tv_cache_size);
        llUserLogout = (LinearLayout) findViewById(R.id.id_ll_user_logout);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("设置");
        ivBack.setOnClickListener(this);
        rlAccountSafe.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlAboutTxmet.setOnClickListener(this);
        llUserLogout.setOnClickListener(this);
    }

    /**
     * Must run after initViews, since it writes into llUserLogout and tvCacheSize.
     */
    private void initData() {
        appToken = Runnings.get().getAppToken();
        // A null token means there is no session, so the logout row is hidden and the account row
        // leads to login instead.
        if (appToken == null) {
            llUserLogout.setVisibility(View.GONE);
        } else {
            llUserLogout.setVisibility(View.VISIBLE);
        }
        // If measuring the cache throws, the stack trace is printed and tvCacheSize keeps the text
        // the layout gave it.
        try {
            String cacheSize = DataCleanManager.getTotalCacheSize(SettingsActivity.this);
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_rl_account_safe:
                // With no token this screen is closed after LoginActivity starts, so pressing back
                // from login does not return here.
                if (appToken == null) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent accountSafe = new Intent();
                    accountSafe.setClass(SettingsActivity.this, AccountSafetyActivity.class);
                    startActivity(accountSafe);
                }
                break;
            case R.id.id_rl_clear_cache:
                // The dialog gets myHandler and the code 11, which MyHandler answers with the
                // "清理完成" toast. Clearing runs right after on the UI thread, and the size label is
                // set to "0.0" without measuring the cache again.
                TxmetDialog.showDialog(SettingsActivity.this, null, "正在清理", myHandler, 11, 1000L);
                DataCleanManager.clearAllCache(this);
                tvCacheSize.setText("0.0");
                break;
            case R.id.id_rl_about_txmet:
                Intent aboutTxt = new Intent();
                aboutTxt.setClass(SettingsActivity.this, AboutTxtActivity.class);
                startActivity(aboutTxt);
                break;
            case R.id.id_ll_user_logout:
                // A successful reply comes back as MSG_LOGOUT from ParseLogout, which MyHandler
                // turns into a local sign-out.
                HttpConn.getLogout(myHandler, appToken);
                break;
            case R.id.id_iv_back:
                finish();
                break;
        }
    }
    /**
     * Static, so it holds no hidden reference to the activity. The WeakReference lets the activity
     * be collected while messages are still queued, and after that get() returns null.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SettingsActivity> mActivity;
        private MyHandler(SettingsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingsActivity activity = mActivity.get();
            switch (msg.what) {
                case 11:
                    // A toast needs a live Context, so it is skipped when the activity is already
                    // gone.
                    if (activity != null) {
                        Toast.makeText(activity, "清理完成", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constants.MSG_LOGOUT:
                    // This clears the session fields kept in Runnings before closing, even when the
                    // screen is already gone. User name, master flag and temp phone are left
                    // unchanged.
                    Runnings.get().setPhoneNum(null);
                    Runnings.get().setAppToken(null);
                    Runnings.get().setLogin(false);
                    Runnings.get().setMid(0);
                    Runnings.get().setUserIcon(null);
                    Runnings.get().setUserCareer(null);
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
            }
        }
    }

}
