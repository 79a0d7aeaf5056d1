/*
 * Points BaseLoadMoreView at this module's load-more layout and at the ids of the views inside it
 * for the loading, load-failed and load-ended states.
 */
package com.torsavio.module.business.ui.views;

import com.torsavio.module.business.R;
import com.bralevex.library.login.loadmore.BaseLoadMoreView;

public class LoadMoreView extends BaseLoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.skio_brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
