/*
 * Adapter base for lists whose items each report their own view type. Subclasses bind each type to
 * a layout resource, and a view holder is created from the layout bound to its type. Items that
 * implement IExpandable count as expandable.
 */
package com.bralevex.library.login.adapter2;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class MultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseItemAdapter<T, K> {
    private SparseIntArray layoutIdMap;

    /**
     * A type that was never bound yields -404, which is passed on unchanged to view holder
     * creation.
     */
    private int getLayoutId(int itemType) {
        return this.layoutIdMap.get(itemType, -404);
    }

    /**
     * Must be called for at least one type before any holder is created, because the map is only
     * created here; binding the same type again replaces its layout.
     */
    protected void bindItemType(int itemType, int layouytResId) {
        if (this.layoutIdMap == null) {
            this.layoutIdMap = new SparseIntArray();
        }

        this.layoutIdMap.put(itemType, layouytResId);
    }

    public MultiItemAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = this.getLayoutId(viewType);
        return this.createBaseViewHolder(parent, layoutId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        MultiItemEntity item = this.getData().get(position);
        // The item's own type is returned unchanged; a null item gets -255.
        if (item != null) {
            return item.getItemType();
        } else {
            return -255;
        }
    }

    @Override
    public boolean isExpandable(MultiItemEntity item) {
        return item != null && item instanceof IExpandable;
    }
}
