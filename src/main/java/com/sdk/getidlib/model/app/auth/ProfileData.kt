package com.sdk.getidlib.model.app.auth

import java.io.Serializable

/**
 * Known data about the person, field type to value, used to prefill the form.
 */
data class ProfileData(val data: Map<String, String>?) : Serializable
