/*
 * Implements Application.ActivityLifecycleCallbacks with every callback body empty. Registering it
 * with an Application therefore takes no action when activities are created, started, resumed,
 * paused, stopped, saved or destroyed. It also exposes two static ActivityRecord fields, one for
 * all activities and one for resumed ones, and a static switch for logging.
 */
package deviceid.supplier.provider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Activity 生命周期跟踪器
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    // ========== 静态成员变量 ==========

    public static ActivityRecord activities;

    public static ActivityRecord resumedActivities;

    static {
        new HashMap<>();
        new HashSet<>(8);
    }

    // ========== Activity 生命周期回调接口实现 ==========

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    // ========== 公共方法 ==========

    public static void setLogEnabled(boolean enabled) {}

}
