package com.bralevex.library.activity.ui.list.bean

/**
 * time holds epoch milliseconds as text, and status 1 marks the day unavailable.
 */
data class ActivityWeekBean(
    val time: String?,
    val status: Int?
)
