/*
 * Checks how LocaleChooser.getBestMatch picks among supported locales: a match on the language
 * alone, an exact match that ignores case and separators, Chinese script and region rules, and the
 * "en" fallback for codes that cannot be used.
 */
package com.sdk.getidlib.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class LocaleChooserTest {

    @Test
    fun `getBestMatch picks the supported locale of the preferred language`() {
        // No de_AT is supported, so the language alone picks "de".
        assertEquals("de", LocaleChooser.getBestMatch("de-AT", listOf("en", "de", "fr")))
    }

    @Test
    fun `exact matches ignore case and separators, and anything unusable falls back to en`() {
        // An exact match beats the language-only "en", with "-" and "_" and case treated alike.
        assertEquals("en_us", LocaleChooser.getBestMatch("en-US", listOf("en", "en_us")))
        assertEquals("en", LocaleChooser.getBestMatch("d", listOf("de")))
        // Supported codes too short to be a language are ignored, which leaves "en".
        assertEquals("en", LocaleChooser.getBestMatch("de", listOf("d", "")))
        assertEquals("en", LocaleChooser.getBestMatch("ja", listOf("de", "fr")))
    }

    @Test
    fun `Chinese matches by script or region before language, and Hans overrides the region`() {
        val supported = listOf("zh_CN", "zh_Hant")
        // The Taiwan region leads to the Traditional script.
        assertEquals("zh_Hant", LocaleChooser.getBestMatch("zh-TW", supported))
        // The Hans script wins over the Hong Kong region.
        assertEquals("zh_CN", LocaleChooser.getBestMatch("zh-Hans-HK", listOf("zh_Hant", "zh_CN")))
        // Bare "zh" goes to "zh_CN".
        assertEquals("zh_CN", LocaleChooser.getBestMatch("zh", supported))
    }
}
