package com.torsavio.module.business.webview;

import com.torsavio.module.business.ui.base.BaseKoinFragment;

public abstract class BaseWebFragment extends BaseKoinFragment {
    public abstract boolean goBack();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cached view lookups once the view is gone, so a recreated view is not served
        // stale references.
        this._$_clearFindViewByIdCache();
    }

    /**
     * The Kotlin Android Extensions plugin generates the real body in each Kotlin subclass that
     * uses synthetic views.
     */
    public void _$_clearFindViewByIdCache() {
    }
}
