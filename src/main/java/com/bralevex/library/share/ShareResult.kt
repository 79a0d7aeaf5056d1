package com.bralevex.library.share

/**
 * The outcome of a share as a share target reports it.
 */
interface ShareResult {

    enum class ResultState {
        SUCCESS,
        FAIL,
        CANCEL
    }

    fun state(): ResultState

    fun code(): Int

    fun message(): String
}
