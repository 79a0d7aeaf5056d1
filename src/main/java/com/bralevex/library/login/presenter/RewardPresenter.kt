package com.bralevex.library.login.presenter

import com.bralevex.library.activity.rpc.mActivityRpcContract
import com.bralevex.library.activity.ui.mine.bean.MineRewardResult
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
        // v1/rewardActivity/rewardList pages days; each day's activities follow, the first of
        // them carrying the day's summary (date and total reward).
        mActivityRpcContract?.queryRewardList(type, pageNum, pageSize, { result: MineRewardResult? ->
            val list = ArrayList<ActivityItemBean>()
            result?.list?.forEach { day ->
                day.entity?.forEachIndexed { i, item ->
                    if (i == 0) item.summary = day.summary
                    list.add(item)
                }
            }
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
