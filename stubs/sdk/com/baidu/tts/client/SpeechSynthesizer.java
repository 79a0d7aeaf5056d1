// Stand-in for the Baidu TTS SDK (not served on Maven Central): the offline speech synthesizer. No audio is
// made: each text is "spoken" for a time that grows with its length (150 ms a character, at least 500 ms),
// and the listener gets synthesize start/finish, speech start and speech finish on the main thread, texts
// one after another, each logged as it starts (android.util.Log, tag "SpeechSynthesizer"). stop() drops what
// is playing and queued without a finish event.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_AUTH_SN = "PARAM_AUTH_SN";
    public static final String PARAM_SPEAKER = "PARAM_SPEAKER";
    public static final String PARAM_VOLUME = "PARAM_VOLUME";
    public static final String PARAM_SPEED = "PARAM_SPEED";
    public static final String PARAM_PITCH = "PARAM_PITCH";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "PARAM_TTS_TEXT_MODEL_FILE";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "PARAM_TTS_SPEECH_MODEL_FILE";
    public static final String PARAM_MIX_MODE = "PARAM_MIX_MODE";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";

    /** The engine was not initialised (initTts not called or failed, or released). */
    static final int ERROR_NOT_INITIALISED = -1;
    /** initTts called before setContext. */
    static final int ERROR_NO_CONTEXT = -2;
    /** An empty text. */
    static final int ERROR_EMPTY_TEXT = -3;

    private static final long MILLIS_PER_CHAR = 150;
    private static final long MIN_MILLIS = 500;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<SpeechSynthesizeBag> queue = new ArrayDeque<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private boolean initialised;
    private boolean speaking;
    // Raised by stop(), so an utterance that was playing then does not go on to the next one.
    private int generation;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * 0 on success; the stand-in needs only a context.
     */
    public int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_NO_CONTEXT;
        }
        initialised = true;
        return 0;
    }

    /**
     * Speaks with utterance id "0".
     */
    public int speak(String text) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId("0");
        return enqueue(bag);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (bags == null || bags.isEmpty()) {
            return ERROR_EMPTY_TEXT;
        }
        int result = 0;
        for (SpeechSynthesizeBag bag : bags) {
            int code = enqueue(bag);
            if (code != 0) {
                result = code;
            }
        }
        return result;
    }

    public int stop() {
        generation++;
        queue.clear();
        speaking = false;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int release() {
        stop();
        initialised = false;
        return 0;
    }

    private int enqueue(SpeechSynthesizeBag bag) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        if (bag == null || TextUtils.isEmpty(bag.getText())) {
            final String id = bag == null ? null : bag.getUtteranceId();
            handler.post(() -> {
                if (listener != null) {
                    listener.onError(id, new SpeechError(ERROR_EMPTY_TEXT, "text is empty"));
                }
            });
            return ERROR_EMPTY_TEXT;
        }
        queue.add(bag);
        if (!speaking) {
            speaking = true;
            handler.post(this::playNext);
        }
        return 0;
    }

    private void playNext() {
        final SpeechSynthesizeBag bag = queue.poll();
        if (bag == null) {
            speaking = false;
            return;
        }
        final String id = bag.getUtteranceId();
        android.util.Log.i("SpeechSynthesizer", bag.getText());
        if (listener != null) {
            listener.onSynthesizeStart(id);
            listener.onSynthesizeFinish(id);
            listener.onSpeechStart(id);
        }
        long duration = Math.max(MIN_MILLIS, bag.getText().length() * MILLIS_PER_CHAR);
        final int started = generation;
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onSpeechFinish(id);
            }
            // The listener may have stopped and started new speech; that speech is already scheduled.
            if (started == generation) {
                playNext();
            }
        }, duration);
    }
}
