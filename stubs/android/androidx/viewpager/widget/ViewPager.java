// Stand-in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager library, not served here).
// Shows its PagerAdapter's pages side by side, each the pager's full width, scrolled so that one
// page fills the view. It keeps the current page and its neighbours instantiated, follows a
// horizontal finger drag, settles on the nearest page (or the next one after a fling) with a short
// animation, and reports to its OnPageChangeListeners.
package androidx.viewpager.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int STATE_IDLE = 0, STATE_DRAGGING = 1, STATE_SETTLING = 2;

    private static final class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final int touchSlop, minFlingVelocity;
    private PagerAdapter adapter;
    private OnPageChangeListener pageChangeListener;
    private int curItem;
    private int scrollState = STATE_IDLE;
    private ValueAnimator settler;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float downX, downY, lastX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledPagingTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(observer);
            stopSettling();
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            items.clear();
            removeAllViews();
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        curItem = 0;
        if (adapter != null) {
            adapter.registerObserver(observer);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** @deprecated kept as the app calls it: replaces the single listener set this way. */
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        if (changed) {
            dispatchSelected(item);
        }
        scrollToItem(item, smoothScroll);
    }

    // ---- pages ----

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Keeps exactly the current page and its neighbours instantiated. */
    private void populate() {
        // The real ViewPager calls the adapter's startUpdate, setPrimaryItem and finishUpdate
        // around each populate pass; this stub's adapter has none of these, so an adapter here
        // only sees instantiateItem and destroyItem.
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int start = Math.max(0, curItem - 1);
        int end = Math.min(count - 1, curItem + 1);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int p = start; p <= end; p++) {
            if (infoForPosition(p) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = p;
                ii.object = adapter.instantiateItem(this, p);
                items.add(ii);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Unlike the real ViewPager, which asks the adapter's getItemPosition for each live page and
     * keeps the pages that report POSITION_UNCHANGED (the default), this stub destroys and
     * re-instantiates every live page on any notifyDataSetChanged.
     */
    private void dataSetChanged() {
        stopSettling();
        for (ItemInfo ii : items) {
            adapter.destroyItem(this, ii.position, ii.object);
        }
        items.clear();
        int count = adapter.getCount();
        int newItem = Math.max(0, Math.min(curItem, count - 1));
        boolean changed = newItem != curItem;
        curItem = newItem;
        populate();
        scrollTo(curItem * Math.max(0, pageWidth()), 0);
        if (changed && count > 0) {
            dispatchSelected(curItem);
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    // ---- measuring and layout ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(ws, hs);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pw = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = adapter == null ? null : infoForChild(child);
            if (ii == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + ii.position * pw;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging && scrollState != STATE_SETTLING) {
            scrollTo(curItem * pw, 0);
        }
    }

    // ---- scrolling ----

    private void scrollToItem(int item, boolean smooth) {
        stopSettling();
        int dest = item * pageWidth();
        int from = getScrollX();
        if (!smooth || getWidth() <= 0 || from == dest) {
            scrollTo(dest, 0);
            dispatchScrolled();
            setScrollState(STATE_IDLE);
            return;
        }
        int pw = Math.max(1, pageWidth());
        long duration = Math.min(600, 200 + 200L * Math.abs(dest - from) / pw);
        settler = ValueAnimator.ofInt(from, dest);
        settler.setDuration(duration);
        settler.setInterpolator(new DecelerateInterpolator());
        settler.addUpdateListener(a -> {
            scrollTo((Integer) a.getAnimatedValue(), 0);
            dispatchScrolled();
        });
        settler.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settler = null;
                    setScrollState(STATE_IDLE);
                }
            }
        });
        setScrollState(STATE_SETTLING);
        settler.start();
    }

    private void stopSettling() {
        if (settler != null) {
            ValueAnimator a = settler;
            settler = null;
            a.cancel();
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageScrollStateChanged(state);
        }
    }

    private void dispatchSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageSelected(position);
        }
    }

    private void dispatchScrolled() {
        int pw = pageWidth();
        if (pw <= 0) {
            return;
        }
        int x = getScrollX();
        int position = x / pw;
        int offsetPixels = x - position * pw;
        float offset = (float) offsetPixels / pw;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageScrolled(position, offset, offsetPixels);
        }
    }

    // ---- touch ----

    private void startDrag() {
        dragging = true;
        stopSettling();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(STATE_DRAGGING);
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                if (scrollState == STATE_SETTLING) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx * 0.5f > dy) {
                        startDrag();
                        lastX = ev.getX();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    endDrag();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        track(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = ev.getY();
                if (scrollState == STATE_SETTLING) {
                    startDrag();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = Math.abs(x - downX);
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        startDrag();
                        lastX = x;
                    }
                }
                if (dragging) {
                    int pw = pageWidth();
                    int min = Math.max(0, curItem - 1) * pw;
                    int max = Math.min(adapter.getCount() - 1, curItem + 1) * pw;
                    float target = getScrollX() + (lastX - x);
                    lastX = x;
                    scrollTo((int) Math.max(min, Math.min(max, target)), 0);
                    dispatchScrolled();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    int pw = Math.max(1, pageWidth());
                    int page = getScrollX() / pw;
                    float offset = (float) (getScrollX() - page * pw) / pw;
                    int target;
                    if (Math.abs(vx) > minFlingVelocity && Math.abs(x - downX) > touchSlop) {
                        target = vx > 0 ? page : page + 1;
                    } else {
                        // The real ViewPager settles with direction-dependent rounding (0.4 when
                        // the scrolled page is at or past the current item, 0.6 otherwise), and
                        // its fling check needs a minimum drag distance in dp rather than the
                        // touch slop; this stub always rounds at half a page, so a drag of 0.45 of
                        // a page stays here but would move on in the library.
                        target = offset > 0.5f ? page + 1 : page;
                    }
                    endDrag();
                    setCurrentItem(target, true);
                } else {
                    endDrag();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                    scrollToItem(curItem, true);
                } else {
                    endDrag();
                }
                return true;
            default:
                return true;
        }
    }
}
