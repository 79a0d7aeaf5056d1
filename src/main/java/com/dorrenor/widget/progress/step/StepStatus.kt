package com.dorrenor.widget.progress.step

/**
 * The state of one step: done (SELECTED), in progress (UNDERWAY) or still ahead (NORMAL).
 */
enum class StepStatus {
    SELECTED,
    UNDERWAY,
    NORMAL
}
