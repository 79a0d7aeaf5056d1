/*
 * Shows a week of reward-activity days as a DateSelectView strip above a ViewPager, with one
 * ActivityListFragment for each day whose status is not 1. initData binds the LxApi instance from
 * Koin to this screen through ApiCallRouter and then asks the presenter for the week. The
 * presenter answers through showWeekList or showError, which choose between the pager and the
 * empty view. Each fragment stores its day's position in the full data list as "EXTRA_INDEX".
 * Because skipped days make page positions differ from date indices, the page listener and the
 * date click callback both map through that stored index.
 */
package com.bralevex.library.activity.ui.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean
import com.bralevex.library.activity.ui.list.view.DateSelectView
import com.bralevex.library.activity.ui.mine.ActivityMineActivity
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.login.activitylist.ActivityListFragment
import com.bralevex.library.login.adapter.ActivityPagerAdapter
import com.bralevex.library.login.proxy.ApiCallRouter
import com.torsavio.module.rpc.LxApi
import org.koin.android.ext.android.get

@Route(path = "/activity/list")
class ActivityListActivity : BaseBarActivity(), ActivityWeekView {

    private val pagerAdapter: ActivityPagerAdapter by lazy { ActivityPagerAdapter(supportFragmentManager) }


    private fun  setupViewPager() {
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Moves the strip to the date of the newly shown page; a page without arguments
                // leaves the selection unchanged.
                pagerAdapter.getItem(position).arguments?.let {
                    findViewById<DateSelectView>(R.id.dateSelectView).setSelectedIndex(it.getInt("EXTRA_INDEX"))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

        })
    }

    override fun showWeekList(data: List<ActivityWeekBean>?) {
        // Becomes true if at least one day has status 0.
        var hasNotOverDay = false

        data?.forEach {
            if (it.status == 0) {
                hasNotOverDay = true
            }
        }

        // A null or empty list, or one with no status-0 day, shows the empty view. For example,
        // statuses [1, 2, 1] show the empty view even though the list has data.
        if (data.isNullOrEmpty() || !hasNotOverDay) {
            findViewById<View>(R.id.activityEmpty).visibility = View.VISIBLE
            findViewById<DateSelectView>(R.id.dateSelectView).visibility = View.GONE
            findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE

            // The empty text is set only on this path; showError shows the same view without
            // changing its text.
            findViewById<TextView>(R.id.emptyText).text = resources.getString(R.string.empty_reward)
        } else {
            findViewById<View>(R.id.activityEmpty).visibility = View.GONE
            findViewById<DateSelectView>(R.id.dateSelectView).visibility = View.VISIBLE
            findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE

            findViewById<DateSelectView>(R.id.dateSelectView).setDates(data)

            // Counts every day, skipped ones included; for example, 7 days keep 3 pages on each
            // side. A result of 0 from a single day is raised to ViewPager's minimum of 1.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = data.size / 2
            val fs = ArrayList<ActivityListFragment>()
            // With statuses [1, 0, 0], pages are made for indices 1 and 2 and sit at pager
            // positions 0 and 1.
            data.forEachIndexed { index, activityWeekBean ->
                // Days with status 1 get no page
                if (activityWeekBean.status == 1) {
                } else {
                    val fragment = ActivityListFragment()
                    val arguments = Bundle().apply {
                        putInt("EXTRA_INDEX",index)
                        putString("EXTRA_DATE", activityWeekBean.time)
                    }
                    fragment.arguments = arguments
                    fs.add(fragment)
                }
            }

            pagerAdapter.setItems(fs)
        }
    }

    private val presenter by lazy {
        ActivityListPresenter(this)
    }

    /**
     * The message is ignored; only the view visibility changes.
     */
    override fun showError(message: String?) {
        findViewById<View>(R.id.activityEmpty).visibility = View.VISIBLE
        findViewById<DateSelectView>(R.id.dateSelectView).visibility = View.GONE
        findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
    }

    override fun getMenuText(): String {
        return "我的奖励"
    }

    override fun getMenuListener(): (() -> Unit) {
        return {
            startActivity(Intent(this, ActivityMineActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    override fun initViews() {
        setupViewPager()
    }

    override fun initListeners() {
        // Switch to the page whose date index matches the clicked date
        findViewById<DateSelectView>(R.id.dateSelectView).setClickCallback { index ->
            for (i in 0 until pagerAdapter.count) {
                // A page without arguments counts as index 0. If no page matches the clicked
                // index, for example a status-1 day, the current page stays.
                val indexPage = pagerAdapter.getItem(i).arguments?.getInt("EXTRA_INDEX") ?: 0
                if (indexPage == index) {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = i
                    break
                }
            }
        }
    }

    override fun getTitleText(): String {
        return "奖励活动"
    }

    override fun isDarkToolbar(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int? {
        return R.mipmap.back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            finish()
        }
    }

    /**
     * bindLifecycle comes before loadWeeks so that LxApi is bound before the first request is
     * sent.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // The rpc proxy (mActivityRpcContract) answers through LxApi, bound to this screen.
        ApiCallRouter.bindLifecycle(this, get<LxApi>())
        presenter.loadWeeks()
    }
}
