/*
 * Sends a broadcast that marks the music stream volume as low or not, based on its share of the
 * stream maximum.
 */
package com.bralevex.library.login.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.torsavio.module.basecommon.base.BaseApplication

/**
 * 广播当前媒体音量的高低状态
 */
object VolumeBroadcaster {

    fun broadcastVolume() {
        val audio = BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val volume = currentVolume / maxVolume.toDouble()
        BaseApplication.getContext().run {
            val intent = Intent()
            intent.action = "cn.skio.ldcx.driver.action.media_volume_changed"
            // Below 30% of the maximum the extra is 7, otherwise 6. For a maximum of 15, volume 4
            // gives 0.27 and so 7, while volume 5 gives 0.33 and so 6.
            if(volume < 0.3){
                intent.putExtra("volume", 7)
            }else{
                intent.putExtra("volume", 6)
            }

            sendBroadcast(intent)
        }
    }
}
