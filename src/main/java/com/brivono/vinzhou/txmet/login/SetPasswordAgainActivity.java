/*
 * Final step of the forget-password flow, where the user types a new password for the phone number
 * received in the intent. The eye icon toggles between masked and plain text. Confirm sends the
 * phone number and new password to HttpConn.modifyPassword with the FORFET_PASSWORD type.
 * MyHandler then either shows a success toast and closes the screen, or shows the server's error
 * text in a tip dialog.
 */
package com.brivono.vinzhou.txmet.login;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class SetPasswordAgainActivity extends BaseActivity implements View.OnClickListener{

    private EditText etNewPassword;
    private ImageView ivShowPassword;
    /**
     * Starts true, so the first tap on the eye icon switches to plain text. onClick flips it after
     * each tap.
     */
    private boolean isHidden = true;
    private Button btnConfirm;
    private ImageView ivBack;
    private TextView tvTitle;

    private MyHandler myHandler;

    private FrameLayout flTitle;

    /**
     * Phone number verified on the previous screen, read in initData and sent with the new
     * password.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_again);
        initViews();
        // initData creates myHandler, which the confirm click passes to HttpConn.
        initData();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SetPasswordAgainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetPasswordAgainActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {

        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);

        etNewPassword = (EditText) findViewById(R.id.id_forget_enter_password);
        ivShowPassword = (ImageView) findViewById (R.id.id_iv_is_show);
        btnConfirm = (Button) findViewById(R.id.id_btn_forget);

        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("重设密码");

        ivBack.setOnClickListener(this);

        btnConfirm.setOnClickListener(this);

        ivShowPassword.setOnClickListener(this);
    }


    private void initData(){
        myHandler = new MyHandler(this);

        phoneNum = getIntent().getStringExtra("phoneNum");
    }


    /**
     * Static, with a weak reference, so pending replies do not keep a closed screen alive.
     * Messages that arrive after collection are ignored.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<SetPasswordAgainActivity> mActivity;

        private MyHandler(SetPasswordAgainActivity activity){
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SetPasswordAgainActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){
                // After success the screen closes. RegisterAvtivity finished itself when it opened
                // this one, so the user lands on whatever screen came before it.
                case Constants.MSG_SET_PASSWORD:
                    Toast.makeText(activity,"密码修改成功",Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;
                case Constants.MSG_ERROR:
                    // The tip shows the error String carried in msg.obj.
                    TxmetDialog.showTip(activity,null,(String)msg.obj, this, 0, 2000);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.id_iv_is_show:
                // Masked text becomes plain and the reverse, with the icon image matching the new
                // state.
                if(isHidden){
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowPassword.setBackgroundResource(R.mipmap.view);
                }else {
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPassword.setBackgroundResource(R.mipmap.view_fault);
                }
                isHidden = !isHidden;
                break;
            case R.id.id_btn_forget:
                // The text is sent as typed, with no length or emptiness check on this screen; the
                // server's reply decides the outcome.
                HttpConn.modifyPassword(myHandler,phoneNum,etNewPassword.getText().toString(),null,Constants.FORFET_PASSWORD);
                break;
            case R.id.id_iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
