/*
 * Pairs an error message with whether the screen should finish.
 */
package com.torsavio.module.business.presenters

data class ErrorInfo(
    val errMsg: String,
    val shouldFinish: Boolean
)
