/*
 * One field type with its value, as listed in OCRResult.extractedData.
 */
package com.sdk.getidlib.internal

data class FilledField(val fieldType: FieldType, val content: String)
