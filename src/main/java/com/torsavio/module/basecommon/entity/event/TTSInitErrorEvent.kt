/*
 * Data holder carrying an optional integer code that has no default.
 */
package com.torsavio.module.basecommon.entity.event

data class TTSInitErrorEvent(val code: Int?)
