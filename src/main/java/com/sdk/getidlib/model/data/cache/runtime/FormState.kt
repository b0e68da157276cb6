package com.sdk.getidlib.model.data.cache.runtime

import android.content.Context
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.configuration.Fields

class FormState(context: Context) {
    // Fields of each form step, keyed by the step's form title
    var formFields: Map<String, List<FormField>> = mapOf()

    // Host's profile entries not yet used by a form
    var profileData: List<Fields>? = null

    fun clean() {
        formFields = mapOf()
        profileData = null
    }
}
