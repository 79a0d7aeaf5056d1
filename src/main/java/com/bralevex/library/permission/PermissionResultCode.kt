package com.bralevex.library.permission

/**
 * Why a permission was not granted: denied, or denied with "don't ask again".
 */
enum class PermissionResultCode {
    PERMISSION_DENIED,
    PERMISSION_DENIED_AND_DO_NOT_ASK_AGAIN
}
