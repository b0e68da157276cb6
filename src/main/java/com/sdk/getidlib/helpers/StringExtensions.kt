/*
 * Gives String a named empty value, used for defaults across the SDK.
 */
package com.sdk.getidlib.helpers

val String.Companion.empty: String
    get() = ""
