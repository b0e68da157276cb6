/*
 * Stores form fields per form title and the host's profile entries used for prefill.
 */
package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.configuration.Fields

interface FormRepository {
    fun getFormFields(): Map<String, List<FormField>>

    fun addFormFields(formFields: Map<String, List<FormField>>)

    fun onUpdateForm(formFields: Map<String, List<FormField>>)

    fun getProfileData(): List<Fields>?

    fun setProfileData(profileData: List<Fields>)
}
