/*
 * Lazily creates and caches one upload service client for the configured file URL. The client
 * carries the token interceptor and set timeouts, with caching and retry on connection failure
 * turned off. The provider itself is a lazy singleton.
 */
package com.torsavio.module.basecommon.http.file

import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.config.EnvConfig
import com.bralevex.library.login.network3.RetrofitFactory

/**
 * 文件上传
 */
class FileApiProvider private constructor() {

    @Volatile
    private var fileApi: FileUploadService? = null

    fun getFileApi(): FileUploadService {
        return fileApi ?: synchronized(this) {
            // Rechecks inside the lock so that two threads racing past the first null check build
            // only one client.
            fileApi?.let { return it }
            RetrofitFactory.Builder(BaseApplication.getContext(), EnvConfig.fileUrl).apply {
                setTimeouts(connectTimeout = 10, readTimeout = 30, writeTimeout = 90)
                addInterceptor(AuthTokenInterceptor())
                setUseCache(false)
                setRetryOnConnectionFailure(false)
            }.build2().create(FileUploadService::class.java).also { fileApi = it }
        }
    }

    companion object {
        private val instanceLazy = lazy { FileApiProvider() }
        val instance: FileApiProvider by instanceLazy
    }
}
