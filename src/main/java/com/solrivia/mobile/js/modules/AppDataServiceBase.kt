/*
 * Subclasses supply one AppData: bundle, SDK version, and optional key and version.
 */
package com.solrivia.mobile.js.modules

abstract class AppDataServiceBase {
    data class AppData(val bundle: String, val key: String?, val sdkVersion: String, val version: String?)

    abstract val appData: AppData
}
