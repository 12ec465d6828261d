/*
 * Draws the window's content under a transparent status bar; setPaddingSmart then pushes a title
 * bar's content down by the status bar height so the bar doesn't cover it.
 */
package com.xd.callshow.swing.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 描述：沉浸式状态栏：透明状态栏 + 深色字体，标题栏让出状态栏高度
 */
public class StatusBarUtil {

    public static void darkMode(Activity activity) {
        darkMode(activity, true);
    }

    public static void darkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        // The translucent flag must be off and DRAWS_SYSTEM_BAR_BACKGROUNDS on, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN extends content under the bar; LIGHT_STATUS_BAR asks for dark icons.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (dark) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 给标题栏加上状态栏的高度（内边距与高度）
     */
    public static void setPaddingSmart(Context context, View view) {
        if (view == null) return;
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows, because wrap_content and match_parent are negative and stay
        // as they are. E.g. a 96px bar with a 48px status bar becomes 144px high and gets 48px
        // more top padding.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
