/*
 * Process-wide synchronized store of at most 100 recent locations. record appends and evicts the
 * oldest, getLocations returns a copy ordered oldest first, and getLastLocation returns the
 * newest, or null when empty.
 */
package com.bralevex.library.login.track

import com.bralevex.library.location.common.entity.VenusLocation
import java.util.LinkedList

/**
 * 在内存中保存最近的定位点
 */
class LocationRecorder private constructor() {

    private val locations = LinkedList<VenusLocation>()

    @Synchronized
    fun record(location: VenusLocation) {
        locations.addLast(location)
        // For example, the 101st record drops the first one.
        while (locations.size > MAX_SIZE) {
            locations.removeFirst()
        }
    }

    @Synchronized
    fun getLocations(): List<VenusLocation> = ArrayList(locations)

    @Synchronized
    fun getLastLocation(): VenusLocation? = locations.peekLast()

    companion object {
        private const val MAX_SIZE = 100

        @get:JvmName("lazyInstance")
        private val instance by lazy { LocationRecorder() }

        @JvmStatic
        fun getInstance(): LocationRecorder = instance
    }
}
