/*
 * Shows a full-screen image preview that grows out of a thumbnail rectangle and shrinks back into
 * it on close. A caller starts it through the companion's start, whose callback is kept in a
 * static field and invoked in onCreate so the caller can fill the PreviewImageView. After the
 * first layout, a posted runnable fades in the background and animates the view's rect and matrix
 * from the thumbnail state to full size, storing that start state in thumbRect and imageMatrix.
 * finish reads those two fields to run the same animations in reverse before the activity really
 * closes.
 */
package com.dorrenor.widget.image.preview.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.dorrenor.widget.R
import com.dorrenor.widget.image.preview.PreviewImageView
import com.bralevex.library.login.matrix.ImageMatrixHelper

class PreviewViewActivity : Activity() {
    /**
     * Rect the enter animation started from; finish animates the view back to it.
     */
    private var thumbRect: RectF? = null
    /**
     * Matrix the image started with on entry; the runnable replaces this field with a new Matrix
     * before filling it, and finish animates back to that one.
     */
    private var imageMatrix: Matrix? = null
    /**
     * Holds whichever background fade is current, enter or exit, so finish can tell whether one is
     * running.
     */
    private var alphaAnimator: ObjectAnimator? = null

    companion object {
        /**
         * Static, so it lasts until onDestroy clears it on a real finish; a second start before
         * then replaces it.
         */
        private var previewCallback: ((PreviewImageView) -> Unit)? = null

        fun start(context: Context, callback: (PreviewImageView) -> Unit) {
            previewCallback = callback
            context.startActivity(Intent(context, PreviewViewActivity::class.java))
        }
    }

    override fun finish() {
        // Also returns during the 200 ms enter fade, because the runnable stores that animator in
        // the same field, so taps during entry do nothing.
        if (alphaAnimator?.isRunning == true) {
            return
        }
        val background = findViewById<View>(R.id.background)

        alphaAnimator = ObjectAnimator.ofFloat(background, "alpha", background.alpha, 0f).apply {
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The real finish runs only once the fade ends, and
                    // overridePendingTransition(0, 0) drops the system exit animation so only this
                    // fade shows.
                    super@PreviewViewActivity.finish()
                    overridePendingTransition(0, 0)
                }

            })
            start()
        }

        // Both run for the same 200 ms as the fade, so the image reaches the thumbnail state as
        // the activity closes.
        findViewById<PreviewImageView>(R.id.preview_image).animateRect(thumbRect, 200)
        findViewById<PreviewImageView>(R.id.preview_image).animateMatrix(imageMatrix, 200)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_layout)
        previewCallback?.apply {
            invoke(findViewById<PreviewImageView>(R.id.preview_image))
        }

        val rect = Rect()

        findViewById<PreviewImageView>(R.id.preview_image).setOnClickListener {
            finish()
        }

       findViewById<PreviewImageView>(R.id.preview_image).apply {
            // Posted so run sees the view after layout, when its width and height are set.
            post(PreviewEnterRunnable(this,this@PreviewViewActivity, rect))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only on a real finish, not on a destroy for a configuration change, so a recreated
        // activity can still invoke the callback.
        if (isFinishing) {
            previewCallback = null
        }
    }

    private class PreviewEnterRunnable(
        private val view: PreviewImageView,
        private val activity: PreviewViewActivity,
        private val rect: Rect
    ) : Runnable {
        override fun run() {
            view.alpha = 1f
            //背景动画
            val background = activity.findViewById<View>(R.id.background)
            activity.apply {
                alphaAnimator = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f).apply {
                    duration = 200
                    start()
                }
            }
            //矩形计算
            val location = Rect()
            view.getGlobalVisibleRect(location)
            // Moves the view up by the top of its visible rect in screen coordinates, keeping its
            // height unchanged.
            view.top = view.top - location.top
            view.bottom = view.bottom - location.top

            val startRect = RectF(rect)
            activity.thumbRect = startRect

            val endRect = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())

            // The zero-duration call sets the start rect at once; the second call then animates
            // from it to the full view over 200 ms.
            view.animateRect(startRect, 0)
            view.animateRect(endRect, 200)
            //缩放动画
            val fromRect = RectF().apply {
                ImageMatrixHelper.computeScaledRect(
                    RectF(rect),
                    100f,
                    100f,
                    ImageView.ScaleType.CENTER_CROP,
                    this
                )
            }
            val toRect = RectF().apply {
                ImageMatrixHelper.computeScaledRect(
                    RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()),
                    100f,
                    100f,
                    ImageView.ScaleType.FIT_CENTER,
                    this
                )
            }

            activity.imageMatrix = Matrix()
            ImageMatrixHelper.computeRectMatrix(toRect, fromRect, activity.imageMatrix)

            // Jumps to the computed matrix, then animates to the identity matrix over 200 ms.
            view.animateMatrix(activity.imageMatrix, 0)
            view.animateMatrix(Matrix(), 200)
        }
    }
}
