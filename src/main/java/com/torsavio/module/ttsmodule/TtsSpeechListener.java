/*
 * Adapts the Baidu TTS engine listener to TtsCallback, and only errors, playback start and
 * playback finish get through. Synthesis and progress events end here, and nothing in this class
 * calls onReady, onErrorCode or onStop. Each of the three calls that are passed on is checked
 * against a null callback.
 */
package com.torsavio.module.ttsmodule;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * SpeechSynthesizer 合成引擎的监听器，将播放开始、结束与错误转发给 TtsCallback。
 * **/
public final class TtsSpeechListener implements SpeechSynthesizerListener {
    /**
     * May be null, in which case every engine event is dropped without error.
     */
    private TtsCallback callback;

    public TtsSpeechListener(TtsCallback callback) {
        this.callback = callback;
    }

    /**
     * 播放出错时回调接口。
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {
        if (callback != null) {
            // A null SpeechError turns into a null message and code 0, so the receiver must not
            // take a code of 0 as proof that a real error object was received.
            callback.onError(
                    utteranceId,
                    error == null ? null : error.description,
                    error == null ? 0 : error.code);
        }
    }

    /**
     * 合成结束时回调接口。
     * **/
    @Override
    public void onSynthesizeFinish(String s) {

    }

    /**
     * 合成开始时回调接口。
     * **/
    @Override
    public void onSynthesizeStart(String s) {

    }

    /**
     * 合成过程中，逐段发送合成音频数据回调接口。
     * **/
    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

    }

    /**
     * 播放开始时回调接口。
     * **/
    @Override
    public void onSpeechStart(String utteranceId) {
        if (callback != null) {
            callback.onSpeechStart(utteranceId);
        }
    }

    /**
     * 播放过程中，逐段发送播放进度回调接口。
     * **/
    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    /**
     * 播放结束时回调接口。
     * **/
    @Override
    public void onSpeechFinish(String utteranceId) {
        // Passes the engine's utterance id through unchanged, so the receiver can match it to the
        // id it saw in onSpeechStart.
        if (callback != null) {
            callback.onSpeechFinish(utteranceId);
        }
    }
}
