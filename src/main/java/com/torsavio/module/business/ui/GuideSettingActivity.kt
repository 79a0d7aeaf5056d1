/*
 * Navigation settings page that labels the navigation type row "默认导航" at 14 sp; it loads no data
 * and sets no listeners.
 */
package com.torsavio.module.business.ui

import android.os.Bundle
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import kotlinx.android.synthetic.main.activity_guide_setting.*

/**
 * 导航设置
 */
class GuideSettingActivity : BaseKoinActivity() {

    override fun getTitleText(): String = "导航设置"

    override fun getLayoutId(): Int = R.layout.activity_guide_setting

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    // The back arrow calls onBackPressed, not closeActivity as the sibling pages do.
    override fun getNavigationListener(): () -> Unit = { onBackPressed() }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
        // A fixed label set at startup; nothing on this page changes it later.
        ll_choose_navigation_type?.subTitle = "默认导航"
        ll_choose_navigation_type?.setSubTitleSize(14f)
    }

    override fun initListeners() {}


}
