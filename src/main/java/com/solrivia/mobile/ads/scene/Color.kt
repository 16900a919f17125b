package com.solrivia.mobile.ads.scene

/** A scene colour: RGB 0..255, alpha 0..1. */
data class Color(val r: Int? = null, val g: Int? = null, val b: Int? = null, val a: Double? = null)
