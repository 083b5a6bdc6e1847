/*
 * Shows the service agreement as a web page. It loads the URL built from HttpUtils.httpUrl and
 * "sys/showAgreement" into a WebView when the screen is created. The title bar has only a back
 * button, which closes the screen.
 */
package com.brivono.vinzhou.txmet.login;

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

public class TxtAgreementActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private WebView wvTxtAgreement;
    private FrameLayout flTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_agreement);
        initViews();

        // flTitle is looked up in initViews, which has already run at this point.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TxtAgreementActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TxtAgreementActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews(){
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        tvTitle.setText("同学MET服务协议");

        ivBack.setOnClickListener(this);

        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);

        wvTxtAgreement = (WebView) findViewById(R.id.id_wv_txt_agreement);

        // Plain string concatenation adds no separator, so the base value decides whether the path
        // joins correctly.
        String url = HttpUtils.httpUrl + "sys/showAgreement";
        // Loading starts as soon as the screen is created, using the WebView's default settings.
        wvTxtAgreement.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_iv_back:
                // Back only closes this screen, returning to the registration screen that opened
                // it.
                finish();
                break;

            default:
                break;
        }
    }
}
