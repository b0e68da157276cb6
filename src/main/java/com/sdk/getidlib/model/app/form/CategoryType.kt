/*
 * Kinds of form field; FormField starts every field at CUSTOM until one is set.
 */
package com.sdk.getidlib.model.app.form

enum class CategoryType {
    FIRST_NAME,
    LAST_NAME,
    CITY_OF_RESIDENCE,
    DOCUMENT_NUMBER,
    PERSONAL_NUMBER,
    PHONE_NUMBER,
    EMAIL,
    SEX,
    DATE_OF_BIRTH,
    DATE_OF_EXPIRY,
    DATE_OF_ISSUE,
    ADDRESS,
    NATIONALITY,
    BIRTH_PLACE,
    COUNTRY_OF_RESIDENCE,
    CUSTOM
}
