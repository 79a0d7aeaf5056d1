// Stand-in for the Baidu TTS SDK (not served on Maven Central): an error reported to the listener.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError() {
    }

    SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
