/*
 * One form field to show, by type, and whether it must be filled.
 */
package com.sdk.getidlib.internal

data class FieldToFill(val fieldType: FieldType, val isRequired: Boolean)
