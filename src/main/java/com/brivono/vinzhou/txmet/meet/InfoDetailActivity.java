/*
 * Shows one information item in a WebView and lets the user share it. The page is loaded from
 * HttpUtils.httpUrl plus "info/infoDetail/" and the id received as the "id" extra; sharing uses
 * the matching "info/infoDetailShare/" URL. The single listener itemsOnClick serves the back and
 * share icons and every button of SharePopWindow. The share icon dims the window and opens the
 * popup, a platform button starts a Umeng ShareAction, and UmShareListener reports the outcome and
 * closes the popup, which restores the dimming. Links tapped inside the page never load in the
 * WebView; only goAttention links lead anywhere, to MasterDetailActivity.
 */
package com.brivono.vinzhou.txmet.meet;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.brivono.vinzhou.txmet.view.SharePopWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class InfoDetailActivity extends BaseActivity {
    private WebView wvInfo;
    private ImageView ivBack, ivShare;
    /**
     * Falls back to 0 when the starting intent has no "id" extra.
     */
    private int id;
    private FrameLayout flTitle;
    private String shareUrl = "";
    private SharePopWindow sharePopWindow;
    private UMImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        initViews();
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because initData runs on every resume, the page is fetched again and a new WebViewClient
        // is installed each time the screen comes back.
        initData();
        MobclickAgent.onPageStart("InfoDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InfoDetailActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        // itemsOnClick is a field initializer, so it is already set when the popup receives it
        // here.
        sharePopWindow = new SharePopWindow(this, itemsOnClick);
        //分享图片
        image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.bg_master));
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        wvInfo = (WebView) findViewById(R.id.id_wv_info);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivShare = (ImageView) findViewById(R.id.id_iv_share);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(itemsOnClick);
        ivBack.setOnClickListener(itemsOnClick);
        WebSettings settings = wvInfo.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript is on and the cache is skipped, so each load fetches the page from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void initData() {
        id = getIntent().getIntExtra("id", 0);
        shareUrl = HttpUtils.httpUrl + "info/infoDetailShare/" + id;
        String url = HttpUtils.httpUrl + "info/infoDetail/" + id;
        wvInfo.loadUrl(url);
        wvInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String infoUrl = HttpUtils.httpUrl + "app/member/goAttention/";
                // A link such as httpUrl + "app/member/goAttention/42" is cut after its last
                // slash, giving masMid 42 for MasterDetailActivity.
                if (url.startsWith(infoUrl)) {
                    int lastIndex = url.lastIndexOf("/");
                    String instr = url.substring(lastIndex + 1);
                    int masMid = Integer.parseInt(instr);
                    Intent intent = new Intent();
                    intent.putExtra("masMid", masMid);
                    intent.setClass(InfoDetailActivity.this, MasterDetailActivity.class);
                    startActivity(intent);
                }
                // Returning true for every URL stops the WebView from navigating. Links other than
                // goAttention do nothing.
                return true;
            }
        });
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The ids cover both the popup's platform buttons and the title-bar icons, because one
            // listener is attached to all of them.
            switch (v.getId()) {
                case R.id.id_iv_share_wechat:
                    // The four share cases differ only in platform. Each uses the title "资讯",
                    // empty text, shareUrl as the target and the bundled image.
                    new ShareAction(InfoDetailActivity.this)
                            .withTitle("资讯")
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(new UmShareListener())
                            .withText("")
                            .withTargetUrl(shareUrl)
                            .withMedia(image)
                            .share();
                    break;
                case R.id.id_iv_share_wechat_friends:
                    new ShareAction(InfoDetailActivity.this)
                            .withTitle("资讯")
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(new UmShareListener())
                            .withText("")
                            .withTargetUrl(shareUrl)
                            .withMedia(image)
                            .share();
                    break;
                case R.id.id_iv_share_qq_zone:
                    new ShareAction(InfoDetailActivity.this)
                            .withTitle("资讯")
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(new UmShareListener())
                            .withText("")
                            .withTargetUrl(shareUrl)
                            .withMedia(image)
                            .share();
                    break;
                case R.id.id_iv_share_qq:
                    new ShareAction(InfoDetailActivity.this)
                            .withTitle("资讯")
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(new UmShareListener())
                            .withText("")
                            .withTargetUrl(shareUrl)
                            .withMedia(image)
                            .share();
                    break;
                case R.id.id_iv_back:
                    finish();
                    break;
                case R.id.id_iv_share:
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Half alpha dims the activity while the popup is open. The dismiss listener
                    // below sets it back to 1.
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                    sharePopWindow.showAtLocation((View) findViewById(R.id.id_ll_info_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The dismiss listener is set again on every tap of the share icon, and it
                    // covers both user dismissal and the dismiss called by UmShareListener.
                    sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Each outcome (success, error or cancel) shows a toast with the platform name and closes the
     * popup, which also restores the window alpha.
     */
    private class UmShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(InfoDetailActivity.this, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(InfoDetailActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(InfoDetailActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }
    }
}
