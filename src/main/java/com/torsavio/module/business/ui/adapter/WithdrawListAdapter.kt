/*
 * Binds each withdrawal record to an item_withdraw row in a load-more list. convert fills in the
 * time, the grouped amount and the status text, and picks the status colour from the numeric
 * status. One date format in the companion is shared by every row.
 */
package com.torsavio.module.business.ui.adapter

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.wallet.WithdrawListResponse
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.l5.NumberUtils
import kotlinx.android.synthetic.main.item_withdraw.view.*
import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * 提现列表适配器
 */
internal class WithdrawListAdapter : BaseLoadMoreAdapter<WithdrawListResponse.WithdrawListItem,BaseViewHolder>(R.layout.item_withdraw){

    companion object{
        /**
         * Year/month/day with 24-hour time; it is created once and reused by every convert call.
         */
        private val dateFormat: DateFormat =SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
    }

    override fun convert(helper: BaseViewHolder, data: WithdrawListResponse.WithdrawListItem) {
        helper.itemView.run {
            // When withdrawTime is null, the time text is cleared for this row.
            tv_time?.text= data.withdrawTime?.let{
                TimeUtils.millis2String(it,dateFormat)
            } ?: ""

            // funds goes through NumberUtils.fromCents, is turned into a string, and is grouped by
            // NumberUtils.formatGrouped before it is shown.
            tv_amount?.text=NumberUtils.formatGrouped(NumberUtils.fromCents(data.funds).toString())//金额
            tv_status?.text=data.statusShow
            // The text always comes from statusShow. The colour is text_green for status 2 and
            // color_withdraw_fail for 3, and any other value falls to color_withdraw_process.
            tv_status?.setTextColor(
                when(data.status){
                    2-> ContextCompat.getColor(context,R.color.text_green)
                    3-> ContextCompat.getColor(context,R.color.color_withdraw_fail)

                    else-> ContextCompat.getColor(context,R.color.color_withdraw_process)
                }
            )
        }
    }


}
