// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves:
// a ViewGroup holding one content view. Pulling the content down past the header height (when it cannot scroll up)
// starts a refresh, pulling it up past the footer height (when it cannot scroll down) starts a load-more, and with
// auto load-more on, scrolling the content to its end starts a load-more; finishRefresh()/finishLoadMore() end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f, MAX_DRAG_RATE = 2.5f;
    private OnRefreshLoadMoreListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true, enableAutoLoadMore = true;
    private boolean refreshing, loading, dragging;
    private float headerHeight, footerHeight, downY;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(100);
        footerHeight = dp(60);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = dp(heightDp);
        return this;
    }

    public RefreshLayout setFooterHeight(float heightDp) {
        footerHeight = dp(heightDp);
        return this;
    }

    /**
     * The content snaps back to its place at once, whereas the library animates the header closed.
     */
    public RefreshLayout finishRefresh() {
        refreshing = false;
        if (!loading) moveContent(0);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        loading = false;
        if (!refreshing) moveContent(0);
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        moveContent(headerHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        loading = true;
        moveContent(-footerHeight);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Only the content view is shifted: this stub draws no header or footer in the gap it opens,
     * unlike the library, which shows them there.
     */
    private void moveContent(float offset) {
        if (content() != null) content().setTranslationY(offset);
    }

    /** The view that scrolls: the content itself or the first scrolling view inside it. */
    private static View scrollTarget(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollTarget(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private View target() {
        View found = scrollTarget(content());
        return found != null ? found : content();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content() == null) return;
        target().setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            // An automatic load-more marks loading but leaves the content where it is; the library
            // shows its footer while loading.
            if (enableAutoLoadMore && enableLoadMore && !refreshing && !loading && y > oldY && !v.canScrollVertically(1)) {
                loading = true;
                if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = getSuggestedMinimumWidth(), height = getSuggestedMinimumHeight();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
            height = Math.max(height, content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
    }

    /** Starts a drag when the finger moved past the slop towards an edge the content cannot scroll past. */
    private boolean startsDrag(MotionEvent event) {
        float dy = event.getY() - downY;
        if (content() == null || refreshing || loading || Math.abs(dy) <= touchSlop) return false;
        return dy > 0 ? enableRefresh && !target().canScrollVertically(-1) : enableLoadMore && !target().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startsDrag(event);
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startsDrag(event);
                if (dragging) {
                    // The pull follows the finger linearly at half speed and stops hard at 2.5
                    // times the header or footer height, whereas the library slows the pull more
                    // and more the further it goes.
                    float offset = (event.getY() - downY) * DRAG_RATE;
                    moveContent(offset > 0 ? Math.min(offset, headerHeight * MAX_DRAG_RATE) : Math.max(offset, -footerHeight * MAX_DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = content() == null ? 0 : content().getTranslationY();
                boolean released = dragging && event.getActionMasked() == MotionEvent.ACTION_UP;
                dragging = false;
                if (released && offset > 0 && offset >= headerHeight) startRefresh();
                else if (released && offset < 0 && -offset >= footerHeight) startLoadMore();
                else if (!refreshing && !loading) moveContent(0);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
