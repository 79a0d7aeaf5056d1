package com.bralevex.library.share.entity

/**
 * Base of the share payloads.
 */
open class ShareEntity
