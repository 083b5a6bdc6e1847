/*
 * Hosts two tabs in the id_fl_user container, NeedhandleFragment and ReplyFinishFragment, chosen
 * through the two tab layouts. setTabSelection hides every fragment created so far, then adds the
 * chosen one under its tag on first use or shows it, all in one transaction. Hiding keeps a
 * fragment and its view alive, so a tab keeps its rows across switches. The activity registers
 * with ActivityCollector in onCreate and unregisters in onDestroy.
 */
package com.brivono.vinzhou.txmet.user;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.utils.ActivityCollector;
import com.umeng.analytics.MobclickAgent;

public class QuestionListActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout llHandle, llHaveReplied;
    private TextView tvHandle, tvHaveReplied;
    /**
     * Null until the tab is first opened or found by tag after a restore. A hidden
     * NeedhandleFragment still gets onResume when this activity resumes, so its reload runs even
     * while the other tab is showing.
     */
    private NeedhandleFragment needHandleFragment;
    private ReplyFinishFragment replyFinishFragment;
    private FragmentManager fragmentManager;
    private FrameLayout flTitle;
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        // Paired with removeFragmentActivity in onDestroy.
        ActivityCollector.addFragmentActivity(this);
        initViews();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            flTitle.setVisibility(View.GONE);
        }
        // Tab 0 opens first, so NeedhandleFragment is created or shown at start.
        setTabSelection(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        llHandle = (LinearLayout) findViewById(R.id.id_ll_handle);
        llHaveReplied = (LinearLayout) findViewById(R.id.id_ll_have_replied);
        tvHandle = (TextView) findViewById(R.id.id_tv_hanlde);
        tvHaveReplied = (TextView) findViewById(R.id.id_tv_have_replied);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("问题管理");
        fragmentManager = getSupportFragmentManager();
        // After a restore the manager holds the tabs again; they are taken up, not added twice.
        needHandleFragment = (NeedhandleFragment) fragmentManager.findFragmentByTag("needHandle");
        replyFinishFragment = (ReplyFinishFragment) fragmentManager.findFragmentByTag("replyFinish");
        llHandle.setOnClickListener(this);
        llHaveReplied.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void setTabSelection(int i) {
        // For 0 and 1 the colours set here are overwritten below; any other index leaves both tabs
        // at tabNoClick and shows no fragment.
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Everything is hidden first so only the chosen fragment is visible once the transaction
        // commits.
        hideFragments(transaction);
        switch (i) {
            case 0:
                tvHandle.setTextColor(getResources().getColor(R.color.tabClick));
                tvHaveReplied.setTextColor(getResources().getColor(R.color.txtColor));
                if (needHandleFragment == null) {
                    needHandleFragment = new NeedhandleFragment();
                    if (!needHandleFragment.isAdded()) {
                        // The tag must match the one passed to findFragmentByTag in initViews, or
                        // a restored fragment would not be found and a second one would be added.
                        transaction.add(R.id.id_fl_user, needHandleFragment, "needHandle");
                    }else {
                        transaction.show(needHandleFragment);
                    }
                }else {
                    transaction.show(needHandleFragment);
                }
                break;
            case 1:
                tvHandle.setTextColor(getResources().getColor(R.color.txtColor));
                tvHaveReplied.setTextColor(getResources().getColor(R.color.tabClick));
                if (replyFinishFragment == null) {
                    replyFinishFragment = new ReplyFinishFragment();
                    if (!replyFinishFragment.isAdded()) {
                        transaction.add(R.id.id_fl_user, replyFinishFragment, "replyFinish");
                    }else {
                        transaction.show(replyFinishFragment);
                    }
                }else {
                    transaction.show(replyFinishFragment);
                }
                break;
            }
            // A single commit applies the hides together with the add or show.
            transaction.commit();
    }

    private void clearSelection() {
        tvHandle.setTextColor(getResources().getColor(R.color.tabNoClick));
        tvHaveReplied.setTextColor(getResources().getColor(R.color.tabNoClick));
    }

    private void hideFragments(FragmentTransaction transaction) {
        // A tab that was never opened has no fragment yet, so it is skipped.
        if (needHandleFragment != null) {
            transaction.hide(needHandleFragment);
        }
        if (replyFinishFragment != null) {
            transaction.hide(replyFinishFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_handle:
                setTabSelection(0);
                break;
            case R.id.id_ll_have_replied:
                setTabSelection(1);
                break;
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeFragmentActivity(this);
    }


}
