/*
 * Records activities through Android lifecycle callbacks, so it only sees activities once it has
 * been registered as the application's ActivityLifecycleCallbacks. Created activities stay in
 * liveActivities until destroyed, and started ones stay in startedActivities until stopped. When
 * startedActivities changes between empty and non-empty, a ForegroundEvent is posted on the
 * default EventBus.
 */
package com.bralevex.library.login.activity2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack
import org.greenrobot.eventbus.EventBus

object ActivityStackManager : Application.ActivityLifecycleCallbacks {
    /**
     * Kept in creation order, with index 0 the oldest; it is public and mutable, so outside code
     * can change it too.
     */
    val liveActivities = Stack<Activity?>()
    private val startedActivities = Stack<Activity?>()

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
        // Checked before the add, so only the first start after an empty stack posts true, e.g. A
        // starting posts true but B starting after it does not.
        if (startedActivities.isEmpty()) {
            EventBus.getDefault().post(ForegroundEvent(true))
        }
        startedActivities.add(activity)
    }

    class ForegroundEvent(val foreground: Boolean)

    override fun onActivityDestroyed(activity: Activity?) {
        liveActivities.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
        // The activity may sit anywhere in the stack, so this removes it by identity rather than
        // popping.
        startedActivities.remove(activity)
        if (startedActivities.isEmpty()) {
            EventBus.getDefault().post(ForegroundEvent(false))
        }
    }

    override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        liveActivities.add(activity)
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    fun finishAll() {
        // finish() only requests destruction; each entry is removed later in onActivityDestroyed,
        // not during this loop.
        liveActivities.forEach {
            it?.finish()
        }

    }

    /**
     * Matches on the canonical class name of the given instance and returns the entry created just
     * before the first match, e.g. [Login, Main] with a Main instance gives Login; a match at
     * index 0 or no match gives null.
     */
    fun findPreviousActivity(clazz: Activity): Activity? {
        liveActivities.forEachIndexed { index, activity ->
            if (clazz.javaClass.canonicalName.equals(activity?.javaClass?.canonicalName) && index > 0) {
                return liveActivities[index - 1]
            }
        }
        return null
    }

    fun finishAllExcept(exceptActivityList: List<Class<out Activity>>) {
        liveActivities.forEach {
            // Compares exact Class objects, so a subclass of a listed class is still finished.
            if (it != null && !exceptActivityList.contains(it.javaClass)) {
                it.finish()
            }
        }
    }

    fun getTopActivity(): Activity? {
        if (startedActivities.isEmpty()) {
            return null
        }
        // Returns the most recently added activity that has not yet stopped.
        return startedActivities.peek()
    }

    fun isAnyActivityStarted(): Boolean {
        return !startedActivities.isEmpty()
    }
}
