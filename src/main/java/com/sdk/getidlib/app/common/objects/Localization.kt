/*
 * Holds the flow's translations and country names as shared, replaceable maps and answers lookups
 * from them; both maps are empty until assigned.
 */
package com.sdk.getidlib.app.common.objects

/**
 * The texts of the selected locale, filled from the translations request at start-up.
 */
object Localization {

    var translations: Map<String, String> = emptyMap()

    // Lower-case ISO alpha-3 code to country name
    var countries: Map<String, String> = emptyMap()

    /**
     * A key the server did not send shows its own name.
     */
    fun translation(key: TranslationKey): String = translations[key.name] ?: key.name

    /**
     * The code is lower-cased first, so "ABC" finds the entry stored under "abc"; an unknown code
     * gives null.
     */
    fun translatedCountry(code: String): String? = countries[code.lowercase()]

    fun keyFromCountry(countryName: String): String? =
        countries.entries.firstOrNull { it.value.equals(countryName, ignoreCase = true) }?.key
}
