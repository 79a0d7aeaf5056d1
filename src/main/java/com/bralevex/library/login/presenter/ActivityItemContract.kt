package com.bralevex.library.login.presenter

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * Presenter side of the reward activity detail.
 */
interface ActivityItemContract {

    fun bind(data: ActivityItemBean)
}
