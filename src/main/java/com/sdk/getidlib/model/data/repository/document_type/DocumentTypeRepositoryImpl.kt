/*
 * Backs the document repository with two shared stores: most values live in DocumentTypeState,
 * while the guideline flag and the photo files live in PhotoState. Getters read the stores on each
 * access, so every repository sees the same values. acceptableDocuments is derived, not stored;
 * clearing a side touches both stores.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.internal.AcceptableDocumentsFilter
import com.sdk.getidlib.model.data.cache.runtime.DocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.PhotoState
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

class DocumentTypeRepositoryImpl(
    private val state: DocumentTypeState,
    private val photoState: PhotoState
) : DocumentTypeRepository {

    override val allowDocumentPhotosFromGallery: Boolean get() = state.allowDocumentPhotosFromGallery
    /**
     * Unlike its neighbours, this flag comes from PhotoState.
     */
    override val isShowGuideline: Boolean get() = photoState.isShowGuideline
    override val allowSkippingValidation: Boolean get() = state.allowSkippingValidation
    override val isRTL: Boolean get() = state.isRTL

    /**
     * A new filter combines the server's and the host's maps on every read, so a later setter call
     * is picked up without any refresh. A null result becomes an empty map.
     */
    override val acceptableDocuments: Map<String, Country>
        get() = AcceptableDocumentsFilter().filter(
            state.acceptableDocumentsFromServer,
            state.acceptableDocumentsFromClient
        ) ?: emptyMap()

    override val country: Country get() = state.country
    override val document: Document get() = state.document
    override val composition: DocumentState? get() = state.composition

    /**
     * Returns the stored list itself, so changes a caller makes to it change the state.
     */
    override var documents: ArrayList<Document>
        get() = state.documents
        set(value) { state.documents = value }

    override var frontId: String?
        get() = state.frontId
        set(value) { state.frontId = value }

    override var backId: String?
        get() = state.backId
        set(value) { state.backId = value }

    override var fromGallery: Boolean
        get() = state.fromGallery
        set(value) { state.fromGallery = value }

    override fun saveAllowDocumentPhotosFromGallery(allow: Boolean) {
        state.allowDocumentPhotosFromGallery = allow
    }

    /**
     * Writes to PhotoState, where isShowGuideline reads it back.
     */
    override fun setShowGuideline(show: Boolean) {
        photoState.isShowGuideline = show
    }

    override fun setAllowSkippingValidation(allow: Boolean) {
        state.allowSkippingValidation = allow
    }

    /**
     * Read only by getDefaultComposition, and only when no composition has been set.
     */
    override fun setDefaultFrameShape(frameShape: String?) {
        state.defaultFrameShape = frameShape
    }

    override fun setRequiredFields(fields: List<String>) {
        state.requiredFields = fields
    }

    override fun setPrefillRequired(required: Boolean) {
        state.isPrefillRequired = required
    }

    override fun setIsRTL(isRTL: Boolean) {
        state.isRTL = isRTL
    }

    override fun setAcceptableDocumentsFromServer(documents: Map<String, Country>) {
        state.acceptableDocumentsFromServer = documents
    }

    override fun setAcceptableDocumentsFromClient(documents: Map<String, List<String>>) {
        state.acceptableDocumentsFromClient = documents
    }

    override fun onUpdateCountry(country: Country) {
        state.country = country
    }

    override fun onUpdateDocument(document: Document) {
        state.document = document
    }

    // An unknown title gives an empty document, which leaves the choice unmade
    override fun getDocumentByName(name: String): Document =
        state.documents.firstOrNull { it.title == name } ?: Document()

    override fun setComposition(composition: DocumentState) {
        state.composition = composition
    }

    // The chosen document's composition, else the configuration's frame shape
    override fun getDefaultComposition(): DocumentState? =
        state.composition ?: DocumentState.fromRawValue(state.defaultFrameShape)

    override fun clearFront() {
        state.frontId = null
        // The id and the photo file are cleared together, so neither side of an upload outlives
        // the other.
        photoState.frontDocumentMedia = null
    }

    override fun clearBack() {
        state.backId = null
        photoState.backDocumentMedia = null
    }

    override fun resetTries() {
        state.tries = 0
    }
}

/**
 * Throws if the SDK's dependencies are not set up; each instance wraps the same shared states.
 */
fun createDocumentTypeRepository(): DocumentTypeRepository = GetIDSDK.di!!.storage.let {
    DocumentTypeRepositoryImpl(it.documentTypeState, it.photoState)
}
