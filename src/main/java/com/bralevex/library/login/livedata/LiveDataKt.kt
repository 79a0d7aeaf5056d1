/*
 * Adds a LiveData extension that forwards only the next delivered value to an observer and then
 * detaches it.
 */
package com.bralevex.library.login.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    val wrapper = object : Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            removeObserver(this)
        }
    }
    observeForever(wrapper)
}
