/*
 * Shows a paged, filterable list of master records fetched over the network, and opens a detail
 * screen for the row tapped. onCreateView builds the views, sends the first page request and fills
 * the industry popup. Replies reach MyHandler, which replaces or appends rows in the shared data
 * list behind the adapter and switches VaryViewHelper between the data, empty and error views.
 * Three ChoosePopWindow filters (industry, career, experience) set the filter fields, and each
 * choice clears the rows and requests page 1 again. The career filter is blocked until an industry
 * is chosen, because its entries come from that industry. Pull-down reloads page 1, while pull-up
 * asks for the next page unless totalCount shows that every row is already loaded.
 */
package com.brivono.vinzhou.txmet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.MasterFgAdapter;
import com.brivono.vinzhou.txmet.bean.ChooseItem;
import com.brivono.vinzhou.txmet.dao.JobDAO;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.UiUtil;
import com.brivono.vinzhou.txmet.view.ChoosePopWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

/**
 * 大师入口---师徒招录-入职工作
 */
public class PoineerWorkFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, ChoosePopWindow.OnItemOnClickListener {
    //View绑定
    private PullToRefreshListView mListViewMaster;//下拉列表
    /**
     * Clickable filter rows; their view ids choose the branch in onClick and, through the view
     * field, in the popup item handler.
     */
    private View mChooseBusiness, mChooseCarrer, mChooseExperience;//行业 职业 经验
    private TextView tvBusiness, tvCareer, tvExperience;//行业职业经验切换
    private ImageView ivBusinessArrow, ivCareerArrow, ivExperienceArrow;//箭头图标

    //adapter
    private MasterFgAdapter masterFgAdapter;

    //弹出框
    private ChoosePopWindow choosePopWindow1, choosePopWindow2, choosePopWindow3;//弹出框
    /**
     * Root view, kept so the handler can find the empty-state tip text after the empty view is
     * shown.
     */
    private View viewFg;//fragment绑定的view

    /**
     * Entries of the popup opened last; the list is rebuilt on each open, with the shared "全部"
     * entry at index 0.
     */
    private List<ChooseItem> items = new ArrayList<>();//数据
    /**
     * Shared "all" entry with id 0, placed first in every popup, so position 0 always means no
     * filter on that field.
     */
    private ChooseItem item = new ChooseItem(0, "全部");

    //数据
    private List<Map<String, Object>> data = new ArrayList<>();//师傅数据

    /**
     * Which popup was opened last: 0 industry, 1 career, 2 experience.
     */
    private int type = 0;

    /**
     * Popup position of the chosen industry, used to load its careers; 0 means none, so the career
     * popup then shows only the "all" entry.
     */
    private int parentId = 0;

    //一旦选择了行业，这个为true
    private boolean isFirstClick = false;

    //筛选条件
    private int industryId = 0;
    /**
     * Id of the chosen career item; 0 for all.
     */
    private int jobId = 0;
    private int expPeriod = 0;
    /**
     * Experience bounds in years: 0/0 means any, and begin 10 with end 0 stands for the open range
     * "10以上".
     */
    private int expPeriodBegin = 0;
    private int expPeriodEnd = 0;

    /**
     * One-based number of the page asked for last; pull-up increments it and a filter change
     * resets it.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    //标识是下拉刷新还是上拉加载
    private boolean isOnPullDown = false;
    /**
     * Total row count from the last non-empty reply. With pageSize 10 and totalCount 25, pull-ups
     * request pageNo 2 (10 < 25) and 3 (20 < 25), then pageNo 4 gives 30 >= 25 and shows the
     * no-more toast.
     */
    private int totalCount = 0;

    /**
     * Swaps the list area between its loading, empty, error and data layouts.
     */
    private VaryViewHelper mVaryViewHelper;

    //工具
    private MyHandler myHandler;

