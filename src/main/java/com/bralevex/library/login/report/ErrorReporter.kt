/*
 * Sends reports as a JSON markdown message to EnvConfig.reportUrl. Each public send method does
 * nothing on null input. Otherwise it wraps the input in a TextReport or CrashReport and hands it
 * to post with a fixed label. post queues a SendTask on TaskExecutor. SendTask builds the JSON
 * body, POSTs it and only prints any failure.
 */
package com.bralevex.library.login.report

import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.URL
import java.net.HttpURLConnection

import org.json.JSONObject

import com.bralevex.library.login.executor.TaskExecutor
import com.torsavio.module.basecommon.config.EnvConfig

object ErrorReporter {

    /**
     * The title argument goes into the report text, while the fixed label given to post becomes
     * the markdown title.
     */
    fun sendLocation(title: String, lists: List<String>?, description: String = "More Info:") {
        lists?.let {
            post(EnvConfig.reportUrl, "LOCATION",
                    TextReport.create(lists, title, description))
        }
    }

    fun sendAndroid(title: String, lists: List<String>?, description: String) {
        lists?.let {
            post(EnvConfig.reportUrl, "Android",
                    TextReport.create(lists, title, description))
        }
    }

    /**
     * Uses the same WARNING label as sendWarning.
     */
    fun sendThrowable(throwable: Throwable?) {
        throwable?.let {
            post(EnvConfig.reportUrl, "WARNING",
                    CrashReport.create(it))
        }
    }

    fun sendWarning(title: String, lists: List<String>?, description: String) {
        lists?.let {
            post(EnvConfig.reportUrl, "WARNING",
                    TextReport.create(lists, title, description))
        }
    }

    private fun post(url: String, title: String, msg: Message2) {
        TaskExecutor.getInstance().execute(SendTask(url,
                title, msg))
    }

    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }

    /**
     * The token field holds the target URL string, which run opens directly.
     */
    private class SendTask(private val token: String, private val title: String, private val message: Message2) : Runnable {
        override fun run() {
            var conn: HttpURLConnection? = null
            var printWriter: PrintWriter? = null
            var reader: BufferedReader? = null
            try {
                val jsonMessage = JSONObject()
                // The finished body has the shape
                // {"msgtype":"markdown","markdown":{"title":title,"text":content}}.
                jsonMessage.put("msgtype", "markdown")

                val body = JSONObject()
                body.put("title", title)
                body.put("text", message.content())
                jsonMessage.put("markdown", body)

                val bodyStr = jsonMessage.toString()

                val url = URL(token)
                conn = url.openConnection() as HttpURLConnection
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("Charset", "UTF-8")
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connect()
                printWriter = PrintWriter(conn.getOutputStream())
                printWriter.write(bodyStr)//写入json数据
                printWriter.flush()
                // Asking for the input stream makes HttpURLConnection complete the request and
                // receive the response.
                reader = BufferedReader(InputStreamReader(conn.getInputStream(), "UTF-8"))
            } catch (e: Exception) {
                // Failures are printed and swallowed, so callers never learn a report was lost.
                // These include a malformed URL and the IOException HttpURLConnection raises for
                // error statuses.
                e.printStackTrace()
            } finally {
                // Runs on both paths, so the connection and streams are released even after an
                // exception; closeQuietly ignores close errors.
                conn?.disconnect()
                closeQuietly(printWriter)
                closeQuietly(reader)
            }
        }
    }
}
