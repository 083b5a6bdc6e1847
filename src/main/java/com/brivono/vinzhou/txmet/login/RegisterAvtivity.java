/*
 * Phone-number verification screen shared by the register, action_detail, bind_mobile and
 * forget_password flows. The isFrom tag from the intent chooses the verification-code type sent to
 * the server and the title shown. Later, MyHandler uses it again to choose the next screen.
 * Requesting a code checks the number length and calls HttpConn.getVerCode; a MSG_OK reply starts
 * a 60-second countdown that locks the request button. Next step sends the phone number and code
 * to HttpConn.doVerifyCode; MSG_VERIFY_CODE moves on with the phone number and tag, and MSG_ERROR
 * shows the server's message.
 */
package com.brivono.vinzhou.txmet.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class RegisterAvtivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout flTitle;
    private Button btnNextStep;
    private EditText etPhoneNum;
    private ImageView ivInputClear;
    private Button btnGetVercode;
    private EditText etVerCode;
    private TextView tvAgreement;
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llTxtAgreement;

    /**
     * Receives replies from the HttpConn calls in onClick and drives the countdown and navigation.
     */
    private MyHandler myHandler;
    /**
     * Countdown for the code button. It is created in initViews but started only when MSG_OK
     * arrives.
     */
    private TimeCount time;

    private String isFrom = "";

    private Context mContext;

    /**
     * Code type chosen in initData and sent to both getVerCode and doVerifyCode. It stays 0 when
     * isFrom matches none of the known tags.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Views are looked up first, because the watchers and initData's title text both use them.
        initViews();
        initTxtChange();
        initData();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisterAvtivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterAvtivity");
        MobclickAgent.onPause(this);
    }

    private void initViews(){

        mContext = this;

        myHandler = new MyHandler(this);
        // Sixty seconds in total, with onTick called roughly every 1000 ms.
        time = new TimeCount(60000, 1000);

        llTxtAgreement = (LinearLayout) findViewById(R.id.id_ll_txt_agreement);

        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        btnNextStep = (Button) findViewById(R.id.id_btn_next_step);
        etPhoneNum = (EditText) findViewById(R.id.id_et_enter_phone);
        ivInputClear = (ImageView) findViewById(R.id.id_iv_register_input_clear);
        btnGetVercode = (Button) findViewById(R.id.id_btn_get_vercode);
        etVerCode = (EditText) findViewById(R.id.id_et_vercode);
        tvAgreement = (TextView) findViewById(R.id.id_tv_agreement);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
        // Stays disabled until both the phone and code fields hold text.
        btnNextStep.setEnabled(false);

        llTxtAgreement.setOnClickListener(this);

        ivInputClear.setOnClickListener(this);
        btnGetVercode.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        // Both fields use the phone keypad.
        etVerCode.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhoneNum.setInputType(InputType.TYPE_CLASS_PHONE);

    }

    private void initData(){
        isFrom = getIntent().getStringExtra("isFrom");
        // These three origins share the registration code type and title. forget_password below
        // gets its own type and title; any other tag leaves both unchanged.
        if(isFrom.equals("register") || isFrom.equals("action_detail")
                || isFrom.equals("bind_mobile")){
            type = Constants.GET_REGISTER_VERCODE;
            tvTitle.setText("手机号注册");
        }
        if(isFrom.equals("forget_password")){
            type = Constants.GET_FORGET_PASSWORD_VERCODE;
            tvTitle.setText("忘记密码");
        }
    }

    private void initTxtChange(){
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled state and background come from the same check, so the disabled image
                // shows exactly when the button cannot be pressed.
                btnNextStep.setEnabled(checkoutInput());

                if(checkoutInput()){
                    btnNextStep.setBackgroundResource(R.mipmap.button);
                }
                else{
                    btnNextStep.setBackgroundResource(R.mipmap.button_d);
                }

                // The clear icon is visible only while the phone field holds text.
                if(!etPhoneNum.getText().toString().isEmpty()){
                    ivInputClear.setVisibility(View.VISIBLE);
                }
                else {
                    ivInputClear.setVisibility(View.GONE);
                }

            }
        });

        etVerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code field also drives the next-step button, since checkoutInput needs both
                // fields filled.
                btnNextStep.setEnabled(checkoutInput());

                if(checkoutInput()){
                    btnNextStep.setBackgroundResource(R.mipmap.button);
                }
                else{
                    btnNextStep.setBackgroundResource(R.mipmap.button_d);
                }
            }
        });

        btnNextStep.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    btnNextStep.setBackgroundResource(R.mipmap.button_h);
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    btnNextStep.setBackgroundResource(R.mipmap.button);
                }
                // Not consuming the touch lets the click still reach onClick.
                return false;
            }
        });

    }

    private boolean checkoutInput(){
        boolean result = false;
        String inputPhone = etPhoneNum.getText().toString();
        String inputVerCode = etVerCode.getText().toString();
        // Only checks that both fields are non-empty. The number's length is checked in
        // checkPhone, and the code is checked by the server.
        if(!inputPhone.isEmpty() && !inputVerCode.isEmpty()){
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_iv_register_input_clear:
                // Clearing the text fires the phone watcher, which hides this icon and disables
                // next step.
                etPhoneNum.setText("");
                break;

            //获取验证码
            case R.id.id_btn_get_vercode:

                // The countdown is not started here; it waits for a MSG_OK reply.
                if(checkPhone()){
                    HttpConn.getVerCode(myHandler,
                            etPhoneNum.getText().toString(),type);
                }
                else{
                    Toast.makeText(this,"手机号码输入有误",Toast.LENGTH_SHORT).show();
                }
                break;

            //验证验证码
            case R.id.id_btn_next_step:

                // No length check on the phone number here. The outcome arrives as MSG_VERIFY_CODE
                // or MSG_ERROR.
                HttpConn.doVerifyCode(myHandler,
                        etPhoneNum.getText().toString(),etVerCode.getText().toString(),type);
                break;

            // Both the agreement row and its text open the same agreement screen.
            case R.id.id_ll_txt_agreement:
            case R.id.id_tv_agreement:
                Intent intent = new Intent();
                intent.setClass(this,TxtAgreementActivity.class);
                startActivity(intent);
                break;

            case R.id.id_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private boolean checkPhone(){
        boolean result = false;
        // Only counts characters. For example, a 10-digit entry such as "1381234567" fails and
        // shows the toast, and 11 characters of any kind pass.
        if(etPhoneNum.length() == 11) {
            result = true;
        }
        return result;
    }

    /*获取验证码倒计时*/
    private class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick blocks clicks, shows the disabled image and shows the whole seconds left.
            // For example, 42700 ms left becomes 42 through integer division, displayed as "42秒".
            btnGetVercode.setClickable(false);
            btnGetVercode.setBackgroundResource(R.mipmap.register_verify_code_button_d);
            btnGetVercode.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and normal image so a new code can be requested.
            btnGetVercode.setText("获取验证码");
            btnGetVercode.setClickable(true);
            btnGetVercode.setBackgroundResource(R.mipmap.register_vercode_button);
        }
    }

    /**
     * Static, with a weak reference to the activity, so queued messages do not keep a closed
     * screen in memory. A reply that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<RegisterAvtivity> mActivity;

        private MyHandler(RegisterAvtivity activity){
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterAvtivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){

                case Constants.MSG_ERROR:
                    // The error text is expected as a String in msg.obj.
                    TxmetDialog.showTip(activity,null,(String)msg.obj,this,0, 2000);
                    break;
                case Constants.MSG_VERIFY_CODE:
                    Intent intent = new Intent();
                    // Registration-type origins go to PasswordSettingActivity, and forget_password
                    // goes to SetPasswordAgainActivity. The phone number and origin tag travel
                    // with the intent.
                    if(activity.isFrom.equals("register")||
                            activity.isFrom.equals("action_detail") || activity.isFrom.equals("bind_mobile")){
                        intent.setClass(activity,PasswordSettingActivity.class);
                    }
                    if(activity.isFrom.equals("forget_password")){
                        intent.setClass(activity,SetPasswordAgainActivity.class);
                    }
                    intent.putExtra("phoneNum",activity.etPhoneNum.getText().toString());
                    intent.putExtra("isFrom",activity.isFrom);
                    activity.startActivity(intent);

                    // Cancelling before finishing stops further ticks from updating the closed
                    // screen's button.
                    activity.time.cancel();
                    activity.finish();
                    break;
                case Constants.MSG_OK:
                    // The lock on the request button begins only after the server accepts the code
                    // request.
                    activity.time.start();
                    break;

                default:
                    break;
            }
        }
    }
}
