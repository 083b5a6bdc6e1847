/*
 * Lists the user's questions in a pull-to-refresh list whose rows live in data, which
 * MyQuestionAdapter renders. initData, the pull listeners and the error-view retry request pages
 * through HttpConn. MyHandler receives each reply and keeps only rows with status 2 or 0. It then
 * replaces data (when isOnPullDown is set) or appends to it, and switches VaryViewHelper between
 * its loading, data, empty and error views. The listeners set pageNo and isOnPullDown before a
 * request, the handler reads them when the reply arrives, and tapping a row flips its status
 * between 2 and 3 locally.
 */
package com.brivono.vinzhou.txmet.user;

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
import com.brivono.vinzhou.txmet.adapter.MyQuestionAdapter;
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
 * Screen listing the user's own questions. Requests go through HttpConn with myHandler. Replies
 * come back on the main thread as message MSG_MY_QUESTION_LIST (the list) or NET_ERROR (error).
 */
public class MyQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private FrameLayout flTitle;
    private ImageView ivBack;
    private TextView tvTitle,tvEmptyTip;
    private PullToRefreshListView lvMyQuestion;
    /**
     * Rows handed to MyQuestionAdapter at construction; the handler and onItemClick change this
     * list in place and then call notifyDataSetChanged.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private MyQuestionAdapter myQuestionAdapter;
    private MyHandler myHandler;
    private boolean isShow = true;
    private String appToken;
    /**
     * 1-based page last asked for by a pull-up; it goes back to 1 only when a pull-down reply that
     * carries rows arrives.
     */
    private int pageNo = 1;
    /**
     * Set just before each request so the handler knows whether the reply replaces data (true) or
     * is appended to it (false).
     */
    private boolean isOnPullDown = false;
    /**
     * Server-side row count, rewritten by every list reply; pull-up compares against it to decide
     * whether another page exists.
     */
    private int totalCount = 0;
    /**
     * With 1000 rows per page, a pull-up asks for page 2 only when totalCount is above 1000.
     */
    private int pageSize = 1000;
    private VaryViewHelper mVaryViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question);
        initViews();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            flTitle.setVisibility(View.GONE);
        }
        //生成VaryViewHelper
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.id_rl_content)) //这里注意数据加载内容一定要写对，否则变为空布局
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.layout_loadingview, null))//loading
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_emptyview, null))//empty
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.layout_errorview, null))//error
                .setRefreshListener(new ErrorClickListener())
                .build();
        //显示loading
        mVaryViewHelper.showLoadingView();
        // The first request goes out only after mVaryViewHelper is built, because the handler
        // calls it on every reply.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyQuestionActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyQuestionActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        // Created before the listeners below and initData, which all pass it to HttpConn as the
        // reply target.
        myHandler = new MyHandler(this);
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("我的提问");
        ivBack.setOnClickListener(this);
        lvMyQuestion = (PullToRefreshListView) findViewById(R.id.id_lv_my_question);
        lvMyQuestion.setOnItemClickListener(this);
        myQuestionAdapter = new MyQuestionAdapter(this, data);
        lvMyQuestion.setAdapter(myQuestionAdapter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
        lvMyQuestion.setMode(PullToRefreshBase.Mode.BOTH); //下拉上拉刷新模式都有
        UiUtil.initListView(lvMyQuestion);

        lvMyQuestion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isOnPullDown = true;
                // Pull-down always asks for page 1; pageNo is not touched here and is reset by the
                // handler.
                HttpConn.getMyQuestionList(myHandler, appToken, 1, pageSize);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is incremented before the check. Example with pageSize 1000 and
                // totalCount 1500: the first pull-up gives pageNo 2 and currentCount 1000 < 1500,
                // so page 2 is requested; the next gives pageNo 3 and 2000 ≥ 1500, so only the
                // toast shows.
                pageNo++;
                isOnPullDown = false;
                int currentCount = (pageNo-1)*pageSize;
                if (currentCount >= totalCount) {
                    Toast.makeText(MyQuestionActivity.this, "已没有更多数据", Toast.LENGTH_SHORT).show();
                    // The refresh indicator is closed one second later through myHandler. pageNo
                    // keeps the value it was just incremented to.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvMyQuestion.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getMyQuestionList(myHandler, appToken, pageNo, pageSize);
                }
            }
        });

    }

    private void initData() {
        appToken = Runnings.get().getAppToken();
        HttpConn.getMyQuestionList(myHandler, appToken, 1, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter position 0 is the list header, hence position-1. Status is stored as a Double
        // and truncated, so 2.0 becomes 2.
        int status = ((Double) (data.get(position-1).get("status"))).intValue();
        if (status == 2) {
            // Written back as a Double (3.0 or 2.0) so the cast above still works on the next tap;
            // rows with any other status are left as they are.
            data.get(position-1).put("status", 3.0);
            myQuestionAdapter.notifyDataSetChanged();
        }
        if (status == 3) {
            data.get(position-1).put("status", 2.0);
            myQuestionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<MyQuestionActivity> mActivity;

        private MyHandler(MyQuestionActivity activity) {
            // A WeakReference keeps queued replies from holding the activity; handleMessage drops
            // a message once the activity has been collected.
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyQuestionActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.MSG_MY_QUESTION_LIST: {
                    // The MSG_MY_QUESTION_LIST reply nests totalCount and data under "pagination".
                    // totalCount is read before the empty check, so the paging limit is updated
                    // even on an empty page.
                    Map<String, Object> pagination = (Map<String, Object>) ((Map<String, Object>) msg.obj).get("pagination");
                    activity.totalCount = ((Double) pagination.get("totalCount")).intValue();
                    List<Map<String,Object>> list = (List<Map<String, Object>>) pagination.get("data");
                    // After a pull-down, the old rows are cleared. After a pull-up they stay in
                    // data, but the empty view still replaces the list.
                    if (list.isEmpty()) {
                        if (activity.isOnPullDown) {
                            activity.data.clear();
                            activity.myQuestionAdapter.notifyDataSetChanged();
                        }
                        activity.lvMyQuestion.onRefreshComplete();
                        activity.mVaryViewHelper.showEmptyView();
                        // The tip TextView belongs to the empty layout and is looked up again on
                        // each empty reply.
                        activity.tvEmptyTip = (TextView) activity.findViewById(R.id.empty_tips_show);
                        activity.tvEmptyTip.setText("您还没有发起过提问哦!");
                        return;
                    }
                    //状态为2的排在前面，其后是状态为0的
                    List<Map<String,Object>> list1 = new ArrayList<>();
                    List<Map<String,Object>> list2 = new ArrayList<>();
                    // Rows with any other status, 3 included, are left out, and each group keeps
                    // server order. Example: statuses [0, 2, 1, 2] give [2, 2, 0].
                    for (int i=0;i<list.size();i++) {
                        int status = ((Double) list.get(i).get("status")).intValue();
                        if (status == 2) {
                            list1.add(list.get(i));
                        }
                        if (status == 0) {
                            list2.add(list.get(i));
                        }
                    }
                    list1.addAll(list2);
                    // A pull-down or retry reply resets pageNo to 1 and replaces all rows; a
                    // pull-up reply is added after the existing ones.
                    if (activity.isOnPullDown) {
                        activity.pageNo = 1;
                        activity.data.clear();
                        activity.data.addAll(list1);
                    } else {
                        activity.data.addAll(list1);
                    }
                    activity.myQuestionAdapter.notifyDataSetChanged();
                    activity.lvMyQuestion.onRefreshComplete();
                    activity.mVaryViewHelper.showDataView();
                    break;
                }
                case Constants.NET_ERROR: {
                    activity.mVaryViewHelper.showErrorView();
                    break;
                }
            }
        }
    }
    /**
     * A retry from the error view always reloads page 1, whose rows replace the list.
     */
    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            isOnPullDown = true;
            HttpConn.getMyQuestionList(myHandler, appToken, 1, pageSize);
        }
    }

}
