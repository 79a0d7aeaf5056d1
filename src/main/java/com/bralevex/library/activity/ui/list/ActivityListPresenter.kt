/*
 * Connects the shared rpc proxy to the week screen. loadWeeks sends the day list to showWeekList
 * and sends the message of either failure kind to showError. A null proxy means no request is made
 * and the view gets no callback.
 */
package com.bralevex.library.activity.ui.list

import com.bralevex.library.activity.rpc.mActivityRpcContract
import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean
import com.bralevex.library.http.entity.RequestFailure
import com.bralevex.library.http.entity.VenusApiException

class ActivityListPresenter(private val iView: ActivityWeekView) {

    fun loadWeeks() {
        mActivityRpcContract?.queryActivityWeek({ data: List<ActivityWeekBean>? ->
            iView.showWeekList(data)
        }, { failure: RequestFailure ->
            iView.showError(failure.message)
        }, { exception: VenusApiException ->
            iView.showError(exception.msg)
        })
    }
}
