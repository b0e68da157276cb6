/*
 * Checks whether a URL ends in '/'; empty input throws IllegalArgumentException.
 */
package com.sdk.getidlib.utils

fun containTrailingSlash(inputUrl: String): Boolean {
    require(inputUrl.isNotEmpty())
    return inputUrl.last() == '/'
}
