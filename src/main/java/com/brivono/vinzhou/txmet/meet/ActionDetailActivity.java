/*
 * Shows one activity's details fetched from the server, lets a logged-in user with a bound phone
 * number apply for or book it, and shares it through the Umeng share SDK. Each onResume runs
 * initData, which reads the login state and asks HttpConn.getActivityDetail to reply to the static
 * MyHandler, and every server reply is routed through that handler's switch on msg.what. The
 * detail reply fills the views, decides which of the two buttons shows and sets type; a later
 * button click sends that type to the server, and the success reply reads it again to pick the
 * final state. Scrolling fades the title bar's orange background in over the first 180 pixels. Tip
 * dialogs are given the handler with codes 1111 or 2222, which the handler turns into opening the
 * login or phone-binding screen.
 */
package com.brivono.vinzhou.txmet.meet;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.login.RegisterAvtivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.brivono.vinzhou.txmet.utils.DateUtil;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.brivono.vinzhou.txmet.view.CommonScrollView;
import com.brivono.vinzhou.txmet.view.SharePopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

public class ActionDetailActivity extends BaseActivity implements CommonScrollView.ScrollViewListener, View.OnTouchListener {

    /**
     * Title bar whose background colour alpha follows the scroll position in onScrollChanged.
     */
    private View rlTitle;

    private CommonScrollView slMeetDetail;
    private ImageView ivLecIcon, ivMeetBg;
    private Button btnApply, btnAppoint;
    private VaryViewHelper mVaryViewHelper;
    private TextView tvLecName, tvActivityTitle, tvActivityTime, tvActivityDetail, tvLecDetail, tvActivityNotice,
            tvActivityType, tvCurrentNum, tvTotalNum, tvApplyInfo;

    private ImageView ivBack, ivShare;
    private FrameLayout flTitle;
    /**
     * Seat counts from the last detail reply. When currentNum is below totalNum the apply button
     * shows; otherwise the appoint button shows.
     */
    private int currentNum;
    private int totalNum;

    /**
     * Receives every network reply and dialog code. It is created in initViews before any request
     * is sent, because each request is given this handler.
     */
    private MyHandler myHandler;

