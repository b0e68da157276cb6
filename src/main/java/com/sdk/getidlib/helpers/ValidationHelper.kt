/*
 * Validates form input with fixed patterns for names, numbers, phones and emails, plus an optional
 * mask that a caller supplies. Each check trims the value first.
 */
package com.sdk.getidlib.helpers

/**
 * Checks of form values. Surrounding spaces are ignored, as they are cut when the form is sent.
 */
object ValidationHelper {

    // Letters of any script, with spaces, hyphens, apostrophes and dots between them
    private val nameRegex = Regex("^\\p{L}[\\p{L}\\p{M} .'’-]*$")

    // Letters and digits, with spaces, hyphens and slashes between them
    private val numberRegex = Regex("^[\\p{L}\\p{N}][\\p{L}\\p{N} /-]*$")

    /**
     * The value may start with +, must begin with a digit, and then allows digits, spaces,
     * parentheses and hyphens. "+12 (345) 678-90" matches and has 10 digits.
     */
    private val phoneRegex = Regex("^\\+?[0-9][0-9 ()-]*$")

    private val emailRegex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]+$")

    fun isValidName(value: String): Boolean = nameRegex.matches(value.trim())

    /**
     * Without a mask any value passes.
     */
    fun isValidValueWithMask(value: String, regexp: String?): Boolean =
        regexp.isNullOrEmpty() || Regex(regexp).matches(value.trim())

    fun isValidNumber(value: String): Boolean = numberRegex.matches(value.trim())

    // 5 to 15 digits, as international numbers have at most 15
    fun isValidPhoneNumber(value: String): Boolean =
        phoneRegex.matches(value.trim()) && value.count { it.isDigit() } in 5..15

    fun isValidEmail(value: String): Boolean = emailRegex.matches(value.trim())
}
