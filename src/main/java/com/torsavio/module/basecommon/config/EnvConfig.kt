package com.torsavio.module.basecommon.config

import java.util.Properties

/**
 * Server addresses of the backend. They are a setting, never fixed in code:
 *
 *   key              default                    meaning
 *   env.baseUrl      http://127.0.0.1:18080/    HTTP API (LxApi and the other Retrofit services)
 *   env.fileUrl      http://127.0.0.1:18080/    file upload service
 *   env.webUrl       http://127.0.0.1:18080     in-app web pages (paths are appended)
 *   env.tcpHost      127.0.0.1                  TCP push link host
 *   env.tcpPort      18081                      TCP push link port
 *   env.reportUrl    http://127.0.0.1:18080/report   error-report webhook
 *
 * Each key is read first from a Java system property (e.g. -Denv.baseUrl=...), then from an
 * `env.properties` file on the classpath (e.g. packed as a Java resource), then the default above
 * (the local server stand-in).
 */
object EnvConfig {

    private val file: Properties by lazy {
        Properties().apply {
            EnvConfig::class.java.classLoader?.getResourceAsStream("env.properties")?.use { load(it) }
        }
    }

    private fun setting(key: String, default: String): String =
        System.getProperty(key) ?: file.getProperty(key) ?: default

    val baseUrl: String get() = setting("env.baseUrl", "http://127.0.0.1:18080/")
    val fileUrl: String get() = setting("env.fileUrl", "http://127.0.0.1:18080/")
    val webUrl: String get() = setting("env.webUrl", "http://127.0.0.1:18080")
    val tcpHost: String get() = setting("env.tcpHost", "127.0.0.1")
    val tcpPort: Int get() = setting("env.tcpPort", "18081").toInt()
    val reportUrl: String get() = setting("env.reportUrl", "http://127.0.0.1:18080/report")
}
