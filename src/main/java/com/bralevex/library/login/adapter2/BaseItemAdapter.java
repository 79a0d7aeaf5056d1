/*
 * Maps a list of items onto RecyclerView rows in this order: header slots (getHeaderCount returns
 * 0 here), the data items, one footer row holding every added footer view, and one load-more row.
 * When an empty view is set and the data is empty, that view is the only row. getItemCount and
 * getItemViewType derive the same layout, and data positions passed to notify calls add
 * getHeaderCount so that a subclass returning headers stays consistent. Binding a row near the end
 * calls autoLoadMore, which asks the listener for more data. The caller then reports the outcome
 * with loadMoreComplete, loadMoreEnd or loadMoreFail, which set the load-more view's status. View
 * holders are built by reflection on the subclass's holder type argument.
 */
package com.bralevex.library.login.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevex.library.login.loadmore.BaseLoadMoreView;
import com.bralevex.library.login.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.entity.IExpandable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The project's list adapter (in the manner of BRVAH's BaseQuickAdapter): one item layout bound
 * by convert, an empty view, a load-more footer, expandable items and item / child clicks.
 */
public abstract class BaseItemAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Special row types. Item rows use getDefItemViewType, which is 0 unless overridden, so a
     * subclass's own types must differ from these three values.
     */
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;
    public static final int FOOTER_VIEW = 0x00000819;

    /**
     * mContext and mLayoutInflater are set in onCreateViewHolder, so they stay null until the
     * first row is created.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * The list passed in is kept as is, not copied, so addData, remove and expand also change the
     * caller's list.
     */
    protected List<T> mData;

    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * One vertical layout gathers all footer views into a single row. It is created on the first
     * addFooterView call.
     */
    private android.widget.LinearLayout footerLayout;

    private BaseLoadMoreView loadMoreView = new SimpleLoadMoreView();
    private RequestLoadMoreListener requestLoadMoreListener;
    /**
     * loadMoreEnable switches the feature on. nextLoadEnable turns false after loadMoreEnd.
     * loading marks a request in flight, so repeated binds don't request again.
     */
    private boolean loadMoreEnable = false;
    private boolean nextLoadEnable = false;
    private boolean loading = false;
    /**
     * Binding any of the last preLoadNumber rows triggers a load; see autoLoadMore.
     */
    private int preLoadNumber = 1;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    /**
     * With layoutResId 0, mLayoutResId keeps its default of 0, so onCreateDefViewHolder must be
     * overridden or the field set before item rows are created.
     */
    public BaseItemAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseItemAdapter(List<T> data) {
        this(0, data);
    }

    public BaseItemAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> newData) {
        // When a load-more listener exists, a new list re-arms paging: the flags are reset and the
        // status returns to DEFAULT.
        this.mData = newData == null ? new ArrayList<T>() : newData;
        if (requestLoadMoreListener != null) {
            nextLoadEnable = true;
            loadMoreEnable = true;
            loading = false;
            loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(newData);
        // From an empty list the row layout may change completely (for example the empty view goes
        // away), so a full refresh is used. Otherwise, with 10 items and 5 added, the call is
        // notifyItemRangeInserted(10, 5).
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start + getHeaderCount(), newData.size());
        }
    }

    public void addData(T item) {
        mData.add(item);
        if (mData.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(mData.size() - 1 + getHeaderCount());
        }
    }

    public void replaceData(Collection<? extends T> data) {
        // Passing the adapter's own list skips clear(), which would otherwise empty the source
        // before addAll copied it.
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * position is a data index; List.remove throws on a position out of range. Removing the last
     * item refreshes everything, because the empty view may now show.
     */
    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderCount());
        }
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getHeaderLayoutCount() {
        return getHeaderCount();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    // ---- footer

    /**
     * Adds a view below the items (above the load-more footer).
     */
    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new android.widget.LinearLayout(footer.getContext());
            footerLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() {
        // The footer counts as one row only while it holds at least one view.
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    // ---- empty view

    public void setEmptyView(View view) {
        this.emptyView = view;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Once shown, the empty view replaces every other row, including the footer and load-more
     * rows.
     */
    private boolean showsEmptyView() {
        return emptyView != null && mData.isEmpty();
    }

    // ---- load more

    public void setLoadMoreView(BaseLoadMoreView view) {
        this.loadMoreView = view;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.requestLoadMoreListener = listener;
        this.loadMoreEnable = true;
        this.nextLoadEnable = true;
        this.loading = false;
        // Only the first RecyclerView given is kept here; onAttachedToRecyclerView overwrites it
        // anyway.
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        if (enable == loadMoreEnable) {
            return;
        }
        this.loadMoreEnable = enable;
        if (enable) {
            nextLoadEnable = true;
            loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setPreLoadNumber(int preLoadNumber) {
        // Values of 1 or less are ignored, so the threshold never drops below 1.
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    /**
     * No load-more row exists without a listener, while the feature is disabled, after an end that
     * the view hides, or while the data is empty, so an empty list never triggers a load.
     */
    public int getLoadMoreViewCount() {
        if (requestLoadMoreListener == null || !loadMoreEnable) {
            return 0;
        }
        if (!nextLoadEnable && loadMoreView.isLoadEndGone()) {
            return 0;
        }
        return mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        // The load-more row follows headers, items and the footer row. For example, 20 items plus
        // a footer put it at position 21.
        return getHeaderCount() + mData.size() + getFooterLayoutCount();
    }

    /**
     * Each of the three report methods is ignored when there is no load-more row; completion
     * clears loading and lets the next bind request again.
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnable = true;
        loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnable = false;
        loadMoreView.setLoadMoreEndGone(gone);
        // When gone, the row is reported removed. Otherwise the END status redraws it in place.
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * nextLoadEnable stays true, so tapping the failed row (see onCreateViewHolder) returns it to
     * DEFAULT, and its next bind requests again.
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // For example, 20 items and a load-more row give 21 rows. With preLoadNumber 1 only
        // position 20 (the load-more row) triggers; with 3, positions 18 and up trigger.
        if (position < getItemCount() - preLoadNumber) {
            return;
        }
        // Only a DEFAULT status starts a request, so rows bound while loading, ended or failed ask
        // for nothing.
        if (loadMoreView.getLoadMoreStatus() != BaseLoadMoreView.STATUS_DEFAULT) {
            return;
        }
        loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_LOADING);
        if (!loading) {
            loading = true;
            if (recyclerView != null) {
                // The request is posted rather than run during onBindViewHolder, because
                // RecyclerView rejects adapter change notifications while it is computing a
                // layout, and the listener may add data.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load ended or completed before this ran (e.g. the list's end) asks for nothing.
                        if (loading) {
                            requestLoadMoreListener.onLoadMoreRequested();
                        }
                    }
                });
            } else {
                requestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---- expandable items

    public boolean isExpandable(T item) {
        return item instanceof IExpandable;
    }

    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate, boolean shouldNotify) {
        T item = getItem(position);
        if (!isExpandable(item)) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        int count = 0;
        if (!expandable.isExpanded()) {
            List<T> subItems = expandable.getSubItems();
            if (subItems != null && !subItems.isEmpty()) {
                // Sub-items go directly after their parent. An item that is already expanded adds
                // nothing and returns 0.
                mData.addAll(position + 1, subItems);
                count = subItems.size();
            }
            expandable.setExpanded(true);
        }
        if (shouldNotify) {
            if (animate) {
                notifyItemChanged(position + getHeaderCount());
                // The parent row is redrawn and the inserted rows follow it. For example, a parent
                // at 4 with 3 sub-items inserts rows 5 to 7.
                notifyItemRangeInserted(position + getHeaderCount() + 1, count);
            } else {
                notifyDataSetChanged();
            }
        }
        return count;
    }

    public int expand(int position) {
        return expand(position, true, true);
    }

    @SuppressWarnings("unchecked")
    public int collapse(int position) {
        T item = getItem(position);
        if (!isExpandable(item)) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        int count = 0;
        if (expandable.isExpanded()) {
            List<T> subItems = expandable.getSubItems();
            if (subItems != null && !subItems.isEmpty()) {
                count = subItems.size();
                // Each direct child is collapsed first, so its own sub-items leave mData before
                // the children do. For example, with the parent at 2, an expanded A at 3 holding
                // rows 4–5, and B next: collapse(3) removes rows 4–5, B moves to 4, and then rows
                // 3 and 4 are removed.
                for (int i = 0; i < count; i++) {
                    collapse(position + 1 + i);
                }
                for (int i = 0; i < count; i++) {
                    mData.remove(position + 1);
                }
            }
            expandable.setExpanded(false);
        }
        // These notifications fire even when the item was already collapsed, with a count of 0.
        notifyItemChanged(position + getHeaderCount());
        notifyItemRangeRemoved(position + getHeaderCount() + 1, count);
        return count;
    }

    public void expandAll() {
        // Walking from the end means inserting sub-items after index i doesn't shift the indices
        // still to visit. The inserted sub-items are never visited, so nested levels stay
        // collapsed.
        for (int i = mData.size() - 1; i >= 0; i--) {
            expand(i, false, false);
        }
        notifyDataSetChanged();
    }

    // ---- clicks

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---- RecyclerView.Adapter

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        // For example, 5 items with a footer and a load-more row give 7 rows.
        return getHeaderCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        // With no headers and 5 items plus a footer, positions 0–4 are items, 5 is FOOTER_VIEW and
        // 6 is LOADING_VIEW.
        int adjPosition = position - getHeaderCount();
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        if (adjPosition - mData.size() < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        if (viewType == LOADING_VIEW) {
            holder = createBaseViewHolder(parent, loadMoreView.getLayoutId());
            // Tapping the load-more row only acts after a failure: it resets the status to DEFAULT
            // and rebinds the row, and that bind's autoLoadMore requests again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreView.getLoadMoreStatus() == BaseLoadMoreView.STATUS_FAIL) {
                        loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                }
            });
        } else if (viewType == FOOTER_VIEW) {
            // A view can have only one parent, so the shared footer layout (and below, the empty
            // view) is detached from any earlier holder first. FOOTER_VIEW only occurs once
            // footerLayout has children, so it is non-null here.
            if (footerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            holder = createBaseViewHolder(footerLayout);
        } else if (viewType == EMPTY_VIEW) {
            FrameLayout container = new FrameLayout(mContext);
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            container.addView(emptyView);
            holder = createBaseViewHolder(container);
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            // The click handler is attached only if a listener is set when the holder is created;
            // holders created earlier don't receive a listener set later.
            bindItemClick(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    private void bindItemClick(final K holder) {
        if (onItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position minus headers is the data index; a negative index (a header
                // row) is ignored.
                int position = holder.getLayoutPosition() - getHeaderCount();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(BaseItemAdapter.this, v, position);
                }
            }
        });
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Subclasses that declare their own holder type get it constructed by reflection. A
        // non-static inner holder class takes the enclosing instance as its first argument, so
        // this adapter must be that enclosing class, or newInstance fails and the error is
        // rethrown as IllegalStateException.
        Class<?> holderClass = findViewHolderClass(getClass());
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                Constructor<?> constructor;
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    constructor = holderClass.getDeclaredConstructor(holderClass.getDeclaringClass(), View.class);
                    constructor.setAccessible(true);
                    return (K) constructor.newInstance(this, view);
                }
                constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create view holder " + holderClass.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    /**
     * Walks up from the concrete class and returns the first BaseViewHolder subtype among the type
     * arguments of a parameterized superclass. For example, MyAdapter extends
     * BaseItemAdapter<Item, MyHolder> yields MyHolder. A type variable is not a Class, so it gives
     * null and the base holder is used.
     */
    private static Class<?> findViewHolderClass(Class<?> type) {
        while (type != null && type != Object.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Runs for every bound row, including footer and empty rows, before the row's content is
        // bound.
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            loadMoreView.convert(holder);
        } else if (viewType != EMPTY_VIEW && viewType != FOOTER_VIEW) {
            // Item rows convert the data item at the position minus the header count.
            convert(holder, getItem(position - getHeaderCount()));
        }
    }

    // ---- listeners

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseItemAdapter<?, ?> adapter, View view, int position);
    }

    /**
     * The same item click listener under the name some screens use.
     */
    public interface ItemClickListener extends OnItemClickListener {
    }

    /**
     * Only stored and returned here; dispatching child clicks is left to code outside this class.
     */
    public interface OnItemChildClickListener<T, K extends BaseViewHolder> {
        void onItemChildClick(BaseItemAdapter<T, K> adapter, View view, int position);
    }
}
