/*
 * Shows a paged list of masters fetched from the server, narrowed by three filters (industry,
 * career and experience) that the user picks from popup windows. Every request goes out through
 * HttpConn with myHandler. Replies come back to MyHandler, which either replaces or appends the
 * rows in the shared data list, records totalCount and switches VaryViewHelper between the data,
 * empty and error views. The filter fields, pageNo and isOnPullDown are shared state between the
 * click handlers, the refresh listener and the reply handler. The career filter can only be opened
 * after an industry has been picked.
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
 * Handles three kinds of clicks: rows in the list, the three filter bars, and entries picked
 * inside a ChoosePopWindow, which is routed back here through OnItemOnClickListener.
 */
public class SatisfactionFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,ChoosePopWindow.OnItemOnClickListener{


    private MyHandler myHandler;
    private List<ChooseItem> items = new ArrayList<ChooseItem>();
    /**
     * The "全部" entry with id 0 goes at index 0 of every popup list, and this one instance is
     * reused across all of them.
     */
    private ChooseItem item = new ChooseItem(0,"全部");
    private PullToRefreshListView mListViewMaster;
    /**
     * The adapter renders this list, and the list is changed in place with clear and addAll, so
     * the screen only updates after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private MasterFgAdapter masterFgAdapter;

    private VaryViewHelper mVaryViewHelper;

    private View mChooseBusiness;
    private View mChooseCarrer;
    private View mChooseExperience;
    private  TextView tvBusiness;
    private TextView tvCareer;
    private TextView tvExperience;
    private TextView tvEmptyTip;
    private ChoosePopWindow choosePopWindow1;
    private  ChoosePopWindow choosePopWindow2;
    private ChoosePopWindow choosePopWindow3;

    private ImageView ivBusinessArrow;
    private ImageView ivCareerArrow;
    private ImageView ivExperienceArrow;

    private View view;

    /**
     * Records which popup was opened last; onClick sets it and passes it on to initPopWindowdata.
     */
    private int type = 0;
    private View viewFg;

    /**
     * The list position of the chosen industry, used to load the second-level career entries; 0
     * means no industry has been chosen.
     */
    private int parentId = 0;
    /**
     * Becomes true after any industry pick and from then on allows the career popup to open.
     */
    private boolean isFirstClick = false;

