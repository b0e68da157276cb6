/*
 * Turns raw document type names into the values the document screens use: the side composition of
 * a country's document, and a Document that carries the translated title. Both match names against
 * DocumentEnum's documentName strings.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

object DocumentConverter {

    /**
     * The country's side composition for the document; without one a passport is a single page
     * and any other document has a front and a back.
     */
    fun getDocumentComposition(country: Country, documentName: String?): DocumentState =
        DocumentState.fromRawValue(country.sideCompositions?.get(documentName))
            ?: if (documentName == DocumentEnum.PASSPORT.documentName) DocumentState.SINGLE else DocumentState.FRONT_BACK

    // Unknown document types give null
    fun getDocumentField(documentType: String): Document? {
        // Uses the first enum entry whose documentName equals the input exactly, so any other
        // spelling or letter case gives null.
        val key = when (DocumentEnum.values().firstOrNull { it.documentName == documentType }) {
            DocumentEnum.PASSPORT -> TranslationKey.DOCUMENT_TYPES_PASSPORT
            DocumentEnum.DOMESTIC_PASSPORT -> TranslationKey.DOCUMENT_TYPES_DOMESTICPASSPORT
            DocumentEnum.DRIVING_LICENCE -> TranslationKey.DOCUMENT_TYPES_DRIVINGLICENCE
            DocumentEnum.ID_CARD -> TranslationKey.DOCUMENT_TYPES_IDCARD
            DocumentEnum.RESIDENCE_PERMIT -> TranslationKey.DOCUMENT_TYPES_RESIDENCEPERMIT
            DocumentEnum.VOTER_CARD -> TranslationKey.DOCUMENT_TYPES_VOTERCARD
            DocumentEnum.ADDRESS_CARD -> TranslationKey.DOCUMENT_TYPES_ADDRESSCARD
            null -> return null
        }
        return Document(name = documentType, title = Localization.translation(key))
    }
}
