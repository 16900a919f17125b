package com.solrivia.mobile.js

/**
 * No-op engine: callers see an immediate empty-success on every `evaluateJavaScript`;
 * everything else falls back to the [JavaScriptEngine] defaults.
 */
internal class UnsupportedJavaScriptEngine : JavaScriptEngine {
    /**
     * The script is never run; the result is an empty JSON object.
     */
    override suspend fun evaluateJavaScript(script: String): EvaluateResult = EvaluateSuccess("{}")

    /**
     * There is nothing to release.
     */
    override fun close() = Unit
}
