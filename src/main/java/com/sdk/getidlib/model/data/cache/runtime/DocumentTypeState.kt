/*
 * Mutable state for the document step: settings from the configuration, the server's and the
 * host's acceptable documents, the chosen country and document, and the ids of uploaded sides.
 * DocumentTypeRepositoryImpl reads and writes these fields. clean returns each one to its declared
 * start value.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

class DocumentTypeState {
    var allowDocumentPhotosFromGallery = false
    var allowSkippingValidation = false
    var defaultFrameShape: String? = null
    var requiredFields: List<String> = listOf()
    var isPrefillRequired = false
    var isRTL = false

    /**
     * The two maps stay separate here; AcceptableDocumentsFilter combines them on every read of
     * the repository's acceptableDocuments.
     */
    var acceptableDocumentsFromServer: Map<String, Country>? = null
    var acceptableDocumentsFromClient: Map<String, List<String>>? = null

    var country = Country()
    var document = Document()
    var documents: ArrayList<Document> = arrayListOf()
    var composition: DocumentState? = null

    /**
     * Ids of the uploaded sides, dropped by clearFront and clearBack together with their photo
     * files.
     */
    var frontId: String? = null
    var backId: String? = null
    var fromGallery = false
    /**
     * Upload attempts, set back to 0 by resetTries and by clean.
     */
    var tries = 0

    /**
     * Each reset must match the field's declaration, so that a cleaned object behaves like a new
     * one.
     */
    fun clean() {
        allowDocumentPhotosFromGallery = false
        allowSkippingValidation = false
        defaultFrameShape = null
        requiredFields = listOf()
        isPrefillRequired = false
        isRTL = false
        acceptableDocumentsFromServer = null
        acceptableDocumentsFromClient = null
        country = Country()
        document = Document()
        documents = arrayListOf()
        composition = null
        frontId = null
        backId = null
        fromGallery = false
        tries = 0
    }
}
