/*
 * Enumerates the document kinds with their wire strings, with lookup by string and lists in a
 * fixed order.
 */
package com.sdk.getidlib.internal

enum class DocumentType(val rawValue: String) {
    PASSPORT(rawValue = "passport"),
    DRIVING_LICENCE(rawValue = "driving-licence"),
    ID_CARD(rawValue = "id-card"),
    RESIDENCE_PERMIT(rawValue = "residence-permit"),
    VOTER_CARD(rawValue = "voter-card"),
    DOMESTIC_PASSPORT(rawValue = "domestic-passport"),
    ;

    companion object {

        /**
         * Returns null for a null or unknown string, so callers can pass a parsed field straight
         * in.
         */
        fun getDocumentType(rawValue: String?): DocumentType? {
            values().forEach {
                if (it.rawValue == rawValue)
                    return it
            }

            return null
        }

        /**
         * ID_CARD comes first here, not in declaration order; allDocumentNames keeps the same
         * order.
         */
        fun allDocumentTypes(): List<DocumentType> {
            return listOf(ID_CARD, PASSPORT, DRIVING_LICENCE, RESIDENCE_PERMIT, VOTER_CARD, DOMESTIC_PASSPORT)
        }

        fun allDocumentNames(): List<String> {
            return listOf(ID_CARD.rawValue, PASSPORT.rawValue, DRIVING_LICENCE.rawValue, RESIDENCE_PERMIT.rawValue, VOTER_CARD.rawValue, DOMESTIC_PASSPORT.rawValue)
        }
    }
}
