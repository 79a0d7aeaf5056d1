/*
 * Configures the shared SpeechSynthesizer for offline synthesis and wires it to a SpeechController
 * through TtsSpeechListener, then forwards speak, stop and release to them. Until init runs,
 * controller is null and speak and stop do nothing. After a successful release both references are
 * cleared, so init must run again before speaking.
 */
package com.torsavio.module.ttsmodule

import android.content.Context
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.torsavio.module.basecommon.entity.event.TTSInitErrorEvent
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.tts.TtsResourceManager
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

object SpeechManager {

    private var controller: TtsCallback? = null
    private var synthesizer: SpeechSynthesizer? = null
    private val logger = LoggerFactory.getLogger("SpeechManager")
    private val ttsMode = TtsMode.OFFLINE
    private var retryCount = 0

    fun init(context: Context){
        synthesizer = SpeechSynthesizer.getInstance()
        synthesizer?.context = context

        controller = SpeechController.create()
        synthesizer?.setSpeechSynthesizerListener(TtsSpeechListener(controller!!))

        // The app id, key, secret and auth serial all come from the SessionState config.
        synthesizer?.setAppId(SessionState.getInstance().getConfig("TTS_APP_ID"))
        synthesizer?.setApiKey(SessionState.getInstance().getConfig("TTS_APP_KEY"), SessionState.getInstance().getConfig("TTS_APP_SECRET"))
        synthesizer?.setParam(SpeechSynthesizer.PARAM_AUTH_SN, SessionState.getInstance().getConfig("TTS_SN"))

        // Speaker, volume, speed and pitch are passed as strings, as setParam takes them.
        synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_VOLUME, "9")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, "5")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_PITCH, "5")

        // The paths of the text and speech model files are supplied by TtsResourceManager.
        val assetsResource = TtsResourceManager(context)
        synthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, assetsResource.getTextModelPath())
        synthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, assetsResource.getSpeechModelPath())
        synthesizer?.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE)

        val initTtsCode = synthesizer?.initTts(ttsMode)
        logger.error("initTts code:$initTtsCode")

        val range = IntRange(-117, -100)
        // Codes inside IntRange(-117, -100) post TTSInitErrorEvent at most five times per
        // process, since retryCount is never reset.
        if (initTtsCode != null && range.contains(initTtsCode) && retryCount < 5) {
            // Only the event is posted; init itself makes no second attempt.
            EventBus.getDefault().post(TTSInitErrorEvent(initTtsCode))
            retryCount ++
            logger.error("Retry tts connect ：$retryCount")
        }

    }

    /**
     * The controller's queue is cleared before the synthesizer is stopped.
     */
    fun stop(){
        controller?.onStop()
        synthesizer?.stop()
    }

    @JvmOverloads
    fun speak(text: String, priority: Int = 3) {
        logger.info(text)
        controller?.onErrorCode(text, priority)
    }

    /**
     * Only a return code of 0 resets the controller and drops both references. On any other code
     * they are kept, so release can be tried again.
     */
    fun release(){
        val code = synthesizer?.release()
        if(code != null && code == 0) {
            controller?.onReady()
            controller = null
            synthesizer = null
        }
        logger.error("releaseTts code:$code")
    }
}
