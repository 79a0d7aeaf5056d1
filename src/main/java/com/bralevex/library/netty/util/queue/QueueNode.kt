/*
 * Holds one queued value and the next link, null at the tail.
 */
package com.bralevex.library.netty.util.queue

class QueueNode(val value: Any? = null, var next: QueueNode? = null)
