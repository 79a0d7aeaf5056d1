/*
 * RecyclerView view holder that caches child views by id and offers chained setters for text,
 * images and visibility. Child views registered through addOnClickListener get a
 * ViewClickListener, which reports clicks to the owning adapter. setAdapter must link that adapter
 * before any click or position lookup happens.
 */
package com.bralevex.library.login.adapter2;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Filled lazily by getView; entries stay for as long as the holder lives.
     */
    private final SparseArray<View> views = new SparseArray();
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet();
    BaseItemAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
        new LinkedHashSet<>();
        new HashSet<>();
    }

    /**
     * Turns the layout position into a data position by subtracting the adapter's header rows. For
     * example, 2 headers and layout position 5 give 3; any position inside the header block gives
     * 0.
     */
    final int getItemPosition() {
        return this.getLayoutPosition() >= this.adapter.getHeaderCount() ? this.getLayoutPosition() - this.adapter.getHeaderCount() : 0;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = this.getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = this.getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * true shows the view, and false hides it while it keeps its space; setGone differs only in
     * that the hidden view frees its space.
     */
    public BaseViewHolder setInvisible(int viewId, boolean visible) {
        View view = this.getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setGone(int viewId, boolean visible) {
        View view = this.getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        // Only the first lookup of an id walks the item view. A view that is not found is stored
        // as null, so that id is searched again on every call.
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }

    public BaseViewHolder addOnClickListener(int... viewIds) {
        int count = viewIds.length;

        for(int i = 0; i < count; ++i) {
            int viewId = viewIds[i];
            // The id is recorded even when no view with it exists, and a repeated id is kept only
            // once.
            this.childClickViewIds.add(viewId);
            View view = this.getView(viewId);
            if (view != null) {
                if (!view.isClickable()) {
                    view.setClickable(true);
                }

                // Each registered view gets its own listener, bound to this holder.
                view.setOnClickListener(new ViewClickListener(this));
            }
        }

        return this;
    }

    protected BaseViewHolder setAdapter(BaseItemAdapter adapter) {
        this.adapter = adapter;
        return this;
    }
}
