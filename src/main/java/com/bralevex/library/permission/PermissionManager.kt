/*
 * Lets callers request runtime permissions with granted and denied callbacks, held in one
 * process-wide instance. requestPermission builds a ResultBuilder from the caller's block, stores
 * it under a fresh key and starts PermissionActivity. That screen later calls onGranted or
 * onDenied with the key; each callback runs and then removes its entry. Below Android M the
 * granted callback runs at once and nothing is stored.
 */
package com.bralevex.library.permission

import android.app.Activity
import android.os.Build
import androidx.annotation.Keep

@Keep
class PermissionManager private constructor(){

    /**
     * Pending builders by key; an entry stays until a result arrives for it.
     */
    private val map = hashMapOf<String, ResultBuilder>()

    @Keep
    companion object {
        val instance: PermissionManager by lazy { PermissionManager() }
    }

    @Keep
    inner class ResultBuilder{
        internal var mGrantedAction: (() -> Unit)? = null
        internal var mDeniedAction: ((List<Pair<String, PermissionResultCode>>) -> Unit)? = null

        fun onGranted(action: () -> Unit) {
            mGrantedAction = action
        }

        fun onDenied(action: (List<Pair<String, PermissionResultCode>>) -> Unit) {
            mDeniedAction = action
        }

    }

    /**
     * Unknown or already answered keys return early, so a repeated result invokes nothing.
     */
    internal fun onDenied(key: String, results: List<Pair<String, PermissionResultCode>>) {
        val builder = map[key] ?: return
        builder.mDeniedAction?.invoke(results)
        map.remove(key)
    }

    internal fun onGranted(key: String) {
        val builder = map[key] ?: return
        builder.mGrantedAction?.invoke()
        map.remove(key)
    }

    fun requestPermission(activity: Activity, permissions: Array<String>, resultBuilder: ResultBuilder.() -> Unit) {
        ResultBuilder().apply(resultBuilder).also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The key starts at the current time in milliseconds and is unique among pending
                // requests. It links this builder to the result reported by PermissionActivity.
                var key = System.currentTimeMillis()
                while (map.containsKey(key.toString())) key++
                key.toString().apply {
                    map[this] = it
                    PermissionActivity.start(activity, this, permissions)
                }
            } else {
                // Runtime requests do not exist there, so only the granted action runs.
                it.mGrantedAction?.let { action ->
                    action.invoke()
                }
            }
        }
    }

    fun requestPermission(activity: Activity, permission: String, resultBuilder: ResultBuilder.() -> Unit) {
        requestPermission(activity, arrayOf(permission), resultBuilder)
    }
}
