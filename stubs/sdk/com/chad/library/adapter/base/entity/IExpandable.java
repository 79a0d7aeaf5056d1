// Stand-in for BRVAH 2.x, BaseRecyclerViewAdapterHelper (not served on Maven Central): an item with sub-items
// that an adapter can expand and collapse.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Nesting depth, 0 for a top-level item.
     */
    int getLevel();
}
