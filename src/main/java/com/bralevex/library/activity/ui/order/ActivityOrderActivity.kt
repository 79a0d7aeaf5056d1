/*
 * Shows a paged list of orders for one activity, with pull-to-refresh and load-more, and opens an
 * order's detail when a row is tapped. handleIntent stores the activity id and start date.
 * initData binds the rpc layer and starts the first refresh, and OrderPresenter answers through
 * the OrderListView methods below. Refresh and load-more each disable the other while they run.
 * setLoading(false), called at the start of every callback, turns both back on.
 */
package com.bralevex.library.activity.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.order.bean.OrderItemBean
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.login.proxy.ApiCallRouter
import com.torsavio.module.rpc.LxApi
import org.koin.android.ext.android.get
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.activity_order.*

class ActivityOrderActivity : BaseBarActivity(), OrderListView {

    companion object {
        const val EXTRA_ACTIVITY_ID = "EXTRA_ACTIVITY_ID"
        const val EXTRA_START_DATE = "EXTRA_START_DATE"
    }

    private var activityId: String = ""
    private var startDate: Long? = null
    // Reads the tapped row's OrderItemBean from the adapter and routes to the order detail path,
    // passing its order number.
    private object OrderItemClickListener : BaseItemAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View?, position: Int) {
            val data = adapter.data[position] as OrderItemBean
            ARouter.getInstance().build("/order/detail")
                    .withString("ORDER_NO_EXTRA", data.orderNo)
                    .navigation()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_order

    override fun initViews() {
        initViews2()
    }

    private fun initViews2() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        orderAdapter.setEmptyView(emptyView)

        orderRecyclerView.layoutManager = LinearLayoutManager(this)
        orderRecyclerView.adapter = orderAdapter
    }

    override fun initListeners() {
        // Load-more is switched off during a refresh, so a page request cannot run at the same
        // time.
        orderRefresh.setOnRefreshListener {
            orderAdapter.setEnableLoadMore(false)
            presenter.loadOrders(true, activityId,startDate)
        }

        orderAdapter.setPreLoadNumber(1)
        orderAdapter.setOnLoadMoreListener({
            // In the same way, pull-to-refresh is switched off while the next page loads.
            orderRefresh.isEnabled = false
            presenter.loadOrders(false, activityId,startDate)
        }, orderRecyclerView)

        orderAdapter.setOnItemClickListener(OrderItemClickListener)
    }

    override fun getTitleText(): String = "订单记录"

    override fun getNavigationIcon(): Int? = R.mipmap.back

    override fun getNavigationListener(): (() -> Unit)? = { finish() }

    override fun isDarkToolbar(): Boolean = true

    private fun showEmpty(msg: String?) {
        // Clearing the data lets the adapter show its empty view. A null or empty message falls
        // back to the default string.
        orderAdapter.setNewData(null)
        var emptyText: TextView? = null
        // The empty view may be null; then no empty text is set.
        orderAdapter.emptyView?.let {
            emptyText = it.findViewById(R.id.emptyText)
        }
        emptyText?.text = if (msg.isNullOrEmpty()) resources.getString(R.string.empty_default) else msg
    }

    override fun handleIntent(intent: Intent) {
        //获取前一个页面指定的id
        this.activityId = intent.getStringExtra(EXTRA_ACTIVITY_ID).orEmpty()
        // A missing extra gives 0, which OrderPresenter leaves out of the request. So once this
        // runs, startDate is not null.
        this.startDate = intent.getLongExtra(EXTRA_START_DATE, 0)
    }

    override fun appendOrderList(data: List<OrderItemBean>, noMore: Boolean) {
        setLoading(false)
        orderAdapter.addData(data)
        if (noMore) {
            orderAdapter.loadMoreEnd()
        } else {
            orderAdapter.loadMoreComplete()
        }
    }

    override fun initData(savedInstance: Bundle?) {
        // The rpc proxy (mActivityRpcContract) answers through LxApi, bound to this screen.
        ApiCallRouter.bindLifecycle(this, get<LxApi>())
        setLoading(true)
        presenter.loadOrders(true, activityId,startDate)
    }

    private val presenter : OrderPresenter by lazy {
        OrderPresenter(this)
    }

    // The adapter is created with no data; rows arrive later through setNewData and addData.
    private val orderAdapter : OrderListAdapter by lazy {
        OrderListAdapter(this, null)
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            orderRefresh.isRefreshing = true
        }else {
            orderRefresh.isEnabled = true
            orderAdapter.setEnableLoadMore(true)
            // The controls are turned back on at once, but the spinner is hidden only 500 ms
            // later.
            orderRefresh.postDelayed({
                orderRefresh.isRefreshing = false
            }, 500)
        }
    }

    // Called when a page comes back null or empty. A refresh clears the list to its empty view,
    // while a load-more marks the end of the list.
    override fun showLoading(refresh: Boolean) {
        setLoading(false)
        if (refresh) {
            showEmpty(null)
        }else {
            orderAdapter.loadMoreEnd()
        }
    }

    override fun showErrorMessage(message: String?, refresh: Boolean) {
        setLoading(false)
        if (refresh) {
            showEmpty(message)
        }else {
            orderAdapter.loadMoreFail()
        }
    }

    // Replaces the whole list on refresh. loadMoreEnd is called only when this page is the last
    // one.
    override fun showOrderList(data: List<OrderItemBean>, noMore: Boolean) {
        setLoading(false)
        orderAdapter.setNewData(data)
        if (noMore) {
            orderAdapter.loadMoreEnd()
        }
    }
}
