package com.solrivia.mobile.js.ktx

import com.solrivia.mobile.ads.scene.Color

/**
 * Converts a scene color (RGB channels 0..255, alpha 0..1 defaulting to opaque) to an
 * Android color int, or `null` when any RGB channel is missing.
 */
internal fun Color.toColor(): Int? {
    return if (r == null || g == null || b == null) {
        null
    } else {
        // The float overload expects 0..1, so RGB is divided by 255, e.g. 255 gives 1.0. Alpha is
        // passed as is.
        android.graphics.Color.argb(
            (a ?: 1.0).toFloat(),
            r.toFloat() / 255F,
            g.toFloat() / 255F,
            b.toFloat() / 255F,
        )
    }
}
