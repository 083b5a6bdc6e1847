package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Stand-in for the library fork's CommonScrollView: a ScrollView that reports its scrolling.
 */
public class CommonScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public CommonScrollView(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
