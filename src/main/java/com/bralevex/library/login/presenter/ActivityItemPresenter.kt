/*
 * Pushes one activity bean to the viewer: the whole bean first, then its require rules.
 */
package com.bralevex.library.login.presenter

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

class ActivityItemPresenter(private val viewer: ActivityItemViewer): ActivityItemContract {


    override fun bind(data: ActivityItemBean) {
        viewer.showActivity(data)
        viewer.showRules(data.require)
    }
}
