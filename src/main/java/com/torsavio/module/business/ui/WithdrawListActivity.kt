/*
 * Shows the user's withdrawals as a paged list with pull-to-refresh and load-more. initData shows
 * the spinner and requests the first page through WithdrawListPresenter. Results return through
 * replaceList for a refresh, appendList for a further page, and showErrorMessage or onLoadError on
 * failure. Refresh and load-more each disable the other while a request runs, and every result
 * method re-enables both through setLoading(false). Tapping a row opens WithdrawDetailActivity
 * without its button, and the menu opens the withdrawal rules page.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.WithdrawListPresenter
import com.torsavio.module.business.ui.adapter.WithdrawListAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.ui.views.CustomLoadMoreView
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.module.rpc.response.wallet.WithdrawListResponse
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.decoration.DividerDecoration
import com.bralevex.library.login.session.SessionState as AppSession
import kotlinx.android.synthetic.main.activity_withdraw_list.*

class WithdrawListActivity : BaseKoinActivity() {

    private var presenter: WithdrawListPresenter? = null

    // It is set in initRecyclerView, called from initViews, and every result callback uses it, so
    // no callback may arrive before initViews.
    private lateinit var mAdapter: WithdrawListAdapter

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, WithdrawListActivity::class.java))
        }
    }

    // The screen needs no extras.
    override fun handleIntent(intent: Intent) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_list
    }

    override fun initViews() {
        initRecyclerView()
    }

    override fun initListeners() {
    }

    override fun getTitleText(): String {
        return "提现记录"
    }

    override fun getMenuText() = "提现规则"

    // The rules URL is read from the session's common config each time the menu is tapped.
    override fun getMenuListener() = {
        WebViewActivity
            .start(this, AppSession.getInstance().getCommonConfig().withdrawRulesUrl)
        UmengTracker.trackEvent(R.string.umeng_click_cash_rule)
    }

    override fun getNavigationIcon() = R.drawable.ic_white_back
    override fun getNavigationListener() = { finish() }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WithdrawListPresenter(api)
        setLoading(true)
        requestRefresh()
    }

    private fun initRecyclerView() {
        mAdapter = WithdrawListAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // Load-more is turned off during a refresh so that no page is appended while the list is
        // being replaced.
        swipeRefreshLayout?.setOnRefreshListener {
            requestRefresh()
            mAdapter.setEnableLoadMore(false)
        }
        // For the same reason, swipe refresh is disabled while the next page loads.
        mAdapter.setOnLoadMoreListener({
            requestNextPage()
            swipeRefreshLayout?.isEnabled = false
        }, recyclerView)
        mAdapter.setPreLoadNumber(1)

        val inflate = LayoutInflater.from(this)
        val emptyView = inflate.inflate(R.layout.layout_empty_view, null)
        val empty_tv = emptyView?.findViewById<TextView>(R.id.tv_empty)
        (empty_tv?.layoutParams as LinearLayout.LayoutParams?)?.run {
            this.bottomMargin = SizeUtils.dp2px(100f)
        }
        // Setting the params again makes the view apply the changed margin.
        empty_tv?.layoutParams = empty_tv?.layoutParams
        mAdapter.setEmptyView(emptyView)

        recyclerView?.layoutManager = LinearLayoutManager(this)

        recyclerView?.addItemDecoration(DividerDecoration())

        recyclerView?.adapter = mAdapter
        // Rows with a null withdrawNo do nothing, and false opens the detail page without its
        // complete button.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as WithdrawListResponse.WithdrawListItem
            item.withdrawNo?.let {
                WithdrawDetailActivity.start(this, false, it)
            }
        }
    }

    private fun requestNextPage() {
        // The flag passed to loadWithdrawList tells it whether to refresh (true) or fetch the next
        // page (false).
        presenter?.loadWithdrawList(this, false)
    }

    private fun requestRefresh() {
        presenter?.loadWithdrawList(this, true)
    }

    fun replaceList(data: WithdrawListResponse) {
        setLoading(false)
        // The whole list is replaced, so earlier pages are dropped.
        mAdapter.setNewData(data.list)
    }

    fun appendList(data: WithdrawListResponse) {
        setLoading(false)
        // A null list adds nothing, but loadMoreComplete still ends the footer's loading state.
        data.list?.run {
            mAdapter.addData(this)
        }
        mAdapter.loadMoreComplete()
    }

    fun showErrorMessage(errMsg: String, isRefresh: Boolean) {
        setLoading(false)
        // A failed refresh clears the list so the empty view appears showing errMsg, while a
        // failed page only marks the footer as failed.
        if (isRefresh) {
            mAdapter.setNewData(emptyList())
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty)?.let { tv ->
                tv.text = errMsg
            }
        } else {
            mAdapter.loadMoreFail()
        }
    }

    // This always treats the failure as a page failure and leaves the current rows in place.
    fun onLoadError() {
        setLoading(false)
        mAdapter.loadMoreFail()
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            swipeRefreshLayout?.isRefreshing = true
        } else {
            // Both gestures are enabled right away, but the spinner stops 500ms later, so it stays
            // briefly visible even for fast responses.
            swipeRefreshLayout?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            swipeRefreshLayout?.apply {
                this.postDelayed({
                    this.isRefreshing = false
                }, 500L)
            }
        }
    }
}
