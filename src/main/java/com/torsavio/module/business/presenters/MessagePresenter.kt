/*
 * Loads a paged message list into a fragment and marks single messages read. The presenter holds
 * the next page number: a refresh resets it, and each non-empty page advances it. Each reply
 * either replaces or appends the list and may end further loading. Errors show the empty state,
 * and marking a message read ignores every outcome.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.MessageReadRequest
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.bill.SystemMessageFragment

class MessagePresenter(private val api: LxApi) {

    private var pageNum = 1
    private var pageSize = 10

    fun loadMessages(fragment: SystemMessageFragment, isRefresh: Boolean) {
        if (isRefresh) pageNum = 1
        api.getMessageList(pageNum, pageSize).exec(
            fragment,
            onSuccess = { response ->
                response?.let {
                    // An empty reply leaves the counter as it is, so the next call asks for the
                    // same page again.
                    if (it.list?.isNotEmpty() == true)
                        pageNum++

                    when {
                        isRefresh -> fragment.showList(it)
                        else -> fragment.appendList(it)
                    }

                    // With pageSize 10, a page of 4 items ends loading, while 10 items keep it
                    // open unless pageNum equals pages; an empty load-more ends it here.
                    if (isRefresh || it.list?.isNotEmpty() == true) {
                        //满了就还需要请求，不满就不请求，因为已经是最后一页了
                        if ((it.list?.size ?: 0) in 1 until pageSize) {
                            fragment.finishLoading()
                        }
                    } else {
                        fragment.finishLoading()
                    }

                    if (it.pageNum == it.pages) {
                        fragment.finishLoading()
                    }
                } ?: run {
                    fragment.finishLoading()
                }
            },
            onError = ResultMessageHandler(fragment, isRefresh),
            onApiException = ExceptionMessageHandler(fragment, isRefresh)
        )
    }

    fun markMessageRead(fragment: SystemMessageFragment, msgId: String) {
        api.messageSetRead(MessageReadRequest(msgId)).exec(
            fragment,
            onSuccess = SetReadSuccessNoOp,
            onError = SetReadResultNoOp,
            onApiException = SetReadErrorNoOp
        )
    }
}
