/*
 * Keeps a first-in, first-out queue as a singly linked chain of QueueNode objects. enqueue appends
 * at rear, dequeue takes from front, and isEmpty requires both ends to be null. No lock is held.
 */
package com.bralevex.library.netty.util.queue

import androidx.annotation.Keep

@Keep
class QueueLinked {
    private var front: QueueNode? = null
    private var rear: QueueNode? = null

    val isEmpty: Boolean
        get() = rear == null && front == null

    fun clear() {
        this.front = null
        this.rear = null
    }

    fun dequeue() :Any?{
        if (this.front == null) {
            return null
        }

        // With one node left, both ends are cleared together; otherwise rear would still point at
        // the removed node and isEmpty would stay false.
        if (this.front == this.rear && this.rear != null) {
            val node = this.front
            this.rear = null
            this.front = null
            return node?.value
        }

        val value = front!!.value
        this.front = this.front!!.next

        return value
    }

    fun enqueue(value: Any?) {
        if(this.rear == null && this.front == null){
            this.rear =  QueueNode(value)
            this.front = this.rear
        }else{
            try{
                val node = QueueNode(value)
                this.rear?.next = node
                this.rear = this.rear?.next
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
