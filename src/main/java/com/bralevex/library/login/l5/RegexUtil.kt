/*
 * Returns every non-overlapping match of a regex in a string, in order of appearance.
 */
package com.bralevex.library.login.l5

import java.util.regex.Pattern

object RegexUtil {

    /**
     * 给定正则表达式和一个字符串，依次返回所有符合规则的子串
     *
     * @param pattern 正则表达式
     * @param input 给定的字符串
     */
    fun findAll(pattern: String?, input: CharSequence?): List<String> {
        // A null pattern or input yields an empty list, but a malformed pattern still throws from
        // Pattern.compile.
        if (pattern == null || input == null) {
            return emptyList()
        }
        val results = mutableListOf<String>()
        val pattern = Pattern.compile(pattern)
        val m = pattern.matcher(input)
        while (m.find()) {
            val value = m.group()
            results.add(value)
        }
        return results
    }
}
