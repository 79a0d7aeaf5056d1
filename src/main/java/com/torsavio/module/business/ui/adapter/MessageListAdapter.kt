/*
 * Binds system message rows: messages with appCode 106 turn order numbers in their content into
 * links that open order details, while other messages open through SystemMessageFragment on a row
 * tap. setClickableText walks the regex matches left to right, copying plain text between them and
 * appending each number as its own clickable span, then falls back to the raw text if anything
 * throws.
 */
package com.torsavio.module.business.ui.adapter

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.OrderDetailActivity
import com.torsavio.module.rpc.response.driver.SystemMessage
import com.bralevex.library.login.bill.SystemMessageFragment
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.l5.RegexUtil
import com.bralevex.library.login.utils.formatSmartTime

class MessageListAdapter : BaseLoadMoreAdapter<SystemMessage, BaseViewHolder>(R.layout.item_message_list) {
    override fun convert(helper: BaseViewHolder, data: SystemMessage) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_title)?.text = data.msgTitle
            findViewById<TextView>(R.id.tv_date).text = data.msgDate?.toLong()?.let { formatSmartTime(it) }
            // Both branches set a row listener so a recycled row never keeps the other branch's
            // handler.
            if (data.appCode == 106) {
                // Plain text is set first; setClickableText replaces it only when the content is
                // non-null.
                findViewById<TextView>(R.id.tv_content)?.text = data.msgContent
                data.msgContent?.let { msg ->
                    setClickableText(findViewById(R.id.tv_content), msg) { orderId, context ->
                        // 订单详情
                        OrderDetailActivity.start(orderId, context)
                    }
                }
                setOnClickListener {
                    // intercept clicking
                }
            } else {
                findViewById<TextView>(R.id.tv_content)?.text = data.msgContent
                setOnClickListener {
                    SystemMessageFragment.navigate(context, data.appCode, data.skipId)
                }
            }
        }
    }

    companion object {
        /**
         * Shows [text] in [textView] with every 15 to 19 digit number as a link that calls [click].
         */
        fun setClickableText(textView: TextView, text: String, click: (String, Context) -> Unit) {
            try {
                // LinkMovementMethod lets the click spans receive taps, and the transparent
                // highlight keeps a tapped link from being tinted.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.highlightColor = ContextCompat.getColor(textView.context, R.color.transparent)
                val spanUtils = SpanUtils()
                // Optionally digits and one character, then 15 to 19 digits:
                // "1234567890123456/1234567890123457" is one match, shown as the two numbers
                // joined by a comma.
                val start1List = RegexUtil.findAll("(?:\\d+.?)?\\d{15,19}", text)
                var pre = 0
                if (!start1List.isNullOrEmpty()) {
                    for (end1 in start1List) {
                        // Searching from pre finds each match after the previous one; for example
                        // in "Order 1234567890123456 paid" the match starts at 6, "Order " is
                        // copied as plain text and pre then moves to 22.
                        val start1 = text.indexOf(end1, pre)
                        spanUtils.append(text.substring(pre, start1))
                        pre = start1
                        val end = pre + end1.length
                        val sub = text.substring(pre, end)
                        pre = end
                        // Only the 15 to 19 digit runs inside the match are re-emitted, so any
                        // separator from the outer match is replaced by commas.
                        val start2List = RegexUtil.findAll("\\d{15,19}", sub)
                        if (start2List.isNullOrEmpty()) {
                            continue
                        }
                        val listSize = start2List.size
                        for ((i, start1) in start2List.withIndex()) {
                            spanUtils.append(start1)
                                .setClickSpan(object : URLSpan(start1) {
                                    override fun onClick(widget: View) {
                                        click(getURL(), widget.context)
                                    }

                                    // Not calling super leaves out the default link underline;
                                    // only the color is set.
                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.color = ContextCompat.getColor(textView.context, R.color.blue4)
                                    }
                                })
                            if (i < listSize - 1) {
                                spanUtils.append(",")
                            }
                        }
                    }
                }
                // Appends the tail after the last match, or the whole text when nothing matched
                // since pre is still 0.
                spanUtils.append(text.substring(pre))
                textView.text = spanUtils.create()
            } catch (e: Exception) {
                e.printStackTrace()
                textView.text = text
            }
        }
    }
}
