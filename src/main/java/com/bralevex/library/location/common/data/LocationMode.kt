package com.bralevex.library.location.common.data

/**
 * The positioning mode of a location backend; NONE leaves the backend's default.
 */
enum class LocationMode {
    NONE
}
