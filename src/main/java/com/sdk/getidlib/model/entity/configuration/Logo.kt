package com.sdk.getidlib.model.entity.configuration

/**
 * cicToken tells that the url must be loaded with the JWT.
 */
class Logo(val cicToken: Boolean = false, val url: String = "")
