/*
 * Signs a user in either with a phone number and password checked by the server, or through QQ or
 * WeChat authorization via the Umeng share SDK, and stores the returned profile in the Runnings
 * singleton. onCreate builds the views and handler, attaches the input watchers, then prefills the
 * phone; the login button stays disabled until both fields have text. Account and third-party
 * logins both post their results to MyHandler, which saves the session and either closes the
 * screen or opens MainActivity according to isFrom. The type field carries the chosen platform
 * from the click through both authorization callbacks to the server request.
 */
package com.brivono.vinzhou.txmet.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.MainActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.StringUtils;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout flTitle;
    private Button btnLogin;
    private EditText etPhone;
    private EditText etPassword;
    private ImageView ivInputClear;
    private ImageView ivPsdView;
    /**
     * True while the password is masked; each tap on the eye icon flips it.
     */
    private boolean isHidden = true;
    private String deviceId;
    private String registerId;
    private MyHandler mHandler;
    private TextView registerByPhoneTv;
    private TextView forgetPasswordTv;
    private ImageView ivLoginQQ;
    private ImageView ivLoginWechat;
    /**
     * Assigned only when a QQ or WeChat login starts, and used afterwards by the authorization
     * callbacks and onActivityResult.
     */
    private UMShareAPI mShareAPI;
    /**
     * Platform chosen at click time, Constants.LOGIN_QQ or LOGIN_WECHAT; read again in
     * userInfoListener so the server request says which platform the profile came from.
     */
    private int type;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Where the user came from. It defaults to "register" when no extra is given, and
     * "action_detail" makes a successful login just close this screen.
     */
    private String isFrom = "";
    private String phoneNum = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
        // Watchers are attached before initData fills the phone field, so the prefilled number
        // already updates the clear icon and button state.
        initTxtChange();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        // The handler is created first because every server request and tip from this screen posts
        // to it.
        mHandler = new MyHandler(LoginActivity.this);
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        deviceId = Runnings.get().getDeviceId();
        // With no stored device id, a random 10-character string is used for this instance only;
        // nothing here saves it.
        if (deviceId == null) {
            deviceId = StringUtils.getRandomString(10);
        }
        registerId = Runnings.get().getRegisterId();
        registerByPhoneTv = (TextView) findViewById(R.id.id_register_by_phone);
        forgetPasswordTv = (TextView) findViewById(R.id.id_forget_password);
        btnLogin = (Button) findViewById(R.id.id_btn_loginn);
        etPhone = (EditText) findViewById(R.id.id_login_phone);
        etPassword = (EditText) findViewById(R.id.id_login_password);
        ivInputClear = (ImageView) findViewById(R.id.id_iv_input_clear);
        ivPsdView = (ImageView) findViewById(R.id.id_iv_view);
        ivLoginQQ = (ImageView) findViewById(R.id.login_qq);
        ivLoginWechat = (ImageView) findViewById(R.id.login_wechat);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("登录");
        ivBack.setOnClickListener(this);
        registerByPhoneTv.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Starts disabled; the text watchers enable it once both fields hold text.
        btnLogin.setEnabled(false);
        ivInputClear.setOnClickListener(this);
        ivPsdView.setOnClickListener(this);
        ivLoginQQ.setOnClickListener(this);
        ivLoginWechat.setOnClickListener(this);
        // The password starts masked, matching isHidden = true and the view_fault icon set below.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        ivPsdView.setBackgroundResource(R.mipmap.view_fault);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.getStringExtra("isFrom") != null){
            isFrom = intent.getStringExtra("isFrom");
        }else {
            isFrom = "register";
        }
        // Temp phone is saved on each successful login, so the last used number is prefilled; null
        // becomes an empty string.
        phoneNum = Runnings.get().getTempPhone();
        if (phoneNum == null){
            phoneNum = "";
        }
        etPhone.setText(phoneNum);
    }

    private void initTxtChange() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers rerun the same check, so the button follows the latest state of
                // both fields. For example, a filled phone with an empty password leaves it
                // disabled.
                boolean check = checkoutInput();
                btnLogin.setEnabled(check);
                if (check) {
                    btnLogin.setBackgroundResource(R.mipmap.button);
                } else {
                    btnLogin.setBackgroundResource(R.mipmap.button_d);
                }
                // The clear icon is shown only while the phone field has text.
                if (!etPhone.getText().toString().isEmpty()) {
                    ivInputClear.setVisibility(View.VISIBLE);
                } else {
                    ivInputClear.setVisibility(View.GONE);
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean check = checkoutInput();
                btnLogin.setEnabled(check);
                if (check) {
                    btnLogin.setBackgroundResource(R.mipmap.button);
                } else {
                    btnLogin.setBackgroundResource(R.mipmap.button_d);
                }
            }
        });
        btnLogin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only swaps the pressed and normal backgrounds; returning false lets the click
                // still reach onClick.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnLogin.setBackgroundResource(R.mipmap.button_h);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnLogin.setBackgroundResource(R.mipmap.button);
                }
                return false;
            }
        });
    }

    /**
     * True only when both fields are non-empty; the phone length is checked later in onClick.
     */
    private boolean checkoutInput() {
        boolean result = false;
        String inputPhone = etPhone.getText().toString();
        String inputPassword = etPassword.getText().toString();
        if (!inputPhone.isEmpty() && !inputPassword.isEmpty()) {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;

            case R.id.id_iv_input_clear:
                etPhone.setText("");
                break;
            case R.id.id_iv_view:
                // HideReturnsTransformationMethod shows the text plainly and
                // PasswordTransformationMethod masks it; the flag flips after either branch.
                if (isHidden) {
                    //设置密码可见
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivPsdView.setBackgroundResource(R.mipmap.view);
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivPsdView.setBackgroundResource(R.mipmap.view_fault);
                }
                isHidden = !isHidden;
                break;
            case R.id.id_btn_loginn:
                // Only the length is checked. A 10-digit number gets the tip and no request is
                // sent, while any 11 characters pass.
                if (etPhone.getText().toString().length() != 11) {
                    TxmetDialog.showTip(this, null, "手机号码输入有误", mHandler, 0, 3000);
                } else {
                    // MyHandler handles the reply; MSG_LOGIN_OK expects the profile map in
                    // msg.obj.
                    HttpConn.loginRequest(mHandler, etPhone.getText().toString(), etPassword.getText().toString(), deviceId, registerId);
                }
                break;
            case R.id.id_register_by_phone:
                // Registration carries the current isFrom forward and closes login.
                // Forgot-password keeps login on the back stack and tags the register screen with
                // "forget_password".
                intent.setClass(LoginActivity.this, RegisterAvtivity.class);
                intent.putExtra("isFrom", isFrom);
                startActivity(intent);
                finish();
                break;
            case R.id.id_forget_password:
                intent.setClass(LoginActivity.this, RegisterAvtivity.class);
                intent.putExtra("isFrom", "forget_password");
                startActivity(intent);
                break;
            case R.id.login_wechat:
                // type must be set before loginByOtherWay, which maps it to the SDK platform.
                type = Constants.LOGIN_WECHAT;
                loginByOtherWay();
                Toast.makeText(this, "微信授权中......", Toast.LENGTH_SHORT).show();
                break;
            case R.id.login_qq:
                type = Constants.LOGIN_QQ;
                loginByOtherWay();
                Toast.makeText(this, "QQ授权中......", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void loginByOtherWay() {
        SHARE_MEDIA platform = null;
        mShareAPI = UMShareAPI.get(this);
        // Only the QQ and WeChat constants map to a platform; any other type leaves platform null.
        if (type == Constants.LOGIN_QQ) {
            platform = SHARE_MEDIA.QQ;
        }
        if (type == Constants.LOGIN_WECHAT) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    /**
     * Step one of third-party login: once authorization succeeds, the user profile is requested,
     * and that reply lands in userInfoListener.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            mShareAPI.getPlatformInfo(LoginActivity.this, share_media, userInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    private UMAuthListener userInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The login type is marked "third" before the profile map is sent to the server with
            // type and registerId; the reply returns to mHandler.
            Runnings.get().setLoginType("third");
            HttpConn.deliverLoginInfo(mHandler, map, type, registerId);
        }

        // Profile errors and cancellations leave the screen as it is, with no message.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result of the QQ or WeChat authorization screen to the SDK so its listeners
        // fire.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<LoginActivity> mActivity;

        private MyHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = mActivity.get();
            // Replies arriving after the activity has been collected are dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.MSG_LOGIN_OK:
                    // Reports the sign-in to Umeng analytics, using the typed phone as the account
                    // id.
                    MobclickAgent.onProfileSignIn(activity.etPhone.getText().toString());
                    //app_token
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    // Numbers in the reply map arrive as Double, so they are cast and truncated:
                    // an id of 42.0 becomes 42.
                    int id = ((Double) map.get("id")).intValue();
                    int isMaster = ((Double) map.get("isShifu")).intValue();
                    String type_name = (String) map.get("typeName");
                    String name = (String) map.get("name");
                    // isShifu 0 clears the master flag and 1 sets it; any other value leaves the
                    // stored flag unchanged.
                    if (isMaster == 0) {
                        Runnings.get().setIsMaster(false);
                    }
                    if (isMaster == 1) {
                        Runnings.get().setIsMaster(true);
                    }
                    // The icon is replaced only when the reply includes one, so an earlier icon
                    // stays otherwise.
                    if (map.get("img") != null) {
                        Runnings.get().setUserIcon((String) map.get("img"));
                    }
                    Runnings.get().setUserName(name);
                    // Phone and password come from the fields, not the reply, so they hold what
                    // was typed when the reply arrived.
                    Runnings.get().setPhoneNum(activity.etPhone.getText().toString());
                    Runnings.get().setTempPhone(activity.etPhone.getText().toString());
                    Runnings.get().setPassword(activity.etPassword.getText().toString());
                    Runnings.get().setLogin(true);
                    Runnings.get().setMid(id);
                    Runnings.get().setAppToken((String) map.get("appToken"));
                    Runnings.get().setUserCareer(type_name);
                    Runnings.get().setLoginType("account");
                    Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                    // "action_detail" returns to the screen that opened login; any other origin
                    // opens MainActivity and closes login.
                    if (activity.isFrom.equals("action_detail")){
                        activity.finish();
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    break;
                case Constants.MSG_REGISTER_OK:
                    // Only the password is stored here; navigation follows the same isFrom rule as
                    // a login.
                    Runnings.get().setPassword(activity.etPassword.getText().toString());
                    if (activity.isFrom.equals("action_detail")){
                        activity.finish();
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    break;
                case Constants.MSG_ERROR:
                    // msg.obj carries the error text shown in the tip.
                    TxmetDialog.showTip(activity, null, (String) msg.obj, this, 0, 2000);
                    break;
            }
        }
    }


}
