/*
 * Settings page for incidental mode that only prepares its list view. The list gets a vertical
 * layout, has pull-to-refresh, load-more and headers turned off, and gets a divider between rows.
 * No adapter is attached and no data is loaded here, and unlike the sibling pages it does not
 * override getTitleText.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.bralevex.library.login.decoration.DividerDecoration
import kotlinx.android.synthetic.main.activity_incidentally_mode.*

/**
 * 偶发模式设置
 */
class IncidentallyModeActivity : BaseKoinActivity() {

    override fun getLayoutId(): Int = R.layout.activity_incidentally_mode

    override fun getNavigationIcon(): Int? = R.drawable.ic_black_back

    override fun getNavigationListener(): () -> Unit = { closeActivity() }

    override fun isDarkToolbar(): Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
        rv_suggestion_search?.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh and load-more are both turned off, so the list only shows what is put
        // into it and never asks for more.
        rv_suggestion_search?.setPullRefreshEnabled(false)
        rv_suggestion_search?.setLoadingMoreEnabled(false)
        rv_suggestion_search?.clearHeaders()
        // A new DefaultItemAnimator is installed so that the cast below succeeds, and turning off
        // change animations keeps rows updated in place from being cross-faded.
        rv_suggestion_search?.itemAnimator = DefaultItemAnimator()
        rv_suggestion_search.addItemDecoration(DividerDecoration())
        (rv_suggestion_search?.itemAnimator as? DefaultItemAnimator)?.apply {
            supportsChangeAnimations = false
        }
    }

    override fun initListeners() {
    }

    override fun handleIntent(intent: Intent) {
    }

}
