/*
 * Turns each log call into one JSON text and hands it to the transport, which decides how it is
 * sent.
 */
package com.solrivia.mobile.logger

import com.solrivia.mobile.ads.FetchLogTransport
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

/** Sends each log record, `{"message": ..., "context": {...}}`, through the transport. */
class FetchLogService(private val transport: FetchLogTransport) : LogService {
    override fun log(message: String, context: LogContext) {
        transport.send(buildJsonObject {
            put("message", message)
            // Plain Json does not encode properties left at their defaults, so null LogContext
            // fields are absent from context.
            put("context", Json.encodeToJsonElement(context))
        }.toString())
    }
}
