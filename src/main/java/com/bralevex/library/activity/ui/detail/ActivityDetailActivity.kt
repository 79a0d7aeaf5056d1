/*
 * Shows one activity's details on a full-screen page under a translucent status bar. initData
 * takes the ActivityItemBean from the intent's "EXTRA_DATA" extra, flags it for detail display and
 * binds it to a presenter that holds this screen as its ActivityItemViewer. showActivity and
 * showRules are that viewer's callbacks: they fill the title, date and time line, the item view
 * and the rule list. The rule RecyclerView is wired to the lazily created RuleAdapter before the
 * presenter is bound, and showRules only feeds that same adapter.
 */
package com.bralevex.library.activity.ui.detail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.item.ActivityItemView
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.login.rule.RuleAdapter
import com.bralevex.library.login.click.DebouncedClickListener
import com.bralevex.library.login.datetime.DateUtil
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.presenter.ActivityItemPresenter
import com.bralevex.library.login.presenter.ActivityItemViewer

import java.util.Date

@Route(path = "/activity/detail")
class ActivityDetailActivity : BaseBarActivity(), ActivityItemViewer {

    private val ruleAdapter: RuleAdapter by lazy { RuleAdapter() }

    /**
     * Created along with the activity with this screen as its viewer; it is nulled in onDestroy,
     * so calls on it go through ?. to skip once the screen is gone.
     */
    private var presenter: ActivityItemPresenter? = ActivityItemPresenter(this)

    @SuppressLint("SetTextI18n")
    override fun showActivity(data: ActivityItemBean) {
        findViewById<TextView>(R.id.activity_title).text = data.title
        // A null startDate formats the date from Date(0) and leaves an empty start time, and a
        // null endDate leaves the text ending in "-", so the line still builds when either time is
        // missing.
        findViewById<TextView>(R.id.time).text = DateUtil.formatDate(Date(data.startDate ?: 0)) + "  " +
                (data.startDate?.let { DateUtil.formatHourMinute(it) } ?: "") + "-" +
                (data.endDate?.let { DateUtil.formatHourMinute(it) } ?: "")
        // Changes the passed bean itself before binding, so ActivityItemView always gets status 3
        // and maxLines set, whatever values the bean arrived with.
        data.activityStatus = 3
        data.maxLines = true
        findViewById<ActivityItemView>(R.id.activity_info).bind(data)
    }

    override fun showRules(rules: List<String>?) {
        // A null or empty list hides the whole rule section, not just the list.
        if (!rules.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.activity_rule_root).visibility = View.VISIBLE
            ruleAdapter.setItems(rules)
        } else {
            findViewById<LinearLayout>(R.id.activity_rule_root).visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_detail
    }

    override fun initViews() {
        StatusBarHelper.setFullScreen(this, isDarkToolbar(), isDarkToolbar())
        // Keep the header below the translucent status bar
        findViewById<RelativeLayout>(R.id.heade).setPadding(0, getStatusBarHeight(this), 0, 0)
    }

    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the system "status_bar_height" dimension by name in the "android" package and
        // returns it in pixels.
        val resourceId: Int =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rule_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rule_list).adapter = ruleAdapter

        try {
            // A missing extra or one of another type throws on this cast; the catch below only
            // prints it, so the presenter is never bound and the views stay empty.
            val data = intent.getParcelableExtra<Parcelable>("EXTRA_DATA") as ActivityItemBean
            // Both flags are set before bind so the presenter gets a bean already marked for the
            // detail page and not for a card.
            data.activityDetail = true
            data.inCard = false

            presenter?.bind(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                finish()
            }
        })
    }

    override fun getTitleText(): String {
        return "活动详情"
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

    override fun onDestroy() {
        super.onDestroy()

        if (presenter != null) {
            presenter = null
        }
    }
}
