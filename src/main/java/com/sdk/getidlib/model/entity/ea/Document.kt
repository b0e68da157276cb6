/*
 * Document entry of the submitted application, with its image ids and gallery flag.
 */
package com.sdk.getidlib.model.entity.ea

import com.sdk.getidlib.model.entity.documents.FileIds

class Document {
    var issuingCountry: String? = null
    var documentType: String? = null
    var images: FileIds? = null
    var fromGallery: Boolean = false
}
