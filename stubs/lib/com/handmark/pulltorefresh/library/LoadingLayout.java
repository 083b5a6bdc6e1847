/*
 * Unlike the library's layout, whose icon turns with the pull and which shows a progress indicator
 * and a sub-label, this row only swaps its text label and leaves the icon still.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the pull-to-refresh stand-in: the header or footer row with an icon and the label of
 * the current pull state. It is gone while nothing is pulled.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ImageView icon;
    private final TextView label;
    private CharSequence pullLabel = "";
    private CharSequence releaseLabel = "";
    private CharSequence refreshingLabel = "";

    LoadingLayout(Context context) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        label = new TextView(context);
        label.setPadding(pad, 0, 0, 0);
        addView(icon);
        addView(label);
        setVisibility(View.GONE);
    }

    void showPull(boolean pastThreshold) {
        label.setText(pastThreshold ? releaseLabel : pullLabel);
        setVisibility(View.VISIBLE);
    }

    void showRefreshing() {
        label.setText(refreshingLabel);
        setVisibility(View.VISIBLE);
    }

    void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }
}
