/*
 * Data holder whose needTips flag defaults to true and whose message defaults to null.
 */
package com.torsavio.module.basecommon.entity.event

data class TokenExpiredEvent(var needTips: Boolean = true, var msg: String? = null)
