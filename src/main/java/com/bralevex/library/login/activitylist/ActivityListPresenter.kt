/*
 * Loads activity items for the list fragment through mActivityRpcContract and reports the outcome
 * to an ActivityListView. A refresh resets pageIndex to 1, and each successful response increments
 * it. Null or empty results go to onLoadEmpty, and any other result is shown or appended with
 * noMore set to true.
 */
package com.bralevex.library.login.activitylist

import android.text.TextUtils
import com.bralevex.library.activity.rpc.mActivityRpcContract
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

class ActivityListPresenter internal constructor(private val view: ActivityListView, startIndex: Int) {

    private var pageIndex = 1

    fun loadActivities(isRefresh: Boolean, startTime: String) {
        if (isRefresh) {
            pageIndex = 1
        }
        val params = HashMap<String, String>()
        // A null or empty startTime leaves the request with no parameters.
        if (!TextUtils.isEmpty(startTime)) {
            params["startTime"] = startTime
        }
        // The last two lambdas are failure paths that read message and msg, and both call
        // onLoadFailed with the same refresh flag.
        mActivityRpcContract?.queryActivityList(params, { list: List<ActivityItemBean>? ->
            pageIndex++
            dispatchResult(list, isRefresh)
        }, { view.onLoadFailed(it.message, isRefresh) }, { view.onLoadFailed(it.msg, isRefresh) })

    }

    private fun dispatchResult(data: List<ActivityItemBean>?, isRefresh: Boolean) {
        if (data == null || data.isEmpty()) {
            view.onLoadEmpty(isRefresh)
        } else {
            if (isRefresh) {
                view.showData(data, true)
            } else {
                view.appendData(data, true)
            }

        }
    }
}
