package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (not served by any registry): a
 * vertical container around a refreshable view. A drag down while that view is at its top, or up
 * while it is at its end, where the mode allows it, shows the loading layout; released past the
 * threshold, it shows the refreshing label and calls the listener until onRefreshComplete.
 * The layout attribute ptrMode (disabled, pullFromStart, pullFromEnd, both) sets the first mode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks; the integer value of
     * ptrMode picks a constant by its position in this list.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    final LoadingLayout headerLayout;
    final LoadingLayout footerLayout;
    private final boolean built;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean dragging;
    private boolean fromStart;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    mode = Mode.values()[attrs.getAttributeIntValue(i, 1)];
                }
            }
        }
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(mRefreshableView);
        built = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Puts the header, the refreshable view and the footer into this container; list versions put
     * the two loading layouts into the list instead.
     */
    protected void addRefreshableView(T view) {
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Children given in the layout file go into the refreshable view, as in the library.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Hides both rows at once, even when no refresh is running, and does not scroll back; the
     * library's onRefreshComplete resets only while refreshing.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.hide();
        footerLayout.hide();
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final java.util.List<LoadingLayout> layouts = new java.util.ArrayList<>();
        if (includeStart) layouts.add(headerLayout);
        if (includeEnd) layouts.add(footerLayout);
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) layout.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) layout.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) layout.setReleaseLabel(label);
            }

            @Override
            public void setLoadingDrawable(android.graphics.drawable.Drawable drawable) {
                for (LoadingLayout layout : layouts) layout.setLoadingDrawable(drawable);
            }
        };
    }

    /**
     * A fixed 64dp, while the library switches to the release label once the pull passes the
     * loading layout's own height.
     */
    private int threshold() {
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop in a direction the mode allows
     * and the refreshable view can't scroll further that way.
     */
    private boolean startDrag(float y) {
        // Only vertical travel is weighed; the library, which filters touch events by default,
        // also needs that travel to exceed the horizontal travel.
        float dy = y - initialY;
        if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
            fromStart = true;
            dragging = true;
        } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
            fromStart = false;
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(event.getY());
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(event.getY())) {
                    float distance = Math.abs(event.getY() - initialY);
                    (fromStart ? headerLayout : footerLayout).showPull(distance >= threshold());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                float dy = event.getY() - initialY;
                boolean released = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (fromStart ? dy : -dy) >= threshold();
                if (released) {
                    startRefreshing(fromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefreshing(boolean start) {
        refreshing = true;
        (start ? headerLayout : footerLayout).showRefreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
