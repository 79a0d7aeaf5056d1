/*
 * Checks the device environment in three ways. Emulator signs come from Build fields, Xposed is
 * found by trying to load its bridge class, and root is found by build tags or a known su path.
 * The emulator and Xposed checks run on the calling thread. The root check runs on a new thread
 * and reports back on the main thread.
 */
package com.bralevex.library.login.security

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * 运行环境检测：模拟器、Xposed、Root
 */
object JailbreakCheck {

    private val SU_PATHS = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su",
        "/su/bin/su", "/system/app/Superuser.apk"
    )

    /**
     * 同步检测是否运行在模拟器上
     */
    fun isEmulator(context: Context): Boolean {
        // Returns true on the first matching Build property. goldfish and ranchu are emulator
        // hardware names, and brand and device count only when both start with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
    }

    /**
     * 是否安装了Xposed框架
     */
    fun isXposedInstalled(): Boolean {
        // Throwable is caught, so a missing class or any linkage error simply yields false.
        return try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge")
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 异步检测Root，结果在主线程回调
     */
    fun startCheck(context: Context, callback: (Boolean) -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        // The file checks run off the main thread, and the Handler bound to the main looper
        // delivers the result there.
        Thread({
            val rooted = isRooted()
            handler.post { callback(rooted) }
        }, "JailbreakCheck").start()
    }

    private fun isRooted(): Boolean {
        // A null TAGS counts as no match. test-keys marks a build not signed with release keys.
        if (Build.TAGS?.contains("test-keys") == true) {
            return true
        }
        // Stops at the first path that exists.
        return SU_PATHS.any { File(it).exists() }
    }
}
