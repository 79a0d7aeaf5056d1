/*
 * Passes the navigation engine's spoken prompts to SpeechManager and stops speech when the engine
 * asks.
 */
package com.bralevex.library.login.listener;

import com.baidu.navisdk.adapter.IBNTTSManager;
import com.torsavio.module.ttsmodule.SpeechManager;

/**
 * Speaks the navigation engine's voice prompts through the app's SpeechManager.
 */
public class TtsListener implements IBNTTSManager.IBNOuterTTSPlayerCallback {

    @Override
    public int playTTSText(String text, int preempt) {
        // With preempt 1 the current speech is stopped before the new prompt is spoken; any other
        // value speaks without stopping.
        if (preempt == 1) {
            SpeechManager.INSTANCE.stop();
        }
        SpeechManager.INSTANCE.speak(text, 3);
        return 0;
    }

    @Override
    public void stopTTS() {
        SpeechManager.INSTANCE.stop();
    }
}
