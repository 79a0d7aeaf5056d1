/*
 * Keeps a singly linked queue of SpeechTask nodes, headed by currentTask and ordered by falling
 * priority, and feeds its head to the synthesizer. New text enters through onErrorCode, which
 * wraps it in a task and calls enqueue. A task of higher priority than the head replaces the whole
 * queue, and any other task is inserted after every task of equal or higher priority. Runs of
 * priority-3 tasks are then merged into one node. playTask stops the synthesizer and speaks the
 * head in chunks, onSpeechFinish counts the chunks down and moves on to the next task, and onStop
 * and onReady drop the queue.
 */
package com.torsavio.module.ttsmodule

import com.baidu.tts.client.SpeechSynthesizeBag
import com.baidu.tts.client.SpeechSynthesizer
import org.slf4j.LoggerFactory

/**
 * Describe: 状态、队列的控制器
 */
class SpeechController private constructor() : TtsCallback{

    /**
     * Set in playTask and cleared when a task ends, is preempted or is stopped; enqueue reads it
     * to decide whether to start playback.
     */
    @Volatile
    private var isSpeaking = false
    private var currentTask: SpeechTask? = null
    // Utterances of the current task still to finish; a long text is spoken in several chunks.
    private var pendingChunks = 0

    /**
     * Resolved on first use to the same singleton that SpeechManager configures.
     */
    private val synthesizer: SpeechSynthesizer by lazy {
        SpeechSynthesizer.getInstance()
    }

    private val logger = LoggerFactory.getLogger("SpeechControl")

    companion object ControllerFactory {
        fun create(): SpeechController {
            return SpeechController()
        }
    }

    /**
     * Texts of 50 characters or fewer are spoken as one chunk. Longer texts are cut at each "。",
     * with empty pieces dropped, or into 50-character slices when there is none. Each piece
     * becomes a bag whose utterance id is its index.
     */
    private fun speakChunked(text: String) {
        if (text.length > 50) {
            val texts: MutableList<SpeechSynthesizeBag> = ArrayList()
            if (text.contains("。")){
                val split = text.split("。").filter { it.isNotEmpty() }
                for ((i,value) in split.withIndex()){
                    texts.add(createBag(value,"$i"))
                }
                // Set before batchSpeak so that onSpeechFinish knows how many callbacks end this
                // task.
                pendingChunks = texts.size
                synthesizer.batchSpeak(texts)
            }else{
                // Example: for 120 characters, len = 119 / 50 = 2, which gives slices 0–50, 50–100
                // and 100–120, so pendingChunks is 3.
                val len = (text.length - 1) / 50
                for (i in 0..len) {
                    val value = if (i == len) text.substring(i * 50) else text.substring(i * 50, (i + 1) * 50)
                    texts.add(createBag(value,"$i"))
                }
                pendingChunks = texts.size
                synthesizer.batchSpeak(texts)
            }


        } else {
            pendingChunks = 1
            synthesizer.speak(text)
        }
    }

    /**
     * A null task is ignored, and into an empty queue the task becomes the head and plays at once.
     */
    private fun enqueue(task: SpeechTask?) {
        if (task == null) return
        if (currentTask == null) {
            task.next = null
            currentTask = task
            playTask(currentTask)
            return
        }

        val originTask = currentTask
        // Only the head's message is compared, so an identical text further down the queue is
        // still accepted.
        if (task.message == originTask!!.message) {
            return
        }

        //比当前优先级要高，位于最前，将会抢占
        if (task.priority > originTask.priority) {
            // The old queue is discarded with next = null. Clearing isSpeaking makes the check
            // below fall through to playTask, which stops the current speech.
            isSpeaking = false
            currentTask = task
            currentTask!!.next = null
        } else {
            //若队列已空，可把这个Task插在这儿
            var lastTask: SpeechTask = originTask
            var curTask = originTask
            // The walk passes every task with priority >= the new one, so equal priorities stay
            // first-in-first-out. Example: in queue 5,3,3 a new 3 goes last, and a new 4 goes
            // after the 5. The walk never inserts before the head.
            while (curTask != null && task.priority <= curTask.priority) {
                lastTask = curTask
                curTask = curTask.next
            }
            task.next = curTask
            lastTask.next = task
        }

        //去重操作
        var priTask = currentTask
        // Each run of consecutive priority-3 tasks collapses into its first node, which takes the
        // last node's message, timestamp and uuid through copyFrom. Example: head 3 "a" followed
        // by 3 "b" leaves a single head saying "b".
        while (priTask != null) {
            var curTask = priTask.next
            //拷贝，覆盖前面的工作
            while (curTask != null && curTask.priority == priTask.priority && priTask.priority == 3) {
                priTask.copyFrom(curTask)
                curTask = curTask.next
            }
            priTask.next = curTask
            priTask = curTask
        }

        //处理下对列异常内容
        handleTask(currentTask)
        // While speaking, playback restarts only when the head and the new task are both priority 3,
        // as the merge has just overwritten the head's message.
        if(isSpeaking && (currentTask == null || currentTask?.priority != 3 || task.priority != 3)){
            return
        }
        playTask(currentTask)
    }

    private fun handleTask(task: SpeechTask?){
    }

    /**
     * A task whose state is not 0 is logged and skipped, and the method recurses into the
     * following task.
     */
    private fun playTask(task: SpeechTask?) {
        if (task == null) return
        isSpeaking = true
        synthesizer.stop()
        val success = task.state == 0
        if (success) {
            speakChunked(task.message)
        } else {
            logger.error("Speech State Error")
            isSpeaking = false
            playTask(task.next)
        }
    }

    override fun onSpeechFinish(utteranceId: String?) {
        logger.info("onFinish :$currentTask")
        // The task is done only when its last chunk has been spoken.
        if (--pendingChunks > 0) return
        isSpeaking = false
        // A null next ends playback, because playTask ignores null.
        currentTask = currentTask?.next
        playTask(currentTask)
    }

    override fun onSpeechStart(utteranceId: String?) {
        logger.info("onSpeechStart: $currentTask")
    }

    /**
     * Only clears the queue; SpeechManager.stop stops the synthesizer right after.
     */
    override fun onStop() {
        logger.info("onStop")
        currentTask = null
        isSpeaking = false
    }

    /**
     * Reached through onReady when SpeechManager releases the synthesizer successfully.
     */
    private fun reset() {
        synthesizer.stop()
        currentTask = null
        isSpeaking = false
    }

    private fun createBag(text: String, id: String) = SpeechSynthesizeBag().apply {
        setText(text)
        setUtteranceId(id)
    }

    /**
     * A failed utterance counts as finished, so the chunk count and the queue still advance.
     */
    override fun onError(utteranceId: String?, text: String?, priority: Int) {
        logger.error("onSpeechError：$text")
        onSpeechFinish(utteranceId)
    }

    /**
     * This is the entry point SpeechManager.speak uses for new text. The task gets state 0 so that
     * playTask accepts it, and null text is ignored.
     */
    override fun onErrorCode(text: String?, priority: Int) {
        if(text != null) {
            val task = SpeechTask(text)
            task.state = 0
            task.priority = priority
            logger.info("onSpeechCreate：$task")
            enqueue(task)
        }
    }

    override fun onReady() {
        reset()
    }
}
