/*
 * Builds a log-context supplier that reads appData again each time it is invoked, so later calls
 * pick up the current app data.
 */
package com.solrivia.mobile.js

import com.solrivia.mobile.InitParamsHolder
import com.solrivia.mobile.OS_VERSION_NAME
import com.solrivia.mobile.PLATFORM
import com.solrivia.mobile.js.modules.AppDataServiceBase
import com.solrivia.mobile.logger.LogContext

/** Creates a [LogContext] provider from an [AppDataServiceBase]. */
fun logContextFromAppData(appDataService: AppDataServiceBase): () -> LogContext = {
    try {
        val appData = appDataService.appData
        LogContext(
            appId = appData.bundle,
            platform = PLATFORM,
            osVersion = OS_VERSION_NAME,
            appKey = appData.key,
            sdkVersion = appData.sdkVersion,
            appVersion = appData.version,
            ifa = InitParamsHolder.ifa,
        )
    } catch (_: Throwable) {
        // If reading app data throws, only platform, OS version and ifa are set, and the app
        // fields keep LogContext's defaults.
        LogContext(platform = PLATFORM, osVersion = OS_VERSION_NAME, ifa = InitParamsHolder.ifa)
    }
}
