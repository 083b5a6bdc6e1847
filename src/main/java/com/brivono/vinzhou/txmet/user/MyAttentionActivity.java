/*
 * Shows the signed-in user's paged list of followed people in a pull-to-refresh list and opens a
 * person's detail screen on tap. Each time the screen resumes it resets to page 1 and asks
 * HttpConn for that page, with a MyHandler as the callback target. MyHandler reads the returned
 * page map on the main thread. It fills the shared data list that the adapter draws from, and
 * switches the VaryViewHelper between loading, empty, error and data views. Pull-down, pull-up and
 * the error view's retry each issue further requests through the same handler.
 */
package com.brivono.vinzhou.txmet.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.MyAttentionAdapter;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

public class MyAttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private PullToRefreshListView mListViewMyAttention;

    /**
     * Backing list shared by reference with myAttentionAdapter, so it must be changed in place
     * (clear/addAll) and followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    /**
     * Last page number requested by the pull-up path; initData resets it to 1 and the handler
     * resets it to 1 after a pull-down result.
     */
    private int pageNo = 1;

    /**
     * Tells the handler whether the incoming page replaces the list (pull-down) or is appended
     * (pull-up or initial load).
     */
    private boolean isOnPullDown = false;

    private MyAttentionAdapter myAttentionAdapter;

    /**
     * Server-reported total, used by pull-up to decide whether another page exists; stays 0 until
     * a non-empty page arrives.
     */
    private int totalCount = 0;

    private int pageSize = 10;

    private TextView tvEmptyTip;

    private MyHandler myHandler;

    private ImageView ivBack;

    private TextView tvTitle;

    private String appToken;

    private FrameLayout flTitle;

    private VaryViewHelper mVaryViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);

        initViews();
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
        // Wraps the list so exactly one of data, loading, empty or error view is visible; the
        // error view's refresh action retries the last request via ErrorClickListener.
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.id_listview_attention))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        mVaryViewHelper.showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so returning from a detail screen reloads
        // the list from page 1.
        initData();
        MobclickAgent.onPageStart("MyAttentionActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyAttentionActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        myHandler = new MyHandler(this);

        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("我的关注");
        ivBack.setOnClickListener(this);

        mListViewMyAttention = (PullToRefreshListView) findViewById(R.id.id_listview_attention);
        mListViewMyAttention.setOnItemClickListener(this);

        myAttentionAdapter = new MyAttentionAdapter(this, data);
        mListViewMyAttention.setAdapter(myAttentionAdapter);

        // BOTH enables pull-down (reload first page) and pull-up (next page) on the same list.
        mListViewMyAttention.setMode(PullToRefreshBase.Mode.BOTH);
        UiUtil.initListView(mListViewMyAttention);
        mListViewMyAttention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isOnPullDown = true;
                // Requests page 1 without touching pageNo; the handler sets pageNo back to 1 when
                // the result arrives.
                HttpConn.getAttentionList(myHandler, appToken, 1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                isOnPullDown = false;
                // Counts items already covered by earlier pages; with pageSize 10 and totalCount
                // 25, pageNo 2 gives 10 and 3 gives 20 (both fetch), while pageNo 4 gives 30 >= 25
                // and stops.
                int currentCount = (pageNo - 1) * pageSize;
                if (currentCount >= totalCount) {
                    Toast.makeText(MyAttentionActivity.this, "已没有更多数据", Toast.LENGTH_SHORT).show();
                    // No request is sent on this path, so the refresh indicator is closed here
                    // after a one-second delay on the handler.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListViewMyAttention.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getAttentionList(myHandler, appToken, pageNo, pageSize);
                }
            }
        });

    }

    private void initData() {
        pageNo = 1;
        appToken = Runnings.get().getAppToken();
        //需要清空整个集合，否则关注记录一直存在于集合
        if (!data.isEmpty()) {
            data.clear();
            myAttentionAdapter.notifyDataSetChanged();
        }
        // Without a token no request is made and the screen keeps showing whatever view it had,
        // initially the loading view.
        if (appToken != null) {
            HttpConn.getAttentionList(myHandler, appToken, pageNo, pageSize);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header as position 0, hence the -1; the id is stored
        // as a Double in the map and is converted to int for the extra.
        int masMid = ((Double) data.get(position - 1).get("masMid")).intValue();
        Intent intent = new Intent();
        intent.putExtra("masMid", masMid);
        intent.setClass(this, MasterDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    /**
     * Holds the activity weakly so a late network reply after the activity is gone is dropped
     * instead of touching it.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MyAttentionActivity> mActivity;

        private MyHandler(MyAttentionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyAttentionActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case Constants.NET_ERROR:
                    activity.mVaryViewHelper.showErrorView();
                    break;
                case Constants.MSG_ATTENTION_LIST:
                    // The reply map carries the rows under "data" and the overall count under
                    // "totalCount" (a Double).
                    Map<String, Object> pageDate = (Map<String, Object>) msg.obj;
                    List<Map<String, Object>> list = (List<Map<String, Object>>) pageDate.get("data");
                    // An empty page, whether first or later, switches to the empty view and sets
                    // its tip text; the refresh indicator is not completed on this branch.
                    if (list.isEmpty()) {
                        activity.mVaryViewHelper.showEmptyView();
                        activity.tvEmptyTip = (TextView) activity.findViewById(R.id.empty_tips_show);
                        activity.tvEmptyTip.setText("您还没有关注的人哦!");
                    } else {
                        activity.totalCount = ((Double) pageDate.get("totalCount")).intValue();
                        // A pull-down result replaces the rows, while other results append, so
                        // pull-up pages accumulate below earlier ones.
                        if (activity.isOnPullDown) {
                            activity.pageNo = 1;
                            activity.data.clear();
                            activity.data.addAll(list);
                        } else {
                            activity.data.addAll(list);
                        }
                        activity.myAttentionAdapter.notifyDataSetChanged();
                        activity.mListViewMyAttention.onRefreshComplete();
                        activity.mVaryViewHelper.showDataView();
                    }
                    break;
            }
        }
    }

    /**
     * Retries using the current appToken and pageNo, so a failed pull-up retries that same page
     * and appends on success.
     */
    private class ErrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            HttpConn.getAttentionList(myHandler, appToken, pageNo, pageSize);
        }
    }
}
