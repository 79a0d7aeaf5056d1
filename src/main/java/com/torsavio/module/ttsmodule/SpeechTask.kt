/*
 * One queue node for SpeechController, holding its text, its priority, a state that must be 0 to
 * be played, and the next link of the singly linked queue.
 */
package com.torsavio.module.ttsmodule

import android.os.SystemClock
import java.util.UUID

/**
 * Describe: Tts任务
 */
class SpeechTask(var message: String) {

    var state = 0
    var priority =0
    var next: SpeechTask? = null
    private var timeStamp = SystemClock.uptimeMillis()
    private var uuid = UUID.randomUUID().toString()

    companion object TaskFactory

    /**
     * Keeps priority, state and next, so a node can absorb a later node's content in place during
     * the merge.
     */
    fun copyFrom(task: SpeechTask){
        message = task.message
        timeStamp = task.timeStamp
        uuid = task.uuid
    }

    override fun toString(): String {
        return "Task{" +
                "priority=" + priority +
                ", timeStamp=" + timeStamp +
                ", message='" + message + '\'' +
                '}'
    }

}
