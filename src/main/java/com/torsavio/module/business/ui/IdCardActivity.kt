/*
 * ID card page that only sets its title, layout, black back icon and light toolbar. Every init
 * hook is empty, so all content comes from the layout itself.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity

/**
 * 身份证
 *
 */
class IdCardActivity : BaseKoinActivity() {

    override fun getTitleText(): String = getString(R.string.str_ID_card)

    override fun getLayoutId(): Int = R.layout.activity_id_card

    override fun getNavigationIcon(): Int? = R.drawable.ic_black_back

    /**
     * The back arrow closes the page through the base class's closeActivity.
     */
    override fun getNavigationListener(): () -> Unit = { closeActivity() }

    override fun isDarkToolbar(): Boolean = false

    override fun handleIntent(intent: Intent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
    }

    override fun initListeners() {
    }




}
