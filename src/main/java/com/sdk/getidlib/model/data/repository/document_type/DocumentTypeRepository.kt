/*
 * Exposes the document step's state: configuration flags, the acceptable documents, the chosen
 * country and document, the list of documents to pick from, the frame composition and the uploaded
 * side ids. Setters store configuration values; getDocumentByName and getDefaultComposition derive
 * a choice from the stored state. clearFront, clearBack and resetTries undo one upload or the
 * count of attempts.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

interface DocumentTypeRepository {
    val allowDocumentPhotosFromGallery: Boolean
    val isShowGuideline: Boolean
    val allowSkippingValidation: Boolean
    val isRTL: Boolean

    // Server's acceptable documents narrowed by the host's, keyed by lower-case country code
    val acceptableDocuments: Map<String, Country>
    val country: Country
    val document: Document
    /**
     * The list that getDocumentByName searches.
     */
    var documents: ArrayList<Document>
    val composition: DocumentState?

    var frontId: String?
    var backId: String?
    var fromGallery: Boolean

    fun saveAllowDocumentPhotosFromGallery(allow: Boolean)

    fun setShowGuideline(show: Boolean)

    fun setAllowSkippingValidation(allow: Boolean)

    fun setDefaultFrameShape(frameShape: String?)

    fun setRequiredFields(fields: List<String>)

    fun setPrefillRequired(required: Boolean)

    fun setIsRTL(isRTL: Boolean)

    fun setAcceptableDocumentsFromServer(documents: Map<String, Country>)

    fun setAcceptableDocumentsFromClient(documents: Map<String, List<String>>)

    fun onUpdateCountry(country: Country)

    fun onUpdateDocument(document: Document)

    // Looks a document of the list up by its title, as the document radio buttons show it
    fun getDocumentByName(name: String): Document

    /**
     * A composition set here takes precedence over the frame shape in getDefaultComposition.
     */
    fun setComposition(composition: DocumentState)

    fun getDefaultComposition(): DocumentState?

    fun clearFront()

    /**
     * Drops the back side's id and its photo file.
     */
    fun clearBack()

    fun resetTries()
}
