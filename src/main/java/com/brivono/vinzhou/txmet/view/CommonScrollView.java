/*
 * Forwards every scroll-position change of the platform ScrollView to one optional listener,
 * passing the view itself with the new and old offsets so a screen can react to how far the
 * content has moved.
 */
package com.brivono.vinzhou.txmet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its listener, e.g. to fade a title bar in.
 */
public class CommonScrollView extends ScrollView {
    private ScrollViewListener listener;

    public interface ScrollViewListener {
        void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public CommonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        listener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling does only the ScrollView's own work.
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
