package com.solrivia.mobile.js

/**
 * Cap for the JS-interface string args, so an oversized string doesn't get marshaled
 * into a script source.
 */
internal const val MAX_JS_TEMPLATE_HALF = 8_192

/**
 * Substitutes characters that would break out of a JS template string. Called from [String.asJsTemplateHalf]
 * after truncation; handles the template-literal safety triad (backslash, backtick, `${`).
 */
internal fun String.escapeForJs(): String = replace("\\", "\\\\").replace("`", "\\`").replace("\${", "\\\${")

/**
 * Coerces nullable Strings to empty + length-caps for use inside a JS template string.
 * Truncation works at the Char level onto whole codepoints; it
 * doesn't count grapheme clusters (Family-emoji ZWJ sequences can render as two glyphs
 * across the cap).
 */
internal fun String?.asJsTemplateHalf(maxChars: Int = Int.MAX_VALUE): String =
    takeWholeCodePoints(this ?: "", maxChars).escapeForJs()

/**
 * Take [maxChars] of [text] without leaving a surrogate-pair high half dangling at the
 * cap. Returns `text` unchanged if it's already short enough. Grapheme-cluster
 * boundaries are not respected.
 */
private fun takeWholeCodePoints(
    text: String,
    maxChars: Int,
): String {
    // With the Int.MAX_VALUE default, every string returns unchanged here.
    if (text.length <= maxChars) return text
    // A high surrogate at the cap would be cut from its low half, so one char fewer is kept. For
    // example, maxChars 5 with an emoji at indices 4–5 keeps 4 chars. maxChars 0 yields "".
    val end = if (maxChars > 0 && text[maxChars - 1].isHighSurrogate()) maxChars - 1 else maxChars
    return text.substring(0, end)
}
