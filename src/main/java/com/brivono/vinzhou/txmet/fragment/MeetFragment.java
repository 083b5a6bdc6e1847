/*
 * Builds a home page with an auto-scrolling image carousel, a short entrepreneur list, a short
 * news list and shortcut tiles. onCreateView fills the carousel in initialize, finds the widgets
 * and creates the handler in initViews, then wraps the content in a VaryViewHelper starting on its
 * loading view. Every onResume sends two HttpConn requests whose replies reach MyHandler as
 * messages; it swaps in the new row lists and adapters, shows the error view on NET_ERROR and the
 * data view on the news reply. Row clicks open detail screens with ids read from the row maps, and
 * three tiles restart MainActivity with a flag and finish the current activity.
 */
package com.brivono.vinzhou.txmet.fragment;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.MainActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.InformationAdapter;
import com.brivono.vinzhou.txmet.adapter.MasterAdapter;
import com.brivono.vinzhou.txmet.bean.ADInfo;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.meet.ActionActivity;
import com.brivono.vinzhou.txmet.meet.InfoActivity;
import com.brivono.vinzhou.txmet.meet.InfoDetailActivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.brivono.vinzhou.txmet.utils.ViewFactory;
import com.brivono.vinzhou.txmet.view.CycleViewPager;
import com.brivono.vinzhou.txmet.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.corer.varyview.VaryViewHelper;

