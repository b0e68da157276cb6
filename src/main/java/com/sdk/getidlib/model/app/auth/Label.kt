package com.sdk.getidlib.model.app.auth

import java.io.Serializable

/**
 * Host labels sent with the application metadata.
 */
data class Label(val metadata: Map<String, String>?) : Serializable
