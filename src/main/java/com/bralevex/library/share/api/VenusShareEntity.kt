package com.bralevex.library.share.api

import com.bralevex.library.share.entity.ShareEntity

/**
 * A link share: the app id of the share SDK, the channel, title, description, url and thumbnail.
 */
class VenusShareEntity : ShareEntity() {
    var appId: String? = null
    var channel: VenusShareChannel? = null
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var thumbData: ByteArray? = null
}
