/*
 * Supplies the app's package name, key, SDK version and version name to the JS side.
 */
package com.solrivia.mobile.js

import android.content.Context
import com.solrivia.mobile.InitParamsHolder
import com.solrivia.mobile.js.modules.AppDataServiceBase

/** The app's data from its package and what the app set in [InitParamsHolder]. */
class AndroidAppDataService(
    private val context: Context,
    private val params: InitParamsHolder,
) : AppDataServiceBase() {
    /**
     * A getter, so each read queries the package manager again and picks up a later change to
     * appKey.
     */
    override val appData: AppData
        get() = AppData(
            bundle = context.packageName,
            key = params.appKey,
            sdkVersion = SDK_VERSION,
            version = context.packageManager.getPackageInfo(context.packageName, 0).versionName,
        )

    companion object {
        const val SDK_VERSION = "1.0.0"
    }
}
