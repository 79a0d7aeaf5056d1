/*
 * Chooses which child of the load-more footer is visible from one status value. convert maps the
 * status to a view id, and show sets exactly that view VISIBLE and the other two GONE; id 0
 * matches none, since resource ids are never 0, so all three hide. Subclasses give the layout and
 * the three ids.
 */
package com.bralevex.library.login.loadmore;

import android.view.View;

import com.bralevex.library.login.adapter2.BaseViewHolder;

/**
 * The load-more footer of BaseItemAdapter: one layout holding a loading, a failed and an end
 * view, of which the current status shows one.
 */
public abstract class BaseLoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    /**
     * When true, the end status hides the footer's content instead of showing the end view.
     */
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * STATUS_FAIL shows only the fail view; STATUS_END with loadMoreEndGone hides all three;
     * STATUS_DEFAULT or any unknown value hides all three.
     */
    public void convert(BaseViewHolder holder) {
        switch (loadMoreStatus) {
            case STATUS_LOADING:
                show(holder, getLoadingViewId());
                break;
            case STATUS_FAIL:
                show(holder, getLoadFailViewId());
                break;
            case STATUS_END:
                show(holder, loadMoreEndGone ? 0 : getLoadEndViewId());
                break;
            default:
                show(holder, 0);
                break;
        }
    }

    private void show(BaseViewHolder holder, int visibleId) {
        setVisible(holder, getLoadingViewId(), visibleId);
        setVisible(holder, getLoadFailViewId(), visibleId);
        setVisible(holder, getLoadEndViewId(), visibleId);
    }

    private void setVisible(BaseViewHolder holder, int viewId, int visibleId) {
        // A null view is skipped rather than set.
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(viewId == visibleId ? View.VISIBLE : View.GONE);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
