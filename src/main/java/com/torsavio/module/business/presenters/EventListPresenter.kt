/*
 * Pages through event messages for a fragment and keeps the next page number as presenter state. A
 * refresh restarts at page 1 and replaces the list, putting any pinned topping message first.
 * Otherwise the results are appended. Loading stops on a short page, an empty or missing page, a
 * null body, or when the page number equals the page count.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.response.driver.EventMessage
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.bill.EventMsgFragment

class EventListPresenter(private val api: LxApi) {

    /**
     * Advanced only after a non-empty page, so an empty result asks for the same page next time.
     */
    private var pageNum = 1

    private val pageSize = 10

    fun loadEventMessages(fragment: EventMsgFragment, isRefresh: Boolean) {

        if (isRefresh) pageNum = 1

        this.api.getEventMessageList(pageNum, pageSize).exec(fragment, onSuccess = {
            it?.let {
                if (it.page?.list?.isNotEmpty() == true) pageNum++
                if (isRefresh) {
                    val l = mutableListOf<EventMessage>()
                    it.topping?.let {
                        // Flags the pinned message so the fragment can tell it apart from paged
                        // entries.
                        it.top = true
                        l.add(it)
                    }
                    it.page?.list?. let { l.addAll(it) }
                    fragment.showMessages(l)
                } else {
                    it.page?.list?.let { fragment.appendMessages(it) }
                }

                if (it.page?.list?.isNotEmpty() == true) {
                    // a page shorter than pageSize is the last one
                    val range = 0 until pageSize
                    // With pageSize 10, a page of 7 lies in 0 until 10 and stops loading, while a
                    // full page of 10 does not.
                    if (it.page?.list?.size?.let { size -> range.contains(size) } == true) fragment.stopLoading()
                } else {
                    fragment.stopLoading()
                }

                if (it.page?.pageNum == it.page?.pages) fragment.stopLoading()
            } ?: fragment.stopLoading()
        },onError = {
            fragment.showError(it.message ?: "暂无数据", isRefresh)
        }, onApiException = {
            fragment.showError(it.msg ?: "暂无数据", isRefresh)
        })
    }
}
