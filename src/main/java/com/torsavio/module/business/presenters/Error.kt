package com.torsavio.module.business.presenters

/**
 * Within this package, this name takes precedence over the default-imported kotlin.Error.
 */
data class Error(
    val errMsg: String,
    val shouldFinish: Boolean
)
