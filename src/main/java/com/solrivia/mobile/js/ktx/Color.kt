package com.solrivia.mobile.js.ktx

import com.solrivia.mobile.ads.scene.Color

/**
 * Converts a scene color (RGB channels 0..255, alpha 0..1 defaulting to opaque) to an
 * Android color int, or `null` when any RGB channel is missing.
 */
internal fun Color.toColor(): Int? {
    // Local copies let the null checks below smart-cast.
    val mR = r
    val mG = g
    val mB = b
    return if (mR == null || mG == null || mB == null) {
        null
    } else {
        // The float overload expects 0..1, so RGB is divided by 255, e.g. 255 gives 1.0. Alpha is
        // passed as is.
        android.graphics.Color.argb(
            (a ?: 1.0).toFloat(),
            mR.toFloat() / 255F,
            mG.toFloat() / 255F,
            mB.toFloat() / 255F,
        )
    }
}
