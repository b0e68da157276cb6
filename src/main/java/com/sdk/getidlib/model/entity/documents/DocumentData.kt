/*
 * Maps the document upload answer: the conclusion, the recognised type and country, extracted
 * field values, photo issues per side and file ids per side. All members are mutable and nullable.
 */
package com.sdk.getidlib.model.entity.documents

/**
 * Body of the document upload response.
 */
class DocumentData(
    var conclusion: String? = null,
    var documentType: String? = null,
    var extractedData: List<ExtractedData>? = null,
    var issuingCountry: String? = null,
    var photoIssues: PhotoIssues? = null,
    var fileIds: SideFileIds? = null
) {
    class ExtractedData(val fieldType: String? = null, val content: String? = null)

    class PhotoIssues(val front: List<String>? = null, val back: List<String>? = null)

    class SideFileIds(val front: String? = null, val back: String? = null)
}
