/*
 * Lets the user type a new name and returns it to the caller as an activity result. A confirm
 * label in the title bar and a clear arrow follow the field: with text, the arrow shows and
 * confirm is fully opaque; when the field is empty, the arrow hides and confirm is dimmed. Confirm
 * finishes with result code 2001 and the name in the extra "name", but only when the field is
 * non-empty. Back finishes without setting a result.
 */
package com.brivono.vinzhou.txmet.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

  private FrameLayout flTitle;
  private EditText etChangeName;
  private TextView tvTitle;
  private TextView tvConfirm;
  private ImageView ivBack;
  private ImageView ivArrow;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_name);
    initViews();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      flTitle.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("ChangeNameActivity");
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("ChangeNameActivity");
    MobclickAgent.onPause(this);
  }

  private void initViews() {
    flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
    etChangeName = (EditText) findViewById(R.id.id_et_change_name);
    tvTitle = (TextView) findViewById(R.id.id_tv_title);
    // The confirm button reuses the title bar's id_tv_login view, so onClick matches it by that
    // id.
    tvConfirm = (TextView) findViewById(R.id.id_tv_login);
    ivBack = (ImageView) findViewById(R.id.id_iv_back);
    ivArrow = (ImageView) findViewById(R.id.id_iv_arrow);
    ivArrow.setVisibility(View.GONE);
    ivArrow.setOnClickListener(this);
    tvTitle.setVisibility(View.VISIBLE);
    tvTitle.setText("修改姓名");
    ivBack.setVisibility(View.VISIBLE);
    ivBack.setOnClickListener(this);
    tvConfirm.setVisibility(View.VISIBLE);
    tvConfirm.setText(getResources().getString(R.string.confirm));
    // Half alpha only dims the label; its listener stays attached, so taps on an empty field still
    // reach onClick and are ignored there.
    tvConfirm.setAlpha(0.5f);
    tvConfirm.setTextColor(getResources().getColor(R.color.white));
    tvConfirm.setOnClickListener(this);

    etChangeName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Whitespace counts as text here, so a single space shows the arrow and makes confirm
        // fully opaque.
        if (!etChangeName.getText().toString().isEmpty()) {
          ivArrow.setVisibility(View.VISIBLE);
          tvConfirm.setAlpha(1f);
        } else {
          ivArrow.setVisibility(View.GONE);
          tvConfirm.setAlpha(0.5f);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_iv_back:
        finish();
        break;
      case R.id.id_iv_arrow:
        // Clearing the field fires afterTextChanged, which hides the arrow and dims confirm again.
        etChangeName.setText("");
        break;
      case R.id.id_tv_login:
        //需要intent回去
        if (!etChangeName.getText().toString().equals("")) {
          Intent intent = new Intent();
          intent.putExtra("name", etChangeName.getText().toString());
          // Callers must check for 2001 rather than RESULT_OK and read the name from the "name"
          // extra; the name is sent untrimmed.
          setResult(2001,intent);
          finish();
        }
        break;
    }
  }
}
