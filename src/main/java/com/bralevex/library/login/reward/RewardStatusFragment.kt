/*
 * Shows a paginated list of ActivityItemBean for one type, taken from the fragment arguments, with
 * pull-to-refresh and load-more. onLazyLoad reads the arguments and creates the presenter, then
 * builds the adapter and empty view, wires the listeners, and requests the first page. The
 * presenter answers through the RewardView callbacks. Each callback first ends the loading state,
 * then replaces or appends data, or shows the empty view or failure state. The end of the list is
 * detected when a page holds fewer items than presenter.pageSize.
 */
package com.bralevex.library.login.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.base.BaseFragment
import com.bralevex.library.login.activity.ActivityItemAdapter
import com.bralevex.library.login.presenter.RewardPresenter
import com.bralevex.library.login.presenter.RewardView
import com.alibaba.android.arouter.launcher.ARouter as Router
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.l5.NumberUtils
import kotlinx.android.synthetic.main.reward_status_fragment.*

class RewardStatusFragment : BaseFragment(), RewardView {

    private var adapter: ActivityItemAdapter? = null

    private var presenter: RewardPresenter? = null

    private var currentType: Int = 0 //0:未达标,1:已达标

    // Has to run after setupRecycler, because adapter is still null before that and the adapter
    // calls would do nothing.
    private fun tryLazyLoad() {
        listRefresh.setOnRefreshListener {
            // Load-more is turned off while a refresh runs. showLoading(false) turns it back on.
            adapter?.setEnableLoadMore(false)
            presenter?.loadData(true)
        }

        adapter?.setPreLoadNumber(1)
        adapter?.setOnLoadMoreListener({
            // Pull-to-refresh is likewise disabled while a load-more runs, so the two never
            // overlap until showLoading(false) re-enables both.
            listRefresh?.isEnabled = false
            presenter?.loadData(false)
        }, list)

        adapter?.setOnItemChildClickListener(RewardItemClickListener)
    }

    // The order matters here: the presenter and the adapter must exist before the listeners and
    // the first load use them.
    override fun onLazyLoad() {
        initArguments()
        setupRecycler()
        tryLazyLoad()
        showLoading(true)
        presenter?.loadData(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater
            .inflate(R.layout.reward_status_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, listener calls made through presenter?. do nothing.
        presenter = null
    }

    private fun initArguments() {
        // arguments!! throws if the fragment was created without arguments. A missing key defaults
        // to type 0.
        currentType = arguments!!.getInt("current_type", 0)
        presenter = RewardPresenter(this, currentType)
    }

    private fun setupRecycler() {
        adapter = ActivityItemAdapter(currentType)

        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null)
        emptyView?.let {
            val tvEmptyText = it.findViewById<TextView>(R.id.emptyText)
            val layoutParams = tvEmptyText?.layoutParams as LinearLayout.LayoutParams?
            layoutParams?.bottomMargin = NumberUtils.dpToPx(mContext, 100F)
            tvEmptyText?.layoutParams = layoutParams
            tvEmptyText?.let {
                // Type 1 uses the up-to-standard text, and any other type uses the did-not-make-it
                // text.
                val text = if (currentType == 1) it.resources.getString(R.string.empty_up_to_standard)
                else it.resources.getString(R.string.empty_did_not_make_it)
                it.text = text
            }
        }

        adapter?.setEmptyView(emptyView)

        list.layoutManager = LinearLayoutManager(mContext)
        list.adapter = adapter
    }

    private fun showLoading(isShow: Boolean) {
        if (isShow) {
            listRefresh.isRefreshing = true
        } else {
            listRefresh.isEnabled = true
            adapter?.setEnableLoadMore(true)
            // The refreshing spinner is hidden 500ms later, while refresh and load-more are
            // re-enabled at once.
            listRefresh.postDelayed(
                { listRefresh?.isRefreshing = false }, 500
            )
        }
    }

    private fun showEmpty(msg: String?) {
        // Clearing the data lets the adapter's empty view show.
        adapter?.setNewData(null)

        val emptyText = adapter?.emptyView?.findViewById<TextView>(R.id.emptyText)
        if (emptyText != null) {
            // A null or empty message falls back to the default text for the type. onLoadFailed
            // always passes null, so it always gets the default.
            val title = if (msg.isNullOrEmpty()) {
                if (currentType == 1) resources.getString(R.string.empty_up_to_standard) else resources.getString(R.string.empty_did_not_make_it)
            } else {
                msg
            }
            emptyText.text = title
        }
    }

    // A failure on the first page shows the empty view. A failure on a later page ends load-more
    // instead.
    override fun onLoadFailed(isFirst: Boolean) {
        showLoading(false)
        if (isFirst) {
            showEmpty(null)
        } else {
            adapter?.loadMoreEnd()
        }
    }

    // The error message is shown in the empty view only for the first page. A later page marks
    // load-more as failed.
    override fun onLoadError(msg: String?, isFirst: Boolean) {
        showLoading(false)
        if (isFirst) {
            showEmpty(msg)
        } else {
            adapter?.loadMoreFail()
        }
    }

    override fun onRefreshSuccess(data: List<ActivityItemBean>) {
        showLoading(false)
        adapter?.setNewData(data)
        // For example, a pageSize of 10 and 7 items ends load-more. When the presenter is null the
        // threshold is 0, so the list never ends here.
        data.size.let { if (it < (presenter?.pageSize ?: 0)) adapter?.loadMoreEnd() }
    }

    override fun onLoadMoreSuccess(data: List<ActivityItemBean>) {
        showLoading(false)
        adapter?.addData(data)
        // For example, 10 items with a pageSize of 10 calls loadMoreComplete, so another page can
        // be requested.
        if (data.size < (presenter?.pageSize ?: 0)) adapter?.loadMoreEnd()
        else adapter?.loadMoreComplete()
    }

    // A stateless singleton shared by every fragment instance. Only clicks on reward_item
    // navigate, and every other child view is ignored.
    private object RewardItemClickListener :
        BaseItemAdapter.OnItemChildClickListener<Any, BaseViewHolder> {
        override fun onItemChildClick(
            adapter: BaseItemAdapter<Any, BaseViewHolder>,
            view: View?,
            position: Int
        ) {
            view?.let {
                when (it.id) {
                    R.id.reward_item -> {
                        // The item at the clicked position is cast to ActivityItemBean and passed
                        // to the "/activity/detail" route as the parcelable "EXTRA_DATA".
                        val data = adapter.data[position] as ActivityItemBean
                        Router.getInstance().build("/activity/detail")
                            .withParcelable(
                                "EXTRA_DATA",
                                data
                            )
                            .navigation()
                    }
                    else -> {}
                }
            }
        }
    }
}
