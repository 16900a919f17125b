package com.solrivia.mobile.js

import kotlinx.serialization.json.Json

interface JavaScriptEngine {
    suspend fun evaluateJavaScript(script: String): EvaluateResult

    fun close()

    /** What a bundle says of itself; [BridgeVersion] reads the highest bridge version it speaks. */
    data class Status(val bridge: Bridge?) {
        data class Bridge(val max: Int)
    }
}

sealed interface EvaluateResult

/** The script's value, as JavaScript's String() gives it. */
data class EvaluateSuccess(val value: String) : EvaluateResult

/** The script threw, or the engine could not run it. */
data class EvaluateFailure(val message: String) : EvaluateResult

internal val defaultJson = Json { ignoreUnknownKeys = true }
