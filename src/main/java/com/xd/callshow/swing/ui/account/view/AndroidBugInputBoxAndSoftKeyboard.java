/*
 * Keeps the activity's content view as tall as the visible window, so the layout shrinks above the
 * soft keyboard, and reports keyboard open and close to a listener. The static entry point creates
 * an instance that is kept alive only by the layout listener it registers. Each layout pass
 * compares the visible height with the one from the previous pass.
 */
package com.xd.callshow.swing.ui.account.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决全屏/沉浸式状态栏下 adjustResize 失效的问题（AndroidBug5497），并回调软键盘的弹出与收起。
 */
public class AndroidBugInputBoxAndSoftKeyboard {

    /**
     * Call after setContentView, because the constructor reads the first child of the content
     * frame and casts its layout params to FrameLayout ones.
     */
    public static void assistActivity(Activity activity, boolean isFullScreen, OnChangeListener listener) {
        new AndroidBugInputBoxAndSoftKeyboard(activity, isFullScreen, listener);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private final boolean isFullScreen;
    private final OnChangeListener listener;
    private int usableHeightPrevious;

    private AndroidBugInputBoxAndSoftKeyboard(Activity activity, boolean isFullScreen, OnChangeListener listener) {
        this.isFullScreen = isFullScreen;
        this.listener = listener;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 2000 and a visible height of 1200 give a difference of
            // 800, which is above 500, so the keyboard counts as open and the content is set to
            // 1200 high.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                if (listener != null) listener.showChange(true);
            } else {
                // 软键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                // usableHeightPrevious is zero only before the first pass, so that first pass
                // never reports a close.
                if (listener != null && usableHeightPrevious != 0) listener.showChange(false);
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return isFullScreen ? r.bottom : (r.bottom - r.top);
    }

    public interface OnChangeListener {
        void showChange(boolean isShow);
    }
}
