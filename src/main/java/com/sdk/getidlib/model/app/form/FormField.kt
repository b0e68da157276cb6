/*
 * Models one form row. The constructor fixes the server's field type, the required flag and the
 * hints, while valueType, value, title, category, file and mask stay writable. Setting file
 * overwrites value, so the two never disagree.
 */
package com.sdk.getidlib.model.app.form

import com.sdk.getidlib.helpers.empty
import java.io.File

/**
 * One form row. fieldType is the server's field type; value holds what the person entered
 * (dates as yyyy-MM-dd).
 */
class FormField(
    var valueType: FormValueType,
    val fieldType: String,
    var value: String,
    val isRequired: Boolean,
    val hidden: String?,
    val placeholder: String?
) {
    var title: String = String.empty
    var category: CategoryType = CategoryType.CUSTOM
    // A picked file is the value of a file field: its name, so that a required one counts as filled
    var file: File? = null
        set(value) {
            field = value
            // Setting the file to null empties value again.
            this.value = value?.name ?: String.empty
        }
    /**
     * Null, or a Mask whose regexp is null or empty, lets any value pass
     * ValidationHelper.isValidValueWithMask.
     */
    var mask: Mask? = null
}

class Mask(val regexp: String?)
