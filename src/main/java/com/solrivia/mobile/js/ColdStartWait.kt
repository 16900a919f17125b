/*
 * Waits for bootstrap with a timeout. After one timeout, later waits return false at once until
 * onStarted or onBootstrapArmed clears the latch.
 */
package com.solrivia.mobile.js

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull

class ColdStartWait(
    private val timeoutMs: Long,
    private val onTimedOut: (Long) -> Unit,
) {
    @Volatile private var latched = false
    fun onStarted() { latched = false }
    fun onBootstrapArmed() { latched = false }
    suspend fun await(bootstrap: Deferred<Unit>): Boolean {
        if (latched) return false
        // A completed await yields non-null Unit, so null means only that the timeout expired.
        val ready = withTimeoutOrNull(timeoutMs) { bootstrap.await() } != null
        if (!ready) {
            latched = true
            onTimedOut(timeoutMs)
        }
        return ready
    }
}
