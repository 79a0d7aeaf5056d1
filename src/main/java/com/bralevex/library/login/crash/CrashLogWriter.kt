/*
 * Writes one crash log file per call into the app cache's crash directory. The file is named by
 * the server clock's time, formatted to the second. The text is a header of device, version and
 * optional session details, followed by the stack trace given by the caller.
 */
package com.bralevex.library.login.crash

import android.content.Context
import com.torsavio.module.basecommon.config.ParamConfig
import com.bralevex.library.login.network.ServerClock
import com.bralevex.library.login.session.SessionState
import java.io.File
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale

object CrashLogWriter {
    fun saveCrashLog(context: Context, message: String) {
        // The same formatted time is both the file name and the first header line.
        val path = SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss",
            Locale.getDefault()
        ).format(
            ServerClock.getInstance().currentTime()
        )
        // The app's internal cache, which other apps cannot read: the header may hold the session token.
        var crashDirPath = context.cacheDir.absolutePath
        crashDirPath += File.separator + "crash" + File.separator
        val dir = File(crashDirPath)
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs()
        }
        val crashFile = File(dir, path)
        val sb = StringBuilder()
        // Line order is time, brand, model, OS release, device id, version name and version code.
        // Then comes the session token, only when it is non-empty, so an empty token adds no blank
        // line. The message comes last.
        sb.append(path).append("\n")
            .append(ParamConfig.brand).append("\n")
            .append(ParamConfig.model).append("\n")
            .append(ParamConfig.phoneRelease).append("\n")
            .append(ParamConfig.deviceId).append("\n")
            .append(ParamConfig.versionName).append("\n")
            .append(ParamConfig.versionCode).append("\n")
        if (SessionState.getInstance().getUser().token.isNotEmpty()) {
            sb.append(SessionState.getInstance().getUser().token).append("\n")
        }
        sb.append(message)
        // writeText replaces any existing file with the same name, so of two crashes in the same
        // second only the later log remains.
        crashFile.writeText(sb.toString(), StandardCharsets.UTF_8)
    }
}
