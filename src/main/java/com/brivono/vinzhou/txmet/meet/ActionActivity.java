/*
 * Shows a paged list of activities that can be pulled to refresh. `HttpConn.getActivityList`
 * requests a page, and the reply comes back as a message to `MyHandler`. The handler then replaces
 * or extends the shared `data` list, refreshes the adapter and switches `VaryViewHelper` from its
 * loading or error view to the list. Pulling down reloads page 1, and pulling up asks for the next
 * page until `totalCount` rows are covered. Tapping a row opens `ActionDetailActivity` with that
 * row's id, and the right title text opens `InfoActivity`.
 */
package com.brivono.vinzhou.txmet.meet;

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
import com.brivono.vinzhou.txmet.adapter.ActionAdapter;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

public class ActionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle, tvRight;
    private PullToRefreshListView listView;
    private ActionAdapter actionAdapter;
    /**
     * The adapter holds this same list instance, so the handler changes it with `clear`/`addAll`
     * and never reassigns it.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Page numbers start at 1. A pull-up increments this before it asks for a page; it is reset to
     * 1 only when a pull-down reply arrives.
     */
    private int pageNo = 1;
    /**
     * Decides whether the next list reply replaces or appends rows, and which page a retry
     * requests.
     */
    private boolean isOnPullDown = false;//是否下拉刷新
    /**
     * Total row count from the most recent reply; pull-up uses it to decide whether more pages
     * exist.
     */
    private int totalCount = 0;
    private int pageSize = 10;
    private MyHandler myHandler;
    private VaryViewHelper mVaryViewHelper;
    private FrameLayout flTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        initViews();
        initData();
        // Wraps the list so it can swap between loading, empty, error and data views; the error
        // view's refresh action goes to `ErrorClickListener`.
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.pull_refresh_list))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        mVaryViewHelper.showLoadingView();
        // Devices below API 19 hide the title frame.
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActionActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActionActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        myHandler = new MyHandler(this);
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        tvRight = (TextView) findViewById(R.id.id_tv_login);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.activity));

        tvRight.setText(getResources().getString(R.string.information));
        tvRight.setTextColor(getResources().getColor(R.color.white));

        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // 获取可刷新的listView
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        actionAdapter = new ActionAdapter(this, data);
        listView.setAdapter(actionAdapter);
        // `BOTH` turns on pull-down as well as pull-up refreshing.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        UiUtil.initListView(listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载第一页
                isOnPullDown = true;
                // `pageNo` is not reset here; the handler sets it to 1 when this reply arrives.
                HttpConn.getActivityList(myHandler, pageSize, 1);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                //加载下一页
                pageNo += 1;
                isOnPullDown = false;
                // Counts the rows that earlier pages should already have loaded. With `pageSize`
                // 10 and `totalCount` 25, pull-ups give `pageNo` 2 (10 < 25, request), then 3 (20
                // < 25, request), then 4 (30 ≥ 25, no request). In the no-request case `pageNo`
                // keeps its increment.
                int currentCount = ((pageNo - 1) * pageSize);
                if (currentCount >= totalCount) {
                    //已经没有更多数据
                    Toast.makeText(ActionActivity.this, "已没有更多数据", Toast.LENGTH_SHORT).show();
                    // No request is sent in this branch, so the handler ends the refresh indicator
                    // itself after one second.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getActivityList(myHandler, pageSize, pageNo);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one greater than `data` indices, hence `position - 1`. The
                // id is stored as a `Double` and passed on as an `int`.
                Double dId = (Double) data.get(position - 1).get("id");

                Intent intent = new Intent();
                intent.putExtra("id", dId.intValue());
                intent.setClass(ActionActivity.this, ActionDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        HttpConn.getActivityList(myHandler, pageSize, pageNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_login: {
                Intent intent = new Intent();
                intent.setClass(ActionActivity.this, InfoActivity.class);
                startActivity(intent);
                // Finishing after the start means this screen is not left behind `InfoActivity`.
                finish();
            }
            break;
            default:
                break;
        }
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding on to the activity; replies that
         * arrive after it is collected are dropped below.
         */
        private final WeakReference<ActionActivity> mActivity;

        private MyHandler(ActionActivity activity) {
            mActivity = new WeakReference<ActionActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActionActivity activity = mActivity.get();
            // 页面已被回收时忽略结果
            if (activity == null) {
                return;
            }
            // A MSG_AVTIVITY_LIST message carries a map with "data" (the rows) and "totalCount". A
            // NET_ERROR message switches to the error view.
            switch (msg.what) {
                case Constants.MSG_AVTIVITY_LIST:
                    //联网成功
                    Map<String, Object> pageDate = (Map<String, Object>) msg.obj;
                    List<Map<String, Object>> list = (List<Map<String, Object>>) pageDate.get("data");
                    // The total is read as a `Double` and truncated to an `int`.
                    activity.totalCount = ((Double) pageDate.get("totalCount")).intValue();
                    // A pull-down reply resets paging to page 1 and replaces every row. Any other
                    // reply, including the initial load, is appended to the existing rows.
                    if (activity.isOnPullDown) {
                        activity.pageNo = 1;
                        activity.data.clear();
                        activity.data.addAll(list);
                    } else {
                        activity.data.addAll(list);
                    }
                    // Updates the adapter, stops the pull indicator and swaps the loading or error
                    // view for the list.
                    activity.actionAdapter.notifyDataSetChanged();
                    activity.listView.onRefreshComplete();
                    activity.mVaryViewHelper.showDataView();
                    break;
                case Constants.NET_ERROR:
                    //联网失败
                    activity.mVaryViewHelper.showErrorView();
                    break;
                default:
                    break;
            }
        }
    }

    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shows the loading view again until the handler reports success or another error.
            mVaryViewHelper.showLoadingView();
            // Retrying repeats the failed request: page 1 after a pull-down, else the current
            // pageNo.
            HttpConn.getActivityList(myHandler, pageSize, isOnPullDown ? 1 : pageNo);
        }
    }
}
