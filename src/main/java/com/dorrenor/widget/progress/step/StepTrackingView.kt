/*
 * Builds the timeline as child views. setStep drops all rows and adds one per step, in list order.
 * Each row has an axis column (a dot and, except on the last row, a connector line) and a text
 * column that takes the remaining width. The dot colour and title colour both depend on the step's
 * status.
 */
package com.dorrenor.widget.progress.step

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A vertical timeline of steps: a dot per step (blue when done, orange while under way, grey ahead)
 * joined by a line, with the step's title and time beside it.
 */
class StepTrackingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun setStep(steps: List<StepPathEntity>) {
        // Clearing first makes repeated calls replace the rows instead of adding to them; an empty
        // list leaves the view empty.
        removeAllViews()
        // Only the final index is flagged last, e.g. with three steps only index 2 has no
        // connector line.
        steps.forEachIndexed { index, step ->
            addView(createRow(step, index == steps.size - 1))
        }
    }

    private fun createRow(step: StepPathEntity, last: Boolean): View {
        // A null status falls into the else branch along with NORMAL, so its dot is grey.
        val color = when (step.getStatus()) {
            StepStatus.SELECTED -> Color.parseColor("#2B6DE5")
            StepStatus.UNDERWAY -> Color.parseColor("#FF8207")
            else -> Color.parseColor("#CCCCCC")
        }
        val row = LinearLayout(context).apply { orientation = HORIZONTAL }

        val axis = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        axis.addView(View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
        }, LayoutParams(dp(10), dp(10)).apply { topMargin = dp(4) })
        // The connector is a fixed 40dp tall, however tall the text beside it grows.
        if (!last) {
            axis.addView(View(context).apply { setBackgroundColor(Color.parseColor("#E5E5E5")) },
                LayoutParams(dp(1), dp(40)))
        }
        // The axis column is a fixed 20dp wide, and its horizontal gravity centres the dot and
        // line inside it.
        row.addView(axis, LayoutParams(dp(20), LayoutParams.WRAP_CONTENT))

        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(TextView(context).apply {
            text = step.getTitle()
            // Only NORMAL greys the title, so a step with a null status gets a grey dot but dark
            // title text.
            setTextColor(if (step.getStatus() == StepStatus.NORMAL) Color.parseColor("#999999") else Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        })
        // A null or empty time leaves the row with just the title.
        if (!TextUtils.isEmpty(step.getTime())) {
            texts.addView(TextView(context).apply {
                text = step.getTime()
                setTextColor(Color.parseColor("#999999"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            })
        }
        // Zero width with weight 1 gives the text column all width left after the axis and the 8dp
        // margin.
        row.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { leftMargin = dp(8) })
        return row
    }

    /**
     * Converts through the display density and truncates, e.g. dp(10) at density 2.75 gives 27 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
