/*
 * Shows one milestone marker, a reward line with the ￥ sign and a target count line, inflated into
 * a vertical, centered LinearLayout. bindReward fills both texts, sets every direct child selected
 * or not, and returns the view for chaining.
 */
package com.dorrenor.widget.progress

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrenor.widget.R

class  TargetAndRewardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.target_and_reward_view_layout, this)

    }
    @SuppressLint("SetTextI18n")
    fun bindReward(data: TargetAndReward, state:Boolean):TargetAndRewardView{
        // Only direct children of the inflated layout get the selected state; deeper views are not
        // touched here.
        for (element in 0 until childCount){
            getChildAt(element).apply {
                isSelected = state
            }
        }

        val text = "￥${data.reward}"
        val spannableString = SpannableString(text)
        // Example: reward 20 gives "￥20"; the sign, chars 0 to 1, is 9 dp and "20", chars 1 to 3,
        // is 12 dp.
        spannableString.setSpan(AbsoluteSizeSpan(9, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(12, true), 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.text_reward).apply {
            setText(spannableString)
        }
        findViewById<TextView>(R.id.text_target).apply {
            setText("${data.target}单")
        }
        return this
    }
}
