/*
 * Drives the banner pager: setData fills the adapter from the caller's views, builds one dot per
 * ADInfo and binds each view's tap to its real index. onPageSelected records the position and
 * recolours the dots. With cycling on, onPageScrollStateChanged jumps without animation from
 * either end copy to the matching real page once the pager settles. The wheel runnable, posted by
 * setWheel and re-posted after each step, advances one page, and onDestroyView removes it.
 * setCycle must come before setData, and setData and setWheel need onCreateView to have run.
 */
package com.brivono.vinzhou.txmet.view;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner, a platform fragment: pages its images, with a dot per image. When cycling, the
 * view list holds the last image first and the first image last, and reaching either copy jumps to
 * the real page, so paging never ends. With the wheel on it turns a page every {@link #setTime}
 * milliseconds. A tap reports the image's ADInfo and index.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<View> indicators = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private CycleViewPagerHandler handler;
    private ImageCycleViewListener listener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = 5000;
    /**
     * This is a pager position, not an image index; realIndex turns it into one.
     */
    private int currentPosition = 0;

    private final Runnable wheel = new Runnable() {
        @Override
        public void run() {
            // The runnable re-posts itself only while the wheel is on and there is more than one
            // page, so turning the wheel off or having a single view ends the chain. The modulo
            // wraps the step, so with 5 views position 4 goes to 0.
            if (isWheel && imageViews.size() > 1) {
                viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.id_cycle_view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.id_cycle_indicator);
        handler = new CycleViewPagerHandler(getActivity());
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops a pending wheel step so it never turns a pager whose view is gone.
        handler.removeCallbacks(wheel);
        super.onDestroyView();
    }

    /**
     * Call before setData: whether views holds the two extra copies for endless paging.
     */
    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * views must hold one entry per ADInfo, plus the two end copies when cycling; list is kept by
     * reference, not copied.
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.listener = listener;
        this.infos = list;
        imageViews.clear();
        imageViews.addAll(views);
        indicatorLayout.removeAllViews();
        indicators.clear();
        // 8 dp in pixels, for example 24 px at density 3; each dot gets half of that as its left
        // and right margin, so neighbouring dots sit 8 dp apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            indicatorLayout.addView(dot, lp);
            indicators.add(dot);
        }
        for (int i = 0; i < imageViews.size(); i++) {
            // Computed once per view, using isCycle and infos as they stand now; infos is assigned
            // above first because realIndex takes a remainder by its size.
            final int index = realIndex(i);
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null) {
                        CycleViewPager.this.listener.onImageClick(infos.get(index), index, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The adapter hands out the stored views themselves, so destroyItem must remove
                // each one before the pager can add it again.
                View view = imageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Cycling starts on position 1, the first real image, because position 0 holds the copy of
        // the last one.
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        showIndicator(realIndex(currentPosition));
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Cancels any pending step first, so repeated calls never leave two chains running.
        handler.removeCallbacks(this.wheel);
        if (wheel) {
            handler.postDelayed(this.wheel, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
        setWheel(isWheel);
    }

    public void setIndicatorCenter() {
        // The cast requires the indicator's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(lp);
    }

    /**
     * The index into infos of the image at a pager position.
     */
    private int realIndex(int position) {
        if (!isCycle) {
            return position;
        }
        int count = infos.size();
        // Shifts past the leading copy and wraps both ends. With 3 images and 5 views, position 0
        // gives ((-1 % 3) + 3) % 3 = 2, the last image, and position 4 gives 0, the first. Adding
        // count keeps Java's negative remainder from reaching infos.
        return ((position - 1) % count + count) % count;
    }

    private void showIndicator(int selected) {
        for (int i = 0; i < indicators.size(); i++) {
            // A new oval drawable is built for each dot on every call: white for the selected dot,
            // half-transparent grey for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.argb(128, 120, 120, 120));
            indicators.get(i).setBackground(dot);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        showIndicator(realIndex(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int last = imageViews.size() - 1;
        // Waiting for idle keeps the jump out of the scroll animation. With 5 views, settling on 0
        // jumps to 3 and settling on 4 jumps to 1, which shows the same image with no visible
        // motion.
        if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && (currentPosition == 0 || currentPosition == last)) {
            currentPosition = currentPosition == 0 ? last - 1 : 1;
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
