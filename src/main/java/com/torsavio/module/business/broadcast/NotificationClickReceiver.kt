/*
 * Handles a tap on a push notification that carries a message serialized as JSON. It parses the
 * message and may speak its broadcast text. It then routes the message to the top live activity
 * through MainActivity.handleMessageEntity, or starts MainActivity with the raw JSON when no
 * activity is alive.
 */
package com.torsavio.module.business.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torsavio.module.business.model.entity.MessageEntityJsonAdapter
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.ttsmodule.SpeechManager
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.util.json.MoshiFactory

class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val messageStr = intent?.getStringExtra("KEY_MESSAGE_PUSH")
        // Is null when the intent is null. A missing extra reads as false.
        val isSpeech = intent?.getBooleanExtra("KEY_MESSAGE_IS_SPEECH", false)
        messageStr?.let {
            val messageEntity = MessageEntityJsonAdapter(MoshiFactory.build()).fromJson(it)
            if (messageEntity != null) {
                // Speaks only when the extra is present as false or absent on a non-null intent. A
                // true value or a null intent skips speech.
                if (false == isSpeech) {
                    messageEntity.broadcastText?.let { text ->
                        SpeechManager.speak(text, 1)
                    }
                }
                // peek returns the top element without removing it, so the stack is left
                // unchanged.
                if (ActivityStackManager.liveActivities.isNotEmpty()) {
                    val topActivity = ActivityStackManager.liveActivities.peek()
                    topActivity?.let { activity ->
                        MainActivity.handleMessageEntity(messageEntity, activity)
                    }
                } else {
                    context?.let { ctx ->
                        val intent = Intent(ctx, MainActivity::class.java)
                        intent.putExtra("KEY_MESSAGE_PUSH", messageStr)
                        // NEW_TASK is needed because the context here is a receiver context, not
                        // an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ctx.startActivity(intent)
                    }
                }

            }
        }
    }
}
