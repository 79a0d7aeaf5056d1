/*
 * Holds the list of rule strings for an activity's details.
 */
package com.bralevex.library.activity.ui.detail.bean

data class ActivityDetailsBean(
        var rules: ArrayList<String>
)
