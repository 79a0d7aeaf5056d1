package com.bralevex.library.login.tts

/**
 * Paths of the offline speech models handed to the TTS engine.
 */
interface TtsResources {

    fun getTextModelPath(): String

    fun getSpeechModelPath(): String
}
