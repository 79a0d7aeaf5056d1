/*
 * Loads wallet bill data: the filter config, which is stored in the session and can open the
 * filter dialog, and a paged monthly bill list shown in a fragment. The page counter lives in the
 * presenter and is shared across list calls. It is reset on refresh and advanced only after a
 * non-empty page, so refresh and load-more must both go through the same presenter.
 */
package com.torsavio.module.business.presenters

import com.blankj.utilcode.util.TimeUtils
import com.torsavio.module.business.ui.WalletListActivity
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.BillListRequest
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.bill.BillListFragment
import com.bralevex.library.login.utils.firstMomentOfMonth
import com.bralevex.library.login.utils.lastMomentOfMonth
import java.util.Date

/**
 * Describe 流水 列表
 */
class BillListPresenter(private val api: LxApi) {
    /**
     * Next page to request; it starts at 1 and only loadBillList changes it.
     */
    private var pageNum = 1
    private var pageSize = 3


    companion object {

        /**
         * 判断数字字符串是否非负，无法解析时也返回 true
         */
        fun isNonNegative(str: String?): Boolean {
            return try {
                // A null string counts as 0 and gives true; "-5" gives false; "abc" fails to parse
                // and also gives true.
                val number = str?.let { java.lang.Long.parseLong(it) } ?: 0
                number >= 0
            } catch (e: Exception) {
                true
            }
        }
    }

    fun loadBillConfig(activity: WalletListActivity, load: Boolean = false) {
        api.billConfig.exec(activity, load,  { result ->
            if (result != null) {
                SessionState.getInstance().setBillConfig(result)
                // The dialog opens only when the caller asks for it; otherwise the config is only
                // cached in the session.
                if (true == load) {
                    activity.showFilterDialog(result)
                }
            }
        },{

        }, {

        })
    }

    fun loadBillList(
        type: Int,
        status: Array<Int>?,
        date: Date,
        isRefresh: Boolean,
        fragment: BillListFragment
    ) {
        if (true == isRefresh) {
            pageNum = 1
        }
        // The request covers the whole month that contains date, from its first moment to its
        // last, in milliseconds.
        val request = BillListRequest(
            pageNum, pageSize, status,
            TimeUtils.date2Millis(date.firstMomentOfMonth()),
            TimeUtils.date2Millis(date.lastMomentOfMonth()),
            type
        )
        api
            .getBillList(request)
            .exec(fragment,  {
                if (it != null) {
                    fragment.showMonthly(it)
                    if (!it.list.isNullOrEmpty()) {
                        // Because the counter advances only on a non-empty page, an empty
                        // load-more asks for the same page again next time.
                        pageNum++
                    }
                    if (true == isRefresh) {
                        fragment.replaceBills(it.list)
                    } else {
                        fragment.appendBills(it.list)
                    }
                    // 加载更多无数据，或本页不足一页时
                    if ((!isRefresh && it.list.isNullOrEmpty()) || (it.list?.size ?: 0) in 1 until pageSize) {
                        fragment.resetList()
                    }
                    if (it.pageNum == it.totalPageCnt) {
                        fragment.resetList()
                    }
                    // Only an empty refresh shows the message; an empty load-more just ends the
                    // list through the check above.
                    if (true == isRefresh && it.list.isNullOrEmpty()) {
                        fragment.showError("暂无数据",isRefresh)
                    }
                } else {
                    fragment.resetList()
                }
            }, {
                fragment.showError(it.message ?: "暂无数据",isRefresh)
            }, {
                fragment.showError(it.msg ?: "暂无数据",isRefresh)
            })
    }


}
