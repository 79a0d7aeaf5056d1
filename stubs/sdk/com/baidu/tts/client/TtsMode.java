// Stand-in for the Baidu TTS SDK (not served on Maven Central): the synthesis modes.
package com.baidu.tts.client;

public enum TtsMode {
    OFFLINE
}