    String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
            .CALL_PHONE,
            Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS};

    /**
     * Activity id from the launching Intent's "id" extra, or 0 if the extra is absent. It is used
     * in the detail request, the apply request and the share URL.
     */
    private int actId;

    private int type = 0; //0表示默认，1表示报名，2表示预约
    /**
     * Member id sent with both requests. It is 0 when not logged in and is refreshed on each
     * resume.
     */
    private int mid = 0;
    /**
     * Login state snapshot taken in initData. The click handlers read this field rather than
     * asking Runnings again.
     */
    private boolean isLogin = false;
    private String shareUrl = "";
    /**
     * Share title and text. They stay empty strings until the detail reply fills them, so sharing
     * before that sends empty text.
     */
    private String activityTitle = "";

    private SharePopWindow sharePopWindow;
    private String activityDetail = "";

    /**
     * Bitmap decoded once in initViews and attached to every share, whatever the platform.
     */
    private UMImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading view stays up until the handler gets MSG_AVTIVITY_DETAIL, which shows the
        // data view, or NET_ERROR, which shows the error view.
        setContentView(R.layout.activity_action_detail);

        initViews();

        // The data view is the existing layout. The loading, empty and error views are inflated
        // without a parent so that the helper can swap them in.
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.id_rl_action_layout))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();


        mVaryViewHelper.showLoadingView();

        // Below API level 19 the title frame is hidden; the scroll fade still runs on rlTitle.
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means that returning from the login or
        // phone-binding screen refreshes isLogin, mid and the isAttend state.
        initData();
        MobclickAgent.onPageStart("ActionDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActionDetailActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        myHandler = new MyHandler(this);
        image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.bg_master));
        // The popup gets the same click listener as this screen, so its platform icons land in the
        // share cases of itemsOnClick.
        sharePopWindow = new SharePopWindow(this, itemsOnClick);
        actId = getIntent().getIntExtra("id", 0);
        rlTitle = findViewById(R.id.id_rl_title);
        // Starts fully transparent to match scroll position 0. This is the same colour
        // onScrollChanged sets for y <= 0.
        rlTitle.setBackgroundColor(Color.argb(0, 237, 108, 0));
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        ivShare = (ImageView) findViewById(R.id.id_iv_share);
        ivLecIcon = (ImageView) findViewById(R.id.id_iv_meet_detail_icon);
        ivMeetBg = (ImageView) findViewById(R.id.id_iv_meet_bg);
        slMeetDetail = (CommonScrollView) findViewById(R.id.id_sl_meet_detail);
        btnApply = (Button) findViewById(R.id.id_btn_apply);
        btnAppoint = (Button) findViewById(R.id.id_btn_appoint);
        tvLecName = (TextView) findViewById(R.id.id_tv_meet_detail_name);
        tvActivityTitle = (TextView) findViewById(R.id.id_tv_meet_detail_title);
        tvActivityTime = (TextView) findViewById(R.id.id_tv_activity_date);
        tvActivityDetail = (TextView) findViewById(R.id.id_tv_activity_introduce_info);
        tvLecDetail = (TextView) findViewById(R.id.id_tv_guest_info);
        tvActivityNotice = (TextView) findViewById(R.id.id_tv_activity_notice_info);
        tvActivityType = (TextView) findViewById(R.id.id_tv_meet_detail_type);
        tvCurrentNum = (TextView) findViewById(R.id.id_tv_apply_current_num);
        tvTotalNum = (TextView) findViewById(R.id.id_tv_apply_total_num);
        tvApplyInfo = (TextView) findViewById(R.id.id_tv_apply_info);

        // The note stays hidden until a reply shows that the user has applied, booked, or that the
        // activity is full.
        tvApplyInfo.setVisibility(View.INVISIBLE);

        ivBack.setVisibility(View.VISIBLE);
        ivShare.setVisibility(View.VISIBLE);

        slMeetDetail.setScrollViewListener(this);

        ivShare.setOnClickListener(itemsOnClick);
        btnApply.setOnClickListener(itemsOnClick);
        // onTouch returns false, so touches are not consumed and the click listener still fires.
        btnApply.setOnTouchListener(this);
        btnAppoint.setOnClickListener(itemsOnClick);
        btnAppoint.setOnTouchListener(this);
        ivBack.setOnClickListener(itemsOnClick);
    }

    /**
     * Reads the login state, builds the share URL from the server base and actId, then starts the
     * detail request; the reply arrives at MyHandler.
     */
    private void initData() {
        isLogin = Runnings.get().isLogin();

        if (isLogin) {
            mid = Runnings.get().getMid();
        } else {
            // Logged-out users send mid 0, so the server reply's isAttend cannot refer to them.
            mid = 0;
        }

        shareUrl = HttpUtils.httpUrl + "activity/showActivity/" + actId;

        HttpConn.getActivityDetail(myHandler, actId, mid);
    }

    @Override
    public void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Three ranges: at or above the top the bar is transparent, between 1 and 180 the alpha
        // scales linearly, and past 180 it is opaque.
        if (y <= 0) {
            rlTitle.setBackgroundColor(Color.argb(0, 237, 108, 0));
        } else if (y > 0 && y <= 180) {
            // The view's own alpha is held at 1; the fade is done only through the background
            // colour's alpha channel.
            rlTitle.setAlpha(1);
            // Example: y = 90 gives scale 0.5 and alpha 127.5, which the cast truncates to 127. y
            // = 180 gives exactly 255.
            float scale = (float) y / 180;

            float alpha = (255 * scale);
            rlTitle.setBackgroundColor(Color.argb((int) alpha, 237, 108, 0));

        } else {
            rlTitle.setBackgroundColor(Color.argb(255, 237, 108, 0));
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_iv_back:
                    finish();
                    break;
                case R.id.id_iv_share:
                    // Dims the whole window to half opacity while the popup is up. The dismiss
                    // listener set below restores 1.0, whether the popup closes by tap-outside or
                    // through UmShareListener.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                    sharePopWindow.showAtLocation((View) findViewById(R.id.id_sl_meet_detail),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    // The listener is set again on every open; it replaces the previous one, so
                    // only one restore runs per dismiss.
                    sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            getWindow().setAttributes(lp);
                        }
                    });
                    break;
                // The four share cases differ only in the platform. Each sends the title, text,
                // share URL and bundled image, and each gets a fresh UmShareListener that reports
                // the outcome and closes the popup.
                case R.id.id_iv_share_wechat:
                    new ShareAction(ActionDetailActivity.this).withTitle(activityTitle)
                            .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UmShareListener())
                            .withText(activityDetail).withTargetUrl(shareUrl).withMedia(image)
                            .share();
                    break;
                case R.id.id_iv_share_wechat_friends:
                    new ShareAction(ActionDetailActivity.this).withTitle(activityTitle)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UmShareListener())
                            .withText(activityDetail).withTargetUrl(shareUrl).withMedia(image)
                            .share();
                    break;
                case R.id.id_iv_share_qq:
                    new ShareAction(ActionDetailActivity.this).withTitle(activityTitle)
                            .setPlatform(SHARE_MEDIA.QQ).setCallback(new UmShareListener())
                            .withText(activityDetail).withTargetUrl(shareUrl).withMedia(image)
                            .share();
                    break;
                case R.id.id_iv_share_qq_zone:
                    new ShareAction(ActionDetailActivity.this).withTitle(activityTitle)
                            .setPlatform(SHARE_MEDIA.QZONE).setCallback(new UmShareListener())
                            .withText(activityDetail).withTargetUrl(shareUrl)
                            .withMedia(image)
                            .share();
                    break;
                // The apply and appoint buttons share one path. The stored type (1 or 2) tells the
                // server which action is meant, and case MSG_APPLY_ACTIVITY uses it to pick the
                // success state.
                case R.id.id_btn_apply:
                    // Two gates before the request: not logged in leads to the login tip with code
                    // 1111; logged in but with a null or empty phone leads to the phone tip with
                    // code 2222.
                    if (isLogin) {
                        String phone = Runnings.get().getPhoneNum();
                        if (phone == null || phone.equals("")) {
                            // The handler and code 2222 are passed along with a 2000 value, and
                            // the handler's case 2222 is what opens the phone-binding screen.
                            TxmetDialog.showTip(ActionDetailActivity.this, null, "请验证手机号码", myHandler, 2222, 2000);
                        } else {
                            HttpConn.applyActivity(myHandler, actId, mid, type);
                        }
                    } else {
                        TxmetDialog.showTip(ActionDetailActivity.this, null, "请先登录", myHandler, 1111, 2000);
                    }
                    break;
                // Same checks and same request as the apply case; only which button is visible
                // differs, and type already records that.
                case R.id.id_btn_appoint:
                    if (isLogin) {
                        String phone = Runnings.get().getPhoneNum();
                        if (phone == null || phone.equals("")) {
                            TxmetDialog.showTip(ActionDetailActivity.this, null, "请验证手机号码", myHandler, 2222, 2000);
                        } else {
                            HttpConn.applyActivity(myHandler, actId, mid, type);
                        }
                    } else {
                        TxmetDialog.showTip(ActionDetailActivity.this, null, "请先登录", myHandler, 1111, 2000);
                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Returning false leaves every touch to the default handling, so the buttons still press and
     * click normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Static, with only a weak reference to the activity, so a reply still queued after the screen
     * is gone does not keep it in memory. In that case the reply is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ActionDetailActivity> mActivity;

        private MyHandler(ActionDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected; every case below needs it, so the message
            // is ignored.
            ActionDetailActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // activity detail loaded
                case Constants.MSG_AVTIVITY_DETAIL:

                    // The payload is a map holding an "activity" map of fields plus a top-level
                    // "isAttend"; numbers arrive as Double, hence the casts and intValue calls.
                    Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                    Map<String, Object> data = (Map<String, Object>) dataMap.get("activity");

                    activity.activityTitle = (String) data.get("activityTitle");
                    activity.tvActivityTitle.setText(activity.activityTitle);
                    activity.tvActivityDetail.setText((String) data.get("activityDetail"));
                    activity.activityDetail = (String) data.get("activityDetail");
                    activity.tvActivityNotice.setText((String) data.get("activityNotice"));

                    // The timestamp is rounded to a whole long and passed as a string to
                    // DateUtil.timeStamp2Date with a null format. The resulting text is both shown
                    // and compared with today.
                    double acTime = (double) data.get("activityTime");
                    String activityTime = DateUtil.timeStamp2Date(Long.toString(Math.round(acTime)), null);

                    activity.tvActivityTime.setText(activityTime);

                    Date date = new Date();
                    // Today is formatted as year.month.day for the comparison. Only a result of 2
                    // is acted on, and it marks the activity as ended, with a disabled apply
                    // button.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    String currentTime = sdf.format(date);

                    int status = DateUtil.compareTime(activityTime, currentTime);

                    if (status == 2) {
                        activity.btnApply.setVisibility(View.VISIBLE);
                        activity.btnAppoint.setVisibility(View.GONE);
                        activity.btnApply.setText("已结束");
                        activity.btnApply.setBackgroundResource(R.mipmap.meet_button_d);
                        activity.btnApply.setEnabled(false);
                    }

                    // A missing joinNum counts as 0 people. Example: joinNum 30.0 becomes 30, and
                    // with totalNum 50.0 the view shows "30" and "/50人".
                    if (data.get("joinNum") == null) {
                        activity.currentNum = 0;
                    } else {
                        activity.currentNum = ((Double) data.get("joinNum")).intValue();
                    }

                    activity.totalNum = ((Double) data.get("totalNum")).intValue();

                    activity.tvCurrentNum.setText(activity.currentNum + "");
                    activity.tvTotalNum.setText("/" + activity.totalNum + "人");

                    // Skipped for ended activities, which leaves type at its previous value (0 on
                    // the first load). Example: 30 of 50 shows apply with type 1; 50 of 50 shows
                    // appoint with type 2 and the appoint_ok note.
                    if (status != 2) {
                        if (activity.currentNum < activity.totalNum) {
                            activity.btnApply.setVisibility(View.VISIBLE);
                            activity.btnAppoint.setVisibility(View.GONE);
                            activity.btnApply.setText(activity.getResources().getString(R.string.immediate_apply));
                            activity.type = 1;
                        } else {
                            activity.btnApply.setVisibility(View.GONE);
                            activity.btnAppoint.setVisibility(View.VISIBLE);
                            activity.btnAppoint.setText(activity.getResources().getString(R.string.immediate_appoint));
                            activity.type = 2;
                            activity.tvApplyInfo.setVisibility(View.VISIBLE);
                            activity.tvApplyInfo.setText(activity.getResources().getString(R.string.appoint_ok));
                        }
                    }

                    activity.tvLecName.setText((String) data.get("lecName"));
                    activity.tvLecDetail.setText((String) data.get("lecDetail"));
                    ImageLoader.getInstance().displayImage((String) data.get("lecPhoto"), activity
                            .ivLecIcon);
                    ImageLoader.getInstance().displayImage((String) data.get("activityImg"), activity
                            .ivMeetBg);

                    // Mode 0 gets the offline label and background and mode 1 the online one; any
                    // other value leaves the label as the layout sets it.
                    int activityModeId = ((Double) data.get("activityModeId")).intValue();

                    if (activityModeId == 0) {
                        activity.tvActivityType.setText("线下");
                        activity.tvActivityType.setBackgroundResource(R.mipmap.meet_offline_button_bg);
                    }

                    if (activityModeId == 1) {
                        activity.tvActivityType.setText("线上");
                        activity.tvActivityType.setBackgroundResource(R.mipmap.meet_online_button_bg);
                    }

                    // Read from the outer map, not from the activity fields. 0, 1 and 2 are
                    // handled below; any other value leaves the buttons as set above.
                    int isAttend = ((Double) dataMap.get("isAttend")).intValue();

                    if (status != 2) {
                        // Re-enables both buttons and restores the normal background. This undoes
                        // a disabled look left by an earlier reply on the same screen, since the
                        // detail is reloaded on each resume.
                        if (isAttend == 0 && activity.currentNum < activity.totalNum) {
                            activity.btnApply.setVisibility(View.VISIBLE);
                            activity.btnAppoint.setVisibility(View.GONE);
                            activity.btnApply.setEnabled(true);
                            activity.btnApply.setBackgroundResource(R.mipmap.meet_button);
                            activity.btnAppoint.setEnabled(true);
                            activity.btnAppoint.setBackgroundResource(R.mipmap.meet_button);
                        }

                        //已经报名
                        if (isAttend == 1) {
                            activity.btnApply.setVisibility(View.VISIBLE);
                            activity.btnAppoint.setVisibility(View.GONE);
                            activity.tvApplyInfo.setVisibility(View.VISIBLE);
                            activity.tvApplyInfo.setText("已报名成功，请到<我的-设置-账号管理>查看具体信息!");
                            activity.btnApply.setBackgroundResource(R.mipmap.meet_button_d);
                            activity.btnApply.setEnabled(false);
                            activity.btnApply.setText("报名成功");
                        }

                        //已经预约
                        if (isAttend == 2) {
                            activity.btnApply.setVisibility(View.GONE);
                            activity.btnAppoint.setVisibility(View.VISIBLE);
                            activity.tvApplyInfo.setVisibility(View.VISIBLE);
                            activity.tvApplyInfo.setText("预约成功，请留意后续活动通知!");
                            activity.btnAppoint.setBackgroundResource(R.mipmap.meet_button_d);
                            activity.btnAppoint.setEnabled(false);
                            activity.btnAppoint.setText("预约成功");
                        }
                    }

                    // The data view is shown only after every field is filled, so the user never
                    // sees a half-populated layout.
                    activity.mVaryViewHelper.showDataView();

                    break;

                // apply / appointment succeeded
                case Constants.MSG_APPLY_ACTIVITY:
                    // Scrolls to the bottom so that the newly shown note and disabled button are
                    // in view.
                    activity.slMeetDetail.fullScroll(ScrollView.FOCUS_DOWN);
                    activity.tvApplyInfo.setVisibility(View.VISIBLE);

                    // type was set by the last MSG_AVTIVITY_DETAIL reply and matches the request
                    // that was sent. When type is 0, neither branch runs.
                    if (activity.type == 1) {
                        activity.btnApply.setVisibility(View.VISIBLE);
                        activity.btnAppoint.setVisibility(View.GONE);
                        activity.tvApplyInfo.setText("已报名成功，请到<我的-设置-账号管理>查看具体信息!");
                        activity.btnApply.setBackgroundResource(R.mipmap.meet_button_d);
                        activity.btnApply.setEnabled(false);
                        activity.btnApply.setText("报名成功");
                    }
                    if (activity.type == 2) {
                        activity.btnApply.setVisibility(View.GONE);
                        activity.btnAppoint.setVisibility(View.VISIBLE);
                        activity.tvApplyInfo.setText("预约成功，请留意后续活动通知!");
                        activity.btnAppoint.setBackgroundResource(R.mipmap.meet_button_d);
                        activity.btnAppoint.setEnabled(false);
                        activity.btnAppoint.setText("预约成功");
                    }
                    break;

                // loading the detail failed
                case Constants.NET_ERROR:
                    // The error view's refresh listener, ErrorClickListener, shows the loading
                    // view again and retries.
                    activity.mVaryViewHelper.showErrorView();
                    break;

                // Opens login and tags it with "isFrom" "action_detail"; on return, onResume
                // reloads with the new login state.
                case 1111:
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    intent.putExtra("isFrom", "action_detail");
                    activity.startActivity(intent);
                    break;

                // Opens the registration screen in its "bind_mobile" mode; on return, onResume
                // reloads the page.
                case 2222:
                    Intent verPhone = new Intent();
                    verPhone.setClass(activity, RegisterAvtivity.class);
                    verPhone.putExtra("isFrom", "bind_mobile");
                    activity.startActivity(verPhone);
                    break;

                // msg.obj holds the server's message text, which is shown in a tip given this
                // handler with code 0.
                case Constants.MSG_APPLY_ACTIVITY_ERROR:
                    TxmetDialog.showTip(activity, null, (String) msg.obj, this, 0, 2000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards every activity result to UMShareAPI so the share SDK can finish its flow and call
     * UmShareListener after returning from the platform app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Retries the detail request with the actId and mid from the last initData, without rereading
     * the login state.
     */
    private class ErrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            HttpConn.getActivityDetail(myHandler, actId, mid);
        }
    }

    /**
     * Each outcome shows a toast with the platform name and closes the share popup, which also
     * restores the window alpha through the dismiss listener.
     */
    private class UmShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(ActionDetailActivity.this, share_media + " 分享成功啦", Toast
                    .LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ActionDetailActivity.this, share_media + " 分享失败啦", Toast
                    .LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(ActionDetailActivity.this, share_media + " 分享取消了", Toast
                    .LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }

    }
}
