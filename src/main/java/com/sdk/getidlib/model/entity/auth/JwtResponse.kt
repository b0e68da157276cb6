/*
 * The token returned by the JWT call, or null when the body lacks it.
 */
package com.sdk.getidlib.model.entity.auth

class JwtResponse(val token: String? = null)
