/*
 * Fetches one event message's detail through the API and shows it in the given fragment.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.business.webview.HyperTextFragment
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.http.exec

/**
 * 活动短讯
 *
 */
class EventMessagePresenter constructor(private val api: LxApi) {
  /**
   * 获取活动信息
   */
  fun showEventMessageDetail(fragment: HyperTextFragment, messageNo: String) {
    api.getEventMessageDetail(messageNo)
        .exec(fragment.activity, true,
            { entity ->
              entity?.let {
                // A null entity is skipped, and the two later callbacks passed to exec are empty,
                // so nothing is shown in those cases.
                fragment.showMessage(it)
              }
            },
            {
            }, {

            })
  }
}
