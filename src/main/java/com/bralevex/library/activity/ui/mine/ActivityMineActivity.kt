/*
 * Screen with a two-tab pager, each tab holding a RewardStatusFragment created with a type
 * argument, under a dark toolbar whose back icon finishes the activity. setupTabs attaches the
 * pager adapter and replaces each tab's view with an inflated title item. It then sets a custom
 * indicator drawable as the tab strip's background. initData binds ApiCallRouter to this screen's
 * lifecycle, using the LxApi instance resolved from Koin.
 */
package com.bralevex.library.activity.ui.mine

import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevex.library.activity.R
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.login.activity.RewardPagerAdapter
import com.bralevex.library.login.reward.RewardStatusFragment
import com.bralevex.library.login.proxy.ApiCallRouter
import com.torsavio.module.rpc.LxApi
import org.koin.android.ext.android.get
import com.bralevex.library.login.l5.NumberUtils
import kotlinx.android.synthetic.main.activity_mine.*

class ActivityMineActivity : BaseBarActivity() {

    // Computes the inset for each side so that a 75dp indicator sits centered in a tab half the
    // display wide. Example: a 1080px display and 225px for 75dp give (540 - 225) / 2 = 157px.
    private fun calculateIndicatorInset(): Int = run {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val defaultDisplay: Display = wm.defaultDisplay
        val maxWidth = defaultDisplay.width / 2
        val indicatorMaxWidth = NumberUtils.dpToPx(this, 75f)
        (maxWidth - indicatorMaxWidth) / 2
    }

    /**
     * 设置tab
     */
    private fun setupTabs() {
        // The title order must match the fragment list from refreshToolbar: type 1 first, type 0
        // second.
        val titles =
            arrayOf(
                "已达标活动",
                "未达标活动"
            )
        view_pager.adapter =
            RewardPagerAdapter(refreshToolbar(), supportFragmentManager)
        tab_layout.setupWithViewPager(view_pager)
        // getTabAt returns null when the adapter has fewer pages than there are titles, and such
        // tabs keep their default view.
        for (index in titles.indices) {
            val tabAt =
                tab_layout.getTabAt(index)
            if (tabAt != null) {
                val inflate =
                    View.inflate(this, R.layout.item_reward_tab_layout, null)
                val title =
                    inflate.findViewById<TextView>(R.id.title)
                title.text = titles[index]
                tabAt.customView = inflate
            }
        }
        // TabLayout's first child is the strip that holds the tab views, so an indicator drawn as
        // its background lines up with them.
        val tabStrip = tab_layout.getChildAt(0) as LinearLayout

        tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val dividerWidth = NumberUtils.dpToPx(this, 4f)

        val tabIndicator = TabIndicatorDrawable(
            tabStrip,
            4
        )
        tabIndicator.setIndicatorResource(R.drawable.activity_lib_shape_tab_indicator)
        // Left and right use the same inset, which centers the indicator within each tab.
        tabIndicator.setLeftInset(calculateIndicatorInset())
        tabIndicator.setRightInset(calculateIndicatorInset())
        tabIndicator.setRadius(dividerWidth)
        tabStrip.background = tabIndicator
    }

    // The type goes into the fragment's arguments bundle under the key current_type.
    private fun createFragment(type: Int): RewardStatusFragment {
        val fragment = RewardStatusFragment()
        val bundle = Bundle()
        bundle.putInt("current_type", type)
        fragment.arguments = bundle
        return fragment
    }

    // Builds the pager's page list, whose order decides which fragment each tab title labels.
    private fun refreshToolbar(): ArrayList<RewardStatusFragment> {
        return arrayListOf<RewardStatusFragment>().apply {
            add(createFragment(1))
            add(createFragment(0))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The rpc proxy (mActivityRpcContract) answers through LxApi, bound to this screen.
        ApiCallRouter.bindLifecycle(this, get<LxApi>())
    }

    override fun initViews() {
        setupTabs()
    }

    override fun initListeners() {
        tab_layout?.let {
        }
    }

    override fun getTitleText(): String {
        return "我的奖励"
    }

    override fun getNavigationIcon(): Int? {
        return R.mipmap.back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            finish()
        }
    }

    override fun isDarkToolbar(): Boolean = true
}
