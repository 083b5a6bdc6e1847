package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stand-in for the library fork's SwipeListView: a row dragged left by more than half of
 * {@link #getRightViewWidth()} scrolls to show its right-hand view (the rows are that much wider
 * than the list); a drag right, or touching another row, hides it again.
 */
public class SwipeListView extends ListView {
    private final int rightViewWidth;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    private View touchedRow;
    private View shownRow;

    public SwipeListView(Context context) {
        super(context);
        rightViewWidth = (int) (90 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void hiddenRight(View row) {
        if (row != null) {
            row.scrollTo(0, 0);
        }
        if (row == shownRow) {
            shownRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (shownRow != null && shownRow != touchedRow) {
                    hiddenRight(shownRow);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(event)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /** A move mostly sideways past the touch slop on a row starts a swipe. */
    private boolean startSwipe(MotionEvent event) {
        float dx = event.getX() - downX;
        swiping = touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swiping && event.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(event)) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - downX;
        int base = touchedRow == shownRow ? rightViewWidth : 0;
        int scroll = Math.max(0, Math.min(rightViewWidth, base - (int) dx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.scrollTo(scroll, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (scroll > rightViewWidth / 2) {
                    touchedRow.scrollTo(rightViewWidth, 0);
                    shownRow = touchedRow;
                } else {
                    hiddenRight(touchedRow);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
