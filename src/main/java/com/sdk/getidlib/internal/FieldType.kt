/*
 * Enumerates the kinds of extracted-data field with their wire strings; the parser drops any field
 * whose type string matches none of them.
 */
package com.sdk.getidlib.internal

enum class FieldType(val rawValue: String) {
    FIRST_NAME(rawValue = "first-name"),
    LAST_NAME(rawValue = "last-name"),
    PERSONAL_NUMBER(rawValue = "personal-number"),
    DOCUMENT_NUMBER(rawValue = "document-number"),
    PHONE_NUMBER(rawValue = "phone-number"),
    ADDRESS(rawValue = "address"),
    EMAIL(rawValue = "email"),
    CITY_OF_RESIDENCE(rawValue = "city-of-residence"),
    NATIONALITY(rawValue = "nationality"),
    COUNTRY_OF_RESIDENCE(rawValue = "country-of-residence"),
    DATE_OF_BIRTH(rawValue = "date-of-birth"),
    DATE_OF_ISSUE(rawValue = "date-of-issue"),
    DATE_OF_EXPIRY(rawValue = "date-of-expiry"),
    GENDER(rawValue = "gender"),
    ;

    companion object {
        /**
         * Needs an exact, case-sensitive match on rawValue; the parser passes "" for a null type,
         * which matches nothing and yields null.
         */
        fun getFieldType(rawValue: String): FieldType? {
            values().forEach {
                if (it.rawValue == rawValue)
                    return it
            }

            return null
        }
    }
}
