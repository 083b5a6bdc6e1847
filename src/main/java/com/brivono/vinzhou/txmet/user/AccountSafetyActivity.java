/*
 * Shows the stored phone number from Runnings and one row that leads either to a password change
 * or to mobile binding. The target depends on phoneNum, which initData loads: a non-null number
 * opens ChangePasswordActivity, and null opens RegisterAvtivity with isFrom set to bind_mobile.
 * initData runs after initViews because it writes into tvPhone.
 */
package com.brivono.vinzhou.txmet.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.login.RegisterAvtivity;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.umeng.analytics.MobclickAgent;

public class AccountSafetyActivity extends BaseActivity implements View.OnClickListener {
  private FrameLayout flTitle;
  private RelativeLayout rlChangePassword;//修改密码,和再次绑定手机
  private TextView tvPhone;
  private TextView tvChangePsd;
  private ImageView ivBack;
  private TextView tvTitle;
  /**
   * Starts empty, but initData overwrites it with the value from Runnings, which may be null. The
   * click branch tests only for null, so an empty string still routes to the password change.
   */
  private String phoneNum = "";
  private String loginType = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_safety);
    initViews();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      flTitle.setVisibility(View.GONE);
    }
    initData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("AccountSafetyActivity");
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("AccountSafetyActivity");
    MobclickAgent.onPause(this);
  }

  private void initViews() {
    flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
    rlChangePassword = (RelativeLayout) findViewById(R.id.id_rl_change_password);
    tvPhone = (TextView) findViewById(R.id.id_tv_phone);
    tvChangePsd = (TextView) findViewById(R.id.id_tv_change_psd);
    ivBack = (ImageView) findViewById(R.id.id_iv_back);
    tvTitle = (TextView) findViewById(R.id.id_tv_title);
    ivBack.setVisibility(View.VISIBLE);
    tvTitle.setVisibility(View.VISIBLE);
    tvTitle.setText("账号与安全");
    ivBack.setOnClickListener(this);
    rlChangePassword.setOnClickListener(this);
  }

  private void initData() {
    // Read only during onCreate, so after returning from another screen the label and routing keep
    // the old value until the activity is created again.
    phoneNum = Runnings.get().getPhoneNum();
    tvPhone.setText(phoneNum);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_iv_back:
        finish();
        break;
      case R.id.id_rl_change_password:
        Intent intent = new Intent();
        // With no stored number, the row opens RegisterAvtivity instead, with the extra
        // isFrom=bind_mobile.
        if (phoneNum != null) {
          intent.setClass(this,ChangePasswordActivity.class);
        } else {
          intent.setClass(this,RegisterAvtivity.class);
          intent.putExtra("isFrom","bind_mobile");
        }
        startActivity(intent);
        break;
    }
  }
}
