/*
 * Lists start empty and metadata starts null, so the application can be built up one section at a
 * time.
 */
package com.sdk.getidlib.model.entity.ea

/**
 * The collected application: metadata, form fields, faces and the document.
 */
class EnvelopedApplication {
    var metadata: MetadataRequest? = null
    var fields: List<Field> = emptyList()
    var faces: List<Face> = emptyList()
    var documents: List<Document> = emptyList()
}
