/*
 * Shows a swipe-refreshable, paged list of event messages. On view creation it wires the adapter
 * and both gestures, creates the presenter, shows the spinner and asks for the first page with
 * refresh set to true. The four public methods below then take a replacing page, an appended page,
 * the end of the list or an error. Refresh and load-more never run together: each gesture switches
 * the other off, and the setRefreshing(false) call at the start of every result method switches
 * both back on.
 */
package com.bralevex.library.login.bill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.EventListPresenter
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.adapter.OrderNewsAdapter
import com.torsavio.module.business.ui.base.BaseKoinFragment
import com.torsavio.module.business.ui.views.CustomLoadMoreView
import com.torsavio.module.rpc.response.driver.EventMessage

/**
 * The activity-message tab beside SystemMessageFragment: a refreshable, paged list of event
 * messages; a tap opens the message as the home page's message list does.
 */
class EventMsgFragment : BaseKoinFragment() {

    /**
     * Null until onViewCreated builds it, so the listeners' presenter?. calls do nothing before
     * then.
     */
    private var presenter: EventListPresenter? = null
    private lateinit var mAdapter: OrderNewsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_system_msg, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        mAdapter = OrderNewsAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            // A load-more request disables the swipe gesture so a refresh can't replace the list
            // while a further page is loading; false asks for the next page, not the first.
            setOnLoadMoreListener({
                refreshLayout.isEnabled = false
                presenter?.loadEventMessages(this@EventMsgFragment, false)
            }, recyclerView)
            setPreLoadNumber(1)
            val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
            emptyView.findViewById<TextView>(R.id.tv_empty)?.text = "暂无消息"
            setEmptyView(emptyView)
            // Items that aren't an EventMessage are ignored.
            setOnItemClickListener { adapter, _, position ->
                (adapter.getItem(position) as? EventMessage)?.let {
                    MainActivity.handleEventMessage(it, requireActivity())
                }
            }
        }
        // The reverse guard: load-more stays off while the first page is reloaded.
        refreshLayout.setOnRefreshListener {
            mAdapter.setEnableLoadMore(false)
            presenter?.loadEventMessages(this, true)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter

        presenter = EventListPresenter(api)
        refreshLayout.isRefreshing = true
        presenter?.loadEventMessages(this, true)
    }

    private fun setRefreshing(refreshing: Boolean) {
        // Returns when the view is already gone, such as for a result arriving after
        // onDestroyView, so no view is touched.
        val refreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) ?: return
        refreshLayout.isRefreshing = refreshing
        if (!refreshing) {
            refreshLayout.isEnabled = true
            mAdapter.setEnableLoadMore(true)
        }
    }

    /** A refreshed first page replaces the list. */
    fun showMessages(messages: List<EventMessage>) {
        setRefreshing(false)
        mAdapter.setNewData(messages.toMutableList())
    }

    /** A further page goes after the loaded ones. */
    fun appendMessages(messages: List<EventMessage>) {
        setRefreshing(false)
        mAdapter.addData(messages)
        mAdapter.loadMoreComplete()
    }

    /** The last page has been loaded. */
    fun stopLoading() {
        setRefreshing(false)
        mAdapter.loadMoreEnd()
    }

    fun showError(message: String, isRefresh: Boolean) {
        setRefreshing(false)
        // A failed refresh empties the list so the empty view shows the error text; a failed
        // further page keeps the loaded items and marks only the footer as failed.
        if (isRefresh) {
            mAdapter.setNewData(mutableListOf())
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = message
        } else {
            mAdapter.loadMoreFail()
        }
    }
}
