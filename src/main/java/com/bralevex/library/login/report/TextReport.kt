/*
 * Formats a list of strings as a report. A null or empty list gives an empty string. Otherwise the
 * result is the description plus a colon, then each item after a CRLF. For example, description
 * Info and list [a, b] give "Info:\r\n\r\na\r\nb".
 */
package com.bralevex.library.login.report

class TextReport private constructor(lists: List<String>, override val title: String, private val description: String) : Report<List<String>>(lists) {

    companion object Factory {
        fun create(list: List<String>, title: String, description: String) = TextReport(list, title, description)
    }

    override fun format(lists: List<String>?): String {
        if (lists == null || lists.isEmpty()) return ""

        val builder = StringBuilder()
        builder.append("$description:\r\n")

        for (text in lists) {
            builder.append("\r\n")
            builder.append(text)
        }
        return builder.toString()
    }
}
