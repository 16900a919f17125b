package com.solrivia.mobile.js

import com.solrivia.mobile.InitParamsHolder
import com.solrivia.mobile.js.modules.AppDataServiceBase
import com.solrivia.mobile.js.modules.Fetch
import com.solrivia.mobile.logger.LogService
import java.io.File
import java.io.IOException

/** The server's JS bundle, downloaded once and cached under [cacheDirPath]. */
class JSBundleSource(
    private val cacheDirPath: String,
    private val appData: AppDataServiceBase,
    private val logService: LogService,
) {
    /** The bundle's text, or null when it can't be had (the failure is logged). */
    fun load(): String? {
        val file = File(cacheDirPath, "solrivia-bundle.js")
        if (file.exists()) return file.readText()
        return try {
            Fetch().fetch("${InitParamsHolder.serverUrl}/bundle.js").also { file.writeText(it) }
        } catch (e: IOException) {
            logService.log("bundle download failed: ${e.message}", logContextFromAppData(appData)())
            null
        }
    }
}
