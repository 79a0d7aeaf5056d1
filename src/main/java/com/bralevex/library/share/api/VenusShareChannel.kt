package com.bralevex.library.share.api

/**
 * Where a share goes: WeChat chat, moments or favourites.
 */
enum class VenusShareChannel {
    WX_SESSION,
    WX_TIMELINE,
    WX_FAVORITE
}
