package com.dorrenor.widget.progress.step

/**
 * One step of a StepTrackingView: title, time text and state.
 */
interface StepPathEntity {
    fun getTitle(): String?
    fun getTime(): String?
    fun getStatus(): StepStatus?
}
