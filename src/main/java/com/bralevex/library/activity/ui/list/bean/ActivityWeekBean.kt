/*
 * Moshi-generated adapter parses one day: epoch-millisecond time string and status code.
 */
package com.bralevex.library.activity.ui.list.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityWeekBean(
    val time: String?,
    val status: Int?
)
