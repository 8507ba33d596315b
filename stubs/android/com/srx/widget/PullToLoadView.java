// Stand-in for com.srx.widget.PullToLoadView (the PullToLoadView library, not served here).
// A vertical box holding a RecyclerView between two spinners. Pulling the list down while it is
// at its top (or calling initLoad) shows the top spinner and calls PullCallback.onRefresh; when
// the list shows its last item (after the user scrolls, or after new items are laid out) and the
// callback is neither loading nor finished, it shows the bottom spinner and calls onLoadMore.
// setComplete() hides both spinners.
package com.srx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public class PullToLoadView extends LinearLayout {
    private final RecyclerView recyclerView;
    private final ProgressBar refreshSpinner;
    private final ProgressBar moreSpinner;
    private final int touchSlop;
    private final float pullThreshold;
    private PullCallback callback;
    private boolean loadMoreEnabled;
    private boolean refreshing, loadingMore;
    private boolean pulling;
    private float downX, downY;
    private int checkedItemCount = -1;

    public PullToLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 64 * context.getResources().getDisplayMetrics().density;

        refreshSpinner = new ProgressBar(context);
        refreshSpinner.setIndeterminate(true);
        refreshSpinner.setVisibility(GONE);
        LayoutParams top = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        top.gravity = Gravity.CENTER_HORIZONTAL;
        addView(refreshSpinner, top);

        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        moreSpinner = new ProgressBar(context);
        moreSpinner.setIndeterminate(true);
        moreSpinner.setVisibility(GONE);
        LayoutParams bottom = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottom.gravity = Gravity.CENTER_HORIZONTAL;
        addView(moreSpinner, bottom);

        recyclerView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (y > oldY) {
                checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void isLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setPullCallback(PullCallback pullCallback) {
        callback = pullCallback;
    }

    /** Starts a refresh as if the user had pulled the list down. */
    public void initLoad() {
        if (callback != null) {
            startRefresh();
        }
    }

    /** Ends the running refresh or load-more. */
    public void setComplete() {
        refreshing = false;
        loadingMore = false;
        refreshSpinner.setVisibility(GONE);
        moreSpinner.setVisibility(GONE);
    }

    private void startRefresh() {
        refreshing = true;
        loadingMore = false;
        moreSpinner.setVisibility(GONE);
        refreshSpinner.setVisibility(VISIBLE);
        checkedItemCount = -1;
        callback.onRefresh();
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || callback == null || refreshing || loadingMore) {
            return;
        }
        if (callback.isLoading() || callback.hasLoadedAllItems()) {
            return;
        }
        if (recyclerView.getChildCount() == 0 || recyclerView.canScrollVertically(1)) {
            return;
        }
        loadingMore = true;
        moreSpinner.setVisibility(VISIBLE);
        callback.onLoadMore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = recyclerView.getChildCount();
        if (count != checkedItemCount) {
            // New items are on screen: if they do not fill it, ask for the next page.
            checkedItemCount = count;
            post(this::checkLoadMore);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!pulling && !refreshing && callback != null && dy > touchSlop
                        && dy > Math.abs(ev.getX() - downX) && !recyclerView.canScrollVertically(-1)) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && callback != null;
        }
        float pull = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                recyclerView.setTranslationY(Math.min(pull, pullThreshold * 1.5f));
                refreshSpinner.setVisibility(pull >= pullThreshold ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                recyclerView.setTranslationY(0);
                if (pull >= pullThreshold) {
                    startRefresh();
                } else {
                    refreshSpinner.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                recyclerView.setTranslationY(0);
                refreshSpinner.setVisibility(refreshing ? VISIBLE : GONE);
                return true;
            default:
                return true;
        }
    }
}
