// Stand-in for BRVAH 2.x, BaseRecyclerViewAdapterHelper (not served on Maven Central): an item that names its
// view type, for the project's own multi-type adapter (login/adapter2/MultiItemAdapter).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
