/*
 * Draws a progress bar with one reward marker per milestone, placing each marker along the bar by
 * its share of the total. setNewData posts its work to the progress bar so the width is known,
 * sets the bar fraction, stores the milestone list and rebuilds the markers. addRewardViews walks
 * the list from its end, writes each item's left and right, and puts the furthest reached
 * milestone into a separate overlapping container. onLayout then places markers by those stored
 * edges, so it relies on rewards, overlappingReward and the child order that addRewardViews
 * leaves.
 */
package com.dorrenor.widget.progress

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dorrenor.widget.R
import com.bralevex.library.login.l5.NumberUtils

/**
 *目标和奖励进度显示
 */
class TargetAndRewardProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var totalProgress: Int = 0
    /**
     * Last reached milestone found by addRewardViews; onLayout uses its edges for the single
     * overlapping child.
     */
    private var overlappingReward: TargetAndReward? = null
    private var rewards: ArrayList<TargetAndReward> = arrayListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.target_and_reward_progress_layout, this)
    }

    //最新数据
    fun setNewData(data: TargetAndRewardData) {
        findViewById<TargetProgressBar>(R.id.target_progress).apply {
            post(object : Runnable {
                override fun run() {

                    totalProgress = data.totalProgress()

                    findViewById<TargetProgressBar>(R.id.target_progress).apply {
                        // Fraction of the bar filled; current 30 of total 120 gives 0.25.
                        setProgress(data.currentProgress() * 1.0f / totalProgress)
                    }

                    // The list must be an ArrayList or this cast throws; its items are then
                    // changed in place with edges and flags.
                    this@TargetAndRewardProgressView.rewards =
                        data.data() as ArrayList<TargetAndReward>

                    addRewardViews(data.currentProgress())
                }
            })

        }

    }

    //目标和奖励视图
    private fun addRewardViews(currentTarget: Int) {
        findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).removeAllViews()
        findViewById<FrameLayout>(R.id.target_and_reword_root).removeAllViews()

        rewards.forEachIndexed { index: Int, reward: TargetAndReward ->
            val criticalIndex: Int = index

            val size = rewards.size

            // Index counts from the list's end: index 0 is the last item, since
            // computeRewardPosition reads rewards[size - index - 1].
            val (targetAndReward, rewardViewWidth, left) = computeRewardPosition(index)

            targetAndReward.left = left.toInt()
            targetAndReward.right = (left + rewardViewWidth).toInt()

            val selected = targetAndReward.target <= currentTarget

            val rewardView = TargetAndRewardView(context).bindReward(targetAndReward, selected)

            // The last list item has no following milestone, so reaching it alone makes it the
            // last selected.
            if (criticalIndex == 0) {
                targetAndReward.isLastSelected = selected
            }

            if (selected) {

                val nextIndex = size - criticalIndex

                // True only for 1 ≤ index ≤ size − 1. For size 4 that is indices 1, 2 and 3. Each is
                // compared with the next list item; if that target is not reached, this one is the
                // last selected.
                if (nextIndex - 1 >= 0 && nextIndex <= size - 1) {
                    // Example with targets 10, 20, 30 and current 25: 30 is not reached; 20 is
                    // reached but 30 is not, so 20 is last selected; 10 is reached and so is 20,
                    // so 10 is not.
                    val preTarget = computeRewardPosition(criticalIndex - 1).first.target
                    targetAndReward.isLastSelected = preTarget > currentTarget
                }

            } else {
                targetAndReward.isLastSelected = false
            }

            if (targetAndReward.isLastSelected!!) {
                overlappingReward = targetAndReward
                // The hidden placeholder keeps the main container's child count and order equal to
                // the list, which onLayout needs when it maps child i to rewards[childCount - i -
                // 1].
                findViewById<FrameLayout>(R.id.target_and_reword_root).addView(TextView(context).apply {
                    this.visibility = View.GONE
                })
                findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).addView(
                    rewardView
                )
            } else {
                findViewById<FrameLayout>(R.id.target_and_reword_root).addView(
                    rewardView
                )
            }

        }

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val childCount = findViewById<FrameLayout>(R.id.target_and_reword_root).childCount
        for (i in 0 until childCount) {
            // Child i was added for index i, which is list item size - i - 1, so this reads the
            // same item and its stored edges.
            val targetAndReward = rewards[childCount - i - 1]
            val childAt = findViewById<FrameLayout>(R.id.target_and_reword_root).getChildAt(i)
            childAt.layout(targetAndReward.left!!, childAt.top, targetAndReward.right!!, childAt.bottom)
        }
        overlappingReward?.let { overlapping ->
            findViewById<FrameLayout>(R.id.overlapping_target_and_reword_root).apply {
                if (this.childCount > 0) {
                    getChildAt(0).let { childAt ->
                        childAt.layout(overlapping.left!!, childAt.top, overlapping.right!!, childAt.bottom)
                    }

                }
            }

        }

    }

    private fun computeRewardPosition(index: Int): Triple<TargetAndReward, Float, Float> {
        val size = rewards.size
        val targetAndReward = rewards[size - index - 1]
        // Example, taking this as 100 px with width 1000, target 50 and total 100: left is (1000 -
        // 50) × 0.5 - 50 = 425.
        val rewardViewWidth = NumberUtils.dpToPx(context, 35f)
        val left =
            (width - rewardViewWidth / 2) * (targetAndReward.target * 1f / totalProgress) - rewardViewWidth / 2
        // The last list item instead uses share × width minus the full marker width, so the
        // example gives 500 - 100 = 400, putting its right edge at the share's point.
        if (index == 0) {
            val left1 =
                targetAndReward.target * 1f / totalProgress * width - rewardViewWidth
            return Triple(targetAndReward, rewardViewWidth.toFloat(), left1)
        }
        return Triple(targetAndReward, rewardViewWidth.toFloat(), left.toFloat())
    }
}
