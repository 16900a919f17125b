package com.solrivia.mobile.js

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Канонические error/value-полезные нагрузки (`{"error":...}` / `{"value":...}`).
 * Сериализация через kotlinx.serialization (buildJsonObject) — корректное
 * JSON-экранирование кавычек, слэшей и спецсимволов.
 */
fun errorPayload(message: String?): String = buildJsonObject {
    // A null message still yields an error string, never JSON null.
    put("error", message ?: "unknown error")
}.toString()

fun valuePayload(value: String?): String = buildJsonObject {
    // Unlike errorPayload, a null value is written as JSON null.
    put("value", value)
}.toString()