    private int industryId = 0;
    private int jobId = 0;
    private int expPeriod = 0;
    /**
     * Year bounds taken from the experience popup; both are 0 for "全部", and the last choice gives
     * begin 10 with end 0.
     */
    private int expPeriodBegin = 0;
    private int expPeriodEnd = 0;
    /**
     * The last page requested by a pull-up; it is reset to 1 when a filter changes or a pull-down
     * reply arrives.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance,container,false);
        viewFg = view;
        // initViews has to run first, because initData uses myHandler and choosePopWindow1, which
        // are created there.
        initViews(view);
        initData();
        // Swaps the list area between the loading, empty and error layouts; a tap on the error
        // view goes to ErrorClickListener.
        mVaryViewHelper = new VaryViewHelper.Builder().setDataView(view.findViewById(R.id.id_listview_master)).setLoadingView(
                LayoutInflater.from(getActivity()).inflate(R.layout.layout_loadingview,null))
                .setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview,null))
                .setErrorView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_errorview,null))
                .setRefreshListener(new ErrorClickListener()).build();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // Rows are cleared before the first request, so its reply starts from an empty list.
        if(data.size() >0){
            data.clear();
        }
        // Page 1 request. The result is handled in MyHandler case MSG_MASTER_LIST.
        HttpConn.getMasterList(myHandler,Constants.ATTENTION_CARRER,1,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
        // Level-1 job entries with "全部" prepended fill the first popup; initPopWindowdata rebuilds
        // this list every time a popup opens.
        items = JobDAO.getJobInfo(1);
        items.add(0,item);
        for (int i=0;i<items.size();i++){
            choosePopWindow1.addAction(items.get(i));
        }
    }

    private void initViews(View view) {
        myHandler = new MyHandler(this);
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

        ivBusinessArrow.setImageResource(R.mipmap.master_down_arrow);
        ivCareerArrow.setImageResource(R.mipmap.master_down_arrow);
        ivExperienceArrow.setImageResource(R.mipmap.master_down_arrow);

        mListViewMaster.setOnItemClickListener(this);
        mChooseBusiness.setOnClickListener(this);
        mChooseCarrer.setOnClickListener(this);
        mChooseExperience.setOnClickListener(this);
        choosePopWindow1 = new ChoosePopWindow(getActivity(),1);
        choosePopWindow2 = new ChoosePopWindow(getActivity(),1);
        choosePopWindow3 = new ChoosePopWindow(getActivity(),1);
        choosePopWindow1.setItemOnClickListener(this);
        choosePopWindow2.setItemOnClickListener(this);
        choosePopWindow3.setItemOnClickListener(this);
        masterFgAdapter = new MasterFgAdapter(getActivity(),data);
        mListViewMaster.setAdapter(masterFgAdapter);
        /**
         * 设置下拉更新的模式
         * 上拉和下拉都可以
         */
        mListViewMaster.setMode(PullToRefreshBase.Mode.BOTH);
        UiUtil.initListView(mListViewMaster);
        mListViewMaster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isOnPullDown = true;
                HttpConn.getMasterList(myHandler,Constants.ATTENTION_CARRER,1,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                pageNo++;
                isOnPullDown = false;
                // Rows already loaded before this page. With pageSize 10 and totalCount 25, pageNo
                // 2 gives 10 and page 3 gives 20, so both are fetched; pageNo 4 gives 30, which is
                // at least 25, so the toast is shown instead of a request.
                int currentCount = (pageNo - 1) * pageSize;
                if (currentCount >= totalCount) {
                    Toast.makeText(getActivity(),"已没有更多数据",Toast.LENGTH_SHORT).show();
                    // The refresh indicator is cleared one second later through the handler
                    // instead of right away.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListViewMaster.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getMasterList(myHandler,Constants.ATTENTION_CARRER,pageNo,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
                }
            }
        });

        // Each dismiss listener turns its arrow back down however the popup was closed, whether by
        // a pick or by tapping outside.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is read as one ahead of the data index, so position 1 maps to data.get(0);
        // "id" and "mid" are stored as Double and cut to int.
        int masterId = ((Double) data.get(position - 1).get("id")).intValue();
        int masMid = ((Double) data.get(position-1).get("mid")).intValue();
        Intent intent = new Intent();
        intent.putExtra("masterId",masterId);
        intent.putExtra("masMid",masMid);
        intent.setClass(getActivity(),MasterDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Remembers which filter bar was tapped; the popup callback checks this view's id to know
        // which filter the pick belongs to.
        view = v;
        switch (v.getId()){
            case R.id.id_rl_choose_business:
                  type = 0;
                  ivBusinessArrow.setImageResource(R.mipmap.master_up_arrow);
                  initPopWindowdata(v, type);
                break;
            case R.id.id_rl_choose_carrer:
                 type = 1;
                 // The career list depends on the chosen industry, so until one is picked only a
                 // toast is shown.
                 if(isFirstClick){
                    ivCareerArrow.setImageResource(R.mipmap.master_up_arrow);
                    initPopWindowdata(v, type);
                 }else
                     Toast.makeText(getActivity(),"请先选择行业",Toast.LENGTH_SHORT).show();
                break;
            case R.id.id_rl_choose_experience:
                type = 2;
                ivExperienceArrow.setImageResource(R.mipmap.master_up_arrow);
                initPopWindowdata(v, type);
                break;
        }
    }

    public void initPopWindowdata(View v ,int type){
        // All three popups are emptied on every open, so only the one being shown holds entries.
        choosePopWindow1.cleanAction();
        choosePopWindow2.cleanAction();
        choosePopWindow3.cleanAction();
        // The shared list is emptied first; for the career popup with parentId 0, this leaves only
        // "全部".
        if(!items.isEmpty()){items.clear();}
        if(type == 0){
            items = JobDAO.getJobInfo(1);
            items.add(0, item);
            for (int i=0;i<items.size();i++){
                choosePopWindow1.addAction(items.get(i));
                choosePopWindow1.show(v, type);
            }
        }
        if(type ==1){
            if(parentId == 0){
                items.add(0,item);
            }else {
                // Loads the second-level entries under the industry at list position parentId.
                items = JobDAO.getJobInfoSecond(parentId);
                items.add(0,item);
            }
            for(int i=0;i<items.size();i++){
                choosePopWindow2.addAction(items.get(i));
                choosePopWindow2.show(v, type);
            }

        }

        if(type ==2){

            // Five fixed experience choices; their positions 0 to 4 match the bounds set in the
            // pick handler.
            choosePopWindow3.addAction(item);
            choosePopWindow3.addAction(new ChooseItem(1, "1~3"));
            choosePopWindow3.addAction(new ChooseItem(2, "3~5"));
            choosePopWindow3.addAction(new ChooseItem(3, "5~10"));
            choosePopWindow3.addAction(new ChooseItem(4, "10以上"));
            choosePopWindow3.show(v, type);

        }

    }

    @Override
    public void onItemClick(View clickedView, ChooseItem item, int position) {
        // All three are dismissed, so whichever one is showing closes.
        choosePopWindow1.dismiss();
        choosePopWindow2.dismiss();
        choosePopWindow3.dismiss();

        if(view.getId() == R.id.id_rl_choose_business){
            // An industry pick stores its list position as both parentId and industryId, clears
            // the career and experience filters, and resets the career popup's selected position.
            parentId = position;
            isFirstClick = true;
            industryId = position;
            jobId = 0;
            expPeriodBegin = 0;
            expPeriodEnd = 0;
            tvBusiness.setText(item.getName());
            tvCareer.setText("全部");
            tvExperience.setText(this.getResources().getString(R.string.master_experience));
            choosePopWindow2.positionId = 0;
        }
        if(view.getId() == R.id.id_rl_choose_carrer){
            // A career pick uses the entry's id, not its list position.
            jobId = item.getId();
            tvCareer.setText(item.getName());
        }
        if(view.getId() == R.id.id_rl_choose_experience){
            tvExperience.setText(item.getName());
            // The popup position maps to year bounds; for example, position 2 ("3~5") gives begin
            // 3 and end 5.
            if(position == 0){ expPeriodBegin = 0;expPeriodEnd = 0;}
            if(position == 1){ expPeriodBegin = 1;expPeriodEnd = 3;}
            if(position == 2){ expPeriodBegin = 3;expPeriodEnd = 5;}
            if(position == 3){ expPeriodBegin = 5;expPeriodEnd = 10;}
            if(position == 4){ expPeriodBegin = 10;expPeriodEnd = 0;}
        }

        // Old rows are removed before the filtered request so they do not stay on screen, and
        // paging starts again from page 1.
        if(data.size() >0){
            data.clear();
            masterFgAdapter.notifyDataSetChanged();
        }
        pageNo = 1;
        HttpConn.getMasterList(myHandler,Constants.ATTENTION_CARRER,1,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
    }

    /**
     * Holds the fragment weakly so queued replies do not keep a destroyed fragment alive. Replies
     * are dropped when the fragment or its view is gone.
     */
    private static class MyHandler extends Handler {
        /**
         * Weak reference to the fragment, read again for every message.
         */
        private final WeakReference<SatisfactionFragment> mFragment;

        private MyHandler(SatisfactionFragment fragment) {
            mFragment = new WeakReference<SatisfactionFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SatisfactionFragment fragment = mFragment.get();
            // A reply that arrives after the view is destroyed would otherwise touch released
            // widgets.
            if (fragment != null && fragment.getView() != null) {
                switch (msg.what){
                    case Constants.NET_ERROR:
                        fragment.mListViewMaster.onRefreshComplete();
                        fragment.mVaryViewHelper.showErrorView();
                        break;
                    case Constants.MSG_MASTER_LIST:
                        // The reply is a map holding the "data" row list and a numeric
                        // "totalCount" stored as Double.
                        Map<String,Object> pagination = (Map<String, Object>) msg.obj;
                        List<Map<String,Object>> list = (List<Map<String, Object>>) pagination.get("data");
                        // An empty page shows the empty layout and writes the tip into its text
                        // view, found through the fragment's root view.
                        if (list.isEmpty()){
                            fragment.mListViewMaster.onRefreshComplete();
                            fragment.mVaryViewHelper.showEmptyView();
                            fragment.tvEmptyTip = (TextView) fragment.viewFg.findViewById(R.id.empty_tips_show);
                            fragment.tvEmptyTip.setText("很遗憾，暂无相关数据!");
                            return;
                        }
                        // Kept for the pull-up check that decides whether more pages exist.
                        fragment.totalCount = ((Double) pagination.get("totalCount")).intValue();
                        // Pull-down and retry replies replace the rows and reset pageNo; other
                        // replies are appended, which after a filter change adds to a list already
                        // cleared.
                        if (fragment.isOnPullDown) {
                            fragment.pageNo = 1;
                            fragment.data.clear();
                            fragment.data.addAll(list);
                        } else {
                            fragment.data.addAll(list);
                        }
                        fragment.masterFgAdapter.notifyDataSetChanged();
                        fragment.mListViewMaster.onRefreshComplete();
                        fragment.mVaryViewHelper.showDataView();
                    break;
                }
            }
        }
    }

    /**
     * Set by the refresh listener and the retry listener, and read by MyHandler to choose between
     * replacing and appending rows.
     */
    private boolean isOnPullDown = false;
    private int totalCount = 0;

    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Retry from the error view reloads page 1 with the current filters; its result
            // replaces the rows and resets pageNo, as a pull-down does.
            mVaryViewHelper.showLoadingView();
            isOnPullDown = true;
            HttpConn.getMasterList(myHandler,Constants.ATTENTION_CARRER,1,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
        }
    }

}