public class MeetFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 发送消息对象
     */
    private MyHandler myHandler;

    /**
     * 自定义视图
     */
    private VaryViewHelper mVaryViewHelper;

    /**
     * 基础控件
     */
    private TextView tvMoreInfo;
    private RelativeLayout rlEntrance;
    private RelativeLayout rlBusiness;
    private RelativeLayout rlPoineerWork;
    private MyListView masterListView;
    private MyListView infoListView;

    /**
     * Looked up in the activity's own FragmentManager rather than this fragment's child manager,
     * so the carousel must be registered there under the id cycle_fragment.
     */
    private CycleViewPager cycleViewPager;
    /**
     * Image views handed to the carousel: two more than there are images, see initialize.
     */
    private List<ImageView> views = new ArrayList<>();
    /**
     * One entry per carousel image, built from imageUrls in initialize.
     */
    private List<ADInfo> infos = new ArrayList<>();

    /**
     * 列表数据
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Both row lists are replaced wholesale by MyHandler on each reply and read by position in
     * onItemClick; numeric values such as id must be stored as Double, since onItemClick casts
     * them.
     */
    private List<Map<String, Object>> info = new ArrayList<>();

    /**
     * 列表适配器
     */
    private InformationAdapter infoAdapter;
    private MasterAdapter masterAdapter;

    /**
     * 头部图片
     */
    private String imageUrls[] = {
            HttpUtils.httpUrl + "app/image/activity/activity1.png",
            HttpUtils.httpUrl + "app/image/activity/activity2.png",
            HttpUtils.httpUrl + "app/image/activity/activity3.png"
    };

    /**
     * 轮播图组件
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        /**
         * 广告图片选择监听器
         */
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Clicks open ActionActivity only while cycling is on; the clicked image and position
            // are not passed on.
            if (cycleViewPager.isCycle()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActionActivity.class);
                startActivity(intent);
            }
        }
    };
    private ScrollView slMeet;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meet, container, false);
        initialize();
        initViews(view);

        /**
         * 初始化自定义视图
         */
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(view.findViewById(R.id.id_ll_meet))
                .setLoadingView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_loadingview, null))
                .setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_emptyview, null))
                .setErrorView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_errorview, null))
                .setRefreshListener(new ErrorClickListener())
                .build();
        // The loading view stays until the MSG_INFO_LIST message arrives. A MSG_MASTER_LIST reply
        // alone does not switch to the data view.
        mVaryViewHelper.showLoadingView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the ScrollView's queue so the scroll to the top runs after the view is
        // attached and laid out, not during creation.
        slMeet.post(new Runnable() {
            @Override
            public void run() {
                slMeet.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests are sent on every resume, so coming back to this page reloads both lists;
        // onCreateView has run by then, so myHandler and the helper exist.
        initData();
        MobclickAgent.onPageStart("MeetFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeetFragment");
    }

    /**
     * 异步获取数据
     */
    private void initData() {
        HttpConn.getMasterList(myHandler, 0, 1, 5, 0, 0, 0, 0, 0, "");
        HttpConn.getInfoList(myHandler, 1, 3);
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        // Created here, before any request is sent from onResume or the retry listener.
        myHandler = new MyHandler(this);
        slMeet = (ScrollView) view.findViewById(R.id.id_sl_meet);
        tvMoreInfo = (TextView) view.findViewById(R.id.id_btn_more_information);
        masterListView = (MyListView) view.findViewById(R.id.id_meet_list_master);
        infoListView = (MyListView) view.findViewById(R.id.id_meet_list_information);
        rlEntrance = (RelativeLayout) view.findViewById(R.id.id_rl_entrance);
        rlBusiness = (RelativeLayout) view.findViewById(R.id.id_rl_business);
        rlPoineerWork = (RelativeLayout) view.findViewById(R.id.id_rl_poineer_work);

        tvMoreInfo.setOnClickListener(this);
        rlEntrance.setOnClickListener(this);
        rlBusiness.setOnClickListener(this);
        rlPoineerWork.setOnClickListener(this);
        masterListView.setOnItemClickListener(this);
        infoListView.setOnItemClickListener(this);
    }

    @SuppressLint("NewApi")
    private void initialize() {
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.cycle_fragment);
        // A view created again starts from empty lists, not from the last one's.
        infos.clear();
        views.clear();

        // Three URLs give three ADInfo entries whose content is 图片--> followed by the index 0, 1
        // or 2.
        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls[i]);
            info.setContent("图片-->" + i);
            infos.add(info);
        }

        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getUrl()));
        // With images A, B and C the views become C, A, B, C, A: the real images sit in the middle
        // with a copy of the last before and the first after, so the carousel can wrap from either
        // end. At least one URL is needed, since both ends index infos.
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getUrl()));

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        // 加载数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);

        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);

        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.id_meet_list_information:
                // position indexes this.info, the list the news adapter was built from; the id is
                // stored as a Double, so 12.0 becomes the int 12 in the extra.
                Double dId = (Double) this.info.get(position).get("id");
                intent.setClass(getActivity(), InfoDetailActivity.class);
                intent.putExtra("id", dId.intValue());
                startActivity(intent);
                break;
            case R.id.id_meet_list_master:
                // Entrepreneur rows give both id and mid as Double; both are cut to int and passed
                // as masterId and masMid.
                int masterId = ((Double) list.get(position).get("id")).intValue();
                int masMid = ((Double) list.get(position).get("mid")).intValue();
                intent.putExtra("masterId", masterId);
                intent.putExtra("masMid", masMid);
                intent.setClass(getActivity(), MasterDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_rl_entrance:
                // Each tile starts MainActivity with a flag naming the section and then finishes
                // the current activity, so it does not stay behind MainActivity on the back stack.
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), MainActivity.class);
                intent1.putExtra("flag", "entrance");
                startActivity(intent1);
                getActivity().finish();
                break;
            case R.id.id_rl_business:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), MainActivity.class);
                intent2.putExtra("flag", "business");
                startActivity(intent2);
                getActivity().finish();
                break;
            case R.id.id_rl_poineer_work:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), MainActivity.class);
                intent3.putExtra("flag", "poineer_work");
                startActivity(intent3);
                getActivity().finish();
                break;
            // Unlike the tiles, this one leaves the current activity in place.
            case R.id.id_btn_more_information:
                Intent infoList = new Intent();
                infoList.setClass(getActivity(), InfoActivity.class);
                startActivity(infoList);
                break;
        }
    }

    /**
     * 错误点击l监听器
     */
    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Retry shows the loading view again and repeats the two requests from initData.
            mVaryViewHelper.showLoadingView();
            HttpConn.getMasterList(myHandler, 0, 1, 5, 0, 0, 0, 0, 0, "");
            HttpConn.getInfoList(myHandler, 1, 3);
        }
    }

    /**
     * 自定义handler发消息并使内存最小化
     */
    private static class MyHandler extends Handler {

        /**
         * A weak reference lets the fragment be collected while replies are still queued;
         * handleMessage then finds null and stops.
         */
        private final WeakReference<MeetFragment> mFragment;

        private MyHandler(MeetFragment activity) {
            mFragment = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MeetFragment fragment = mFragment.get();
            if (null == fragment) return;
            // Replies arriving while the fragment is paused are dropped; the next onResume asks
            // again, so the lists are still filled later.
            if (!fragment.isResumed()) return;

            switch (msg.what) {
                /**
                 * 网络请求失败-超时
                 */
                case Constants.NET_ERROR:
                    // Either request failing shows the error view, even if the other has already
                    // filled its list.
                    fragment.mVaryViewHelper.showErrorView();
                    break;

                /**
                 * 获取企业家列表
                 */
                case Constants.MSG_MASTER_LIST:
                    Map<String, Object> map = (Map) msg.obj;
                    // The reply's data list is taken as is and a new adapter is built on it each
                    // time.
                    fragment.list = (List<Map<String, Object>>) map.get("data");
                    fragment.masterAdapter = new MasterAdapter(fragment.getContext(), fragment.list);
                    fragment.masterListView.setAdapter(fragment.masterAdapter);
                    break;

                /**
                 * 加载新闻列表
                 */
                case Constants.MSG_INFO_LIST:
                    Map<String, Object> infoMap = (Map) msg.obj;
                    fragment.info = (List<Map<String, Object>>) infoMap.get("data");
                    fragment.infoAdapter = new InformationAdapter(fragment.getActivity(), fragment.info);
                    fragment.infoListView.setAdapter(fragment.infoAdapter);
                    // The data view is shown even when the master reply has not arrived yet; that
                    // list then shows no rows until it does.
                    fragment.mVaryViewHelper.showDataView();
                    break;
            }
        }
    }
}
