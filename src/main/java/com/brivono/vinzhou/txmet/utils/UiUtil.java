/*
 * Sets the prompt texts that the pull-to-refresh library shows on list views, with one set for the
 * pull-down header and one for the pull-up footer.
 */
package com.brivono.vinzhou.txmet.utils;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.brivono.vinzhou.txmet.R;

public class UiUtil {
    public static void initListView(PullToRefreshListView listview) {
        // 设置下拉刷新的文字
        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新"); // 下拉时显示的提示

        startLabels.setRefreshingLabel("正在加载"); // 刷新时

        startLabels.setReleaseLabel("松开刷新"); // 可以松开时显示的提示

        // 设置上拉刷新的文字
        ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
        // getLoadingLayoutProxy(false, true) reaches only the footer layout. The refreshing and
        // release texts are the same as the header's.
        endLabels.setPullLabel("上拉加载");// 上拉时显示的提示

        endLabels.setRefreshingLabel("正在加载");// 刷新时

        endLabels.setReleaseLabel("松开刷新");// 可以松开时显示的提示

    }


    /**
     * Sets the same labels as initListView, and also makes the R.mipmap.down image the loading
     * drawable at both ends. The Context is needed only to load that image from resources.
     */
    public static void initSwipeListView(Context context, PullToRefreshSwipeListView listview) {
        // 设置下拉刷新的文字
        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新"); // 下拉时显示的提示

        startLabels.setRefreshingLabel("正在加载"); // 刷新时

        startLabels.setReleaseLabel("松开刷新"); // 可以松开时显示的提示
        // Resources.getDrawable(int) is the older form with no theme argument and has been
        // deprecated since API 22.
        startLabels.setLoadingDrawable(context.getResources().getDrawable(R.mipmap.down));


        // 设置上拉刷新的文字
        ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载");// 上拉时显示的提示

        endLabels.setRefreshingLabel("正在加载");// 刷新时

        endLabels.setReleaseLabel("松开刷新");// 可以松开时显示的提示
        endLabels.setLoadingDrawable(context.getResources().getDrawable(R.mipmap.down));

    }

}
