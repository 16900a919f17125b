package com.solrivia.mobile.js

import com.solrivia.mobile.js.modules.AdViewController
import com.solrivia.mobile.js.modules.AppDataServiceBase
import com.solrivia.mobile.js.modules.DeviceDataServiceModule
import com.solrivia.mobile.js.modules.Fetch

/** The native modules an engine offers its JS. */
class JavaScriptModules(
    val fetchModule: Fetch,
    val appDataService: AppDataServiceBase,
    val deviceDataService: DeviceDataServiceModule,
    val adDialogModule: Any?,
    val localStorageModule: AndroidLocalStorage,
    val deviceContextService: AndroidDeviceContextService,
    val adViewController: AdViewController,
    val applicationService: AndroidApplication,
    val webViewChannel: Any?,
    val storeKit: Any?,
    val adAttributionKit: Any?,
)

/** The visual modules of one ad, handed in by the app. */
class AdModuleSet(
    val adDialog: Any?,
    val adViewController: AdViewController,
    val webViewChannel: Any?,
    val storeKit: Any?,
    val adAttributionKit: Any?,
)
