/*
 * Shows a paged, pull-to-refresh list of questions, fetched with status "2" for the current user's
 * token and mid. onCreateView builds the list and adapter, sends the first request and shows a
 * loading view through VaryViewHelper. MyHandler then takes each reply and switches to the data,
 * empty or error view. A pull-down asks for page 1 and its reply replaces the list. A pull-up
 * moves pageNo forward and appends, or stops once that page's offset reaches totalCount. The
 * refresh listener, the retry listener and the handler all share isOnPullDown, pageNo, totalCount
 * and data.
 */
package com.brivono.vinzhou.txmet.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.ReplyAdapter;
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

public class ReplyFinishFragment extends Fragment {
    private View viewFg;
    /**
     * The adapter is built over this same list object, and the handler only clears and fills it in
     * place, so a notifyDataSetChanged call is enough to show new rows.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private int masMid = 0;
    /**
     * 1-based page number of the last page asked for by pull-up or by the first load.
     */
    private int pageNo = 1;
    /**
     * Set by whichever pull started the pending request, so the handler and the retry button know
     * whether to replace or append.
     */
    private boolean isOnPullDown = false;
    /**
     * Stays 0 until the first non-empty reply sets it from the server's "totalCount".
     */
    private int totalCount = 0;
    private int pageSize = 10;
    private TextView tvEmptyTip;
    private MyHandler myHandler;
    private String appToken;
    //内容加载进度条
    private VaryViewHelper mVaryViewHelper;

    private PullToRefreshListView mReplyListView;
    private ReplyAdapter mReplyAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reply_finish, null);
        viewFg = view;
        // initViews must run before initData because it creates myHandler, which initData passes
        // to the first request.
        initViews(view);
        initData();

        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(view.findViewById(R.id.id_lv_reply_finish))
                .setLoadingView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        // The loading view stays up until the handler shows the data, empty or error view.
        mVaryViewHelper.showLoadingView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReplyFinishFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReplyFinishFragment");
    }

    private void initViews(View view) {
        myHandler = new MyHandler(this);
        mReplyListView = (PullToRefreshListView) view.findViewById(R.id.id_lv_reply_finish);
        mReplyAdapter = new ReplyAdapter(getActivity(), data);
        mReplyListView.setAdapter(mReplyAdapter);
        // BOTH turns on pull-down (refresh from page 1) and pull-up (next page).
        mReplyListView.setMode(PullToRefreshBase.Mode.BOTH);
        UiUtil.initListView(mReplyListView);

        mReplyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isOnPullDown = true;
                // Only page 1 is asked for here; pageNo is reset to 1 later, by the handler, when
                // the reply arrives.
                HttpConn.getQuestionList(myHandler, appToken, masMid, "2", 1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ++pageNo;
                isOnPullDown = false;
                // Offset of the first item on the new page. With pageSize 10 and totalCount 25,
                // pull-ups give pageNo 2 (offset 10), then 3 (offset 20), both fetched; pageNo 4
                // gives offset 30 ≥ 25, so nothing is requested. pageNo still stays advanced after
                // that.
                int curPage = (pageNo - 1) * pageSize;
                if(curPage >= totalCount){
                    Toast.makeText(getActivity(),"已没有更多数据", Toast.LENGTH_SHORT).show();
                    // With no request to end the pull, the indicator is closed here through
                    // myHandler after 1000 ms.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mReplyListView.onRefreshComplete();
                        }
                    },1000);
                }else{
                    HttpConn.getQuestionList(myHandler, appToken, masMid, "2", pageNo, pageSize);
                }
            }
        });
    }

    private void initData() {
        appToken = Runnings.get().getAppToken();
        masMid = Runnings.get().getMid();
        HttpConn.getQuestionList(myHandler, appToken, masMid, "2", pageNo, pageSize);
    }

    /**
     * Click listener for the error view's retry action.
     */
    private class ErrorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mVaryViewHelper.showLoadingView();
            // Retry repeats the failed request: page 1 after a pull-down, else the current pageNo.
            HttpConn.getQuestionList(myHandler, appToken, masMid, "2", isOnPullDown ? 1 : pageNo, pageSize);
        }
    }

    /**
     * The handler is static and holds the fragment only weakly, so messages still queued do not
     * keep a destroyed fragment in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ReplyFinishFragment> mFragment;
        private MyHandler(ReplyFinishFragment fragment){
            mFragment = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReplyFinishFragment fragment = mFragment.get();
            // Replies that arrive after the fragment or its view is gone are dropped. In that case
            // the list and the refresh indicator keep their current state.
            if (fragment == null || fragment.getView() == null) {
                return;
            }
            switch (msg.what) {
                case Constants.NET_ERROR:
                    fragment.mVaryViewHelper.showErrorView();
                    break;
                case Constants.MSG_QUESTION_LIST:
                    // The reply is a map holding a "data" list of row maps and a numeric
                    // "totalCount".
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    // An empty page shows the empty view with a tip and leaves the rows already in
                    // data as they were.
                    if (list.isEmpty()) {
                        fragment.mReplyListView.onRefreshComplete();
                        fragment.mVaryViewHelper.showEmptyView();
                        fragment.tvEmptyTip = (TextView) fragment.viewFg.findViewById(R.id.empty_tips_show);
                        fragment.tvEmptyTip.setText("休息一下，暂时还没有要处理的问题哦!");
                    } else {
                        // The count arrives as a Double and intValue truncates it, e.g. 25.0
                        // becomes 25.
                        fragment.totalCount = ((Double) map.get("totalCount")).intValue();
                        // A pull-down reply replaces all rows and resets paging to page 1; any
                        // other reply (first load, pull-up, retry) appends.
                        if (fragment.isOnPullDown) {
                            fragment.pageNo = 1;
                            fragment.data.clear();
                            fragment.data.addAll(list);
                        } else {
                            fragment.data.addAll(list);
                        }
                        // The adapter is refreshed before the pull indicator closes and the data
                        // view replaces the loading or error view.
                        fragment.mReplyAdapter.notifyDataSetChanged();
                        fragment.mReplyListView.onRefreshComplete();
                        fragment.mVaryViewHelper.showDataView();
                    }
                    break;
            }
        }
    }
}
