/*
 * Maps the list of locales; both the list and each item's code may be null.
 */
package com.sdk.getidlib.model.entity.locales

class LocalesResponse(val locales: List<LocaleItem>? = null)

class LocaleItem(val locale: String? = null)
