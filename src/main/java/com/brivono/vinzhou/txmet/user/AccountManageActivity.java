/*
 * Account hub with rows for question management, my questions and my activities, each opening its
 * own screen. Unread dots for the first two rows come from int extras on the launching intent.
 * Which rows show depends on whether Runnings holds a token and reports master status. Tapping a
 * row whose dot is showing sends HttpConn.updatePrompt through MyHandler and hides the dot before
 * starting that row's screen. onCreate must run initViews before initData, because initData writes
 * to the views that initViews looks up.
 */
package com.brivono.vinzhou.txmet.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener {
  private ImageView ivBack;
  private TextView tvTitle;
  private FrameLayout flTitle;
  private RelativeLayout rlAskAnswerManage;
  private RelativeLayout rlMyQuestion;
  private RelativeLayout rlMyActivity;
  private ImageView ivIndicatorManage;
  private ImageView ivIndicatorMyQuestion;
  private MyHandler myHandler;
  /**
   * Stays false unless a token exists, since only then is it read from Runnings.
   */
  private boolean isMaster = false;
  /**
   * Passed unchanged to updatePrompt; when it is null, initData leaves row visibility at the
   * layout's defaults.
   */
  private String appToken;
  private int manageQuestionStatus = 0;
  private int manageAnswerStatus = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_manage);
    initViews();
    initData();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      flTitle.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("AccountManageActivity");
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("AccountManageActivity");
    MobclickAgent.onPause(this);
  }

  private void initViews() {
    // Created here so it exists before any click can hand it to updatePrompt.
    myHandler = new MyHandler(this);
    flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
    rlAskAnswerManage = (RelativeLayout) findViewById(R.id.id_rl_ask_answer_manage);
    rlMyQuestion = (RelativeLayout) findViewById(R.id.id_rl_my_question);
    rlMyActivity = (RelativeLayout) findViewById(R.id.id_rl_my_activity);
    ivIndicatorManage = (ImageView) findViewById(R.id.id_iv_indicator_ask_answer_manage);
    ivIndicatorMyQuestion = (ImageView) findViewById(R.id.id_iv_indicator_my_question);
    ivBack = (ImageView) findViewById(R.id.id_iv_back);
    tvTitle = (TextView) findViewById(R.id.id_tv_title);
    ivBack.setVisibility(View.VISIBLE);
    tvTitle.setVisibility(View.VISIBLE);
    tvTitle.setText("账号管理");
    ivBack.setOnClickListener(this);
    ivIndicatorManage.setVisibility(View.GONE);
    ivIndicatorMyQuestion.setVisibility(View.GONE);
    rlAskAnswerManage.setOnClickListener(this);
    rlMyQuestion.setOnClickListener(this);
    rlMyActivity.setOnClickListener(this);
  }

  private void initData() {
    // Only the exact value 1 shows a dot; the default 0 when the extra is absent, or any other
    // value, hides it.
    manageQuestionStatus = getIntent().getIntExtra("manageQuestionStatus", 0);
    manageAnswerStatus = getIntent().getIntExtra("manageAnswerStatus", 0);
    if (manageQuestionStatus == 1) {
      ivIndicatorManage.setVisibility(View.VISIBLE);
    } else {
      ivIndicatorManage.setVisibility(View.GONE);
    }
    if (manageAnswerStatus == 1) {
      ivIndicatorMyQuestion.setVisibility(View.VISIBLE);
    } else {
      ivIndicatorMyQuestion.setVisibility(View.GONE);
    }
    appToken = Runnings.get().getAppToken();
    // With no token, the three rows keep whatever visibility the layout gives them.
    if (appToken != null) {
      isMaster = Runnings.get().isMaster();

      // Masters see all three rows; others lose only the manage row, so isMaster false hides
      // rlAskAnswerManage but keeps my questions and my activities.
      if (isMaster) {
        rlAskAnswerManage.setVisibility(View.VISIBLE);
        rlMyQuestion.setVisibility(View.VISIBLE);
        rlMyActivity.setVisibility(View.VISIBLE);
      } else {
        rlAskAnswerManage.setVisibility(View.GONE);
        rlMyQuestion.setVisibility(View.VISIBLE);
        rlMyActivity.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // One Intent is built per click and started only by the row cases; the back case discards it.
    Intent intent = new Intent();
    switch (v.getId()) {
      case R.id.id_iv_back:
        finish();
        break;
      case R.id.id_rl_ask_answer_manage:
        // The visibility check sends the update at most once per shown dot. The dot is hidden at
        // once, before any reply, so it stays hidden even if the request fails, until an intent
        // extra of 1 shows it again.
        if (ivIndicatorManage.getVisibility() == View.VISIBLE) {
          HttpConn.updatePrompt(myHandler, appToken, 0, 4);
          ivIndicatorManage.setVisibility(View.GONE);
        }
        intent.setClass(this, QuestionListActivity.class);
        startActivity(intent);
        break;
      case R.id.id_rl_my_question:
        // Same handling as the manage row, applied to the my-question dot.
        if (ivIndicatorMyQuestion.getVisibility() == View.VISIBLE) {
          HttpConn.updatePrompt(myHandler, appToken, 0, 5);
          ivIndicatorMyQuestion.setVisibility(View.GONE);
        }
        intent.setClass(this, MyQuestionActivity.class);
        startActivity(intent);
        break;
      case R.id.id_rl_my_activity:
        intent.setClass(this, MyActionActivity.class);
        startActivity(intent);
        break;
    }
  }

  /**
   * Static, holding the activity through a WeakReference, so a queued message does not keep a
   * finished activity in memory; get() may return null once the activity is collected.
   */
  private static class MyHandler extends Handler {
    private final WeakReference<AccountManageActivity> mActivity;


    private MyHandler(AccountManageActivity activity) {
      mActivity = new WeakReference<AccountManageActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      AccountManageActivity activity = mActivity.get();
      int what = msg.what;
    }
  }
}
