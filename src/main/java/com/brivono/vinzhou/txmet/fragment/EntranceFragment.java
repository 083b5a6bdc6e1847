/*
 * Shows a paged, pull-to-refresh list of masters with three filter pickers for industry, job and
 * years of experience. Each request goes to HttpConn.getMasterList with the current filter fields,
 * and replies arrive as messages at MyHandler. MyHandler fills the data list shared with
 * MasterFgAdapter and switches VaryViewHelper between loading, empty, error and data views.
 * isOnPullDown tells it whether a reply replaces the rows or is appended. Picking an industry sets
 * parentId, which decides the job picker's rows; all pickers share one callback, which tells them
 * apart by the header saved in view.
 */
package com.brivono.vinzhou.txmet.fragment;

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
import android.widget.FrameLayout;
import android.widget.ListView;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

public class EntranceFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener,ChoosePopWindow.OnItemOnClickListener{
    private MyHandler myHandler;
    private PullToRefreshListView mListViewMaster;
    private View mChooseBusiness;
    private View mChooseCarrer;
    private View mChooseExperience;
    private TextView tvBusiness;
    private TextView tvCareer;
    private TextView tvExperience;
    //三个comparator控件对应的popwindow
    private ChoosePopWindow choosePopWindow1;
    private ChoosePopWindow choosePopWindow2;
    private ChoosePopWindow choosePopWindow3;
    /**
     * The header last clicked in onClick. The popup item callback reads its id to learn which
     * filter the chosen item belongs to, so it must be set before any popup is shown.
     */
    private View view;
    /**
     * Choices last loaded from JobDAO for the industry or job picker; it is reassigned each time
     * one of those pickers opens.
     */
    private List<ChooseItem> items = new ArrayList<ChooseItem>();
    private MasterFgAdapter masterFgAdapter;
    /**
     * Server rows, each a map whose numbers are held as Double, which is why onItemClick and
     * MyHandler cast to Double. The adapter was given this same list, so it is only cleared and
     * refilled in place, never reassigned.
     */
    private List<Map<String,Object>> data=new ArrayList<Map<String, Object>>();
    /**
     * Which header was clicked: 0 industry, 1 job, 2 experience.
     */
    private int type=0;
    /**
     * The industry id whose children fill the job picker. It stays 0 until an industry is picked.
     */
    private int parentId=0;
    /**
     * Set when an industry is picked, so that the next opening of the job picker resets
     * choosePopWindow2.positionId to 0 exactly once.
     */
    private boolean isFirstClick=false;
    private FrameLayout flChooseLayout;
    private int industryId=0;
    private int jobId=0;
    private int expPeriod=0;
    /**
     * The experience range sent with each request. Both stay 0 until a range is picked and go back
     * to 0 when a new industry is picked; the last option sends begin 10 and end 0.
     */
    private int expPeriodBegin=0;
    private int expPeriodEnd=0;
    /**
     * The page last asked for by a pull-up. It goes back to 1 whenever a replacing reply arrives.
     */
    private int pageNo=1;
    private int pageSize=10;
    private boolean isOnPullDown=false;
    /**
     * Taken from the last non-empty reply; pull-up compares it with the rows already requested to
     * decide whether to fetch more.
     */
    private int totalCount=0;
    private TextView tvEmptyTip;
    private VaryViewHelper mVaryViewHelper;
    /**
     * The root view is kept so MyHandler can look up the empty-state tip text.
     */
    private View viewFg;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_entrance, container, false);
        viewFg = view;
        // initViews must run first: initData uses myHandler and choosePopWindow1, which are
        // created there.
        initViews(view);
        initData();
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(view.findViewById(R.id.id_ll_fragment_entrance))
                .setLoadingView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        // The loading view stays up until MyHandler receives MSG_MASTER_LIST or NET_ERROR.
        mVaryViewHelper.showLoadingView();
        return view;
    }
    /*
   *networkerror点击事件，重新加载网络数据
   */
    private class ErrorClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            mVaryViewHelper.showLoadingView();
            // Retry always asks for page 1 with the current filters, and its result replaces the
            // rows and resets pageNo, as a pull-down does.
            isOnPullDown=true;
            HttpConn.getMasterList(myHandler,Constants.ATTENTION_ENTRANCE,1,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Empties the rows, asks for page 1 with the default filters and fills the industry picker
     * with the level-1 jobs from the local database.
     */
    private void initData() {
        if(data.size()>0){
            data.clear();
        }
        // isOnPullDown is still false at this point, so MyHandler appends this page to the list
        // just emptied, which has the same effect as replacing it.
        HttpConn.getMasterList(myHandler,Constants.ATTENTION_ENTRANCE,1,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
        items= JobDAO.getJobInfo(1);
        for(int i = 0;i < items.size();i++){
            choosePopWindow1.addAction(items.get(i));
        }
    }

    private void initViews(View view) {
        myHandler = new MyHandler(this);
        mListViewMaster=(PullToRefreshListView)view.findViewById(R.id.id_listview_master);
        mChooseBusiness=view.findViewById(R.id.id_rl_choose_business);
        mChooseCarrer=view.findViewById(R.id.id_rl_choose_carrer);
        mChooseExperience=view.findViewById(R.id.id_rl_choose_experience);
        tvBusiness=(TextView)view.findViewById(R.id.id_tv_choose_business);
        tvCareer=(TextView)view.findViewById(R.id.id_tv_choose_carrer);
        tvExperience=(TextView)view.findViewById(R.id.id_tv_choose_experience);
        flChooseLayout=(FrameLayout)view.findViewById(R.id.id_fl_choose_layout);
        flChooseLayout.setVisibility(View.GONE);

        mListViewMaster.setOnItemClickListener(this);
        mChooseBusiness.setOnClickListener(this);
        mChooseCarrer.setOnClickListener(this);
        mChooseExperience.setOnClickListener(this);
        choosePopWindow1=new ChoosePopWindow(getActivity(),1);
        choosePopWindow2=new ChoosePopWindow(getActivity(),1);
        choosePopWindow3=new ChoosePopWindow(getActivity(),1);

        choosePopWindow1.setItemOnClickListener(this);
        choosePopWindow2.setItemOnClickListener(this);
        choosePopWindow3.setItemOnClickListener(this);

        masterFgAdapter=new MasterFgAdapter(getActivity(),data);
        mListViewMaster.setAdapter(masterFgAdapter);
        //加载更多时一定要设置,不然刷新结束的时候不能调用
        mListViewMaster.setMode(PullToRefreshBase.Mode.BOTH);
        UiUtil.initListView(mListViewMaster);
        mListViewMaster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    isOnPullDown=true;
                    HttpConn.getMasterList(myHandler,Constants.ATTENTION_ENTRANCE,1,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pageSize 10 and totalCount 25, pull-ups move pageNo to 2 (10 < 25,
                // request) and 3 (20 < 25, request). At 4 (30 >= 25) the toast shows and the
                // refresh ends after a second, with no request sent.
                pageNo++;
                isOnPullDown=false;
                int tempCount = (pageNo - 1) * pageSize;
                if (tempCount >= totalCount) {
                    Toast.makeText(getActivity(), "已没有更多数据", Toast.LENGTH_SHORT).show();
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListViewMaster.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    HttpConn.getMasterList(myHandler,Constants.ATTENTION_ENTRANCE,pageNo,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");

                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 because the pull-to-refresh list puts its header at position 0, so the
        // first data row is at 1. The Double values for id and mid are narrowed to int.
        int masterId=((Double)data.get(position-1).get("id")).intValue();
        int masMid=((Double)data.get(position-1).get("mid")).intValue();
        Intent intent = new Intent();
        intent.putExtra("masterId",masterId);
        intent.putExtra("masMid",masMid);
        intent.setClass(getActivity(),MasterDetailActivity.class);
        startActivity(intent);
    }


    /**
     * Records the clicked header in view and its filter kind in type, then opens the matching
     * picker.
     */
    @Override
    public void onClick(View v) {
        view=v;
        switch (v.getId()) {
            case R.id.id_rl_choose_business:
                type=0;
                initPopWindowdata(v,type);
                break;
            case R.id.id_rl_choose_carrer:
                type=1;
                initPopWindowdata(v,type);
                break;
            case R.id.id_rl_choose_experience:
                type=2;
                initPopWindowdata(v,type);
                break;
            default:
                break;
        }
    }
    /**
     * 将对应的数据取出，然后加进popwindow的listview中显示出来
     * @param v
     * @param type
     */
    public void initPopWindowdata(View v,int type){
        //弹出popupWindow前，先清空其中的数据项
        choosePopWindow1.cleanAction();
        choosePopWindow2.cleanAction();
        choosePopWindow3.cleanAction();
        if(items!=null){
            items.removeAll(Collections.EMPTY_LIST);
        }
        if(type==0){
            items=JobDAO.getJobInfo(1);
            for(int i = 0;i < items.size();i++){
                choosePopWindow1.addAction(items.get(i));
                choosePopWindow1.show(v,type);
            }
        }
        if(type==1){
            //点击的哪个ChooseItem子选项，然后再添加这个选项
            if(isFirstClick==true){
                isFirstClick=false;
                choosePopWindow2.positionId=0;
            }
            items=JobDAO.getJobInfoSecond(parentId);
            for(int i = 0;i < items.size();i++){
                choosePopWindow2.addAction(items.get(i));
                choosePopWindow2.show(v,type);
            }
        }
        if(type==2){
            // The order of these four matters: onItemClick maps positions 0 to 3 to the year
            // ranges 3–5, 5–8, 8–10 and 10 with end 0.
            choosePopWindow3.addAction(new ChooseItem(0,"3~5"));
            choosePopWindow3.addAction(new ChooseItem(1,"5~8"));
            choosePopWindow3.addAction(new ChooseItem(2,"8~10"));
            choosePopWindow3.addAction(new ChooseItem(3,"10以上"));
            choosePopWindow3.show(v,type);
        }
    }

    /**
     * popwindowlistview的监听事件
     * @param clickedView
     * @param item
     * @param position
     */
    @Override
    public void onItemClick(View clickedView, ChooseItem item, int position) {
        choosePopWindow1.dismiss();
        choosePopWindow2.dismiss();
        choosePopWindow3.dismiss();
        if (view.getId()==R.id.id_rl_choose_business){
            parentId=position+1;//从点击的第一列Item将对应的position传到第二列对应的集合中，从而找到对应的内容
            isFirstClick=true;
            // Example: picking the third industry gives position 2, so parentId and industryId
            // both become 3, and the job picker will then list JOB rows with parent 3.
            industryId=position+1;
            // A new industry clears the job and experience filters and resets their labels, since
            // the old job belonged to the previous industry.
            jobId=0;
            expPeriodBegin=0;
            expPeriodEnd=0;
            tvBusiness.setText(item.getName());
            tvCareer.setText(getResources().getString(R.string.master_carrer));
            tvExperience.setText(getResources().getString(R.string.master_experience));
        }
        if (view.getId()==R.id.id_rl_choose_carrer){
            // The job filter uses the item's own id, whereas the industry filter is derived from
            // the list position.
            jobId=item.getId();
            tvCareer.setText(item.getName());
        }
        if (view.getId()==R.id.id_rl_choose_experience){
            tvExperience.setText(item.getName());
            if(position==0){
                expPeriodBegin=3;
                expPeriodEnd=5;
            }
            if(position==1){
                expPeriodBegin=5;
                expPeriodEnd=8;
            }
            if(position==2){
                expPeriodBegin=8;
                expPeriodEnd=10;
            }
            if(position==3){
                expPeriodBegin=10;
                expPeriodEnd=0;
            }
        }
        // Old rows are cleared and the adapter is notified straight away, so stale results
        // disappear while the new request is out. isOnPullDown makes the reply replace the rows
        // rather than add to them.
        if(data.size()>0){
            data.clear();
            masterFgAdapter.notifyDataSetChanged();
        }
        isOnPullDown=true;
        // 筛选条件改变后从第一页重新加载
        HttpConn.getMasterList(myHandler,Constants.ATTENTION_ENTRANCE,1,pageSize,industryId,jobId,expPeriod,expPeriodBegin,expPeriodEnd,"");
    }
    /**
     * Static, with a weak reference, so queued messages and the delayed runnable do not keep a
     * destroyed fragment alive. A message that arrives while the fragment or its view is gone is
     * dropped, and the current view stays as it is.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<EntranceFragment> mFragment;
        private MyHandler(EntranceFragment fragment) {
            mFragment = new WeakReference<EntranceFragment>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EntranceFragment fragment = mFragment.get();
            if (fragment == null || fragment.getView() == null) {
                return;
            }
            switch (msg.what) {
                // 网络错误
                case Constants.NET_ERROR:
                    // onRefreshComplete is called on each outcome so the pull-to-refresh indicator
                    // stops.
                    fragment.mListViewMaster.onRefreshComplete();
                    fragment.mVaryViewHelper.showErrorView();
                    break;
                // 获取师傅列表成功
                case Constants.MSG_MASTER_LIST:
                    Map<String,Object> pagination =(Map<String,Object>) msg.obj;
                    List<Map<String,Object>> list=(List<Map<String,Object>>)pagination.get("data");
                    // An empty data list shows the empty view whatever the request was, and leaves
                    // data, totalCount and pageNo as they were.
                    if (list.isEmpty()) {
                        fragment.mListViewMaster.onRefreshComplete();
                        fragment.mVaryViewHelper.showEmptyView();
                        fragment.tvEmptyTip =  (TextView) fragment.viewFg.findViewById(R.id.empty_tips_show);
                        fragment.tvEmptyTip.setText("很遗憾，暂无相关数据!");
                        break;
                    }

                    // totalCount is held as a Double in the parsed map and narrowed to int.
                    fragment.totalCount=((Double)pagination.get("totalCount")).intValue();
                    // A replacing reply resets pageNo to 1, so the next pull-up asks for page 2.
                    if(fragment.isOnPullDown){
                        fragment.pageNo=1;
                        fragment.data.clear();
                        fragment.data.addAll(list);
                    }else{
                        fragment.data.addAll(list);
                    }
                    fragment.masterFgAdapter.notifyDataSetChanged();
                    fragment.mListViewMaster.onRefreshComplete();
                    fragment.mVaryViewHelper.showDataView();
                    break;
                default:
                    break;
            }
        }
    }

}
