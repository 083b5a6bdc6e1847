/*
 * Shows the signed-in user's own activities in a pull-to-refresh list, ten per page, and opens
 * ActionDetailActivity when an item is tapped. onCreate shows a loading view and requests the
 * first page; pulling down requests page 1 again to replace the list, and pulling up requests the
 * next page while the server's totalCount allows. Every reply goes through MyHandler, which
 * switches between the error, empty and data views, and updates the shared data list before
 * notifying the adapter.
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
import com.brivono.vinzhou.txmet.adapter.MyActionAdapter;
import com.brivono.vinzhou.txmet.meet.ActionDetailActivity;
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

/**
 * 我的活动列表页面
 */
public class MyActionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FrameLayout flTitle;
    private ImageView ivBack;
    private TextView tvTitle, tvEmptyTip;
    private PullToRefreshListView lvMyAction;
    private MyActionAdapter myActionAdapter;
    /**
     * Backs the adapter; MyHandler replaces or extends it and then calls notifyDataSetChanged.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * The last page requested; it is advanced by pull-up and reset to 1 when a pull-down reply
     * arrives.
     */
    private int pageNo = 1;
    /**
     * Tells MyHandler whether a reply should replace the list (pull-down) or be appended to it.
     */
    private boolean isOnPullDown = false;
    /**
     * totalCount comes from each reply and limits paging; mid is read in initData and sent with
     * every request.
     */
    private int totalCount = 0, mid, pageSize = 10;
    private MyHandler myHandler;
    private VaryViewHelper mVaryViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_action);
        initViews();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            flTitle.setVisibility(View.GONE);
        }
        // 加载、空数据、错误界面的切换
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.id_my_action_list))
                .setLoadingView(LayoutInflater.from(MyActionActivity.this).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(MyActionActivity.this).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(MyActionActivity.this).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        // Shown before the first request, so the reply swaps it for the data, empty or error view.
        mVaryViewHelper.showLoadingView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyActionActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyActionActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        myHandler = new MyHandler(this);
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("我的活动");
        ivBack.setOnClickListener(this);

        lvMyAction = (PullToRefreshListView) findViewById(R.id.id_my_action_list);
        myActionAdapter = new MyActionAdapter(this, data);
        lvMyAction.setAdapter(myActionAdapter);
        lvMyAction.setMode(PullToRefreshBase.Mode.BOTH);
        UiUtil.initListView(lvMyAction);
        lvMyAction.setOnItemClickListener(this);
        lvMyAction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isOnPullDown = true;
                // Always asks for page 1, leaving pageNo alone until the reply arrives.
                HttpConn.getMyActivityList(myHandler, mid, pageSize, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                isOnPullDown = false;
                // Items already covered before this page. With totalCount 25, pulls give pageNo 2
                // (10 < 25, fetch), 3 (20 < 25, fetch), then 4 (30 ≥ 25, stop).
                int currentCount = (pageNo - 1) * pageSize;
                if (currentCount >= totalCount) {
                    Toast.makeText(MyActionActivity.this, "已没有更多数据", Toast.LENGTH_SHORT).show();
                    // No request is made here, so the pull indicator is closed by a runnable
                    // posted on the handler after 1000 ms.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvMyAction.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getMyActivityList(myHandler, mid, pageSize, pageNo);
                }
            }
        });
    }

    private void initData() {
        // mid is needed by every later request, including pulls and the error retry, so it is read
        // before the first one.
        mid = Runnings.get().getMid();
        HttpConn.getMyActivityList(myHandler, mid, pageSize, pageNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list's positions run one ahead of data, so position - 1 indexes it; the parsed id is
        // a Double and is passed on as an int.
        Double dId = (Double) data.get(position - 1).get("id");
        Intent intent = new Intent();
        intent.putExtra("id", dId.intValue());
        intent.setClass(this, ActionDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Holds the activity weakly, so a late reply after the screen closes is ignored rather than
     * updating views that are gone.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MyActionActivity> mActivity;

        private MyHandler(MyActionActivity activity) {
            mActivity = new WeakReference<MyActionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MyActionActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Code NET_ERROR switches to the error view, whose refresh listener retries the
                // current page.
                case Constants.NET_ERROR:
                    activity.mVaryViewHelper.showErrorView();
                    break;
                case Constants.MSG_MY_ACTIVITY_LIST:
                    // Expected reply shape: a map whose "pageDate" holds the "data" list and a
                    // numeric "totalCount".
                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                    Map<String, Object> pageDate = (Map<String, Object>) result.get("pageDate");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) pageDate.get("data");
                    // An empty page shows the empty view and returns before totalCount or the list
                    // is touched.
                    if (list.isEmpty()) {
                        activity.mVaryViewHelper.showEmptyView();//显示空数据界面
                        // Looked up after showEmptyView, since the tip text view belongs to the
                        // empty layout given to the helper.
                        activity.tvEmptyTip = (TextView) activity.findViewById(R.id.empty_tips_show);
                        activity.tvEmptyTip.setText("您还没有参加活动哦!");
                        return;
                    }
                    activity.totalCount = ((Double) pageDate.get("totalCount")).intValue();

                    // A pull-down reply resets paging to page 1 and replaces the items; the first
                    // load and pull-up replies append.
                    if (activity.isOnPullDown) {
                        activity.pageNo = 1;
                        activity.data.clear();
                        activity.data.addAll(list);
                    } else {
                        activity.data.addAll(list);
                    }
                    activity.myActionAdapter.notifyDataSetChanged();
                    // Ends any pull in progress and leaves the loading or error view for the list.
                    activity.lvMyAction.onRefreshComplete();
                    activity.mVaryViewHelper.showDataView();
                    break;
            }
        }
    }

    /**
     * Retries with the current pageNo, showing the loading view while the request runs.
     */
    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            HttpConn.getMyActivityList(myHandler, mid, pageSize, pageNo);
        }
    }

}
