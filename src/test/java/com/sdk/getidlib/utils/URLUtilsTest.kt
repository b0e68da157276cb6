/*
 * Checks that containTrailingSlash tells whether a URL ends in a slash and throws
 * IllegalArgumentException for an empty string.
 */
package com.sdk.getidlib.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class URLUtilsTest {

    @Test
    fun `containTrailingSlash tells a closing slash and rejects an empty URL`() {
        assertTrue(containTrailingSlash("https://example.test/api/"))
        assertFalse(containTrailingSlash("https://example.test/api"))
        assertThrows(IllegalArgumentException::class.java) { containTrailingSlash("") }
    }
}
