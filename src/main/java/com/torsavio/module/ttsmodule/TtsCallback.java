/*
 * Callback for text-to-speech events: errors with an utterance id, readiness, playback start,
 * finish and stop.
 */
package com.torsavio.module.ttsmodule;

public interface TtsCallback {

    /**
     * 播报错误
     */
    void onError(String utterenceId, String msg, int code);

    void onErrorCode(String s, int code);

    void onReady();

    void onSpeechFinish(String s);

    void onSpeechStart(String s);

    void onStop();
}
