/*
 * Turns a Throwable into a plain-text crash report: format writes a header, the throwable's own
 * stack trace, then the trace of each nested cause in turn, with CRLF lines between them.
 */
package com.bralevex.library.login.report

import java.io.PrintWriter
import java.io.StringWriter

class CrashReport private constructor(throwable: Throwable) : Report<Throwable>(throwable) {

    companion object Factory {
        /**
         * The only way to build one, since the constructor is private.
         */
        fun create(t: Throwable) = CrashReport(t)
    }

    override val title get() = "CRASH ERROR"

    override fun format(throwable: Throwable?): String {
        //记录异常栈信息
        val error = StringWriter()
        val writer = PrintWriter(error)
        writer.write("\r\n")
        writer.write("Crash Stack Trace\r\n")
        throwable?.printStackTrace(writer)
        var cause = throwable?.cause
        // 找出最初始的Throwable
        while (cause != null) {
            writer.write("\r\n")
            cause.printStackTrace(writer)
            cause = cause.cause
        }
        writer.close()
        return error.toString()
    }
}
