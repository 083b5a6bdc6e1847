package com.brivono.vinzhou.txmet.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * The Q&A tab's pull-to-refresh scroll view: the library's PullToRefreshScrollView.
 */
public class PullToRefreshSrcollView extends PullToRefreshScrollView {

    public PullToRefreshSrcollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
