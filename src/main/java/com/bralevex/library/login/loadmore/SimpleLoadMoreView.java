/*
 * Supplies the library's own footer layout and the ids of its loading, fail and end children to
 * BaseLoadMoreView, which switches among them by status.
 */
package com.bralevex.library.login.loadmore;

import com.bralevex.library.login.R;

/**
 * The default load-more footer of BaseItemAdapter.
 */
public final class SimpleLoadMoreView extends BaseLoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.lib_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.lib_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.lib_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.lib_load_more_end;
    }
}
