/*
 * Data holder pairing an optional client id with an optional data string.
 */
package com.torsavio.module.basecommon.entity.event

data class GetuiMessageEvent(
    var clientId: String? = null,
    var data: String? = null
)
