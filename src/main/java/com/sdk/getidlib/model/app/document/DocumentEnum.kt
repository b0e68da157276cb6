/*
 * Pairs each document type with its string name and finds the entry whose name matches exactly.
 */
package com.sdk.getidlib.model.app.document

enum class DocumentEnum(val documentName: String) {
    PASSPORT("passport"),
    DOMESTIC_PASSPORT("domestic-passport"),

    DRIVING_LICENCE("driving-licence"),
    ID_CARD("id-card"),
    RESIDENCE_PERMIT("residence-permit"),

    VOTER_CARD("voter-card"),

    ADDRESS_CARD("address-card");

    companion object {
        fun fromDocumentName(docName: String): DocumentEnum {
            // Throws NoSuchElementException if no name matches.
            return values().first { it.documentName == docName }
        }
    }
}
