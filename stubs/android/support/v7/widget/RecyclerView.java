// Stands in for the RecyclerView support library: RecyclerView with its adapter and view holder.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A vertical list of views the adapter makes and binds, placed by a layout manager. Only the
 * items in view have views; the views of items scrolled out go to the recycled view pool and are
 * bound again for other items of their view type.
 */
public class RecyclerView extends ViewGroup {
    /** Adapter updates not yet applied to the laid-out holders. */
    public final AdapterHelper mAdapterHelper = new AdapterHelper();

    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final Rect decorationOffsets = new Rect();
    /** Holders taken off the view during a layout pass, by their position. */
    private final SparseArray<ViewHolder> scrap = new SparseArray<>();
    private RecycledViewPool pool = new RecycledViewPool();
    private Adapter adapter;
    private LinearLayoutManager layout;
    private boolean hasFixedSize;
    private final int touchSlop;
    /** Where the finger went down, and the height the items last scrolled to under it. */
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The holder of a view this list shows, or null for any other view. */
    public static ViewHolder getChildViewHolderInt(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Gives null for a view with other layout params; the support library's RecyclerView casts
        // them and so throws for such a view.
        return params instanceof LayoutParams ? ((LayoutParams) params).mViewHolder : null;
    }

    /** Adds an item decoration: it offsets every item and draws under them. */
    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.mObservable.recyclerViews.remove(this);
        }
        scrapChildren();
        recycleScrap();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.mObservable.recyclerViews.add(this);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        scrapChildren();
        recycleScrap();
        layout.recyclerView = this;
        this.layout = layout;
        requestLayout();
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
        this.pool = pool;
    }

    /** With a fixed size, a data change lays the items out again without laying out the parents. */
    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    /** Puts the item at position at the top on the next layout; a position out of range is ignored. */
    public void scrollToPosition(int position) {
        if (layout != null) {
            layout.pendingPosition = position;
            requestLayout();
        }
    }

    /** Scrolls the content up by y pixels (down for negative y), as far as there are items. */
    @Override
    public void scrollBy(int x, int y) {
        if (layout != null && adapter != null && isLaidOut() && y != 0) {
            layout.anchorTop -= y;
            layout.layoutChildren();
            invalidate();
        }
    }

    /** A vertical drag past the touch slop is taken from the children: the items follow it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /** Follows the finger; returns whether it is dragging the items. */
    private boolean drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(event.getY() - downY);
                // The support library's RecyclerView starts a vertical drag on any move past the
                // slop; here a move wider than tall stays with the parents.
                if (!dragging && dy > touchSlop && dy > Math.abs(event.getX() - downX)) {
                    // Taller than wide: a scroll, so the parents (a pager) leave it to this list.
                    dragging = true;
                    lastY = event.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int scroll = (int) (lastY - event.getY());
                    lastY -= scroll;
                    scrollBy(0, scroll);
                }
                break;
            // Lifting the finger stops the items at once; the support library's RecyclerView
            // flings them on at the finger's speed.
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (layout != null && adapter != null) {
            layout.layoutChildren();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < decorations.size(); i++) {
            decorations.get(i).onDraw(canvas, this);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    void dataSetChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildViewHolderInt(getChildAt(i)).mFlags |= ViewHolder.FLAG_INVALID;
        }
        mAdapterHelper.mPendingUpdates.clear();
        // With a fixed size this lays out at once; the support library's RecyclerView requests a
        // layout on any whole-set change, fixed size or not.
        if (hasFixedSize && isLaidOut() && layout != null) {
            layout.layoutChildren();
            invalidate();
        } else {
            requestLayout();
        }
    }

    /** Sums the offsets all item decorations give the view. */
    void decorationOffsets(View view, Rect out) {
        out.setEmpty();
        for (int i = 0; i < decorations.size(); i++) {
            decorationOffsets.setEmpty();
            decorations.get(i).getItemOffsets(decorationOffsets, view, this);
            out.left += decorationOffsets.left;
            out.top += decorationOffsets.top;
            out.right += decorationOffsets.right;
            out.bottom += decorationOffsets.bottom;
        }
    }

    int itemCount() {
        return adapter.getItemCount();
    }

    /** Takes every child off the view, keeping its holder for the items laid out next. */
    void scrapChildren() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            detachViewFromParent(i);
            holder.detached = true;
            scrap.put(holder.mPosition, holder);
        }
    }

    /** The holder for position, bound to its item: the one it had, a recycled one or a new one. */
    ViewHolder obtain(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = scrap.get(position);
        if (holder != null) {
            scrap.remove(position);
            if (holder.viewType != type) {
                recycle(holder);
                holder = null;
            }
        }
        if (holder == null) {
            holder = pool.take(type);
        }
        if (holder == null) {
            holder = adapter.onCreateViewHolder(this, type);
            holder.viewType = type;
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            LayoutParams layoutParams = (LayoutParams) (params == null ? generateDefaultLayoutParams()
                    : checkLayoutParams(params) ? params : generateLayoutParams(params));
            layoutParams.mViewHolder = holder;
            holder.itemView.setLayoutParams(layoutParams);
        }
        if (holder.mFlags != ViewHolder.FLAG_BOUND || holder.mPosition != position) {
            holder.mPosition = position;
            holder.mOwnerRecyclerView = this;
            holder.mFlags = ViewHolder.FLAG_BOUND;
            adapter.onBindViewHolder(holder, position);
        }
        return holder;
    }

    /** Hands a holder obtained but not shown back for this layout pass. */
    void unused(ViewHolder holder) {
        scrap.put(holder.mPosition, holder);
    }

    void show(ViewHolder holder) {
        if (holder.detached) {
            attachViewToParent(holder.itemView, -1, holder.itemView.getLayoutParams());
            holder.detached = false;
        } else {
            addViewInLayout(holder.itemView, -1, holder.itemView.getLayoutParams(), true);
        }
    }

    /** Sends the holders no item took in this layout pass to the pool. */
    void recycleScrap() {
        for (int i = 0; i < scrap.size(); i++) {
            recycle(scrap.valueAt(i));
        }
        scrap.clear();
    }

    private void recycle(ViewHolder holder) {
        if (holder.detached) {
            removeDetachedView(holder.itemView, false);
            holder.detached = false;
        }
        adapter.onViewRecycled(holder);
        holder.mFlags = 0;
        holder.mPosition = -1;
        holder.mOwnerRecyclerView = null;
        pool.put(holder);
    }

    /**
     * Makes and binds the views of a list's items. Data changes are told through mObservable:
     * mObservable.notifyChanged() says any item may have changed.
     */
    public abstract static class Adapter {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Called as a holder goes to the pool. */
        public void onViewRecycled(ViewHolder holder) {
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }
    }

    /** The lists an adapter is shown in. */
    public static final class AdapterDataObservable {
        final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

        /** Every item may have changed: the lists bind their items again. */
        public void notifyChanged() {
            for (int i = recyclerViews.size() - 1; i >= 0; i--) {
                recyclerViews.get(i).dataSetChanged();
            }
        }
    }

    /** One item's view and what the list knows of it. */
    public abstract static class ViewHolder {
        /** Bound to the item at mPosition. */
        static final int FLAG_BOUND = 1;
        /** The data changed since it was bound: its position means nothing until bound again. */
        static final int FLAG_INVALID = 4;

        public final View itemView;
        /** The list it is bound for, or null while in the pool. */
        public RecyclerView mOwnerRecyclerView;
        /** FLAG_ bits. */
        public int mFlags;
        /** Position of the item it was bound to, -1 in the pool. */
        public int mPosition = -1;
        int viewType;
        boolean detached;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** Whether bound to an item. */
        public final boolean isBound() {
            return (mFlags & FLAG_BOUND) != 0;
        }
    }

    /** Layout params of a list's item view; they tie the view to its holder. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }

    /** Holders of views no item shows, by view type, ready to be bound again. */
    public static class RecycledViewPool {
        /** A view type's kept holders unless mMaxScrap says otherwise. */
        private static final int DEFAULT_MAX = 5;

        /** Kept holders by view type. */
        public final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<>();
        /** Most holders kept by view type. */
        public final SparseIntArray mMaxScrap = new SparseIntArray();

        ViewHolder take(int viewType) {
            ArrayList<ViewHolder> kept = mScrap.get(viewType);
            return kept == null || kept.isEmpty() ? null : kept.remove(kept.size() - 1);
        }

        void put(ViewHolder holder) {
            ArrayList<ViewHolder> kept = mScrap.get(holder.viewType);
            if (kept == null) {
                kept = new ArrayList<>();
                mScrap.put(holder.viewType, kept);
            }
            if (kept.size() < mMaxScrap.get(holder.viewType, DEFAULT_MAX)) {
                kept.add(holder);
            }
        }
    }

    /** Offsets a list's items and draws under them. */
    public abstract static class ItemDecoration {
        /** Draws on the list's canvas before its items. */
        public void onDraw(Canvas canvas, RecyclerView parent) {
        }

        /** Sets the space to keep around view on each side; outRect comes in empty. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }
    }
}
