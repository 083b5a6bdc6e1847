/*
 * Lets the signed-in user change their password from three fields: the old one, the new one and a
 * repeat of the new one. Text watchers keep the confirm button enabled, with a matching
 * background, only while all three fields hold text, and each field's clear icon shows only while
 * that field is non-empty. On confirm, the new password must match its repeat and differ from the
 * old one before HttpConn.modifyPassword is called with the stored phone number. Replies come back
 * to MyHandler, which shows an error tip or a success tip, and closes the screen on code 1.
 */
package com.brivono.vinzhou.txmet.user;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPsd, etNewPsd, etNewPsdAgain;
    private ImageView ivClearOldPsd, ivClearNewPsd, ivClearNewPsdAgain, ivBack;
    private TextView tvTitle;
    private Button btnConfirm;
    private FrameLayout flTitle;
    /**
     * Receives the modify-password replies; it is created in initViews, so it exists before the
     * confirm button can be clicked.
     */
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // initViews must run before initTxtChange, because the watchers read btnConfirm and the
        // three fields that initViews assigns.
        initViews();
        initTxtChange();
        // Below KitKat the title frame is hidden, so the back arrow and title set up in initViews
        // do not appear there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangePasswordActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangePasswordActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        myHandler = new MyHandler(this);
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        etOldPsd = (EditText) findViewById(R.id.id_et_old_password);
        etNewPsd = (EditText) findViewById(R.id.id_et_new_password);
        etNewPsdAgain = (EditText) findViewById(R.id.id_et_new_password_again);
        ivClearOldPsd = (ImageView) findViewById(R.id.id_iv_clear_old_psd);
        ivClearNewPsd = (ImageView) findViewById(R.id.id_iv_clear_new_psd);
        ivClearNewPsdAgain = (ImageView) findViewById(R.id.id_iv_clear_new_psd_again);
        btnConfirm = (Button) findViewById(R.id.id_btn_confirm_change);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("修改密码");
        ivBack.setOnClickListener(this);

        btnConfirm.setOnClickListener(this);
        // Starts disabled because all three fields begin empty; the text watchers enable it once
        // every field holds text.
        btnConfirm.setEnabled(false);
        ivClearOldPsd.setOnClickListener(this);
        ivClearNewPsd.setOnClickListener(this);
        ivClearNewPsdAgain.setOnClickListener(this);
    }

    private void initTxtChange(){
        etOldPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates all three fields, not just this one, so typing an old password
                // while the repeat field is still blank keeps the button disabled with the
                // button_d background.
                btnConfirm.setEnabled(checkoutInput());
                if (checkoutInput()){
                    btnConfirm.setBackgroundResource(R.mipmap.button);
                }else {
                    btnConfirm.setBackgroundResource(R.mipmap.button_d);
                }
                // The icon shows only while the field has text; the clear click sets the text to
                // "", which fires this watcher again and hides the icon.
                if (!etOldPsd.getText().toString().isEmpty()) {
                    ivClearOldPsd.setVisibility(View.VISIBLE);
                } else {
                    ivClearOldPsd.setVisibility(View.GONE);
                }
            }
        });

        etNewPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same enable rule as the old-password watcher; only the clear icon handled below
                // is specific to this field.
                btnConfirm.setEnabled(checkoutInput());
                if (checkoutInput()){
                    btnConfirm.setBackgroundResource(R.mipmap.button);
                }else {
                    btnConfirm.setBackgroundResource(R.mipmap.button_d);
                }
                if (!etNewPsd.getText().toString().isEmpty()) {
                    ivClearNewPsd.setVisibility(View.VISIBLE);
                } else {
                    ivClearNewPsd.setVisibility(View.GONE);
                }
            }
        });

        etNewPsdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same enable rule again; the icon below follows the repeat field alone.
                btnConfirm.setEnabled(checkoutInput());
                if (checkoutInput()){
                    btnConfirm.setBackgroundResource(R.mipmap.button);
                }else {
                    btnConfirm.setBackgroundResource(R.mipmap.button_d);
                }
                if (!etNewPsdAgain.getText().toString().isEmpty()) {
                    ivClearNewPsdAgain.setVisibility(View.VISIBLE);
                } else {
                    ivClearNewPsdAgain.setVisibility(View.GONE);
                }
            }
        });

        // Shows the pressed background on down and restores the normal one on up; returning false
        // leaves the event unconsumed, so the click still reaches onClick.
        btnConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnConfirm.setBackgroundResource(R.mipmap.button_h);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnConfirm.setBackgroundResource(R.mipmap.button);
                }
                return false;
            }
        });
    }

    /**
     * Checks presence only: the result is true when none of the three fields is empty. Whether the
     * passwords match or differ is decided later, on the confirm click.
     */
    private boolean checkoutInput() {
        boolean result = false;
        String oldPsd = etOldPsd.getText().toString();
        String newPsd = etNewPsd.getText().toString();
        String newPsdAgain = etNewPsdAgain.getText().toString();
        if (!oldPsd.isEmpty() && !newPsd.isEmpty() && !newPsdAgain.isEmpty()) {
            result = true;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_clear_old_psd:
                etOldPsd.setText("");
                break;
            case R.id.id_iv_clear_new_psd:
                etNewPsd.setText("");
                break;
            case R.id.id_iv_clear_new_psd_again:
                etNewPsdAgain.setText("");
                break;
            // The checks run in order, mismatched repeat first, then old equal to new, and the
            // request is sent only when both pass, with the new password placed before the old
            // one. For example, old "a1" with new and repeat "b2" sends; new and repeat "a1" with
            // old "a1" shows the second toast.
            case R.id.id_btn_confirm_change:
                String phoneNum = Runnings.get().getPhoneNum();
                if (!etNewPsd.getText().toString().equals(etNewPsdAgain.getText().toString())) {
                    Toast.makeText(this, "两次输入密码不一致，请重新输入", Toast.LENGTH_LONG).show();
                } else if (etOldPsd.getText().toString().equals(etNewPsd.getText().toString())) {
                    Toast.makeText(this, "新旧密码一致，请重新输入", Toast.LENGTH_LONG).show();
                } else {
                    HttpConn.modifyPassword(myHandler, phoneNum, etNewPsd.getText().toString(), etOldPsd.getText().toString(), Constants.MODIFY_PASSWORD);
                }
                break;
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    /**
     * Static, and holding the activity only weakly, so queued replies do not keep a closed screen
     * in memory; once the activity is gone, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChangePasswordActivity> mActivity;

        private MyHandler(ChangePasswordActivity activity) {
            mActivity = new WeakReference<ChangePasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ChangePasswordActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.MSG_ERROR:
                    // Code MSG_ERROR carries its tip text in obj, shown for 2000 ms.
                    TxmetDialog.showTip(activity, null, (String) msg.obj, this, 0, 2000L);
                    break;
                // The success tip shows for 2000 ms and is given this handler and the value 1.
                case Constants.MSG_SET_PASSWORD:
                    TxmetDialog.showTip(activity, null, "密码修改成功", this, 1, 2000L);
                    break;
                // A message with code 1 closes the screen.
                case 1:
                    activity.finish();
                    break;
            }
        }

    }

}
