package com.solrivia.mobile.js

import android.content.Context
import com.solrivia.mobile.InitParamsHolder
import com.solrivia.mobile.ads.DeviceDataService
import com.solrivia.mobile.ads.FetchLogTransport
import com.solrivia.mobile.js.modules.DeviceDataServiceModule
import com.solrivia.mobile.js.modules.Fetch
import com.solrivia.mobile.logger.FetchLogService

/**
 * Assembles a [JavaScriptEngine] for a single ad: binds the visual modules from [AdModuleSet]
 * together with the Android-backed app data, local storage, device context and application
 * modules, and a [JSBundleSource] cached under the app's cache directory.
 */
object PerAdEngineFactory {
    fun create(
        context: Context,
        modules: AdModuleSet,
        deviceDataService: DeviceDataService,
    ): JavaScriptEngine {
        // The application context is used for every Android-backed module so the engine never
        // holds on to the passed context itself.
        val appCtx = context.applicationContext
        val appData = AndroidAppDataService(appCtx, InitParamsHolder)
        // This one Fetch instance serves both the JS fetch module and the fetch log transport.
        val fetch = Fetch()
        val jsModules = JavaScriptModules(
            fetchModule = fetch,
            appDataService = appData,
            deviceDataService = DeviceDataServiceModule(deviceDataService),
            adDialogModule = modules.adDialog,
            localStorageModule = AndroidLocalStorage(appCtx),
            deviceContextService = AndroidDeviceContextService(appCtx),
            adViewController = modules.adViewController,
            applicationService = AndroidApplication(appCtx),
            webViewChannel = modules.webViewChannel,
            storeKit = modules.storeKit,
            adAttributionKit = modules.adAttributionKit,
        )
        // The same logger is handed to the bundle source and the engine, and appData also feeds
        // the log context.
        val fetchLogger = FetchLogService(FetchLogTransport(fetch))
        return createJavaScriptEngine(
            appCtx,
            jsModules,
            JSBundleSource(appCtx.cacheDir.absolutePath, appData, fetchLogger),
            fetchLogger,
            logContextFromAppData(appData),
        )
    }
}
