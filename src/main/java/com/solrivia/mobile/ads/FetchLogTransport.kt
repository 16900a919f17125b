package com.solrivia.mobile.ads

import com.solrivia.mobile.InitParamsHolder
import com.solrivia.mobile.js.modules.Fetch

/** POSTs log records to the log sink of the server in [InitParamsHolder]; a record that can't be sent is dropped. */
class FetchLogTransport(private val fetch: Fetch) {
    fun send(json: String) {
        runCatching { fetch.fetch("${InitParamsHolder.serverUrl}/log", "POST", json) }
    }
}
