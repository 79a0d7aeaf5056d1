/*
 * Shows a pull-to-refresh, paged list of system messages and turns message jump codes into
 * navigation. The fragment's own views are built first in onViewCreated, then a MessagePresenter
 * is made and the first refresh starts. The presenter calls back into showList, appendList,
 * showEmpty or finishLoading, and each of these first calls setRefreshing(false). Pull-to-refresh
 * and load-more block each other while one runs, and setRefreshing(false) turns both back on.
 */
package com.bralevex.library.login.bill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.MessagePresenter
import com.torsavio.module.business.ui.AccountActivity
import com.torsavio.module.business.ui.OrderDetailActivity
import com.torsavio.module.business.ui.RegisterActivity
import com.torsavio.module.business.ui.SelfTestActivity
import com.torsavio.module.business.ui.WalletDetailActivity
import com.torsavio.module.business.ui.WithdrawDetailActivity
import com.torsavio.module.business.ui.adapter.MessageListAdapter
import com.torsavio.module.business.ui.base.BaseKoinFragment
import com.torsavio.module.business.ui.views.CustomLoadMoreView
import com.torsavio.module.rpc.response.driver.MessageListResponse
import com.torsavio.module.rpc.response.driver.SystemMessage
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.ui.RouteJumper

class SystemMessageFragment : BaseKoinFragment() {

    private var presenter: MessagePresenter? = null
    private lateinit var mAdapter : MessageListAdapter

    /**
     * Must run after the fragment view exists, since every widget is found through view; otherwise
     * the listeners and adapter are silently not attached.
     */
    private fun setupViews(){
        mAdapter = MessageListAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                ?.setOnRefreshListener {
                    refresh()  //下拉刷新
                    setEnableLoadMore(false)
                }
            // The same mutual exclusion applies the other way: swipe refresh is disabled while a
            // page is loading.
            setOnLoadMoreListener({
                loadMore() // 上啦加载更多
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
            }, view?.findViewById(R.id.recyclerView))
            // With a value of 1, the next page is requested when the last item is about to scroll
            // into view.
            setPreLoadNumber(1)

            val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
            val tvEmpty = emptyView?.findViewById<TextView>(R.id.tv_empty)
            // The cast assumes the empty layout's text view sits in a LinearLayout, and it yields
            // null otherwise, so the 100dp bottom margin is then skipped.
            val tvEmpty_lp = tvEmpty?.layoutParams as LinearLayout.LayoutParams?
            tvEmpty_lp?.apply {
                bottomMargin = SizeUtils.dp2px(100f)
            }
            tvEmpty?.layoutParams = tvEmpty_lp
            tvEmpty?.setText("暂无消息")
            setEmptyView(emptyView)

            view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = this
        }
    }

    /**
     * Runs after initViews because presenter callbacks use mAdapter, which is lateinit and would
     * throw if it were not yet set.
     */
    private fun initPresenter(){
        presenter = MessagePresenter(api)
        setRefreshing(true)
        refresh()
    }

    private fun initViews(){
        setupViews()
    }

    //加载更多
    private fun loadMore() {
        // The false flag asks for the next page, and results come back through appendList,
        // finishLoading or showEmpty.
        presenter?.loadMessages(this, false)
    }

    //下拉刷新
    private fun refresh() {
        presenter?.loadMessages(this, true)
    }

    /**
     * Showing the spinner only sets isRefreshing. Hiding it re-enables both refresh and load-more
     * at once, but clears the spinner 500 ms later through a posted RefreshStopTask.
     */
    private fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                ?.let { it.postDelayed(RefreshStopTask(it), 500) }
        }
    }

    fun finishLoading() {
        setRefreshing(false)
        // Marks the list as having no further pages, so the load-more footer stops asking.
        mAdapter.loadMoreEnd()
    }

    private class RefreshStopTask(val layout: SwipeRefreshLayout) : Runnable {
        override fun run() {
            layout.isRefreshing = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_system_msg, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initPresenter()
    }

    /**
     * A null page list adds nothing, but loadMoreComplete still runs so the footer leaves its
     * loading state.
     */
    fun appendList(response: MessageListResponse) {
        setRefreshing(false)
        response.list?.let {
            mAdapter.addData(it)
        }
        mAdapter.loadMoreComplete()
    }

    /**
     * Replaces the whole list. Only the first item is marked read. The system unread count is
     * reset to 0 whether or not the list is empty.
     */
    fun showList(response: MessageListResponse) {
        setRefreshing(false)
        mAdapter.setNewData(response.list)

        if (response.list != null && response.list!!.isNotEmpty()) {
            markMessageRead(response.list!!.get(0))
        } else {
            showEmpty("暂无消息", true)
        }

        SessionState.getInstance().getNewMessage().systemMessageCount = 0
    }

    /**
     * With clearData, the list is emptied and the empty view's text is replaced. Without it, the
     * data is kept and only the load-more footer shows a failure.
     */
    fun showEmpty(errMsg: String, clearData: Boolean) {
        setRefreshing(false)
        if (clearData) {
            mAdapter.setNewData(emptyList())
            val emptyView = mAdapter.emptyView
            emptyView?.findViewById<TextView>(R.id.tv_empty)
                ?.setText(errMsg)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    private fun markMessageRead(messageItem: SystemMessage) {
        // A read state of 2 means the message was already read
        if (messageItem.msgRead != 2) {
            // A message without msgId is never reported as read.
            messageItem?.msgId?.let {
                presenter?.markMessageRead(this, it)
            }
        }
    }

    companion object Navigator{
        // Opens the page that belongs to the jump code of a system message
        fun navigate(context: Context, code : Int?, msg:String?){
            // Codes 100, 101, 102 and 104 need a non-null msg, used as a URL or as an id for the
            // target page, and do nothing without it. Codes 103 and 105 to 109 ignore msg. A null
            // or unlisted code does nothing.
            when(code){
                100->{
                    msg?.let {
                        ARouter.getInstance().build("/app/webview").withString(
                                "r_url", msg).navigation()
                    }
                }

                101->{
                    msg?.let {
                        OrderDetailActivity.start(msg!!, context)
                    }
                }

                102->{
                    msg?.let {
                        WithdrawDetailActivity.start(context, false, msg!!);
                    }
                }

                104->{
                    msg?.let {
                        WalletDetailActivity.launch(context, msg!!, true);
                    }
                }

                105->{
                    SelfTestActivity.start(context)
                }

                103->{
                    RouteJumper.jump("/wallet/index")
                }

                107->{
                    ARouter.getInstance().build("/activity/list").navigation()
                }

                108->{
                    context.startActivity(Intent(context,AccountActivity::class.java))
                }

                109->{
                    RegisterActivity.start(context)
                }
            }
        }
    }

}
