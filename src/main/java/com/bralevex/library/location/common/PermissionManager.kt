/*
 * Keeps a lazily created singleton that maps each permission request to its callback under a
 * random UUID key. requestPermission builds the callback first, reports -1 and stops if AppUtils
 * says GPS is off, and otherwise stores the builder and starts PermissionActivity. That activity
 * later calls updateResult, which invokes and removes the entry.
 */
package com.bralevex.library.location.common

import android.app.Activity
import androidx.annotation.Keep
import com.bralevex.library.login.activity2.AppUtils
import java.util.HashMap

/**
 *
 * @Description:
 * 权限请求管理器
 */
@Keep
class PermissionManager private constructor() {

    @Keep
    companion object {
        val instance: PermissionManager by lazy { PermissionManager() }
    }

    private var map = HashMap<String, ResultBuilder>()

    /**
     * 请求权限
     *
     * @param activity activity
     * @param background 是否请求后台定位权限
     * @param resultBuilder builder
     */
    fun requestPermission(
        activity: Activity,
        background: Boolean,
        resultBuilder: ResultBuilder.() -> Unit
    ) {
        val builder = ResultBuilder()
        builder.apply(resultBuilder)
        if (!AppUtils.isGpsEnabled(activity)) {
            builder.mResultAction?.invoke(-1)
            return
        }
        val key = java.util.UUID.randomUUID().toString()
        map[key] = builder
        PermissionActivity.start(activity, key, background)
    }

    internal fun updateResult(key: String, result: Int) {
        val builder = map[key]
        builder?.mResultAction?.invoke(result)
        // The entry is removed even when no onResult action was set, so each key fires at most
        // once.
        map.remove(key)
    }

    @Keep
    inner class ResultBuilder {
        internal var mResultAction: ((Int) -> Unit)? = null
        fun onResult(action: (Int) -> Unit) {
            mResultAction = action
        }
    }

}
