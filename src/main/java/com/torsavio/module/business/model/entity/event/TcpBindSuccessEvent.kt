package com.torsavio.module.business.model.entity.event

/**
 * Posted on EventBus when the TCP push link has bound (authenticated).
 */
class TcpBindSuccessEvent
