/*
 * Content is the title, then a CRLF line break, then the subclass's formatting of the value.
 */
package com.bralevex.library.login.report

/**
 * 一条上报内容：标题加上由值格式化出的正文
 */
abstract class Report<T>(private val value: T?) : Message2 {

    abstract val title: String

    abstract fun format(value: T?): String

    override fun content(): String = "$title\r\n" + format(value)
}
