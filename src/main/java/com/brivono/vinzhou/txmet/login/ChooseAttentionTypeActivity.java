/*
 * Lets a user pick one of three attention types after entering a phone number and password, then
 * either registers a new account or binds the phone to an already signed-in member, depending on
 * the isFrom extra. initData reads the extras and the ids that onClick later sends through
 * HttpConn. The replies come back as messages to MyHandler. It stores the password in the Runnings
 * singleton and then either closes the screen or moves on to MainActivity. The handler reaches the
 * activity through a weak reference and reads its password and isFrom fields directly.
 */
package com.brivono.vinzhou.txmet.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.MainActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.StringUtils;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ChooseAttentionTypeActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout flTitle;
    private Button btnCarrer;
    private Button btnPoineerWork;
    private Button btnEntrance;
    /**
     * Created in initData and passed to both HttpConn calls, so server replies are delivered to
     * this screen.
     */
    private MyHandler myHandler;
    /**
     * deviceId and registerId are filled from Runnings in initData and are sent only with a
     * register request, never with a bind.
     */
    private String deviceId = "";
    private String registerId = "";
    private String phoneNum;
    private String password;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Chooses the flow: "bind_mobile" sends a bind request and any other value registers. After
     * registering, "action_detail" also decides where the screen goes.
     */
    private String isFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_attention_type);
        initViews();
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChooseAttentionTypeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChooseAttentionTypeActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        btnCarrer = (Button) findViewById(R.id.id_btn_carrer);
        btnPoineerWork = (Button) findViewById(R.id.id_btn_poineer_work);
        btnEntrance = (Button) findViewById(R.id.id_btn_entrance);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("选择关注的类型");
        ivBack.setOnClickListener(this);
        btnCarrer.setOnClickListener(this);
        btnPoineerWork.setOnClickListener(this);
        btnEntrance.setOnClickListener(this);
    }

    private void initData() {
        myHandler = new MyHandler(ChooseAttentionTypeActivity.this);
        Intent intent = getIntent();
        isFrom = intent.getStringExtra("isFrom");
        phoneNum = intent.getStringExtra("phoneNum");
        password = intent.getStringExtra("password");
        registerId = Runnings.get().getRegisterId();
        deviceId = Runnings.get().getDeviceId();
        // With no stored device id, a random 10-character string is used for this screen only;
        // nothing here writes it back to Runnings.
        if (deviceId == null) {
            deviceId = StringUtils.getRandomString(10);
        }
    }

    @Override
    public void onClick(View v) {
        // The three choice buttons follow one pattern and differ only in the attention constant
        // they send. In the bind flow the member id is read from Runnings at click time; otherwise
        // the phone, password and chosen type go to registerRequest.
        switch (v.getId()) {
            case R.id.id_btn_carrer:
                if (isFrom.equals("bind_mobile")){
                    int mid = Runnings.get().getMid();
                    HttpConn.bindMobile(myHandler, phoneNum, password, Constants.ATTENTION_CARRER, mid);
                }else {
                    registerRequest(Constants.ATTENTION_CARRER);
                }
                break;
            case R.id.id_btn_poineer_work:
                if (isFrom.equals("bind_mobile")){
                    int mid = Runnings.get().getMid();
                    HttpConn.bindMobile(myHandler, phoneNum, password, Constants.ATTENTION_POINEER_WORK, mid);
                }else {
                    registerRequest(Constants.ATTENTION_POINEER_WORK);
                }
                break;
            case R.id.id_btn_entrance:
                if (isFrom.equals("bind_mobile")){
                    int mid = Runnings.get().getMid();
                    HttpConn.bindMobile(myHandler, phoneNum, password, Constants.ATTENTION_ENTRANCE, mid);
                }else {
                    registerRequest(Constants.ATTENTION_ENTRANCE);
                }
                break;
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    /**
     * Sends the register call with the ids gathered in initData; careerType is one of the three
     * attention constants.
     */
    private void registerRequest(int careerType) {
        HttpConn.doRegisterRequest(myHandler, phoneNum, password, careerType, deviceId, registerId);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<ChooseAttentionTypeActivity> mActivity;

        private MyHandler(ChooseAttentionTypeActivity activity) {
            mActivity = new WeakReference<ChooseAttentionTypeActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChooseAttentionTypeActivity activity = mActivity.get();
            switch (msg.what) {
                // Register success records an account login and the password, then announces it
                // with a tip.
                case Constants.MSG_REGISTER_OK:
                    Runnings.get().setLoginType("account");
                    Runnings.get().setPassword(activity.password);
                    // The tip is given this handler and the code 1, matching case 1 below, which
                    // does the navigation after the success message.
                    TxmetDialog.showTip(activity, null, "注册成功", this, 1, 2000);
                    break;
                case Constants.MSG_BIND_MOBILE_OK:
                    // A bind keeps whatever login type is already set; only the password is
                    // replaced before the screen closes.
                    Runnings.get().setPassword(activity.password);
                    activity.finish();
                    break;
                case Constants.MSG_ERROR:
                case Constants.MSG_BIND_MOBILE_ERROR:
                    // Both error codes carry the server text in msg.obj, which is shown as the
                    // tip.
                    TxmetDialog.showTip(activity, null, (String) msg.obj, this, 11, 2000);
                    break;
                // From "action_detail" the screen just closes, returning to whatever opened it;
                // any other origin starts MainActivity and closes this one.
                case 1:
                    if (activity.isFrom.equals("action_detail")){
                        activity.finish();
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    break;
            }
        }
    }

}
