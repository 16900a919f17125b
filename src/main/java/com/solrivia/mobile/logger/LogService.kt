/*
 * Logging contract: a message plus a serializable LogContext whose fields all default to null, so
 * callers set only what they know.
 */
package com.solrivia.mobile.logger

import kotlinx.serialization.Serializable

interface LogService {
    fun log(message: String, context: LogContext)
}

@Serializable
data class LogContext(
    val appId: String? = null,
    val platform: String? = null,
    val osVersion: String? = null,
    val appKey: String? = null,
    val sdkVersion: String? = null,
    val appVersion: String? = null,
    val ifa: String? = null,
)
