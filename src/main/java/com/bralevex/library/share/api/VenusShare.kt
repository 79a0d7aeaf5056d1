/*
 * Public entry point for sharing, which forwards the entity and callback builder unchanged to
 * ShareDispatcher.share.
 */
package com.bralevex.library.share.api

import android.content.Context
import com.bralevex.library.share.ShareDispatcher

object VenusShare {

    fun share(context: Context, shareEntity: VenusShareEntity, shareCallback: ShareCallback.() -> Unit) {
        ShareDispatcher.share(context, shareEntity, shareCallback)
    }
}
