package com.bralevex.library.login.upload

/**
 * Base of the recording uploaders.
 */
open class BaseUploader
