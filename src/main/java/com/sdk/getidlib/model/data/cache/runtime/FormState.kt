/*
 * Form state for a session: fields per form step and profile entries not yet used. clean empties
 * both.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.configuration.Fields

class FormState {
    // Fields of each form step, keyed by the step's form title
    var formFields: Map<String, List<FormField>> = mapOf()

    // Host's profile entries not yet used by a form
    var profileData: List<Fields>? = null

    fun clean() {
        formFields = mapOf()
        profileData = null
    }
}
