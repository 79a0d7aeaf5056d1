/*
 * Callbacks the screen receives for a paged load: two deliver data, each with a noMore flag, and
 * two report empty or failed loads, each tagged with isRefresh.
 */
package com.bralevex.library.login.activitylist

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * What ActivityListPresenter shows on its list screen.
 */
interface ActivityListView {
    fun onLoadFailed(errorMessage: String?, isRefresh: Boolean)

    fun onLoadEmpty(isRefresh: Boolean)

    fun showData(data: List<ActivityItemBean>, noMore: Boolean)

    fun appendData(data: List<ActivityItemBean>, noMore: Boolean)
}
