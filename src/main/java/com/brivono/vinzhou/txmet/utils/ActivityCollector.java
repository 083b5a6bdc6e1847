/*
 * Keeps static, process-wide lists of open screens, with FragmentActivity instances in a list of
 * their own, so finishAll can close every registered screen in one call. Both lists are plain
 * ArrayLists with no locking, and they accept the same activity more than once. finishAll only
 * asks each screen to finish and does not empty either list; entries leave only through the remove
 * methods.
 */
package com.brivono.vinzhou.txmet.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();
    public static List<FragmentActivity> fragmentActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void addFragmentActivity(FragmentActivity fragmentActivity) {
        fragmentActivities.add(fragmentActivity);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so an activity that was added twice
     * stays in the list once.
     */
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void removeFragmentActivity(FragmentActivity fragmentActivity) {
        fragmentActivities.remove(fragmentActivity);
    }

    /**
     * 完全销毁
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish() is not requested a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        for (FragmentActivity fragmentActivity : fragmentActivities) {
            if (!fragmentActivity.isFinishing()) {
                fragmentActivity.finish();
            }
        }
    }
}
