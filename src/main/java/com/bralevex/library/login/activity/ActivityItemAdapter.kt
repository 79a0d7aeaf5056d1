/*
 * Binds activity records to item_activity_layout rows, with viewMode choosing the layout variant.
 * Mode 1 binds the per-item reward line and sets fixed flags for the finish marker and reward
 * status; other modes set those two flags opposite each other by activityStatus. convert fills
 * each recycled holder in sequence through the private helpers, and bindSourceTag must run before
 * bindTitleWidth, which reads the tag's visibility.
 */
package com.bralevex.library.login.activity

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrenor.widget.tag.TagView
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.datetime.DateUtil
import java.util.Date

/**
 * Only the value 1 of viewMode is tested, so every other value takes the same branches.
 */
class ActivityItemAdapter(private val viewMode: Int) :
    BaseItemAdapter<ActivityItemBean, BaseViewHolder>(R.layout.item_activity_layout) {

    override fun convert(helper: BaseViewHolder?, item: ActivityItemBean?) {
        item ?: return
        helper ?: return

        helper.setGone(R.id.reward_unit, viewMode == 1)
        helper.setGone(R.id.total_reward, viewMode == 1)

        if (item.summary != null) {
            // A missing activityTime falls back to 0, and Date(Long) reads milliseconds since the
            // epoch, so the row then shows the epoch date.
            val activityTime = item.summary?.activityTime?.toLong() ?: 0L
            val currentDate = Date(activityTime)
            val date = "${DateUtil.formatWeekday(currentDate)}${DateUtil.formatDate(currentDate)}"
            helper.setText(R.id.activity_time, date)

            // Formats total to two decimals in the default locale, e.g. 3.456 becomes "3.46"; a
            // null total shows "0.00".
            val reward = if (item.summary?.total != null) {
                String.format("%.2f", item.summary?.total)
            } else {
                "0.00"
            }
            helper.setText(R.id.total_reward, reward)
            helper.setGone(R.id.top_info_root, true)
        } else {
            helper.setGone(R.id.top_info_root, false)
        }


        helper.setText(R.id.activity_title, item.title)

        helper.setText(R.id.activity_info, item.getDescribeStr())

        if (viewMode == 1) {
            helper.setGone(R.id.activity_finish, false)
            helper.setGone(R.id.reward_status, true)
        } else {
            // activityStatus must be non-null in this branch; the split is at 2, so status 3 gives
            // activity_finish true and reward_status false.
            helper.setGone(R.id.activity_finish, item.activityStatus!! > 2)
            helper.setGone(R.id.reward_status, item.activityStatus!! <= 2)

        }
        bindRewardStatus(helper, item.rewardFlag)

        if (viewMode == 1) {
            // The flag is true only when rewardAmount is non-null and above zero.
            helper.setGone(R.id.current_reward, item.rewardAmount != null && item.rewardAmount!! > 0)
            helper.setText(
                R.id.current_reward,
                buildRewardText(item.rewardAmount.toString())
            )
        } else {
            helper.setGone(R.id.current_reward, false)

        }
        helper.addOnClickListener(R.id.reward_item)
        bindSourceTag(mContext, item.source, helper.getView(R.id.activity_type))
        // 绑定最大拉大最大长度
        val titleParent = helper.getView<LinearLayout>(R.id.activityTitleType)
        val sourceTag = helper.getView<TagView>(R.id.activity_type)
        val title = helper.getView<TextView>(R.id.activity_title)
        bindTitleWidth(titleParent, sourceTag, title)
    }

    /**
     * The prefix 获得 is two characters, so the span from 2 to reward.length + 2 covers exactly the
     * amount: for "12.5" the text is 获得12.5元活动奖励 and indices 2 to 6 take the color.
     */
    private fun buildRewardText(reward: String): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder("获得${reward}元活动奖励")
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext,
                    R.color.blue_activity_item
                )
            ), 2, reward.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * The listener removes itself on its first layout change, so each bind measures once, and
     * rebinding a recycled row adds a fresh one.
     */
    private fun bindTitleWidth(parent: LinearLayout, sourceTag: TagView, title: TextView) {
        parent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                parent.removeOnLayoutChangeListener(this)
                val tagWidth = if (sourceTag.visibility == View.VISIBLE) {
                    // measure(0, 0) passes UNSPECIFIED specs so the tag reports its natural width;
                    // adding 10% means a 100px tag reserves 110px, giving a 600px parent a 490px
                    // title limit.
                    sourceTag.measure(0, 0)
                    (sourceTag.measuredWidth * 1.1f).toInt()
                } else {
                    0
                }
                val maxTitleWidth = parent.width - tagWidth
                title.maxWidth = maxTitleWidth
            }
        })
    }

    /**
     * Sources 1 and 2 show the tag with matching text and stroke colors; null or any other value
     * hides it.
     */
    private fun bindSourceTag(context: Context, source: Int?, textView: TagView) {
        when (source) {
            1 -> {
                textView.visibility = View.VISIBLE
                textView.setText("商户活动")
                textView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.blue_activity_item
                    )
                )
                textView.setStrokeColor(
                    ContextCompat.getColor(
                        context,
                        R.color.blue_activity_item
                    )
                )
            }
            2 -> {
                textView.visibility = View.VISIBLE
                textView.setText("滴滴活动")
                textView.setTextColor(Color.parseColor("#FF7E33"))
                textView.setStrokeColor(Color.parseColor("#FF7E33"))
            }
            else -> {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Flags 0 and 1 show the pending label in yellow, 2 the issued label in green, and null or
     * anything else clears the text with the default black; the color is a resource id resolved
     * through mContext.
     */
    private fun bindRewardStatus(item: BaseViewHolder, rewardFlag: Int?) {
        val rewardStatus: String
        val textColor: Int
        when (rewardFlag) {
            0, 1 -> {
                rewardStatus = "奖励待发放"
                textColor = R.color.text_yellow
            }
            2 -> {
                rewardStatus = "奖励已发放"
                textColor = R.color.text_green
            }
            else -> {
                rewardStatus = ""
                textColor = R.color.default_text_black
            }
        }
        item.getView<TextView>(R.id.reward_status).let {
            it.text = rewardStatus
            it.setTextColor(ContextCompat.getColor(mContext, textColor))
        }
    }
}
