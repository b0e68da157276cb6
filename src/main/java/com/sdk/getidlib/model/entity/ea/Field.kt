package com.sdk.getidlib.model.entity.ea

/**
 * A form value. Custom fields are sent with type "string" and their own field type as name.
 */
class Field(val type: String, val name: String? = null, val value: String)
