/*
 * Runs a foreground service on Android O and later, using the notification from
 * ForegroundNotification. The companion's running flag pairs startService with stopService.
 * onStartCommand stops the service at once on older versions or when the intent is null.
 */
package com.torsavio.module.business.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import com.bralevex.library.login.ui.ForegroundNotification
import java.util.concurrent.atomic.AtomicBoolean

/**
 *  用于显示前台进程
 *
 */
class ForegroundService : Service() {

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The notification is fetched on AsyncTask's shared pool. A null notification skips
      // startForeground, and any exception from it is dropped.
      AsyncTask.THREAD_POOL_EXECUTOR.execute {
        ForegroundNotification.getNotification()?.let {
          try {
            startForeground(100, it)
          } catch (ignore: Exception) {
          }
        }
      }
    } else {
      stopSelf()
    }
    // START_NOT_STICKY keeps the system from recreating the service on its own after it is killed.
    return Service.START_NOT_STICKY
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  companion object {

    private val running = AtomicBoolean(false)

    fun startService(context: Context) {
      // getAndSet lets only the first call start the service. If startService throws, the
      // flag is cleared so a later call can try again.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !running.getAndSet(true)) {
        try {
          context.startService(Intent(context, ForegroundService::class.java))
        } catch (ignore: Exception) {
          running.set(false)
        }
      }
    }

    fun stopService(context: Context) {
      // getAndSet(false) lets only the first stop after a start that did not throw reach
      // stopService.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && running.getAndSet(false)) {
        try {
          context.stopService(Intent(context, ForegroundService::class.java))
        } catch (ignore: Exception) {
        }
      }
    }
  }
}
