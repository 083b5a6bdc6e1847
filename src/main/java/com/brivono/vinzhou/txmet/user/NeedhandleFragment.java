/*
 * Shows the questions still waiting to be handled, fetched page by page with
 * HttpConn.getQuestionList using masMid and the token from Runnings, in a pull-to-refresh swipe
 * list. Requests come from initData, the pull listeners, onResume, a 2000 result from
 * ReplyQuestionActivity and the error-view retry. All of them answer into MyHandler, which appends
 * or replaces rows in data depending on isOnPullDown and picks the data, empty or error view.
 * Pressing a row's right button sends handleQuestion and removes the row at once, while tapping a
 * row opens ReplyQuestionActivity with that row's map.
 */
package com.brivono.vinzhou.txmet.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.SwipeAdapter;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

public class NeedhandleFragment extends Fragment {

    private PullToRefreshSwipeListView mSwipeListView;
    /**
     * Rows shared with SwipeAdapter; each change here is followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private SwipeAdapter mSwipeAdapter;
    private SwipeListView slv;
    private MyHandler myHandler;
    private String appToken;
    /**
     * Kept so the handler can reach the empty view's tip TextView after onCreateView has returned.
     */
    private View viewFg;
    private TextView tvEmptyTip;
    /**
     * Read from Runnings in initData and sent with every list request.
     */
    private int masMid = 0;
    private int pageNo = 1;
    /**
     * Ten rows per page. Example with totalCount 25: pull-ups give pageNo 2 (10 < 25) and pageNo 3
     * (20 < 25), which are requested; pageNo 4 (30 ≥ 25) shows the no-more-data toast.
     */
    private int pageSize = 10;
    private boolean isOnPullDown = false;
    private int totalCount = 0;
    private VaryViewHelper mVaryViewHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_need_handle, null);
        viewFg = view;
        initViews(view);
        // initData sends the first request before mVaryViewHelper is built. The reply is handled
        // as a queued message on the main thread, after onCreateView has returned.
        initData();
        //生成VaryViewHelper
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(view.findViewById(R.id.id_slv_need_handle)) //这里注意数据加载内容一定要写对，否则变为空布局
                .setLoadingView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_loadingview, null))//loading
                .setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null))//empty
                .setErrorView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_errorview, null))//error
                .setRefreshListener(new ErrorClickListener())
                .build();
        //显示loading
        mVaryViewHelper.showLoadingView();
        return view;
    }

    private void initViews(View view) {
        myHandler = new MyHandler(this);
        mSwipeListView = (PullToRefreshSwipeListView) view.findViewById(R.id.id_slv_need_handle);
        mSwipeListView.setMode(PullToRefreshBase.Mode.BOTH);
        slv = mSwipeListView.getRefreshableView();
        mSwipeAdapter = new SwipeAdapter(getActivity(), slv.getRightViewWidth(), data);
        mSwipeListView.setAdapter(mSwipeAdapter);
        mSwipeAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                //处理完按钮
                int questionId = ((Double) (data.get(position).get("id"))).intValue();
                // The row is removed locally right away, without waiting for the handleQuestion
                // reply.
                HttpConn.handleQuestion(myHandler, appToken, questionId, "", 1);
                data.remove(position);
                // Child index = adapter position + 1 for the header - first visible position.
                // Example: position 3 with first visible 0 gives child 4.
                slv.hiddenRight(slv.getChildAt(position - slv.getFirstVisiblePosition() + 1));
                mSwipeAdapter.notifyDataSetChanged();
            }
        });

        UiUtil.initSwipeListView(getActivity(), mSwipeListView);

        mSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                isOnPullDown = true;
                // Always page 1; pageNo is reset only when a reply with rows arrives.
                HttpConn.getQuestionList(myHandler, appToken, masMid, "0", 1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                pageNo++;
                isOnPullDown = false;
                int currentCount = (pageNo - 1) * pageSize;
                if (currentCount >= totalCount) {
                    Toast.makeText(getActivity(), "已没有更多数据", Toast.LENGTH_SHORT).show();
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getQuestionList(myHandler, appToken, masMid, "0", pageNo, pageSize);
                }
            }
        });

        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // position-1 skips the header. The cast fails at run time if the row's map class
                // is not Serializable.
                bundle.putSerializable("data", (Serializable) data.get(position - 1));
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ReplyQuestionActivity.class);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NeedhandleFragment");//统计页面
        //回到当前页面时重新加载列表
        if (!data.isEmpty()) {
            data.clear();
            mVaryViewHelper.showLoadingView();
            pageNo = 1;
            HttpConn.getQuestionList(myHandler, appToken, masMid, "0", pageNo, pageSize);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NeedhandleFragment");
    }

    private void initData() {
        appToken = Runnings.get().getAppToken();
        masMid = Runnings.get().getMid();
        HttpConn.getQuestionList(myHandler, appToken, masMid, "0", pageNo, pageSize);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<NeedhandleFragment> mFragment;

        private MyHandler(NeedhandleFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NeedhandleFragment fragment = mFragment.get();
            // Replies that arrive once the fragment or its view is gone are dropped.
            if (fragment == null || fragment.getView() == null) {
                return;
            }

            switch (msg.what) {
                case Constants.MSG_QUESTION_LIST: {
                    // This reply carries data and totalCount at the top level of msg.obj, with no
                    // wrapping map.
                    Map<String, Object> pagination = (Map<String, Object>) msg.obj;
                    List<Map<String, Object>> list = (List<Map<String, Object>>) pagination.get("data");
                    // An empty reply shows the empty view and leaves totalCount untouched; after a
                    // pull-down the old rows go too.
                    if (list.isEmpty()) {
                        if (fragment.isOnPullDown) {
                            fragment.data.clear();
                            fragment.mSwipeAdapter.notifyDataSetChanged();
                        }
                        fragment.mSwipeListView.onRefreshComplete();
                        fragment.mVaryViewHelper.showEmptyView();
                        fragment.tvEmptyTip = (TextView) fragment.viewFg.findViewById(R.id.empty_tips_show);
                        fragment.tvEmptyTip.setText("休息一下，暂时还没有要处理的问题哦!");
                        return;
                    }
                    // Updated only for non-empty replies.
                    fragment.totalCount = ((Double) pagination.get("totalCount")).intValue();
                    // A pull-down reply resets pageNo to 1 and replaces the rows; otherwise the
                    // page is appended.
                    if (fragment.isOnPullDown) {
                        fragment.pageNo = 1;
                        fragment.data.clear();
                        fragment.data.addAll(list);
                    } else {
                        fragment.data.addAll(list);
                    }
                    fragment.mSwipeAdapter.notifyDataSetChanged();
                    fragment.mSwipeListView.onRefreshComplete();
                    fragment.mVaryViewHelper.showDataView();
                    break;
                }
                case Constants.NET_ERROR: {
                    fragment.mVaryViewHelper.showErrorView();
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only result code 2000 for request 1000 reloads the list from page 1; any other
            // result is ignored.
            case 1000: {
                switch (resultCode) {
                    case 2000: {
                        // this. is needed because the Intent parameter is also named data.
                        this.data.clear();
                        mVaryViewHelper.showLoadingView();
                        pageNo = 1;
                        HttpConn.getQuestionList(myHandler, appToken, masMid, "0", pageNo, pageSize);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * 重新点击回调接口
     */
    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            // A retry repeats the failed request: page 1 after a pull-down, else the current
            // pageNo.
            HttpConn.getQuestionList(myHandler, appToken, masMid, "0", isOnPullDown ? 1 : pageNo, pageSize);
        }
    }
}
