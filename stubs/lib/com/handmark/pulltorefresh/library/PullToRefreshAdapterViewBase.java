package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Part of the pull-to-refresh stand-in: the list versions. As in the library, the loading layouts
 * are the list's header and footer rows, so the first data row sits at position 1; while hidden
 * they have no height, so the list counts as at its top or end when its first or last data row is.
 */
public abstract class PullToRefreshAdapterViewBase<T extends ListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addRefreshableView(T list) {
        FrameLayout header = new FrameLayout(getContext());
        header.addView(headerLayout);
        FrameLayout footer = new FrameLayout(getContext());
        footer.addView(footerLayout);
        list.addHeaderView(header, null, false);
        list.addFooterView(footer, null, false);
        super.addView(list, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = mRefreshableView;
        View first = list.getChildAt(0);
        return first == null || (list.getFirstVisiblePosition() <= 1 && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = mRefreshableView;
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null || (list.getLastVisiblePosition() >= list.getCount() - 2
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
