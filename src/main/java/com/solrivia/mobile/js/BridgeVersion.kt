/*
 * Negotiates the bridge version as the lower of the native maximum and the maximum the status
 * reports, with V1 used when that is absent.
 */
package com.solrivia.mobile.js

object BridgeVersion {
    const val V1_POLLING = 1
    const val V2_MESSAGE_PORT = 2
    const val NATIVE_MAX = V2_MESSAGE_PORT

    @JvmOverloads
    fun negotiate(status: JavaScriptEngine.Status?, nativeMax: Int = NATIVE_MAX): Int =
        minOf(nativeMax, status?.bridge?.max ?: V1_POLLING)

    fun bundleCapability(status: JavaScriptEngine.Status?): Int =
        minOf(NATIVE_MAX, status?.bridge?.max ?: V1_POLLING)
}
