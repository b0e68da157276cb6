package com.sdk.getidlib.model.app.auth

import com.sdk.getidlib.model.app.document.DocumentEnum
import java.io.Serializable

/**
 * Document types the host accepts, keyed by ISO alpha-3 country code (any case) or "default".
 */
data class AcceptableDocuments(val data: Map<String, List<DocumentEnum>>?) : Serializable
