/*
 * Shows a paged list of orders with pull-to-refresh at the top and load-more at the bottom.
 * initData creates OrderListPresenter from api and asks for a first refresh. The public methods
 * showOrders, addOrders, showError and finishLoading take the results: they replace the list,
 * append to it, show an error, or end paging. Refresh and load-more each disable the other while
 * they run, and setLoading(false) turns both back on. mAdapter is lateinit, so initViews must have
 * run initList before any of these public methods is called.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.OrderListPresenter
import com.torsavio.module.business.ui.adapter.OrderAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.ui.views.LoadMoreView
import com.torsavio.module.rpc.response.order.Order
import com.torsavio.module.rpc.response.order.OrdersResponse
import com.bralevex.library.login.decoration.DividerDecoration
import kotlinx.android.synthetic.main.activity_order_list.*

/**
 * 行程单列表页
 */
@Route(path = "/route/list_index")
class OrderListActivity : BaseKoinActivity() {

    //presenter
    private var presenter: OrderListPresenter? = null

    //adapter
    private lateinit var mAdapter: OrderAdapter

    /**
     * 初始化列表相关
     */
    private fun initList() {
        mAdapter = OrderAdapter().apply {
            var loadMoreView = LoadMoreView()
            setLoadMoreView(loadMoreView)
        }

        //下拉刷新
        swipeRefreshLayout?.setOnRefreshListener {
            refreshOrders()
            // Load-more is switched off during a refresh so a page request cannot run at the same
            // time. setLoading(false) switches it back on.
            mAdapter.setEnableLoadMore(false)
        }

        //上拉加载，加载期间禁用下拉刷新
        mAdapter.setOnLoadMoreListener({
            loadOrders()
            // Pull-to-refresh is disabled while a page loads, for the same reason.
            // setLoading(false) enables it again.
            swipeRefreshLayout?.isEnabled = false
        }, rv_order_list)

        // Asks the adapter to start loading the next page when one item is left before the end,
        // rather than only at the very last row.
        mAdapter.setPreLoadNumber(1)

        //空状态
        var emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null)
        var tv_empty = emptyView?.findViewById<TextView>(R.id.tv_empty)
        // The cast expects the empty text's parent to be a LinearLayout. If there are no params,
        // the margin step does nothing.
        val layoutParams = tv_empty?.layoutParams as LinearLayout.LayoutParams?
        layoutParams?.bottomMargin = SizeUtils.dp2px(100f)
        tv_empty?.layoutParams = layoutParams
        mAdapter.setEmptyView(emptyView)

        //列表布局与适配器
        rv_order_list?.layoutManager = LinearLayoutManager(this)
        val decoration = DividerDecoration()
        rv_order_list?.addItemDecoration(decoration)
        rv_order_list?.adapter = mAdapter

        // 点击事件回调
        mAdapter.setOnItemClickListener { adapter, view, position ->
                val order = adapter.getItem(position) as Order
                // Tapping an order with a null orderNo does nothing.
                order.orderNo?.let {
                    OrderDetailActivity.start(it, this@OrderListActivity)
                }
        }
    }

    /************************ 数据加载 ***********************************/
    /**
     * 分页加载，不清空列表
     */
    private fun loadOrders() {
        // The false flag asks the presenter to keep the current items.
        presenter?.loadOrders(this, false)
    }

    /**
     * 刷新，清空列表
     */
    private fun refreshOrders() {
        // The true flag asks for the list to be cleared and reloaded.
        presenter?.loadOrders(this, true)
    }

    /**
     * 停止加载
     */
    fun finishLoading() {
        setLoading(false)
        // Shows the adapter's end-of-list footer, and no further pages are requested.
        mAdapter.loadMoreEnd()
    }

    override fun getLayoutId(): Int = R.layout.activity_order_list

    override fun initViews() {
        initList()
    }

    override fun getTitleText(): String = getString(R.string.str_travel_list)

    override fun getNavigationIcon(): Int = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit = { onBackPressed() }

    override fun handleIntent(intent: Intent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // presenter stays null until this line, so earlier loadOrders or refreshOrders calls do
        // nothing.
        presenter = OrderListPresenter(api)
        setLoading(true)
        refreshOrders()
    }

    override fun initListeners() {

    }

    /**
     * 展示行程单列表
     * @param response 数据
     */
    fun showOrders(response: OrdersResponse) {
        setLoading(false)
        mAdapter.setNewData(response.list)
    }

    /**
     * 刷新行程单列表-出错
     * @param errMsg 错误信息
     */
    fun showError(errMsg: String, isClearList: Boolean) {
        setLoading(false)
        // When the list is being cleared, it is emptied and the message goes into the empty view.
        // Otherwise only the load-more footer shows a failure, and the loaded rows stay.
        if (isClearList) {
            mAdapter.setNewData(emptyList())
            (mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty))?.text = errMsg
        } else {
            mAdapter.loadMoreFail()
        }
    }

    /**
     * 分页 加载更多列表
     * @param response 数据
     */
    fun addOrders(response: OrdersResponse) {
        setLoading(false)
        // A null list adds nothing, but load-more is still marked complete.
        response.list?.let {
            mAdapter.addData(it)
        }
        mAdapter.loadMoreComplete()
    }


    /************************ loading ***********************************/
    private fun setLoading(loading: Boolean) {
        if (loading) {
            (swipeRefreshLayout)?.isRefreshing = true
        } else {
            (swipeRefreshLayout)?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            // The spinner stops 500 ms later, while the two gestures are re-enabled at once.
            swipeRefreshLayout?.postDelayed(HideRefreshRunnable(swipeRefreshLayout), 500)
        }
    }

    private class HideRefreshRunnable(layout: SwipeRefreshLayout) : Runnable {
        private val layout: SwipeRefreshLayout = layout

        override fun run() {
            layout.isRefreshing = false
        }

    }
}
