package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the pull-to-refresh library's ILoadingLayout: the labels and icon of the header and
 * footer that show while a list is pulled or refreshing.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLoadingDrawable(Drawable drawable);
}
