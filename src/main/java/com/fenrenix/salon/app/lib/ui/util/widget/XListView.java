/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both built in code by
 * init and added as non-selectable list items. onTouchEvent grows the header as the finger moves
 * down while position 0 is first visible. On release it either enters the refreshing state or
 * collapses the header. While refreshing, further pulls are ignored until stopRefresh resets the
 * state. The list registers itself as its own scroll listener, forwards events to any listener the
 * caller sets, and uses onScroll to trigger automatic loading.
 */
package com.fenrenix.salon.app.lib.ui.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView
 * <p>
 * Pulling down while the first row is shown opens a header; releasing it past its full height
 * calls {@link OnRefreshListener#onRefresh()} and keeps it open until {@link #stopRefresh()}.
 * A footer at the end of the list shows the loading state; it is shown or hidden with
 * {@link #showOrHideFooter(boolean)}. {@link OnLoadMoreListener#onLoadMore()} runs when the footer
 * is tapped and, with auto load, when the list is scrolled to its last row.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called on the UI thread from onTouchEvent, once per release at or past full header height.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Called from a footer click or, when auto load is on, from onScroll.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * A pull of the finger counts this much less on the header, so the pull feels heavy.
     */
    private static final float PULL_RATIO = 1.8f;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener scrollListener;
    private boolean autoLoadMore;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    /**
     * The 60 dp height that arms a refresh on release, and the height the header holds while
     * refreshing.
     */
    private int headerFullHeight;
    /**
     * Current header height in pixels, never negative, kept equal to the header's layout params
     * height.
     */
    private int headerHeight;
    /**
     * While true, onTouchEvent ignores pulls and setHeaderHeight leaves the header text unchanged.
     */
    private boolean refreshing;
    /**
     * Raw Y of the previous touch event. -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    /**
     * Hiding this inner layout, rather than the footer item itself, shrinks the footer to nothing
     * while it stays a list item.
     */
    private LinearLayout footerContent;
    /**
     * Row count when onLoadMore last ran from scrolling, so one bottom position asks only once.
     */
    private int loadMoreCount = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerFullHeight = dp(context, 60);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(dp(context, 8), 0, 0, 0);
        headerView.addView(headerText);
        // Height 0 starts the header closed. setHeaderHeight later edits this same params object.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        // Added as non-selectable, so the header cannot be clicked as a row. It is included in
        // getHeaderViewsCount, which onScroll relies on.
        addHeaderView(headerView, null, false);

        LinearLayout footerView = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(context, 12), 0, dp(context, 12));
        footerContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(context);
        footerText.setPadding(dp(context, 8), 0, 0, 0);
        footerText.setText("正在加载...");
        footerContent.addView(footerText);
        // A footer tap asks for more even when autoLoadMore is off.
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
        footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerView, null, false);

        // Calls super because this class's own setOnScrollListener only stores the caller's
        // listener. Registering itself here keeps onScroll running while callers still receive
        // every event.
        super.setOnScrollListener(this);
    }

    private static int dp(Context context, int value) {
        // For example, 60 dp at density 2.0 gives 120 px. The cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * @param autoLoadMore whether reaching the last row asks for more by itself; otherwise only a
     *                     tap on the footer does
     */
    public void setOnLoadMoreListener(boolean autoLoadMore, OnLoadMoreListener listener) {
        this.autoLoadMore = autoLoadMore;
        this.onLoadMoreListener = listener;
    }

    public void showOrHideFooter(boolean show) {
        footerContent.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes the refresh header.
     */
    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        setHeaderHeight(0);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stored, not registered, so this list stays the real scroll listener and forwards
        // events to the one given here.
        this.scrollListener = listener;
    }

    private void setHeaderHeight(int height) {
        // A long upward drag would go negative, so the height is clamped at 0.
        headerHeight = Math.max(0, height);
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = headerHeight;
        headerView.setLayoutParams(params);
        headerText.setVisibility(headerHeight > 0 ? View.VISIBLE : View.GONE);
        if (!refreshing) {
            // The prompt text switches once the height reaches headerFullHeight. During a refresh
            // the text set in onTouchEvent is kept.
            headerText.setText(headerHeight >= headerFullHeight ? "松开刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a refresh listener, or during a refresh, touches go straight to ListView.
        if (onRefreshListener != null && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with no tracked down event starts tracking here, so its dy is 0.
                    if (lastY < 0) {
                        lastY = ev.getRawY();
                    }
                    float dy = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    // Pulls only when the top row is showing. Once the header is open, upward
                    // moves shrink it as well.
                    if (getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
                        // For example, a 90 px downward move adds 50 px. Reaching 120 px at
                        // density 2.0 takes 216 px of finger travel.
                        setHeaderHeight(headerHeight + (int) (dy / PULL_RATIO));
                        // Pins the list to its top while the header changes, and consumes the
                        // event so ListView does not scroll as well.
                        setSelection(0);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    // Released at or past full height: lock into refreshing, snap back to exactly
                    // full height, then call onRefresh.
                    if (headerHeight >= headerFullHeight) {
                        refreshing = true;
                        headerText.setText("正在刷新...");
                        headerProgress.setVisibility(View.VISIBLE);
                        setHeaderHeight(headerFullHeight);
                        onRefreshListener.onRefresh();
                    } else if (headerHeight > 0) {
                        // A partial pull collapses without refreshing.
                        setHeaderHeight(0);
                    }
                    break;
                default:
                    break;
            }
        }
        // Also reached after a pull is released, so ListView finishes its own gesture handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwarded before the auto-load check, so the caller sees every scroll event.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The header and footer are counted too, so a list with rows has more than two items.
        if (autoLoadMore && onLoadMoreListener != null && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && loadMoreCount != totalItemCount) {
            // Scroll events at the same bottom position are then ignored. When new rows arrive,
            // totalItemCount changes and the next arrival at the end asks again.
            loadMoreCount = totalItemCount;
            onLoadMoreListener.onLoadMore();
        }
    }
}
