/*
 * Keeps one floating overlay view over other apps and ties it to a work view model. start checks
 * overlay permission before show, which registers the LiveData observers and, only when no window
 * exists, builds the layout, touch listener and LayoutParams and adds the view. Dragging rewrites
 * the shared layoutParams and calls updateLayout. On release the window animates to the nearer
 * edge through PositionAnimationListener, which writes the same layoutParams. Observer objects
 * call back into refreshStatus and bringToFront, and hide saves a dragged position to PrefsCache
 * before removing the view and clearing the fields so a later show can rebuild them.
 */
package com.torsavio.module.business.ui.window

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.utils.dpToPx
import com.bralevex.library.login.viewmodel.WorkViewModel
import kotlin.math.abs

/**
 * Floating status window shown over other apps.
 * Handles window display, dragging with snapping to the screen edge, and status actions on tap.
 */
object SuspendWindowManager {
    /**
     * windowManager and suspendLayout are non-null only between show adding the window and hide
     * removing it, and show checks both to decide whether to build a new window.
     */
    private var windowManager: WindowManager? = null
    /**
     * Shared with PositionAnimationListener, which writes x on every animation frame.
     */
    internal var layoutParams: WindowManager.LayoutParams? = null
    private var suspendLayout: SuspendWindowLayout? = null
    /**
     * Replaced by each show call and cleared by hide, and handleStatusAction does nothing while it
     * is null.
     */
    private var viewModel: WorkViewModel? = null
    
    /**
     * Gap in pixels between a snapped window and the screen edge, also used as the default x.
     */
    private val margin = dpToPx(10f)
    
    // Tracking window position
    private var windowX = PrefsCache.getInt("WINDOW_X", margin)
    /**
     * Together with windowX, this is the starting position of each new window, read from
     * PrefsCache (defaults margin and 200 px) and rewritten by hide after a drag.
     */
    private var windowY = PrefsCache.getInt("WINDOW_Y", 200)
    /**
     * Set once a move passes the touch slop, and only then does hide persist the position.
     */
    private var isDragged = false
    
    private val screenPoint = Point()
    /**
     * Stays 0 when the platform dimension is not found, so drag y is then left uncorrected.
     */
    private var statusBarHeight = 0

    /**
     * Used by start when overlay permission is missing.
     */
    interface PermissionCallback {
        fun onDenied()
    }

    /**
     * Show the window if overlay permission is granted, otherwise notify the listener
     */
    fun start(context: Context, api: LxApi, permissionListener: PermissionCallback) {
        // Without permission nothing is shown and only the callback runs.
        if (OverlayPermissionChecker.hasPermission(context)) {
            show(context, api)
        } else {
            permissionListener.onDenied()
        }
    }

    /**
     * Show window and set up observers
     */
    @SuppressLint("CheckResult")
    private fun show(context: Context, api: LxApi) {
        // Setup observers
        viewModel = WorkViewModel(api)
        // Each observe call casts context to LifecycleOwner, so context must be one or the cast
        // throws ClassCastException. Results of the work calls made in handleStatusAction come
        // back through these observers.
        viewModel?.currentOrder?.observe(context as LifecycleOwner, OrderChangeObserver(context))
        viewModel?.workStarted?.observe(context as LifecycleOwner, BooleanStatusObserver)
        viewModel?.startError?.observe(context as LifecycleOwner, TextMessageObserver(context))
        viewModel?.stopResult?.observe(context as LifecycleOwner, ObjectStatusObserver)
        viewModel?.stopError?.observe(context as LifecycleOwner, TextNotifyObserver(context))

        // Stops repeated show calls from adding a second view. After hide both fields are null, so
        // the window is rebuilt.
        if (windowManager == null && suspendLayout == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            suspendLayout = SuspendWindowLayout(context)
            
            // Initial UI state
            refreshStatus()

            // Screen size
            windowManager?.defaultDisplay?.getSize(screenPoint)
            
            // Set touch listener for dragging
            attachTouchListener(context)

            // From API 26 the type is TYPE_APPLICATION_OVERLAY, and before that it is
            // TYPE_SYSTEM_ALERT. Top-left gravity makes x and y offsets from the top-left corner.
            // The flags keep the window from taking focus and pass touches outside it to the apps
            // beneath.
            layoutParams = WindowManager.LayoutParams().apply {
                type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                format = PixelFormat.RGBA_8888
                gravity = Gravity.LEFT or Gravity.TOP
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                x = windowX
                y = windowY
            }
            
            windowManager?.addView(suspendLayout, layoutParams)
            // A fresh window starts undragged, so hide keeps the saved position unless the window
            // is moved.
            isDragged = false
        }
    }

    fun refreshStatus() {
        // Copies the session's current work status state into the layout, and does nothing while
        // no window exists.
        suspendLayout?.status = SessionState.getInstance().getWorkStatus().state
    }

    /**
     * Update window position
     */
    internal fun updateLayout() {
        // Does nothing once hide has cleared windowManager.
        layoutParams?.let { windowManager?.updateViewLayout(suspendLayout, it) }
    }

