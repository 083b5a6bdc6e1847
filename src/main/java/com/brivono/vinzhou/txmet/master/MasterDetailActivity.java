/*
 * Shows one master's profile page and its question-and-answer thread. onResume reads the login
 * state from Runnings, sets the input box's mode, and fires profile and question-list requests
 * through HttpConn. Their replies arrive as messages on MyHandler, which fills the views and the
 * shared list that AskAnswerAdapter draws. A logged-in master on their own page answers a question
 * by tapping its row; anyone else posts new questions. Following, sharing to four platforms, a
 * second tab and a title bar whose opacity follows the scroll position complete the page.
 */
package com.brivono.vinzhou.txmet.master;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.CommonScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.AskAnswerAdapter;
import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.brivono.vinzhou.txmet.view.MyListView;
import com.brivono.vinzhou.txmet.view.SharePopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

/**
 * 名人详情
 */

public class MasterDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonScrollView.ScrollViewListener {
    private ImageView ivShowMore, ivAttention, ivMasterBg, ivMasterIcon,ivBack,ivShare;
    private TextView tvMasterInfo, tvAskAnswer, tvPrivateGuide, tvMasterName, tvCity, tvResidentCity, tvDetailEntrance, tvDetailCareer, tvDetailPoineer, tvMasterTitle;
    private TextView tvPrivateGuideDetail, tvSend,tvAnswerToName;
    /**
     * True while the resume text is collapsed to three lines with a down arrow; each arrow tap
     * flips it.
     */
    private boolean isShowMore = true;
    private View rlTitle;
    private FrameLayout flTitle;
    private EditText etAnswerInfo;
    private LinearLayout llInput;
    private Button btnAppoint;
    private MyListView lvAskAnswer;
    /**
     * Stays null until initData finds a logged-in user. It is then passed to every HttpConn
     * request.
     */
    private String appToken = null;
    private AskAnswerAdapter askAnswerAdapter;
    private PullToRefreshScrollView slMasterDetail;
    /**
     * Rows shared with AskAnswerAdapter. onResume clears it, MSG_QUESTION_LIST appends each page,
     * MSG_ADD_QUESTION_OK inserts at index 0, and MSG_HANDLE_QUESTION_OK adds an "answer" to one
     * row.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * One-based. onResume resets it to 1, and each pull-to-refresh increments it before the bounds
     * check.
     */
    private int pageNo = 1; //当前第几页
    private int pageSize = 10; //每页条数
    private String answerToName = "";
    /**
     * 0 means no question is picked. onItemClick sets it, and a delete key on an empty box resets
     * it. In answer mode, send refuses while it is 0.
     */
    private int questionId = 0; //要回答的问题id
    /**
     * Index into list of the picked question; the MSG_HANDLE_QUESTION_OK case writes the reply into
     * that row.
     */
    private int positionId = 0; //第几条回答问题
    /**
     * Taken from the latest MSG_QUESTION_LIST reply; the refresh listener compares it with the
     * rows already requested.
     */
    private int totalCount = 0;
    private MyHandler myHandler;
    private SharePopWindow sharePopWindow;
    /**
     * Decides whether a heart tap sends follow or unfollow. It is set from "isAttention" in the
     * profile and by the two attention reply cases.
     */
    private boolean isShowAttention = false; //是否展示已关注图标
    /**
     * Comes from the "masMid" intent extra, or 0 if absent. It keys every request and the share
     * URL.
     */
    private int masMid = 0;
    private boolean isMaster = false;
    /**
     * initData sets 1 (answer own questions) or 2 (ask) only for a logged-in user. While it is 0,
     * send posts nothing.
     */
    private int type = 0;
    private boolean isLogin =false;
    /**
     * The master's image URL from the profile. It is also copied as "masImg" into rows the user
     * adds.
     */
    private String imgUrl = "";
    private String shareUrl = "";
    /**
     * Title and text for every share action, filled from the profile's name and resume.
     */
    private String masterTitle = "";
    private String masterDetail = "";
    /**
     * Built once in initViews from the bg_master picture and reused by all four share cases.
     */
    private UMImage image;
    /**
     * Switches the area id_rl_layout between data, loading, empty and error layouts.
     */
    private VaryViewHelper mVaryViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_detail);
        // Views are only wired here; data is requested later in onResume, which runs after
        // onCreate.
        initViews();
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.id_rl_layout))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.layout_loadingview,null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_emptyview,null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.layout_errorview,null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        // Loading stays up until MSG_MASTER_DETAIL shows the data view or NET_ERROR shows the
        // error view.
        mVaryViewHelper.showLoadingView();
        // On releases older than KitKat (API 19), the frame holding the title bar is removed from
        // the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            flTitle.setVisibility(View.GONE);
        }

        // Posted so the scroll-to-top runs after the current layout pass, once the scroll view
        // holds its content.
        slMasterDetail.post(new Runnable() {
            @Override
            public void run() {
                slMasterDetail.scrollTo(0, 0);
            }
        });
    }

    private void initViews() {
        // Created first because the refresh listener, dialogs and requests all post to it.
        myHandler = new MyHandler(this);
        // The popup is given this activity as its click listener, so the share icons land in
        // onClick's share cases.
        sharePopWindow = new SharePopWindow(this, this);
        flTitle = findViewById(R.id.id_fl_title);
        rlTitle = findViewById(R.id.id_rl_title);
        ivBack = findViewById(R.id.id_iv_back);
        ivShare = findViewById(R.id.id_iv_share);
        // The title starts fully transparent in the same orange that onScrollChanged fades in.
        rlTitle.setBackgroundColor(Color.argb(0, 237, 108, 0));
        slMasterDetail = this.<PullToRefreshScrollView>findViewById(R.id.id_sl_master_detail);
        slMasterDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CommonScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CommonScrollView> refreshView) {
                // With pageSize 10 and totalCount 25: pulls move pageNo to 2 and then 3, asking
                // for rows from 10 and then 20. The next pull makes pageNo 4, 30 ≥ 25, and only
                // the toast shows.
                pageNo++;
                int currentCount = (pageNo - 1) * pageSize;
                if (currentCount >= totalCount) {
                    // No request is sent in this branch, so the spinner must be stopped here;
                    // normally MSG_QUESTION_LIST stops it.
                    slMasterDetail.onRefreshComplete();
                    Toast.makeText(MasterDetailActivity.this, "已没有更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    HttpConn.getQuestionList(myHandler, appToken, masMid, "", pageNo, pageSize);
                }
            }
        });
        llInput = findViewById(R.id.id_ll_input_layout);
        btnAppoint = findViewById(R.id.id_btn_appoint);
        ivShowMore = findViewById(R.id.id_iv_down_arrow);
        ivAttention = findViewById(R.id.id_iv_master_detail_attention);
        ivMasterBg = findViewById(R.id.id_iv_master_detail_bg);
        ivMasterIcon = findViewById(R.id.id_iv_master_detail_icon);
        tvMasterInfo = findViewById(R.id.id_tv_master_person_info);
        tvAskAnswer = findViewById(R.id.id_tv_ask_and_answer);
        tvPrivateGuide = findViewById(R.id.id_tv_private_guide);
        tvMasterName = findViewById(R.id.id_tv_master_detail_name);
        tvCity = findViewById(R.id.id_tv_city);
        tvResidentCity = findViewById(R.id.id_tv_resident_city);
        tvDetailEntrance = findViewById(R.id.id_tv_detail_entrance);
        tvDetailCareer = findViewById(R.id.id_tv_detail_career);
        tvDetailPoineer = findViewById(R.id.id_tv_detail_poineer);
        tvMasterTitle = findViewById(R.id.id_tv_master_title);
        tvPrivateGuideDetail = findViewById(R.id.id_tv_private_guide_detail);
        tvAnswerToName = findViewById(R.id.id_tv_answer_to_name);
        tvSend = findViewById(R.id.id_tv_send);
        // Disabled until the text watcher sees some text.
        tvSend.setEnabled(false);
        etAnswerInfo = findViewById(R.id.id_et_answer_to_info);
        image = new UMImage(this, BitmapFactory.decodeResource(getResources(),R.mipmap.bg_master));//分享图片

        // A delete key press on an already empty box drops the "@name" tag and the picked
        // question. Returning true consumes that key press.
        etAnswerInfo.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isCodeDel = false;
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (etAnswerInfo.getText().toString().equals("") || etAnswerInfo.getText().toString() == null){
                        tvAnswerToName.setText("");
                        tvAnswerToName.setVisibility(View.GONE);
                        questionId =0;
                        isCodeDel =true;
                    }
                }
                return isCodeDel;
            }
        });
        etAnswerInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while the box holds at least one character.
                if (!etAnswerInfo.getText().toString().isEmpty()) {
                    tvSend.setEnabled(true);
                } else {
                    tvSend.setEnabled(false);
                }

            }
        });
        // Taps on the box go to onClick, which shows the cursor or, when logged out, the login
        // tip.
        etAnswerInfo.setOnClickListener(this);
        // Scroll events from the inner scroll view drive the title fade in onScrollChanged.
        slMasterDetail.getRefreshableView().setScrollViewListener(this);
        ivShowMore.setOnClickListener(this);
        tvAskAnswer.setOnClickListener(this);
        tvPrivateGuide.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        ivAttention.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        // The page opens on the question-and-answer tab: list and input shown, appointment button
        // hidden.
        ivShowMore.setBackgroundResource(R.mipmap.master_detail_down_arrow);
        lvAskAnswer = findViewById(R.id.id_listview_ask_and_answer_detail);
        askAnswerAdapter = new AskAnswerAdapter(this, list);
        lvAskAnswer.setAdapter(askAnswerAdapter);

        lvAskAnswer.setVisibility(View.VISIBLE);
        llInput.setVisibility(View.VISIBLE);
        btnAppoint.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivShare.setVisibility(View.VISIBLE);
        // Read here, before onResume, because initData compares it with the user's id and sends it
        // with both requests.
        masMid = getIntent().getIntExtra("masMid", 0);
        // With normal transcript mode, the list moves to its end on data changes only if its last
        // row is already visible.
        lvAskAnswer.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    private void initData() {
        // Three outcomes. The master on their own page gets answer mode with the box disabled
        // until a row is picked. Any other logged-in user gets ask mode. A logged-out user gets an
        // enabled box whose tap asks them to log in.
        isLogin = Runnings.get().isLogin();
        if (isLogin){
            appToken = Runnings.get().getAppToken();
            isMaster = Runnings.get().isMaster();
            if (isMaster) {
                if (masMid == Runnings.get().getMid()) {
                    etAnswerInfo.setCursorVisible(false);
                    ivAttention.setVisibility(View.GONE);
                    // The row click listener is set only in this branch, so only the master can
                    // pick questions to answer.
                    lvAskAnswer.setOnItemClickListener(this);
                    etAnswerInfo.setEnabled(false);
                    etAnswerInfo.setHint("请点选你要回复的人");
                    type = 1; //回答

                } else {
                    type = 2;  //求助
                    etAnswerInfo.setCursorVisible(false);
                    etAnswerInfo.setEnabled(true);
                    etAnswerInfo.setHint("请输入你要咨询的问题");
                }
            } else {
                type = 2;
                etAnswerInfo.setCursorVisible(false);
                etAnswerInfo.setEnabled(true);
                etAnswerInfo.setHint("请输入你要咨询的问题");
            }
        }else {
            etAnswerInfo.setCursorVisible(false);
            etAnswerInfo.setEnabled(true);
            etAnswerInfo.setHint("请输入你要咨询的问题");
        }


        // Built before the requests, so shares use it even if the profile reply is slow.
        shareUrl = HttpUtils.httpUrl + "master/showMaster/" + masMid;
        // The two requests are sent one after the other, and MyHandler handles their replies in
        // whichever order they arrive. The literal 10 equals pageSize.
        HttpConn.getMasterDetail(myHandler, appToken, masMid);
        HttpConn.getQuestionList(myHandler, appToken, masMid, "", pageNo, 10);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the rows and resetting the page stops the reload below from appending
        // duplicates. It runs on every return to the page, such as coming back from LoginActivity.
        if (!list.isEmpty()) {
            list.clear();
        }
        pageNo = 1;
        initData();
        MobclickAgent.onPageStart("MasterDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MasterDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The title background fades in over the first 180 pixels of scroll. For example, y = 90
        // gives scale 0.5 and alpha 127.5, cast to 127; anything past 180 is fully opaque.
        if (y <= 0) {
            rlTitle.setBackgroundColor(Color.argb(0, 237, 108, 0));
        } else if (y > 0 && y <= 180) {
            // The view itself is kept fully opaque, so only the background's alpha changes.
            rlTitle.setAlpha(1);
            float scale = (float) y / 180;
            float alpha = (255 * scale);
            rlTitle.setBackgroundColor(Color.argb((int) alpha, 237, 108, 0));
        } else {
            rlTitle.setBackgroundColor(Color.argb(255, 237, 108, 0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.id_iv_master_detail_attention: //关注
                if (!isLogin){
                    // Passes the handler and code 1111, which MyHandler answers by opening
                    // LoginActivity.
                    TxmetDialog.showTip(this, null, "请先登录!", myHandler, 1111, 2 * 1000);
                }else {
                    // isShowAttention only changes in the MSG_ATTENTION_ADD/MSG_ATTENTION_CANCEL
                    // handler cases, so only one of these two requests is sent per tap.
                    if (!isShowAttention) {
                        HttpConn.getAttention(myHandler, appToken, masMid);
                    }
                    if (isShowAttention) {
                        HttpConn.cancelAttention(myHandler, appToken, masMid);
                    }
                }
                break;
            case R.id.id_iv_down_arrow: //展开收起
                // Expanding removes the single-line limit and the ellipsis; collapsing goes back
                // to three lines ending in an ellipsis.
                if (isShowMore) {
                    ivShowMore.setBackgroundResource(R.mipmap.master_detail_up_arrow);
                    tvMasterInfo.setSingleLine(false);
                    tvMasterInfo.setEllipsize(null);
                    isShowMore = false;
                } else {
                    ivShowMore.setBackgroundResource(R.mipmap.master_detail_down_arrow);
                    tvMasterInfo.setLines(3);
                    tvMasterInfo.setEllipsize(TextUtils.TruncateAt.END);
                    isShowMore = true;
                }
                break;
            case R.id.id_tv_ask_and_answer: //问答
                // Pulling from the end turns pagination back on for the question list.
                slMasterDetail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                tvAskAnswer.setTextColor(getResources().getColor(R.color.tileBc));
                tvPrivateGuide.setTextColor(getResources().getColor(R.color.tabNoClick));
                llInput.setVisibility(View.VISIBLE);
                btnAppoint.setVisibility(View.GONE);
                lvAskAnswer.setVisibility(View.VISIBLE);
                tvPrivateGuideDetail.setVisibility(View.GONE);

                break;
            case R.id.id_tv_private_guide:  //私人导购
                //隐藏输入法
                InputMethodManager immm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                immm.hideSoftInputFromWindow(etAnswerInfo.getWindowToken(), 0);
                // Pull is turned off on this tab, so no question pages load while the list is
                // hidden.
                slMasterDetail.setMode(PullToRefreshBase.Mode.DISABLED);
                tvAskAnswer.setTextColor(getResources().getColor(R.color.tabNoClick));
                tvPrivateGuide.setTextColor(getResources().getColor(R.color.tileBc));
                llInput.setVisibility(View.GONE);
                btnAppoint.setVisibility(View.VISIBLE);
                lvAskAnswer.setVisibility(View.GONE);
                tvPrivateGuideDetail.setVisibility(View.VISIBLE);
                break;
            case R.id.id_et_answer_to_info: // 光标
                // The cursor is hidden by initData and appears only after the first tap.
                etAnswerInfo.setCursorVisible(true);
                if (!isLogin){
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(etAnswerInfo.getWindowToken(), 0);
                    TxmetDialog.showTip(this, null, "请先登录!", myHandler, 1111, 2 * 1000);
                }
                break;
            case R.id.id_tv_send: //发送
                // Send is dimmed while the request runs; the MSG_HANDLE_QUESTION_OK and
                // MSG_ADD_QUESTION_OK cases set it back to full opacity, as does a reply with no
                // question picked, which sends nothing.
                tvSend.setAlpha((float) 0.5);
                // The box is not cleared here: the success cases read its text to fill the
                // answered or new row.
                if (!etAnswerInfo.getText().toString().equals("")) {
                    if (type == 1) {
                        if (questionId == 0) {
                            tvSend.setAlpha((float) 1);
                            Toast.makeText(this, "请点选需要回复的人", Toast.LENGTH_SHORT).show();
                        } else {
                            // Answers the question picked in onItemClick with the box's text.
                            HttpConn.handleQuestion(myHandler, appToken, questionId, etAnswerInfo.getText().toString(), 2); //回答问题
                        }
                    }
                    if (type == 2) {
                        // Posts the box's text as a new question to this master.
                        HttpConn.addQuestion(myHandler, appToken, masMid, etAnswerInfo.getText().toString()); //新增问题
                    }
                }
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etAnswerInfo.getWindowToken(), 0);
                break;
            case R.id.id_iv_share_qq: // qq分享
                // The four share cases differ only in platform. Each sends the profile's name and
                // resume, the master page URL and the share image, and UmShareListener closes the
                // popup afterward.
                new ShareAction(this).withTitle(masterTitle)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(new UmShareListener())
                        .withText(masterDetail)
                        .withTargetUrl(shareUrl)
                        .withMedia(image)
                        .share();
                break;
            case R.id.id_iv_share_wechat:  //微信分享
                new ShareAction(this).withTitle(masterTitle)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(new UmShareListener())
                        .withText(masterDetail)
                        .withTargetUrl(shareUrl)
                        .withMedia(image)
                        .share();
                break;
            case R.id.id_iv_share_wechat_friends: //微信朋友圈
                new ShareAction(this).withTitle(masterTitle)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UmShareListener())
                        .withText(masterDetail)
                        .withTargetUrl(shareUrl)
                        .withMedia(image)
                        .share();
                break;
            case R.id.id_iv_share_qq_zone:         //qq空间分享
                new ShareAction(this).withTitle(masterTitle)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(new UmShareListener())
                        .withText(masterDetail)
                        .withTargetUrl(shareUrl)
                        .withMedia(image)
                        .share();
                break;
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_iv_share:
                // Dims the window to half opacity while the popup is open; the dismiss listener
                // sets it back to full opacity.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                sharePopWindow.showAtLocation((View) findViewById(R.id.id_rl_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lpp = getWindow().getAttributes();
                        lpp.alpha = 1f;
                        getWindow().setAttributes(lpp);
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only questions without an "answer" value can be picked.
        Object answer = list.get(position).get("answer");
        // Only questions with no "answer" yet can be picked. positionId and questionId chosen here
        // are what the send button and the MSG_HANDLE_QUESTION_OK case use.
        if (answer == null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            etAnswerInfo.setCursorVisible(true);
            etAnswerInfo.setEnabled(true);
            etAnswerInfo.setHint("");
            etAnswerInfo.setText("");
            tvAnswerToName.setVisibility(View.VISIBLE);
            positionId = position;
            answerToName = (String) list.get(position).get("name");
            // The id arrives as a Double, so 42.0 becomes question 42.
            questionId = ((Double) list.get(position).get("id")).intValue();
            tvAnswerToName.setText("@" + answerToName);
        }
    }


    /**
     * Every share outcome (success, error or cancel) shows a toast naming the platform and closes
     * the share popup.
     */
    private class UmShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(MasterDetailActivity.this, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(MasterDetailActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(MasterDetailActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
            sharePopWindow.dismiss();
        }
    }


    /**
     * Holds the activity weakly, so network replies that arrive after the screen is gone keep
     * nothing alive and are dropped. Codes: NET_ERROR error view, MSG_MASTER_DETAIL profile,
     * MSG_QUESTION_LIST question page, MSG_HANDLE_QUESTION_OK answer sent, MSG_ADD_QUESTION_OK
     * question added, MSG_ATTENTION_ADD/MSG_ATTENTION_CANCEL follow state, 1111 open login.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MasterDetailActivity> mActivity;

        private MyHandler(MasterDetailActivity activity) {
            mActivity = new WeakReference<MasterDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply for an activity that is already gone is dropped here.
            MasterDetailActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.NET_ERROR:
                    activity.mVaryViewHelper.showErrorView();
                    break;
                case Constants.MSG_MASTER_DETAIL:   //名人详情
                    Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                    Map<String, Object> data = (Map<String, Object>) dataMap.get("txMaster");
                    // 0 shows the empty heart and 1 the red heart; any other value leaves the icon
                    // and flag as they were.
                    int isAttention = ((Double) dataMap.get("isAttention")).intValue(); //0-未关注，1-已关注

                    if (isAttention == 0) {
                        activity.isShowAttention = false;
                        activity.ivAttention.setBackgroundResource(R.mipmap.heart);
                    }
                    if (isAttention == 1) {
                        activity.isShowAttention = true;
                        activity.ivAttention.setBackgroundResource(R.mipmap.red_heart);
                    }
                    activity.masterTitle = (String) data.get("name");
                    activity.masterDetail = (String) data.get("personResume");
                    activity.tvMasterName.setText((String) data.get("name") );
                    activity.imgUrl =(String) data.get("img");
                    ImageLoader.getInstance().displayImage(activity.imgUrl, activity.ivMasterIcon);
                    activity.ivMasterBg.setImageResource(R.mipmap.bg_master);
                    activity.tvCity.setText((String) data.get("cityName")); //城市
                    // Commas become separators, so "A,B" shows as "A | B".
                    String cities = ((String) data.get("residentCityStr")).replace(",", " | ");
                    activity.tvResidentCity.setText("常驻城市：" + cities);  //常驻城市
                    String filedId = (String) data.get("filedId"); //领域，多个以逗号分隔
                    initFiledId(activity, filedId);
                    String company = (String) data.get("company"); //公司名
                    String industryStr = (String) data.get("industryStr"); //行业
                    String jobStr = (String) data.get("jobStr"); //职位
                    // For example, company X, job Y and industry Z display as "X  |  Y,Z".
                    activity.tvMasterTitle.setText(company + "  |  " + jobStr + "," + industryStr);   //"公司名  |  职位,行业"
                    activity.tvMasterInfo.setText((String) data.get("personResume")); //个人简介
                    // The only place that leaves the loading view for the data view.
                    activity.mVaryViewHelper.showDataView();
                    break;
                case Constants.MSG_QUESTION_LIST: //问题列表
                    Map<String,Object> pagination = (Map<String, Object>) msg.obj;
                    activity.totalCount = ((Double) pagination.get("totalCount")).intValue();
                    List<Map<String, Object>> listt = (List<Map<String, Object>>) pagination.get("data");
                    // Appends the page after the rows already shown, matching the pageNo the
                    // refresh listener asked for.
                    for (int i = 0; i < listt.size(); i++) {
                        activity.list.add(listt.get(i));
                    }
                    activity.askAnswerAdapter.notifyDataSetChanged();
                    activity.slMasterDetail.onRefreshComplete();
                    break;
                case Constants.MSG_HANDLE_QUESTION_OK: //回答问题
                    Toast.makeText(activity, "回答问题成功", Toast.LENGTH_LONG).show();
                    // The text is stored in the picked row before the box is cleared below;
                    // reversing the order would store an empty answer.
                    activity.list.get(activity.positionId).put("answer", activity.etAnswerInfo.getText().toString()); //存入用户的回答内容
                    activity.askAnswerAdapter.notifyDataSetChanged();
                    activity.tvSend.setAlpha((float) 1);
                    // The box is disabled again until the master taps another unanswered row.
                    activity.etAnswerInfo.setEnabled(false);
                    activity.etAnswerInfo.setText("");
                    activity.etAnswerInfo.setHint("请点选你要回复的人");
                    activity.tvAnswerToName.setText("");
                    activity.tvAnswerToName.setVisibility(View.GONE);
                    break;
                case Constants.MSG_ADD_QUESTION_OK: //新增问题
                    Toast.makeText(activity, "新增问题成功", Toast.LENGTH_LONG).show();
                    activity.etAnswerInfo.setCursorVisible(false);
                    // The new row is built locally from the user's own profile data in Runnings
                    // and shown first, without reloading the list.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("img", Runnings.get().getUserIcon());
                    map.put("memberTypeName", Runnings.get().getUserCareer());
                    map.put("question", activity.etAnswerInfo.getText().toString());
                    map.put("name", Runnings.get().getUserName());
                    map.put("masImg", activity.imgUrl);
                    activity.list.add(0, map);
                    activity.askAnswerAdapter.notifyDataSetChanged();
                    activity.tvSend.setAlpha((float) 1);
                    activity.etAnswerInfo.setText("");
                    break;
                case Constants.MSG_ATTENTION_ADD:  //操作关注
                    // The heart and flag change only after the server confirms, so the next tap
                    // sends the opposite request.
                    activity.ivAttention.setBackgroundResource(R.mipmap.red_heart);
                    activity.isShowAttention = true;
                    Toast.makeText(activity, "关注成功", Toast.LENGTH_LONG).show();
                    break;
                case Constants.MSG_ATTENTION_CANCEL: //取消关注
                    activity.ivAttention.setBackgroundResource(R.mipmap.heart);
                    activity.isShowAttention = false;
                    Toast.makeText(activity, "取消关注", Toast.LENGTH_LONG).show();
                    break;
                case 1111://前往登录
                    // Opens the login screen with "isFrom" set to "action_detail".
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    intent.putExtra("isFrom","action_detail");
                    activity.startActivity(intent);
                    break;
            }
        }

        /**
         * Matches the whole string against six fixed combinations and only ever shows tags, never
         * hides them. For example, "1,3" shows the entrance and poineer tags, while "3,1" or
         * "1,2,3" show none.
         */
        private void initFiledId(MasterDetailActivity activity, String filedId) {
            if (filedId.equals("1")) {
                activity.tvDetailEntrance.setVisibility(View.VISIBLE);
            }
            if (filedId.equals("2")) {
                activity.tvDetailCareer.setVisibility(View.VISIBLE);
            }
            if (filedId.equals("3")) {
                activity.tvDetailPoineer.setVisibility(View.VISIBLE);
            }
            if (filedId.equals("1,2")) {
                activity.tvDetailEntrance.setVisibility(View.VISIBLE);
                activity.tvDetailCareer.setVisibility(View.VISIBLE);
            }
            if (filedId.equals("1,3")) {
                activity.tvDetailEntrance.setVisibility(View.VISIBLE);
                activity.tvDetailPoineer.setVisibility(View.VISIBLE);
            }
            if (filedId.equals("2,3")) {
                activity.tvDetailCareer.setVisibility(View.VISIBLE);
                activity.tvDetailPoineer.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Retry from the error view shows loading again and repeats both requests, using the current
     * pageNo for the questions.
     */
    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            HttpConn.getMasterDetail(myHandler, appToken, masMid);
            HttpConn.getQuestionList(myHandler, appToken, masMid, "", pageNo, 10);
        }
    }
}
