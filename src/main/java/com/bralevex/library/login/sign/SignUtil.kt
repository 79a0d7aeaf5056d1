/*
 * Signs request parameters by sorting them, dropping empty keys and hashing the rest with MD5. For
 * example, {b=2, a=1, =x} hashes the string a=1&b=2 to 32 hex characters.
 */
package com.bralevex.library.login.sign

import java.security.MessageDigest

/**
 * 请求签名：按键排序后的 k=v 以 & 连接，取MD5（小写十六进制）
 */
object SignUtil {

    @JvmStatic
    fun sign(params: Map<String, String>): String {
        val content = params.toSortedMap()
            .filter { it.key.isNotEmpty() }
            .entries
            .joinToString("&") { "${it.key}=${it.value}" }
        val digest = MessageDigest.getInstance("MD5").digest(content.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
