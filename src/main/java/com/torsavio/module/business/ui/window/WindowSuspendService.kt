/*
 * Keeps the suspend window tied to this service's life. Each start command passes the service (as
 * context and as permission callback) and the injected LxApi to SuspendWindowManager.start, and
 * destruction hides the window.
 */
package com.torsavio.module.business.ui.window

import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleService
import com.torsavio.module.rpc.LxApi
import org.koin.android.ext.android.inject

class WindowSuspendService :  LifecycleService(),SuspendWindowManager.PermissionCallback {

    /**
     * Koin resolves this lazily on first access, which happens in onStartCommand.
     */
    val mLxApi: LxApi by inject()

    override fun onDestroy() {
        super.onDestroy()
        Log.e("TAG", "onDestroy")
        SuspendWindowManager.hide()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("TAG", "onStartCommand")
        // This runs on every start request, so repeated starts call start again.
        SuspendWindowManager.start(this, mLxApi, this)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDenied() {
    }
}
