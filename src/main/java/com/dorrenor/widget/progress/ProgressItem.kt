package com.dorrenor.widget.progress

/**
 * The data of a target-and-reward progress bar: current progress, the ladder of targets with
 * their rewards, and the total.
 */
interface ProgressItem {
    fun currentProgress(): Int
    fun data(): MutableList<TargetAndReward>
    fun totalProgress(): Int
}

typealias TargetAndRewardData = ProgressItem
