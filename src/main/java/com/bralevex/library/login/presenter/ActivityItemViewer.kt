package com.bralevex.library.login.presenter

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * The screen that shows one reward activity and its rules.
 */
interface ActivityItemViewer {

    fun showActivity(data: ActivityItemBean)

    fun showRules(rules: List<String>?)
}
