// Stand-in for the Baidu Navi SDK (not served on Maven Central): hands the navigation engine's voice prompts
// to the app's own text-to-speech player.
package com.baidu.navisdk.adapter;

public interface IBNTTSManager {
    void initTTS(IBNOuterTTSPlayerCallback callback);

    /**
     * The app's player: speaks or stops a navigation prompt.
     */
    interface IBNOuterTTSPlayerCallback {
        /**
         * preempt 1 interrupts what is being spoken; returns 0 when accepted.
         */
        int playTTSText(String text, int preempt);

        void stopTTS();
    }
}
