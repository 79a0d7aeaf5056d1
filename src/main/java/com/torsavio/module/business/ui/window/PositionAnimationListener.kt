/*
 * Drives the snap animation by making each animated Int frame the window's x and applying it to
 * the overlay at once.
 */
package com.torsavio.module.business.ui.window

import android.animation.ValueAnimator

internal object PositionAnimationListener : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        SuspendWindowManager.layoutParams?.x = animation.animatedValue as Int
        SuspendWindowManager.updateLayout()
    }
}