    private TextView tvEmptyTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance, container, false);

        // initViews must run before initData, because it creates myHandler and choosePopWindow1,
        // which initData uses.
        initViews(view);
        initData();
        viewFg = view;
        // Built after the request is sent: myHandler was created on this thread, so its
        // handleMessage cannot run until onCreateView returns and mVaryViewHelper is set.
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(view.findViewById(R.id.id_listview_master))
                .setLoadingView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 重新加载数据，初始化
     */
    private void initData() {
        // Empties the shared adapter list before page 1 is requested, so stale rows are not kept
        // under the new ones.
        if (data.size() > 0) {
            data.clear();
        }
        //初始加载师徒招录数据，第一页
        HttpConn.getMasterList(myHandler, Constants.ATTENTION_POINEER_WORK, 1, pageSize, industryId, jobId, expPeriod, expPeriodBegin, expPeriodEnd, "");

        //第一个弹出框
        items = JobDAO.getJobInfo(1);
        // Puts the "all" entry first, so choosing position 0 leaves industryId at 0.
        items.add(0, item);
        for (int i = 0; i < items.size(); i++) {
            choosePopWindow1.addAction(items.get(i));
        }

    }

    private void initViews(View view) {
        myHandler = new MyHandler(PoineerWorkFragment.this);

        mListViewMaster = (PullToRefreshListView) view.findViewById(R.id.id_listview_master);
        mChooseBusiness = view.findViewById(R.id.id_rl_choose_business);
        mChooseCarrer = view.findViewById(R.id.id_rl_choose_carrer);
        mChooseExperience = view.findViewById(R.id.id_rl_choose_experience);
        tvBusiness = (TextView) view.findViewById(R.id.id_tv_choose_business);
        tvCareer = (TextView) view.findViewById(R.id.id_tv_choose_carrer);
        tvExperience = (TextView) view.findViewById(R.id.id_tv_choose_experience);
        ivBusinessArrow = (ImageView) view.findViewById(R.id.id_iv_business_arrow);
        ivCareerArrow = (ImageView) view.findViewById(R.id.id_iv_career_arrow);
        ivExperienceArrow = (ImageView) view.findViewById(R.id.id_iv_experience_arrow);

        //向下的箭头
        ivBusinessArrow.setImageResource(R.mipmap.master_down_arrow);
        ivCareerArrow.setImageResource(R.mipmap.master_down_arrow);
        ivExperienceArrow.setImageResource(R.mipmap.master_down_arrow);


        // A row tap opens the detail screen through onItemClick(AdapterView, ...).
        mListViewMaster.setOnItemClickListener(this);
        mChooseBusiness.setOnClickListener(this);
        mChooseCarrer.setOnClickListener(this);
        mChooseExperience.setOnClickListener(this);

        choosePopWindow1 = new ChoosePopWindow(getActivity(), 1);
        choosePopWindow2 = new ChoosePopWindow(getActivity(), 1);
        choosePopWindow3 = new ChoosePopWindow(getActivity(), 1);

        choosePopWindow1.setItemOnClickListener(this);
        choosePopWindow2.setItemOnClickListener(this);
        choosePopWindow3.setItemOnClickListener(this);


        masterFgAdapter = new MasterFgAdapter(getActivity(), data);

        mListViewMaster.setAdapter(masterFgAdapter);

        //下拉刷新
        mListViewMaster.setMode(PullToRefreshBase.Mode.BOTH);
        // BOTH mode turns on pull-down refresh and pull-up load-more together.
        UiUtil.initListView(mListViewMaster);
        mListViewMaster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Makes the handler replace the rows and set pageNo back to 1 when page 1 arrives.
                isOnPullDown = true;
                HttpConn.getMasterList(myHandler, Constants.ATTENTION_POINEER_WORK, 1, pageSize, industryId, jobId, expPeriod, expPeriodBegin, expPeriodEnd, "");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载下一页，先判断是否还有数据
                pageNo++;
                isOnPullDown = false;
                //已加载的条数为前面各页之和
                if (((pageNo - 1) * pageSize) >= totalCount) {
                    Toast.makeText(getActivity(), "已没有更多数据", Toast.LENGTH_SHORT).show();
                    // No request is sent in this branch, so no reply will close the pull
                    // indicator; it is closed here after one second.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListViewMaster.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getMasterList(myHandler, Constants.ATTENTION_POINEER_WORK, pageNo, pageSize, industryId, jobId, expPeriod, expPeriodBegin, expPeriodEnd, "");
                }
            }
        });


        //箭头恢复向下
        choosePopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivBusinessArrow.setImageResource(R.mipmap.master_down_arrow);
            }
        });

        choosePopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivCareerArrow.setImageResource(R.mipmap.master_down_arrow);
            }
        });

        choosePopWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivExperienceArrow.setImageResource(R.mipmap.master_down_arrow);
            }
        });


    }

    //每一个item的响应事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击具体条目，跳转到MasterDetailActivity

        //因为有头部
        int masterId = ((Double) data.get(position - 1).get("id")).intValue();
        // Ids are stored as Double, so they are cast and narrowed to int; any other boxed type
        // throws ClassCastException. The index is position minus one because of the list header.
        int masMid = ((Double) data.get(position - 1).get("mid")).intValue();

        Intent intent = new Intent();
        intent.putExtra("masterId", masterId);
        intent.putExtra("masMid", masMid);

        intent.setClass(getActivity(), MasterDetailActivity.class);
        startActivity(intent);

    }

    /**
     * Filter row clicked last; the popup item handler reads its id to decide which filter the
     * chosen entry sets, so a row must be clicked before any popup choice.
     */
    private View view;

    @Override
    public void onClick(View v) {
        view = v;
        switch (v.getId()) {
            case R.id.id_rl_choose_business:
                type = 0;
                ivBusinessArrow.setImageResource(R.mipmap.master_up_arrow);
                initPopWindowdata(v, type);
                break;
            case R.id.id_rl_choose_carrer:
                type = 1;
                // isFirstClick is set only by an industry choice, so until then the career popup
                // stays closed and a toast is shown.
                if (isFirstClick) {
                    ivCareerArrow.setImageResource(R.mipmap.master_up_arrow);
                    initPopWindowdata(v, type);
                } else {
                    Toast.makeText(getActivity(), "请先选择行业", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_rl_choose_experience:
                type = 2;
                ivExperienceArrow.setImageResource(R.mipmap.master_up_arrow);
                initPopWindowdata(v, type);
                break;
            default:
                break;
        }

    }

    /**
     * 普通弹出框的显示
     *
     * @param v    显示的position依赖，参考物
     * @param type 哪一个弹出框
     */
    public void initPopWindowdata(View v, int type) {
        // All three popups are emptied first, so reopening one does not add its entries a second
        // time.
        choosePopWindow1.cleanAction();
        choosePopWindow2.cleanAction();
        choosePopWindow3.cleanAction();
        if (!items.isEmpty()) {
            items.clear();
        }

        //行业
        if (type == 0) {
            items = JobDAO.getJobInfo(1);
            items.add(0, item);

            for (int i = 0; i < items.size(); i++) {
                choosePopWindow1.addAction(items.get(i));
                choosePopWindow1.show(v, type);
            }
        }

        if (type == 1) {
            // items was just cleared, so with no industry chosen the career popup holds only the
            // "all" entry.
            if (parentId == 0) {
                items.add(0, item);
            } else {
                items = JobDAO.getJobInfoSecond(parentId);
                items.add(0, item);
            }

            for (int i = 0; i < items.size(); i++) {
                choosePopWindow2.addAction(items.get(i));
                choosePopWindow2.show(v, type);

            }
        }

        // Fixed experience entries; their positions 0 to 4 map to the year ranges set in the item
        // handler.
        if (type == 2) {
            choosePopWindow3.addAction(item);
            choosePopWindow3.addAction(new ChooseItem(1, "1~3"));
            choosePopWindow3.addAction(new ChooseItem(2, "3~5"));
            choosePopWindow3.addAction(new ChooseItem(3, "5~10"));
            choosePopWindow3.addAction(new ChooseItem(4, "10以上"));
            choosePopWindow3.show(v, type);
        }

    }

    @Override
    public void onItemClick(View arg1, ChooseItem item, int position) {
        //弹出框消失
        choosePopWindow1.dismiss();
        choosePopWindow2.dismiss();
        choosePopWindow3.dismiss();

        if (view.getId() == R.id.id_rl_choose_business) {
            // Industry uses the popup position, not item.getId(), for both parentId and
            // industryId; position 0 is the "all" entry.
            parentId = position;
            isFirstClick = true;
            industryId = position;
            // A new industry clears the career and experience filters and their labels, so a
            // career from the old industry is never sent with the new one.
            jobId = 0;
            expPeriodBegin = 0;
            expPeriodEnd = 0;
            tvBusiness.setText(item.getName());
            tvCareer.setText("全部");
            tvExperience.setText(getResources().getString(R.string.master_experience));

            //重置二级菜单
            choosePopWindow2.positionId = 0;
        }

        if (view.getId() == R.id.id_rl_choose_carrer) {
            // Career filters by the entry's own id, unlike industry, which uses the position.
            jobId = item.getId();
            tvCareer.setText(item.getName());
        }

        if (view.getId() == R.id.id_rl_choose_experience) {
            tvExperience.setText(item.getName());

            // Position to year range, for example position 3 gives begin 5 and end 10.
            if (position == 0) {
                expPeriodBegin = 0;
                expPeriodEnd = 0;
            }

            if (position == 1) {
                expPeriodBegin = 1;
                expPeriodEnd = 3;
            }

            if (position == 2) {
                expPeriodBegin = 3;
                expPeriodEnd = 5;
            }

            if (position == 3) {
                expPeriodBegin = 5;
                expPeriodEnd = 10;
            }

            if (position == 4) {
                expPeriodBegin = 10;
                expPeriodEnd = 0;
            }


        }

        //选择筛选条件之后发出网络请求，重新从第一页加载
        if (data.size() > 0) {
            // Old rows are removed and the list is redrawn at once, so results from the previous
            // filters do not stay visible during the request.
            data.clear();
            masterFgAdapter.notifyDataSetChanged();
        }
        // Reset so the next pull-up asks for page 2. The rows were cleared above, so the reply
        // leaves the same list whether isOnPullDown is true or false.
        pageNo = 1;
        HttpConn.getMasterList(myHandler, Constants.ATTENTION_POINEER_WORK, 1, pageSize, industryId, jobId, expPeriod, expPeriodBegin, expPeriodEnd, "");


    }


    /**
     * 自定义错误布局的点击监听器
     */
    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reloads page 1 with the current filters, the same request as the first load; its
            // result replaces the rows and resets pageNo, as a pull-down does.
            mVaryViewHelper.showLoadingView();
            isOnPullDown = true;
            //和加载一样
            HttpConn.getMasterList(myHandler, Constants.ATTENTION_POINEER_WORK, 1, pageSize, industryId, jobId, expPeriod, expPeriodBegin, expPeriodEnd, "");
        }
    }


    /**
     * 静态内部子类
     */
    private static class MyHandler extends Handler {
        /**
         * Weak reference, so messages still queued do not keep a destroyed fragment in memory;
         * handleMessage checks it for null.
         */
        private final WeakReference<PoineerWorkFragment> mFragment;

        private MyHandler(PoineerWorkFragment fragment) {
            mFragment = new WeakReference<PoineerWorkFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PoineerWorkFragment fragment = mFragment.get();

            if (fragment != null) {
                // Replies that arrive once the fragment's view is gone are dropped, not queued.
                if(fragment.getView() != null) {
                    switch (msg.what) {
                        // MSG_MASTER_LIST carries one page of results as a map with "data" and
                        // "totalCount". NET_ERROR signals a failed request.
                        case Constants.MSG_MASTER_LIST:
                            //分页结果，带有data和totalCount
                            Map<String, Object> pagination = (Map<String, Object>) msg.obj;
                            List<Map<String, Object>> list = (List<Map<String, Object>>) pagination.get("data");

                            // An empty page shows the empty view and leaves totalCount and the
                            // rows as they were.
                            if (list.isEmpty()) {
                                fragment.mListViewMaster.onRefreshComplete();
                                fragment.mVaryViewHelper.showEmptyView();
                                // The tip TextView belongs to the empty layout, which is looked up
                                // through viewFg once it is showing.
                                fragment.tvEmptyTip = (TextView) fragment.viewFg.findViewById(R.id.empty_tips_show);
                                fragment.tvEmptyTip.setText("很遗憾，暂无相关数据!");
                            } else {
                                // totalCount is stored as Double, like the row ids, and is
                                // narrowed to int here.
                                fragment.totalCount = ((Double) pagination.get("totalCount")).intValue();
                                //作为上下拉来做状态区分
                                if (fragment.isOnPullDown) {
                                    fragment.pageNo = 1;
                                    fragment.data.clear();
                                    fragment.data.addAll(list);
                                } else {
                                    fragment.data.addAll(list);
                                }
                                //向adapter通报改变
                                fragment.masterFgAdapter.notifyDataSetChanged();
                                fragment.mListViewMaster.onRefreshComplete();
                                fragment.mVaryViewHelper.showDataView();

                            }
                            break;

                        //请求失败，显示带刷新的错误布局
                        case Constants.NET_ERROR:
                            // A failed request also ends any pull gesture in progress before the
                            // error view with its retry listener is shown.
                            fragment.mListViewMaster.onRefreshComplete();
                            fragment.mVaryViewHelper.showErrorView();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
