/*
 * Shows a static about page with a back arrow and a fixed title, while a WebView loads the about
 * page from the server base URL in HttpUtils. Analytics page tracking starts in onResume and ends
 * in onPause, so each visible period is reported as one page view.
 */
package com.brivono.vinzhou.txmet.user;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutTxtActivity extends BaseActivity implements View.OnClickListener {
  private WebView wvAbout;
  private ImageView ivBack;
  private TextView tvTitle;
  private FrameLayout flTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_txt);
    initViews();
    // Below API 19 the custom title frame is hidden; initViews must run first, or flTitle would
    // still be null here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      flTitle.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("AboutTxtActivity");
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("AboutTxtActivity");
    MobclickAgent.onPause(this);
  }

  private void initViews() {
    ivBack = (ImageView) findViewById(R.id.id_iv_back);
    tvTitle = (TextView) findViewById(R.id.id_tv_title);
    ivBack.setVisibility(View.VISIBLE);
    tvTitle.setVisibility(View.VISIBLE);
    tvTitle.setText("关于同学MET");
    ivBack.setOnClickListener(this);
    flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
    wvAbout = (WebView) findViewById(R.id.id_wv_about);
    // The path is appended to HttpUtils.httpUrl, so changing that base moves this page too.
    String url = HttpUtils.httpUrl + "sys/showAbout";
    wvAbout.loadUrl(url);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_iv_back:
        finish();
        break;
    }
  }
}
