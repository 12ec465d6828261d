/*
 * Keeps one process-wide, insertion-ordered list of open activities without duplicates, so a
 * screen can be found by its exact class or every screen closed at once.
 */
package com.xd.callshow.swing.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：打开中的页面栈（BaseZXActivity 加入与移除）
 */
public class ActivityUtil {
    private static final ActivityUtil INSTANCE = new ActivityUtil();
    private final List<Activity> activityList = new ArrayList<>();

    public static ActivityUtil getInstance() {
        return INSTANCE;
    }

    public void appendActivity(Activity activity) {
        if (!activityList.contains(activity)) activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activityList) {
            // Exact class match, so subclasses don't count; the earliest added match wins.
            if (activity.getClass().equals(cls)) return activity;
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        activityList.remove(activity);
        if (!activity.isFinishing()) activity.finish();
    }

    /**
     * 关闭所有页面（退出应用）
     */
    public void popAllActivity() {
        // Iterates a copy because finishActivity removes from the live list, which would throw
        // ConcurrentModificationException mid-loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            finishActivity(activity);
        }
    }
}
