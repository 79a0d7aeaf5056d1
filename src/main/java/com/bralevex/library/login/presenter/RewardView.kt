package com.bralevex.library.login.presenter

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * A page of reward activities (reached or not reached).
 */
interface RewardView {

    /** Nothing (more) to show: an empty first page or an empty later page. */
    fun onLoadFailed(isFirst: Boolean)

    fun onLoadError(msg: String?, isFirst: Boolean)

    fun onRefreshSuccess(data: List<ActivityItemBean>)

    fun onLoadMoreSuccess(data: List<ActivityItemBean>)
}
