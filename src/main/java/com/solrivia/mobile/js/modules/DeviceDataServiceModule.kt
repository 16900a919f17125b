/*
 * Holds one DeviceDataService, the form in which JavaScriptModules takes it.
 */
package com.solrivia.mobile.js.modules

import com.solrivia.mobile.ads.DeviceDataService

class DeviceDataServiceModule(val deviceDataService: DeviceDataService)
