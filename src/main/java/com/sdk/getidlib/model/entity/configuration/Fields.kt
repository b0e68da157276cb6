package com.sdk.getidlib.model.entity.configuration

/**
 * A form field of the configuration, or a profile-data entry (isPrefill).
 */
class Fields(
    val fieldType: String = "",
    val type: String? = null,
    val content: String? = null,
    val isPrefill: Boolean = false,
    val required: Boolean = false,
    val displayHint: String? = null,
    val hint: String? = null,
    val contentType: String? = null,
    val label: String? = null,
    val category: String? = null
)
