package com.solrivia.mobile.js

private const val FNV_OFFSET_BASIS = 0x811c9dc5.toInt()
private const val FNV_PRIME = 0x01000193

/**
 * Sensor inventory fingerprint.
 * Stable while the sensor inventory is unchanged; changes
 * when a sensor appears or disappears. 8-char lowercase hex FNV1a.
 *
 * Returns `null` on empty input so callers can omit the field entirely.
 */
fun sensorFingerprint(descriptorList: List<String>): String? {
    if (descriptorList.isEmpty()) return null
    // Sorting makes the hash independent of the order sensors are listed in.
    val sorted = descriptorList.sorted().joinToString(";")
    var hash = FNV_OFFSET_BASIS
    for (b in sorted.encodeToByteArray()) {
        // Masking keeps bytes 0..255 so negative bytes don't sign-extend into the hash.
        hash = hash xor (b.toInt() and 0xff)
        hash *= FNV_PRIME
    }
    // Printed unsigned and zero-padded, e.g. 0x00ab12cd gives "00ab12cd".
    return hash.toUInt().toString(16).padStart(8, '0')
}
