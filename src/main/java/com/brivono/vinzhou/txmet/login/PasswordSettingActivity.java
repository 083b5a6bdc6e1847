/*
 * Second step of phone registration, where the user picks a password for the phone number checked
 * on the previous screen. initDatas reads the phone number and the origin tag from the launching
 * intent. A text watcher keeps the confirm button enabled and styled only while the field holds
 * text. The eye icon switches between masked and plain text. On confirm, a password of six or more
 * characters is sent on to ChooseAttentionTypeActivity together with the phone number and origin
 * tag, and this screen closes.
 */
package com.brivono.vinzhou.txmet.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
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

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.umeng.analytics.MobclickAgent;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener{

    private FrameLayout flTitle;
    private Button btnConfirm;
    private EditText etPassword;
    private ImageView ivShowPassword;
    /**
     * Whether the field masks its characters. It starts true to match the
     * PasswordTransformationMethod set in initViews, and onClick flips it after each toggle.
     */
    private boolean isHidden = true;
    private ImageView ivBack;
    private TextView tvTitle;
    private String phoneNum;
    /**
     * Origin tag passed through unchanged to the next screen. initDatas replaces the "" default
     * with the intent extra, which is null when the extra is absent.
     */
    private String isFrom = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);

        // initViews must run before the SDK check and initListener, because both use the fields it
        // fills.
        initViews();

        // On versions below KitKat the title frame is hidden.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            flTitle.setVisibility(View.GONE);
        }

        initDatas();

        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches the one in onPageEnd in onPause, so each visit is reported as a
        // start and end pair.
        MobclickAgent.onPageStart("PasswordSettingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PasswordSettingActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);

        btnConfirm = (Button) findViewById(R.id.id_btn_confirm);

        etPassword = (EditText)findViewById(R.id.id_et_enter_password);

        ivShowPassword = (ImageView) findViewById(R.id.id_iv_is_show_password);

        ivBack = (ImageView) findViewById(R.id.id_iv_back);

        tvTitle = (TextView) findViewById(R.id.id_tv_title);

        ivBack.setVisibility(View.VISIBLE);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("设置密码");

        ivBack.setOnClickListener(this);

        btnConfirm.setOnClickListener(this);
        // Starts disabled. afterTextChanged turns it on once the field holds text.
        btnConfirm.setEnabled(false);

        ivShowPassword.setOnClickListener(this);

        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void initDatas() {
        Intent intent = getIntent();

        phoneNum = intent.getStringExtra("phoneNum");

        isFrom = intent.getStringExtra("isFrom");
    }

    private void initListener() {
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Enabled state and background come from the same check, so button_d shows exactly
                // when the button cannot be pressed. For example, deleting the last character
                // disables it and greys it.
                btnConfirm.setEnabled(checkoutInput());

                if(checkoutInput()){
                    btnConfirm.setBackgroundResource(R.mipmap.button);
                }
                else{
                    btnConfirm.setBackgroundResource(R.mipmap.button_d);
                }
            }
        });

        // Swaps to the pressed image on touch down and back to the normal image on release.
        btnConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    btnConfirm.setBackgroundResource(R.mipmap.button_h);
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    btnConfirm.setBackgroundResource(R.mipmap.button);
                }
                // Returning false leaves the event unconsumed, so the normal click still reaches
                // onClick.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_iv_is_show_password:
                // Shows plain text when currently masked, and masks again otherwise. The icon
                // image follows the new state.
                if(isHidden){
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowPassword.setBackgroundResource(R.mipmap.view);
                }else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPassword.setBackgroundResource(R.mipmap.view_fault);
                }
                isHidden = !isHidden;
                break;

            case R.id.id_btn_confirm:
                // Requires at least six characters. "abc12" (5) leaves the screen unchanged with
                // no message, while "abc123" proceeds.
                if(checkPassword()){
                    Intent intent = new Intent();
                    intent.setClass(this,ChooseAttentionTypeActivity.class);

                    intent.putExtra("phoneNum",phoneNum);

                    intent.putExtra("password",etPassword.getText().toString());

                    intent.putExtra("isFrom",isFrom);

                    startActivity(intent);

                    // Finishing here means Back from the next screen does not return to this one.
                    finish();
                }
                break;

            case R.id.id_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private boolean checkPassword() {

        boolean result = false;

        if(etPassword.getText().toString().length() >= 6){
            result = true;
        }
        return result;
    }


    /**
     * True for any non-empty text, including spaces. This only gates the button; the six-character
     * rule is applied separately in checkPassword.
     */
    private boolean checkoutInput(){
        boolean result = false;
        String inputPassword = etPassword.getText().toString();
        if(!inputPassword.isEmpty()){
            result = true;
        }
        return result;
    }
}
