package com.solrivia.mobile.ads

/** The device's data, as the app hands it in. */
interface DeviceDataService
