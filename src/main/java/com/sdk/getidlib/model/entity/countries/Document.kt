package com.sdk.getidlib.model.entity.countries

/**
 * name is the document type ("passport", "id-card"...); an empty title means none is chosen.
 */
class Document(val name: String? = null, val title: String = "")
