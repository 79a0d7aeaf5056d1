/*
 * Shows a pull-to-refresh, paged list of daily bill groups for one bill type, each expanded to its
 * bills. It reads the date and type and category filters from the host WalletListActivity and
 * hands them to BillListPresenter along with itself. The presenter then calls back replaceBills,
 * appendBills, showError, resetList or showMonthly. onViewCreated must build the adapter before
 * the presenter, because the presenter's first reload can call back into the adapter.
 * setLoading(false) turns both refresh and load-more back on after any load.
 */
package com.bralevex.library.login.bill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.BillListPresenter
import com.torsavio.module.business.ui.WalletDetailActivity
import com.torsavio.module.business.ui.WalletListActivity
import com.torsavio.module.business.ui.adapter.BillListAdapter
import com.torsavio.module.business.ui.base.BaseKoinFragment
import com.torsavio.module.business.ui.views.LoadMoreView
import com.torsavio.module.rpc.response.wallet.Bill
import com.torsavio.module.rpc.response.wallet.BillDaily
import com.torsavio.module.rpc.response.wallet.BillMonthly

class BillListFragment : BaseKoinFragment() {

    private var presenter: BillListPresenter? = null

    /**
     * Assigned in initAdapter; any presenter callback before onViewCreated would throw on this
     * lateinit field.
     */
    private lateinit var mAdapter: BillListAdapter

    /**
     * Read from the fragment arguments and passed to both the presenter and the host's
     * setMonthlyData.
     */
    private var billType: Int = 0

    companion object {

        /**
         * The "BILL_TYPE" key is what onCreateView reads back; a fragment created without these
         * arguments fails at the !! there.
         */
        fun newInstance(billType: Int): BillListFragment {
            val fragment = BillListFragment()
            val arguments = Bundle()
            arguments.putInt("BILL_TYPE", billType)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val arguments = arguments
        billType = arguments!!.getInt("BILL_TYPE")
        return inflater.inflate(R.layout.fragment_bill_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        initPresenter()
    }

    private fun initRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(this@BillListFragment.context)
        }
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = BillListAdapter(arrayListOf()).also { adapter ->
            adapter.setLoadMoreView(LoadMoreView())
            // A pull-to-refresh turns load-more off so the two loads cannot overlap;
            // setLoading(false) turns it back on.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
                this@BillListFragment.reload()
                mAdapter.setEnableLoadMore(false)
            }
            // Load-more likewise disables swipe refresh until setLoading(false) re-enables it.
            adapter.setOnLoadMoreListener({
                loadMore()
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
            }, view?.findViewById<RecyclerView>(R.id.recyclerView))
            adapter.setPreLoadNumber(1)
            val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
            val emptyText = emptyView?.findViewById<TextView>(R.id.tv_empty)
            // Raises the empty-state text by 100 dp; the cast assumes its parent in
            // layout_empty_view is a LinearLayout.
            val emptyTextParams = (emptyText?.layoutParams as LinearLayout.LayoutParams?)?.apply {
                bottomMargin = SizeUtils.dp2px(100f)
            }
            emptyText?.layoutParams = emptyTextParams
            adapter.setEmptyView(emptyView)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
                this.adapter = adapter
            }
            // Only Bill rows open the detail screen; daily group rows fail the safe cast and are
            // ignored.
            adapter.setOnItemClickListener { clickedAdapter, _, position ->
                (clickedAdapter.getItem(position) as? Bill)?.also { bill ->
                    activity?.also {
                        WalletDetailActivity.launch(it, bill.transactionsNo, BillListPresenter.isNonNegative(bill.funds))
                    }
                }
            }
        }
    }

    private fun initPresenter() {
        presenter = BillListPresenter(this.api)
        setLoading(true)
        reload()
    }

    /**
     * Joins the values of both host selections, types first: types {3} and categories {7, null}
     * give [3, 7, 0]. A null selection adds nothing, and a null value becomes 0.
     */
    private fun getSelectedIds(): Array<Int> {
        val selectedIds = arrayListOf<Int>()
        val types = (this.activity as WalletListActivity).selectedTypes
        val categories = (this.activity as WalletListActivity).selectedCategories
        if (types != null) {
            for (i in 0 until types.size()) {
                selectedIds.add(types.valueAt(i)?:0)
            }
        }
        if (categories != null) {
            for (i in 0 until categories.size()) {
                selectedIds.add(categories.valueAt(i)?:0)
            }
        }
        return selectedIds.toTypedArray()
    }

    private fun loadMore() {
        loadBills(false)
    }

    private fun reload() {
        loadBills(true)
    }

    /**
     * Stops the spinner and tells the adapter there are no further pages.
     */
    fun resetList() {
        setLoading(false)
        mAdapter.loadMoreEnd()
    }

    /**
     * The filters are read from the host on each call, so changes made there apply on the next
     * load. Only a replacing load shows the refresh spinner.
     */
    fun loadBills(replace: Boolean) {
        if (replace) {
            setLoading(true)
        }
        val date = (this.activity as WalletListActivity).selectedDate
        val selectedIds = getSelectedIds()
        presenter?.loadBillList(billType, selectedIds, date, replace, this)
    }

    /**
     * Copies each day's transactionsList into subItems so the group can expand. The list is
     * cleared and scrolled to the top before the new data is set. A null list only stops loading
     * and keeps the old rows.
     */
    fun replaceBills(bills: List<BillDaily>?) {
        setLoading(false)
        bills?.also {
            for (bill in bills) {
                bill.subItems = bill.transactionsList
            }
            mAdapter.setNewData(null)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
            mAdapter.setNewData(bills)
            mAdapter.expandAll()
        }
    }

    /**
     * loadMoreComplete runs even when bills is null, so the footer always leaves its loading
     * state.
     */
    fun appendBills(bills: List<BillDaily>?) {
        setLoading(false)
        bills?.also {
            for (bill in bills) {
                bill.subItems = bill.transactionsList
            }
            mAdapter.addData(bills)
            removeTrailingItems(bills.size)
        }
        mAdapter.loadMoreComplete()
    }

    // Walks from the last adapter position back over the appended items.
    private fun removeTrailingItems(count: Int) {
       // For example, with 10 items, 1 header and count 3, i runs from 10 down to 7.
       var i = mAdapter.data.size - 1 + mAdapter.getHeaderLayoutCount()
        // The lower bound of the walk sits count positions below the last one.
        val j = mAdapter.data.size - 1 + mAdapter.getHeaderLayoutCount() - count
        while (i >= j) {
            mAdapter.expand(i, false, false)
            --i
        }
    }

    /**
     * Starting a load only shows the spinner. Ending one re-enables both gestures and hides the
     * spinner 500 ms later through StopRefreshTask.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.also {
                it.postDelayed(StopRefreshTask(it), 500)
            }
        }
    }

    /**
     * A failed refresh empties the list so the empty view shows errMsg; a failed page leaves the
     * rows and marks load-more as failed.
     */
    fun showError(errMsg: String, replace: Boolean) {
        setLoading(false)
        if (replace) {
            mAdapter.setNewData(emptyList())
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = errMsg
        } else {
            mAdapter.loadMoreFail()
        }
    }

    /**
     * Forwards the totals tagged with billType so the host can tell which list they belong to.
     */
    fun showMonthly(billMonthly: BillMonthly) {
        (this.activity as WalletListActivity).setMonthlyData(billType, billMonthly)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class StopRefreshTask(private val layout: SwipeRefreshLayout) : Runnable {
        override fun run() {
            layout.isRefreshing = false
        }
    }
}
