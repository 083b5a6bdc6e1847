/*
 * Shows three child pages in a ViewPager under a tab bar of three labels with a sliding underline.
 * onCreateView runs initViews to find the widgets, build the pages and attach listeners, then
 * initTabLine, which needs ivTabLine already found, to size the underline. Tab clicks move the
 * pager, and pager callbacks move the underline and recolour the labels. From KitKat on the
 * activity window gets a translucent status bar; older systems hide the title frame instead.
 */
package com.brivono.vinzhou.txmet.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.FragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MasterFragment extends Fragment {

    /**
     * 基础视图
     */
    private FrameLayout flTitle;

    /**
     * 导航线条
     */
    private ImageView ivTabLine;

    /**
     * 导航文字
     */
    private TextView tvEntrance;
    private TextView tvSatisfaciton;
    private TextView tvPoineerWork;

    /**
     * 单页面
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Kept across view re-creation so initViews reuses them; their order in fragments gives pager
     * positions 0, 1 and 2, which the tab listeners and onPageSelected rely on.
     */
    private EntranceFragment entranceFragment;
    private SatisfactionFragment satisfactionFragment;
    private PoineerWorkFragment poineerWorkFragment;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;

    /**
     * 导航条
     */
    private LinearLayout llEntrance;
    private LinearLayout llSatisfaciton;
    private LinearLayout llPoineerWork;

    /**
     * Page shown when the view is created; initViews reads it only there, and neither tab clicks
     * nor swipes write it back.
     */
    public int index = 0;
    /**
     * Display width in pixels, stored by initTabLine and read by onPageScrolled to place the
     * underline.
     */
    private int screenWidth;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master, container, false);
        initViews(view);
        initTabLine();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //状态栏透明
        } else {
            flTitle.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MasterFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MasterFragment");
    }

    /**
     * 设置滑动条的宽度为屏幕的1/3(根据Tab的个数而定)
     */
    private void initTabLine() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager()
                .getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // The cast requires the underline's parent in the layout to be a RelativeLayout; any other
        // parent makes it throw ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivTabLine
                .getLayoutParams();
        // Integer division: a 1080-pixel screen gives a 360-pixel line, and a 1081-pixel screen
        // also gives 360.
        lp.width = screenWidth / 3;
        ivTabLine.setLayoutParams(lp);
    }

    /**
     * 初始化布局
     */
    private void initViews(View view) {

        llEntrance = (LinearLayout) view.findViewById(R.id.id_ll_entrance);
        llSatisfaciton = (LinearLayout) view.findViewById(R.id.id_ll_satisfaction);
        llPoineerWork = (LinearLayout) view.findViewById(R.id.id_ll_poineer_work);

        flTitle = (FrameLayout) view.findViewById(R.id.id_rl_title_bc);

        tvEntrance = (TextView) view.findViewById(R.id.id_tv_entrance);
        tvSatisfaciton = (TextView) view.findViewById(R.id.id_tv_satisfaction);
        tvPoineerWork = (TextView) view.findViewById(R.id.id_tv_poineer_work);
        ivTabLine = (ImageView) view.findViewById(R.id.id_tab_line);

        // Page instances are kept in fields, so the same objects are reused when the view is
        // created again, and the list is filled afresh.
        if (entranceFragment == null) entranceFragment = new EntranceFragment();
        if (satisfactionFragment == null) satisfactionFragment = new SatisfactionFragment();
        if (poineerWorkFragment == null) poineerWorkFragment = new PoineerWorkFragment();

        // Cleared first so a second onCreateView does not append the three pages again and grow
        // the list to six.
        fragments.clear();
        fragments.add(entranceFragment);
        fragments.add(satisfactionFragment);
        fragments.add(poineerWorkFragment);


        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        mAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // The change listener is attached only afterwards, so this first selection does not call
        // onPageSelected and the label colours start as the layout sets them.
        mViewPager.setCurrentItem(index);     //用于跳转到某一项
        mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
        // With three pages, a limit of two on each side of the current one keeps all of them alive
        // once created.
        mViewPager.setOffscreenPageLimit(2);//设置要预加载的页面数量

        llEntrance.setOnClickListener(new TabOnClickListener(0));
        llSatisfaciton.setOnClickListener(new TabOnClickListener(1));
        llPoineerWork.setOnClickListener(new TabOnClickListener(2));
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        tvEntrance.setTextColor(getActivity().getResources().getColor(R.color.darkWhite));
        tvSatisfaciton.setTextColor(getActivity().getResources().getColor(R.color.darkWhite));
        tvPoineerWork.setTextColor(getActivity().getResources().getColor(R.color.darkWhite));
    }

    /**
     * 导航栏点击事件
     */
    private class TabOnClickListener implements View.OnClickListener {
        /**
         * Shadows the fragment's public index; clicks only move the pager and leave the outer
         * field unchanged.
         */
        private int index = 0;

        public TabOnClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 页面切换监听器
     */
    private class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /*
            页面滚动时候的回调
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivTabLine.getLayoutParams();
            // The line follows the swipe: at position 1 with offset 0.5 on a 1080-pixel screen, (1
            // + 0.5) * 1080 / 3 = 540 pixels, half-way between the second and third tabs.
            lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 3);
            ivTabLine.setLayoutParams(lp);
        }

        /*
            选择某个页面时候的回调
         */
        @Override
        public void onPageSelected(int position) {
            // All labels go back to darkWhite first so only the selected one ends up white; a
            // position outside 0 to 2 leaves all three dark.
            resetTextView();
            switch (position) {
                case 0:
                    tvEntrance.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
                case 1:
                    tvSatisfaciton.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
                case 2:
                    tvPoineerWork.setTextColor(getActivity().getResources().getColor(R.color.white));
                    break;
            }
        }

        /*
            当页面状体改变时候的回调
         */
        @Override
        public void onPageScrollStateChanged(int state) {


        }
    }
}
