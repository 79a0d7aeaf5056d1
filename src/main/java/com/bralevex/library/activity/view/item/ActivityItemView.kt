/*
 * Renders one activity entry as a vertical card and fills it from an ActivityItemBean through
 * bind. The constructor inflates the child layout once, and the private setters then look up those
 * children through findCachedViewById, whose id-to-view map is the only state they share. bind
 * decides on the background and padding, and it shows the title row unless the bean is a detail
 * view. It then fills in the description, the progress bar, the completion text and the order
 * entry, in that order. Each setter sets visibility on both branches, so a reused view does not
 * keep an earlier bean's state.
 */
package com.bralevex.library.activity.view.item

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dorrenor.widget.progress.TargetAndRewardProgressView
import com.dorrenor.widget.tag.TagView
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.order.ActivityOrderActivity
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.login.datetime.DateUtil
import com.blankj.utilcode.util.SizeUtils
import com.bralevex.library.login.l5.NumberUtils

class ActivityItemView : LinearLayout {
    /**
     * Kept so the setters can convert dp to px and start the order screen from this context.
     */
    private lateinit var mContext: Context

    constructor(context: Context) : this(context, null as AttributeSet?)
    constructor(context: Context, attributeSet: AttributeSet?
    ) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, i: Int
    ) : super(context, attributeSet, i) {
        this.mContext = context
        // Inflates the layout into this view, so every id used by the setters is a child that
        // exists from construction onward.
        inflate(context, R.layout.activity_item_view, this)
        setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        setOrientation(VERTICAL)
    }


    /**
     * A null bean returns early and leaves whatever was shown before.
     */
    fun bind(bean: ActivityItemBean?) {
        if (bean == null) {
            return
        }
        // An in-card item clears the background, because resource id 0 removes it; any other
        // value, including null, uses the item background image.
        if (bean.inCard == true) {
            setBackgroundResource(0)
        } else {
            setBackgroundResource(R.mipmap.activity_item_view_bg)
        }
        // Sets 20dp padding on the left, top and bottom. The right padding is 0.
        setPadding(
            NumberUtils.dpToPx(mContext, 20.0f),
            NumberUtils.dpToPx(mContext, 20.0f),
            0,
            NumberUtils.dpToPx(mContext, 20.0f)
        )
        // A null or false activityDetail counts as a list item and shows the title row; only true
        // hides it.
        if (bean.activityDetail != true) {
            findCachedViewById<LinearLayout>(R.id.activityTitleContainer).visibility = View.VISIBLE
            setTitle(bean.title)
            setType(bean.source)
            setDateText(bean.activityStatus, bean.startDate, bean.endDate)
        } else {
            findCachedViewById<LinearLayout>(R.id.activityTitleContainer).visibility = View.GONE
        }
        setDesc(bean)
        setProgress(bean)
        // A null rewardAmount becomes 0, which drops the reward clause from the completion text.
        setCompletedText(
            bean.activityType,
            bean.completedOrderNumCapped(),
            bean.sumTotal,
            bean.rewardAmount ?: 0
        )
        // The order entry is shown only when activityDetail is true, so it is the reverse of the
        // title row.
        setOrderEntry(
            bean.activityDetail ?: false,
            bean.activityId,
            bean.startDate
        )
    }


    /**
     * Created lazily on the first lookup and kept for the life of the view. That is valid only
     * because the children are inflated once and never replaced.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks up a child view by id, caching the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedViewById(id: Int): V {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The first lookup for an id goes through findViewById and stores the result; later
        // lookups return the stored view without searching the tree again.
        var v = viewCache!![id] as V?
        if (v == null) {
            v = findViewById<View>(id) as V
            viewCache!![id] = v
        }
        return v as V
    }

    private fun setDesc(bean: ActivityItemBean){
        // A true maxLines flag lifts the line limit; a null or false flag caps the description at
        // 3 lines.
        if(bean.maxLines == true){
            findCachedViewById<TextView>(R.id.activityDesc).maxLines = Int.MAX_VALUE
        }else{
            findCachedViewById<TextView>(R.id.activityDesc).maxLines = 3
        }
        findCachedViewById<TextView>(R.id.activityDesc).text = bean.getDescribeStr()
    }

    private fun setProgress(bean: ActivityItemBean) {
        // Only activityType 1 shows the progress bar and passes it the whole bean; every other
        // value, including null, hides it.
        if (bean.activityType == null || bean.activityType != 1) {
            findCachedViewById<TargetAndRewardProgressView>(R.id.activityProgress).visibility =
                View.GONE
        } else {
            findCachedViewById<TargetAndRewardProgressView>(R.id.activityProgress).visibility =
                View.VISIBLE
            findCachedViewById<TargetAndRewardProgressView>(R.id.activityProgress)
                .setNewData(bean)
        }
    }

    private fun setTitle(title: String?) {
        findCachedViewById<TextView>(R.id.activityTitle).text = title
        // Once laid out, limit the title width so the type tag still fits beside it
        findCachedViewById<LinearLayout>(R.id.activityTitleType)
            .addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removes itself on the first callback, so each setTitle call adjusts the
                        // width once, after the row has a real width.
                        findCachedViewById<LinearLayout>(R.id.activityTitleType)
                            .removeOnLayoutChangeListener(this)
                        val typeWidth =
                            (if (findCachedViewById<TagView>(R.id.activityType)
                                    .getVisibility() == View.VISIBLE
                            ) {
                                // Measures the tag with no constraints to get its natural width,
                                // then adds 10% as spacing.
                                findCachedViewById<TagView>(R.id.activityType)
                                    .measure(
                                        View.MeasureSpec.UNSPECIFIED,
                                        View.MeasureSpec.UNSPECIFIED
                                    )
                                (findCachedViewById<TagView>(R.id.activityType).getMeasuredWidth() * 1.1f).toInt()
                            } else 0)
                        // For example, with a 600px row and a visible tag measured at 100px,
                        // typeWidth is 110 and the title may use at most 490px. With the tag
                        // hidden, the title may use all 600px.
                        val titleRemainWidth = findCachedViewById<LinearLayout>(
                            R.id.activityTitleType
                        )
                            .width - typeWidth
                        findCachedViewById<TextView>(R.id.activityTitle)
                            .setMaxWidth(titleRemainWidth)
                    }
                })
    }

    private fun setType(type: Int?) {
        // Source 1 shows the tag with the blue label, and source 2 shows it with the orange label.
        // Any other value, or null, hides the tag.
        if (type == null || type != 1) {
            if (type == null || type != 2) {
                findCachedViewById<TagView>(R.id.activityType).setVisibility(View.GONE)
            } else {
                findCachedViewById<TagView>(R.id.activityType).setVisibility(View.VISIBLE)
                findCachedViewById<TagView>(R.id.activityType).setText("滴滴活动")
                findCachedViewById<TagView>(R.id.activityType).setTextColor(Color.parseColor("#FF7E33"))
                findCachedViewById<TagView>(R.id.activityType).setStrokeColor(Color.parseColor("#FF7E33"))
            }
        } else {
            findCachedViewById<TagView>(R.id.activityType).setVisibility(View.VISIBLE)
            findCachedViewById<TagView>(R.id.activityType).setText("商户活动")
            findCachedViewById<TagView>(R.id.activityType)
                .setTextColor(getResources().getColor(R.color.blue_activity_item))
            findCachedViewById<TagView>(R.id.activityType)
                .setStrokeColor(getResources().getColor(R.color.blue_activity_item))
        }
    }

    private fun setDateText(status: Int?, startDate: Long?, endDate: Long?) {
        // Status 2 shows the end date in blue and status 1 shows the start date in orange, each
        // with its own suffix. Status 3 shows only the finished view. Any other status hides both
        // date views.
        if (status == null || status != 2) {
            if (status == null || status != 1) {
                if (status == null || status != 3) {
                    findCachedViewById<TextView>(R.id.activityDateFinish).visibility = View.GONE
                    findCachedViewById<TextView>(R.id.activityDate).visibility = View.GONE
                } else {
                    findCachedViewById<TextView>(R.id.activityDateFinish).visibility = View.VISIBLE
                    findCachedViewById<TextView>(R.id.activityDate).visibility = View.GONE
                }
            } else {
                findCachedViewById<TextView>(R.id.activityDateFinish).visibility = View.GONE
                findCachedViewById<TextView>(R.id.activityDate).visibility = View.VISIBLE
                findCachedViewById<TextView>(R.id.activityDate)
                    .setTextColor(Color.parseColor("#FF8207"))
                // If the date is null or cannot be formatted, the text is left unchanged, so a
                // reused view may keep an earlier bean's date.
                if (startDate != null) {
                    val startText = DateUtil.formatDayTime(startDate)
                    if (startText != null) {
                        findCachedViewById<TextView>(R.id.activityDate).text =
                            startText + "开始"
                    }
                }
            }
        } else {
            findCachedViewById<TextView>(R.id.activityDateFinish).visibility = View.GONE
            findCachedViewById<TextView>(R.id.activityDate).visibility = View.VISIBLE
            findCachedViewById<TextView>(R.id.activityDate)
                .setTextColor(getResources().getColor(R.color.blue_activity_item))
            if (endDate != null) {
                val endText = DateUtil.formatDayTime(endDate)
                if (endText != null) {
                    findCachedViewById<TextView>(R.id.activityDate).text =
                        endText + "结束"
                }
            }
        }
    }

    private fun setOrderEntry(show: Boolean, activityId: String?, startDate: Long?) {
        if (show) {
            findCachedViewById<TagView>(R.id.activityOrder).visibility = View.VISIBLE
            // The click handler captures the id and start date from this bind call and passes them
            // to ActivityOrderActivity under the two extra keys.
            findCachedViewById<TagView>(R.id.activityOrder).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val intent =
                            Intent(mContext, ActivityOrderActivity::class.java)
                        intent.putExtra("EXTRA_ACTIVITY_ID", activityId)
                        intent.putExtra("EXTRA_START_DATE", startDate)
                        mContext.startActivity(intent)
                    }
                })
        } else {
            findCachedViewById<TagView>(R.id.activityOrder).visibility = View.GONE
        }
    }

    private fun setCompletedText(type: Int?, completedNum: Int, sumTotal: Int, rewardNum: Int) {
        var res: String? = null
        var highlighted: String? = null
        // Any type other than 1 shows only the completed count. Type 1 also shows the total, and
        // the count's span ends at the slash instead of at the final unit character.
        if (type == null || type != 1) {
            res = "已完成" + completedNum + "单"
            highlighted = "单"
        } else {
            res = "已完成" + completedNum + "/" + sumTotal + "单"
            highlighted = "/"
        }
        if (rewardNum != 0) {
            res += "，可获得" + rewardNum + "元奖励"
        }
        // Adds the closing full stop before the span indices are computed, so every indexOf runs
        // on the final string.
        val resTemp = "$res。"
        val spannableString = SpannableString(resTemp)
        val activityProgressTextSize = SizeUtils.sp2px(20f)
        // Index 3 is the first character after the three-character prefix. For example, for type 1
        // with 5 of 10 done, the string is 已完成5/10单…, the slash is at index 4, and only "5" is
        // enlarged and coloured. For other types, 已完成5单 also gives the span 3 to 4.
        spannableString.setSpan(
            AbsoluteSizeSpan(activityProgressTextSize),
            3,
            resTemp.indexOf(highlighted!!),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.blue_activity_item)),
            3,
            resTemp.indexOf(highlighted),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // For a reward of 20, the span runs from just after 可获得 up to 奖励. This colours "20元", at
        // indices 12 to 15 in the type 1 example above.
        if (rewardNum != 0) {
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blue_activity_item)),
                resTemp.indexOf("可获得") + 3,
                resTemp.indexOf("奖励"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        findCachedViewById<TextView>(R.id.activityProgressDesc).text = spannableString
    }
}
