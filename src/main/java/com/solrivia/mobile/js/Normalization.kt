package com.solrivia.mobile.js

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Clamps a [Double] to the [0.0, 1.0] range. Returns null for null or NaN input.
 */
fun clamp01(value: Double?): Double? {
    // NaN passes both comparisons unchanged, so it must be rejected first.
    if (value == null || value.isNaN()) return null
    return when {
        value < 0.0 -> 0.0
        value > 1.0 -> 1.0
        else -> value
    }
}

/**
 * Rounds a [Double] to 2 decimal places. Returns null for null input.
 */
fun round2(value: Double?): Double? {
    if (value == null) return null
    // valueOf uses the decimal string form, so 2.675 becomes 2.68, not 2.67.
    return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toDouble()
}

/**
 * Divides an integer value by [max].
 * A null value is treated as 0.
 */
fun from0to255ToUnit(value: Int?, max: Double): Double = (value ?: 0) / max
