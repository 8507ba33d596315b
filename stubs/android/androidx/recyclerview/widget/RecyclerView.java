// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView library, not
// served here). A vertical list: once it has a LayoutManager and an Adapter it creates one
// ViewHolder per item, binds each with onBindViewHolder, stacks the item views top to bottom and
// scrolls them with a vertical finger drag. notifyDataSetChanged rebinds all items (holders are
// reused) at the next layout pass.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds its children in syncItems, which onMeasure and onLayout run whenever markDirty has
 * flagged a change. It then measures every child at unbounded height, stacks the children with
 * their margins, and keeps the scroll offset between zero and contentHeight minus the view's
 * height. Unlike the AndroidX widget, it creates and keeps a view for every item, not only the
 * ones on screen, so a long list costs one live view per item.
 */
public class RecyclerView extends ViewGroup {

    /** Decides how the items are arranged; only the vertical LinearLayoutManager exists here. */
    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> attached = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(attached)) {
                rv.markDirty();
            }
        }
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private final int touchSlop;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private boolean dirty;
    private int contentHeight;
    private boolean dragging;
    private float downX, downY, lastY;

    public RecyclerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVerticalScrollBarEnabled(true);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        markDirty();
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.attached.remove(this);
        }
        removeAllViews();
        holders.clear();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.attached.add(this);
        }
        scrollTo(0, 0);
        markDirty();
    }

    private void markDirty() {
        dirty = true;
        requestLayout();
        invalidate();
    }

    /** Brings the item views in line with the adapter: one holder per item, each bound anew. */
    @SuppressWarnings("unchecked")
    private void syncItems() {
        if (!dirty) {
            return;
        }
        dirty = false;
        int count = adapter == null || layoutManager == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            ViewHolder h = holders.remove(holders.size() - 1);
            removeViewInLayout(h.itemView);
        }
        while (holders.size() < count) {
            // The view type is always 0 here, whereas the AndroidX widget passes the adapter's
            // getItemViewType for each position.
            ViewHolder h = adapter.onCreateViewHolder(this, 0);
            holders.add(h);
            addViewInLayout(h.itemView, -1, h.itemView.getLayoutParams() != null
                    ? h.itemView.getLayoutParams() : generateDefaultLayoutParams(), true);
        }
        for (int i = 0; i < count; i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    // ---- measuring and layout ----

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        syncItems();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int ch = getChildMeasureSpec(unspecified, 0, lp.height);
            child.measure(cw, ch);
            total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        contentHeight = total;
        setMeasuredDimension(width, resolveSize(total, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        syncItems();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            y = top + child.getMeasuredHeight() + lp.bottomMargin;
        }
        contentHeight = y + getPaddingBottom();
        scrollTo(0, clampScroll(getScrollY()));
    }

    // ---- scrolling ----

    private int clampScroll(int y) {
        return Math.max(0, Math.min(y, Math.max(0, contentHeight - getHeight())));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(contentHeight, getHeight());
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                maybeStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    private void maybeStartDrag(MotionEvent ev) {
        if (dragging) {
            return;
        }
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
                && canScrollVertically(dy < 0 ? 1 : -1)) {
            dragging = true;
            lastY = ev.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * The list moves only while the finger moves; unlike the AndroidX widget, lifting the finger
     * starts no fling, so scrolling stops at once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                maybeStartDrag(ev);
                if (dragging) {
                    int target = clampScroll(getScrollY() + (int) (lastY - ev.getY()));
                    lastY = ev.getY();
                    scrollTo(0, target);
                    awakenScrollBars();
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }
}
