package com.bralevex.library.login.report

import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.URL
import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

import com.bralevex.library.login.executor.TaskExecutor

object ErrorReporter {

    /**
     * A null list sends nothing; otherwise the report is queued on TaskExecutor as a SendTask.
     */
    fun sendLocation(title: String, lists: List<String>?, description: String = "More Info:") {
        lists?.let {
            post("https://oapi.dingtalk.com/robot/send?access_token=YOUR_LOCATION_ROBOT_TOKEN", "LOCATION",
                    TextReport.create(lists, title, description))
        }
    }

    fun sendAndroid(title: String, lists: List<String>?, description: String) {
        lists?.let {
            post("https://oapi.dingtalk.com/robot/send?access_token=YOUR_ANDROID_ROBOT_TOKEN", "Android",
                    TextReport.create(lists, title, description))
        }
    }

    /**
     * Uses the same endpoint and title as sendWarning, formatted as a stack trace.
     */
    fun sendThrowable(throwable: Throwable?) {
        throwable?.let {
            post("https://oapi.dingtalk.com/robot/send?access_token=YOUR_WARNING_ROBOT_TOKEN", "WARNING",
                    CrashReport.create(it))
        }
    }

    fun sendWarning(title: String, lists: List<String>?, description: String) {
        lists?.let {
            post("https://oapi.dingtalk.com/robot/send?access_token=YOUR_WARNING_ROBOT_TOKEN", "WARNING",
                    TextReport.create(lists, title, description))
        }
    }

    private fun post(url: String, title: String, msg: Message2) {
        TaskExecutor.getInstance().execute(SendTask(url,
                title, msg))
    }

    /**
     * Only IOException is swallowed; other exceptions from close propagate.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }

    private class SendTask(private val token: String, private val title: String, private val message: Message2) : Runnable {
        override fun run() {
            var conn: HttpsURLConnection? = null
            var printWriter: PrintWriter? = null
            var reader: BufferedReader? = null
            try {
                val jsonMessage = JSONObject()
                jsonMessage.put("msgtype", "markdown")

                val body = JSONObject()
                body.put("title", title)
                body.put("text", message.content())
                // The markdown body goes in as a JSON string, not a nested object, so it arrives
                // escaped inside the outer JSON.
                jsonMessage.put("markdown", body.toString())

                val bodyStr = jsonMessage.toString()

                val url = URL(token)
                conn = url.openConnection() as HttpsURLConnection
                // Headers and method must be set before connect; setting them afterwards throws
                // IllegalStateException.
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("Charset", "UTF-8")
                conn.requestMethod = "POST"
                conn.connect()
                printWriter = PrintWriter(conn.getOutputStream())
                printWriter.write(bodyStr)//写入json数据
                printWriter.flush()
                // getInputStream completes the request and throws on an error status; the response
                // body is not read.
                reader = BufferedReader(InputStreamReader(conn.getInputStream(), "UTF-8"))
            } catch (e: Exception) {
                // Any failure is printed and dropped, with no retry.
                e.printStackTrace()
            } finally {
                conn?.disconnect()
                closeQuietly(printWriter)
                closeQuietly(reader)
            }
        }
    }
}
