/*
 * Picks the supported locale tag closest to a preferred one and falls back to "en". Tags are
 * compared with "-" turned into "_" and lowercased. Matching tries an exact match first, then a
 * script or region match for Chinese, then any tag with the same first two letters.
 */
package com.sdk.getidlib.utils

object LocaleChooser {

    fun getBestMatch(preferred: String, supported: List<String>): String {
        val locale = "en"

        if (preferred.length < 2) return locale

        // Tags shorter than two characters are dropped before any matching.
        val supportedList = supported.filter { it.length >= 2 }
        if (supportedList.isEmpty()) return locale

        val preferredLocale = preferred.normalized

        // Separator and case are ignored here, so "en-US" matches "en_us".
        supportedList.firstOrNull { it.normalized == preferredLocale }?.let { return it }

        val preferredLanguage = preferredLocale.take(2)

        if (preferredLanguage == "zh") {
            // Chinese is tried before the prefix step, so for "zh-TW" and ["zh_CN","zh_HK"] the
            // result is "zh_HK" rather than the first "zh" entry.
            getChineseBestMatch(preferredLocale, supportedList)?.let { return it }
        }

        // Returns the first tag in list order, so "en_US" with ["en_GB","en"] gives "en_GB".
        supportedList.firstOrNull { it.normalized.startsWith(preferredLanguage) }?.let { return it }

        return locale
    }

    private val String.normalized: String
        get() = replace("-", "_").lowercase()

    private fun getChineseBestMatch(locale: String, supported: List<String>): String? {
        return when {
            locale.isTraditionalChinese -> supported.firstOrNull { it.isTraditionalChinese }
            locale.isSimplifiedChinese -> supported.firstOrNull { it.isSimplifiedChinese }
            else -> null
        }
    }

    private val String.isTraditionalChinese: Boolean
        get() = !normalized.contains("Hans".normalized) &&
                isLocaleContainsOneOf(listOf("Hant", "TW", "HK", "MO"))
    private val String.isSimplifiedChinese: Boolean
        get() = !normalized.contains("Hant".normalized) &&
                isLocaleContainsOneOf(listOf("Hans", "CN", "SG", "MY"))

    // True if any "_"-separated component of the locale equals one of the markers
    private fun String.isLocaleContainsOneOf(variants: List<String>) =
        variants
            .map { it.normalized }
            .intersect(normalized.split("_"))
            .isNotEmpty()
}
