package com.torsavio.module.basecommon.entity.event

/** Posted when a new system message arrives over the push link. */
class SystemMsgEvent
