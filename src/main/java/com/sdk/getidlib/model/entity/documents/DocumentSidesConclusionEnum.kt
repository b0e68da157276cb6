/*
 * Conclusions of a document upload; each entry pairs with the exact string it stands for in the
 * response.
 */
package com.sdk.getidlib.model.entity.documents

enum class DocumentSidesConclusionEnum(val value: String) {
    OK("ok"),
    BACK_SIDE_MISSING("back-side-missing"),
    FRONT_SIDE_MISSING("front-side-missing"),
    DIFFERENT_DOCUMENTS("different-documents"),
    UNKNOWN_SIDES("unknown-sides"),
    UNACCEPTABLE_DOCUMENT_TYPE("unacceptable-document-type"),
    UNACCEPTABLE_COUNTRY("unacceptable-country"),
    PHOTO_ISSUES("photo-issues"),
    EXPIRED("expired")
}
