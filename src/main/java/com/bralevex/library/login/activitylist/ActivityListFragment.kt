/*
 * Shows a paged, pull-to-refresh list of activity items and opens a detail route when one is
 * tapped. Nothing is set up until the base class calls onLazyLoad, which reads the arguments,
 * builds the presenter, wires the list and starts the first refresh. The presenter answers through
 * the ActivityListView callbacks, and each of them first ends the refreshing state and then
 * replaces, appends or clears adapter data. Starting either gesture disables the other, and
 * setRefreshing(false) re-enables both.
 */
package com.bralevex.library.login.activitylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.base.BaseFragment
import com.bralevex.library.login.adapter.ActivityItemAdapter
import com.alibaba.android.arouter.launcher.ARouter as Router
import kotlinx.android.synthetic.main.activity_list_fragment.*

class ActivityListFragment : BaseFragment(), ActivityListView {

    // Created on the first tryLazyLoad() call, so mContext is read then rather than when
    // the fragment is constructed.
    private val adapterLazy = lazy {
        ActivityItemAdapter(mContext, false, null)
    }
    private var presenter: ActivityListPresenter? = null
    private var startDate: String = ""

    private fun tryLazyLoad() = adapterLazy.value

    // The order matters: readArguments creates the presenter and startDate that the last call
    // uses, and the list has to be wired before a load can deliver data.
    override fun onLazyLoad() {
        readArguments()
        initRecyclerView()
        bindListeners()
        setRefreshing(true)
        presenter?.loadActivities(true, startDate)
    }

    private fun readArguments() {
        // Throws if the fragment was created without arguments. A missing EXTRA_INDEX reads as 0,
        // so the presenter gets 1. A missing EXTRA_DATE becomes an empty string, so the presenter
        // sends no startTime.
        arguments!!.let {
            val position = it.getInt("EXTRA_INDEX")
            startDate = it.getString("EXTRA_DATE") ?: ""
            presenter = ActivityListPresenter(this, position + 1)
        }
    }

    private fun initRecyclerView() {
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null)
        tryLazyLoad().setEmptyView(emptyView)
        val emptyText = emptyView.findViewById<TextView>(R.id.emptyText)
        emptyText?.text = resources.getString(R.string.empty_reward)

        val llm = LinearLayoutManager(mContext)
        listRecyclerView.layoutManager = llm
        listRecyclerView.adapter = tryLazyLoad()
    }

    private fun bindListeners() {
        // Load-more is switched off while a refresh runs, and the load-more listener below turns
        // off pull-to-refresh, so each gesture stays disabled until setRefreshing(false) restores
        // it.
        listRefresh.setOnRefreshListener {
            tryLazyLoad().setEnableLoadMore(false)
            presenter?.loadActivities(true, startDate)
        }
        tryLazyLoad().setPreLoadNumber(1)
        tryLazyLoad().setOnLoadMoreListener({
                            listRefresh?.isEnabled = false
                            presenter?.loadActivities(false, startDate)
                        }, listRecyclerView)
        // open the detail page of the clicked activity
        tryLazyLoad().setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as ActivityItemBean
            Router.getInstance().build("/activity/detail").withParcelable("EXTRA_DATA", bean).navigation()
        }
    }

    private fun showEmptyState(errorMessage: String?) {
        // Clearing the data lets the adapter show the empty view from initRecyclerView. Its text
        // becomes the error message, or empty_reward when the message is null or empty.
        tryLazyLoad().setNewData(null)
        val emptyView = tryLazyLoad().emptyView
        val textView = emptyView?.findViewById<TextView>(R.id.emptyText)
        textView?.let {
            var message = errorMessage
            if (message.isNullOrEmpty()) {
                message = resources.getString(R.string.empty_reward)
            }
            textView.text = message
        }

    }

    private fun setRefreshing(isRefreshing: Boolean) {
        if (isRefreshing) {
            listRefresh.isRefreshing = true
        } else {
            listRefresh.isEnabled = true
            tryLazyLoad().setEnableLoadMore(true)
            // The spinner is hidden 500 ms later, and the safe call covers a view that was
            // destroyed during the delay.
            listRefresh.postDelayed({
                                                         listRefresh?.let {
                                                             it.isRefreshing = false
                                                         }
                                                     }, 500)
        }
    }

    // A failed refresh empties the list and shows the message, while a failed page load keeps the
    // current items and only marks the load as failed.
    override fun onLoadFailed(errorMessage: String?, isRefresh: Boolean) {
        setRefreshing(false)
        if (isRefresh) {
            showEmptyState(errorMessage)
        } else {
            tryLazyLoad().loadMoreFail()
        }
    }

    override fun onLoadEmpty(isRefresh: Boolean) {
        setRefreshing(false)
        if (isRefresh) {
            showEmptyState(null)
        } else {
            tryLazyLoad().loadMoreEnd()
        }
    }

    // A refresh replaces all items, whereas appendData below adds them after the existing ones.
    override fun showData(data: List<ActivityItemBean>, noMore: Boolean) {
        setRefreshing(false)
        tryLazyLoad().setNewData(data)
        if (noMore) {
            tryLazyLoad().loadMoreEnd()
        }
    }

    override fun appendData(data: List<ActivityItemBean>, noMore: Boolean) {
        setRefreshing(false)
        tryLazyLoad().addData(data)
        if (noMore) {
            tryLazyLoad().loadMoreEnd()
        } else {
            tryLazyLoad().loadMoreComplete()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_list_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
