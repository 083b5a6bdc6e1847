package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the library fork's PullToRefreshScrollView, whose refreshable view is the fork's
 * {@link CommonScrollView}.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<CommonScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CommonScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new CommonScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        return child == null || mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= child.getHeight();
    }
}