    /**
     * Attach drag and touch logic
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun attachTouchListener(context: Context) {
        // Minimum finger travel in pixels before a touch counts as a drag rather than a tap.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        
        // Looks up the status bar height by resource name, where an id of 0 means it was not
        // found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }

        suspendLayout?.setOnTouchListener(object : View.OnTouchListener {
            // Finger offset inside the view at ACTION_DOWN, kept so the same point of the view
            // stays under the finger while dragging.
            private var lastX = 0
            private var lastY = 0
            // Screen position at ACTION_DOWN, compared with later raw positions to detect a drag.
            private var rawDownX = 0
            private var rawDownY = 0
            private var isViewClick = false
            private var currentDestinationX = margin

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.x.toInt()
                        lastY = event.y.toInt()
                        rawDownX = event.rawX.toInt()
                        rawDownY = event.rawY.toInt()
                        isViewClick = true
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Mark if window has been moved
                        if (Math.abs(rawDownX - event.rawX) >= touchSlop || Math.abs(rawDownY - event.rawY) >= touchSlop) {
                            isViewClick = false
                            isDragged = true
                        }
                        
                        // Raw coordinates are screen-relative, and subtracting the down offset
                        // keeps the grab point fixed. For example, rawX 600 with lastX 40 puts the
                        // window at x 560. The status bar height is also taken off y.
                        layoutParams?.x = (event.rawX - lastX).toInt()
                        layoutParams?.y = (event.rawY - lastY - statusBarHeight).toInt()
                        updateLayout()
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        // Snap to nearest side
                        if (suspendLayout != null && windowManager != null) {
                            // With screen width 1080, view width 200 and margin 30, x 500 gives a
                            // middle of 600. That is at least 540, so the target is 1080 - 200 -
                            // 30 = 850. A middle below 540 targets margin.
                            val middle = layoutParams!!.x + suspendLayout!!.measuredWidth / 2
                            currentDestinationX = if (middle >= windowManager!!.defaultDisplay.width / 2) {
                                windowManager!!.defaultDisplay.width - suspendLayout!!.measuredWidth - margin
                            } else {
                                margin
                            }
                            
                            // Duration is half the distance in milliseconds, so the 350 px move
                            // above takes 175 ms and a window already at its target animates for 0
                            // ms.
                            val animator = ValueAnimator.ofInt(layoutParams!!.x, currentDestinationX).apply {
                                val distance = abs(layoutParams!!.x - currentDestinationX)
                                duration = (distance / 2).toLong()
                                addUpdateListener(PositionAnimationListener)
                            }
                            animator.start()
                        }

                        // Still true only if no move passed the touch slop.
                        if (isViewClick) {
                            // A tap below the header switches the work status, a tap on the header brings the app to front
                            if (event.y > dpToPx(36f)) {
                                handleStatusAction(context)
                            } else {
                                bringToFront(context)
                            }
                        }
                        // A tap returns false so the view's own touch handling also gets the
                        // release, while a drag consumes it.
                        return !isViewClick
                    }
                    else -> return false
                }
            }
        })
    }

    private fun handleStatusAction(context: Context) {
        // Chooses the action from the current status, and any state other than these three does
        // nothing.
        val currentStatus = SessionState.getInstance().getWorkStatus().state
        if (currentStatus == UserEntity.WorkStatus.OFFLINE.state) {
            viewModel?.startWork(context, true, false, true)
        } else if (currentStatus == UserEntity.WorkStatus.ONLINE.state) {
            viewModel?.stopWork(context)
        } else if (currentStatus == UserEntity.WorkStatus.ON_SERVICE.state) {
            bringToFront(context)
        }
    }

    /**
     * Bring the app's task to front, or hide the window if there is none
     */
    fun bringToFront(context: Context) {
        // Only the first of this app's own tasks is moved.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTasks = am.appTasks
        if (appTasks.size > 0) {
            appTasks[0].moveToFront()
        } else {
            // With no task to show, the overlay is removed instead.
            hide()
        }
    }

    /**
     * Hide window from screen
     */
    fun hide() {
        try {
            // If the window was never shown or is already hidden, a call just returns.
            if (windowManager != null && suspendLayout != null) {
                // Save position if dragged
                if (isDragged) {
                    // Reads the params attached by addView, which dragging and snapping have
                    // updated.
                    windowX = (suspendLayout?.layoutParams as WindowManager.LayoutParams).x
                    windowY = (suspendLayout?.layoutParams as WindowManager.LayoutParams).y
                    PrefsCache.putInt("WINDOW_X", windowX)
                    PrefsCache.putInt("WINDOW_Y", windowY)
                }
                
                // Removes the view synchronously, then clears the fields so show can build a fresh
                // window and updateLayout stops acting.
                windowManager?.removeViewImmediate(suspendLayout)
                windowManager = null
                suspendLayout = null
                viewModel = null
            }
        } catch (e: Exception) {
            // Exceptions from saving or removal are printed, not rethrown.
            e.printStackTrace()
        }
    }

    fun startService(context: Context) {
        // Starts WindowSuspendService with an explicit Intent.
        context.startService(Intent(context, WindowSuspendService::class.java))
    }

    fun stopService(context: Context) {
        // Stops WindowSuspendService with an explicit Intent.
        context.stopService(Intent(context, WindowSuspendService::class.java))
    }
}
