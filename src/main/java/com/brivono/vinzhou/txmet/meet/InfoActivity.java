/*
 * Shows a paged list of information items. HttpConn.getInfoList reports back by posting messages
 * to MyHandler, which fills the shared data list that InformationAdapter renders and switches
 * VaryViewHelper between the loading, error and data views. The fields pageNo, totalCount and
 * isOnPullDown are shared by the pull-to-refresh callbacks, the handler and the retry listener. A
 * pull-down asks for page 1 and makes its reply replace the list; a pull-up asks for the next page
 * and its reply is appended. Tapping an item opens InfoDetailActivity with that item's id, and the
 * right-hand title text switches to ActionActivity.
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
import com.brivono.vinzhou.txmet.adapter.InformationAdapter;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

public class InfoActivity extends BaseActivity implements View.OnClickListener {
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private InformationAdapter infoAdapter;
    private MyHandler myHandler;
    /**
     * Page number of the most recent request. A pull-up raises it, and a pull-down reply resets it
     * to 1.
     */
    private int pageNo = 1;
    /**
     * Tells the handler whether the next reply replaces the list (pull-down) or is appended to it
     * (pull-up or first load).
     */
    private boolean isOnPullDown = false;
    /**
     * Taken from the totalCount of the latest reply. Until the first reply arrives it stays 0, so
     * any pull-up is answered with the no-more-data path.
     */
    private int totalCount = 0;
    private int pageSize = 10;
    private TextView tvTitle, tvRight;
    private ImageView ivBack;
    private FrameLayout flTitle;
    private PullToRefreshListView listView;
    private VaryViewHelper mVaryViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initViews();
        // The first request goes out before mVaryViewHelper is built, and the handler uses that
        // helper, so its reply must be handled after onCreate returns.
        initData();
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.id_list_info))
                .setLoadingView(LayoutInflater.from(this).
                        inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(this).
                        inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(this).
                        inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        mVaryViewHelper.showLoadingView();
        // Below API 19 the title frame is hidden.
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InfoActivity");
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
        tvTitle.setText(getResources().getString(R.string.information));
        tvRight.setText(getResources().getString(R.string.activity));
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvRight.setTextColor(getResources().getColor(R.color.white));
        listView = (PullToRefreshListView) findViewById(R.id.id_list_info);
        infoAdapter = new InformationAdapter(this, data);
        listView.setAdapter(infoAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isOnPullDown = true;
                // Asks for page 1 but leaves pageNo alone; the handler resets pageNo once the
                // reply arrives.
                HttpConn.getInfoList(myHandler, 1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = pageNo + 1;
                isOnPullDown = false;
                // Counts the items that earlier pages already cover. With totalCount 25 and
                // pageSize 10, pageNo 2 gives 10 and pageNo 3 gives 20, so both are fetched;
                // pageNo 4 gives 30 ≥ 25, which shows the no-more-data toast.
                int currentCount = (pageNo - 1) * pageSize;
                if (currentCount >= totalCount) {
                    Toast.makeText(InfoActivity.this, "已没有更多数据", Toast.LENGTH_SHORT).show();
                    // No request is made here, so the refresh indicator is closed after a
                    // one-second delay through the same handler.
                    myHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getInfoList(myHandler, pageNo, pageSize);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from the data list because of the list's header row.
                // The id is held as a Double and is sent as an int.
                Double dId = (Double) data.get(position - 1).get("id");
                Intent intent = new Intent();
                intent.setClass(InfoActivity.this, InfoDetailActivity.class);
                intent.putExtra("id", dId.intValue());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        HttpConn.getInfoList(myHandler, pageNo, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_login:
                Intent intent = new Intent();
                intent.setClass(InfoActivity.this, ActionActivity.class);
                startActivity(intent);
                // Finishing after the start means ActionActivity takes this screen's place instead
                // of stacking on top of it.
                finish();
                break;
        }
    }

    /**
     * Static and holding only a WeakReference, so queued replies do not keep a closed activity in
     * memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<InfoActivity> mActivity;

        private MyHandler(InfoActivity activity) {
            mActivity = new WeakReference<InfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InfoActivity activity = mActivity.get();
            // The activity may already be gone when a response arrives
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Only NET_ERROR and MSG_INFO_LIST are handled; other what values are ignored.
                case Constants.NET_ERROR:
                    activity.mVaryViewHelper.showErrorView();
                    break;
                case Constants.MSG_INFO_LIST:
                    // The reply is expected to be a map that holds a "data" list of item maps and
                    // a numeric "totalCount" stored as a Double.
                    Map<String, Object> pageDate = (Map<String, Object>) msg.obj;
                    List<Map<String, Object>> list = (List<Map<String, Object>>) pageDate.get("data");
                    activity.totalCount = ((Double) pageDate.get("totalCount")).intValue();
                    // After a pull-down the list is rebuilt from this page alone; otherwise the
                    // page is added after the existing items.
                    if (activity.isOnPullDown) {
                        activity.pageNo = 1;
                        activity.data.clear();
                        activity.data.addAll(list);
                    } else {
                        activity.data.addAll(list);
                    }
                    // The adapter is refreshed before the pull indicator is closed and the data
                    // view replaces the loading or error view.
                    activity.infoAdapter.notifyDataSetChanged();
                    activity.listView.onRefreshComplete();
                    activity.mVaryViewHelper.showDataView();
                    break;
            }
        }
    }

    /**
     * Repeats the failed request after the error view is tapped: page 1 after a pull-down, else
     * the current pageNo.
     */
    private class ErrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            HttpConn.getInfoList(myHandler, isOnPullDown ? 1 : pageNo, pageSize);
        }
    }
}
