package com.bralevex.library.login.presenter

import com.bralevex.library.activity.rpc.mActivityRpcContract
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * Loads the reward activities of one kind page by page: type 0 not reached, type 1 reached.
 */
class RewardPresenter(private val view: RewardView, private val type: Int) {

    val pageSize = 20

    private var pageNum = 1

    fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
        }
        val params = HashMap<String, String>()
        params["type"] = type.toString()
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        mActivityRpcContract?.queryActivityList(params, { list: List<ActivityItemBean>? ->
            if (list.isNullOrEmpty()) {
                view.onLoadFailed(isRefresh)
            } else {
                pageNum++
                if (isRefresh) {
                    view.onRefreshSuccess(list)
                } else {
                    view.onLoadMoreSuccess(list)
                }
            }
        }, { view.onLoadError(it.message, isRefresh) }, { view.onLoadError(it.msg, isRefresh) })
    }
}
