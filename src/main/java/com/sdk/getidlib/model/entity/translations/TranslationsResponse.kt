package com.sdk.getidlib.model.entity.translations

/**
 * Texts keyed by TranslationKey names; "x_countries_<code>" keys hold country names.
 */
class TranslationsResponse(val translations: Map<String, String>? = null)
