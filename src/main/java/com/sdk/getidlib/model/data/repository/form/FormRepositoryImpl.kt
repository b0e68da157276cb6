/*
 * Keeps form fields and profile data in the shared FormState. addFormFields merges new fields in,
 * and onUpdateForm replaces them all.
 */
package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.data.cache.runtime.FormState
import com.sdk.getidlib.model.entity.configuration.Fields

class FormRepositoryImpl(private val formState: FormState) : FormRepository {

    override fun getFormFields(): Map<String, List<FormField>> = formState.formFields

    override fun addFormFields(formFields: Map<String, List<FormField>>) {
        // Map plus builds a new map, in which an incoming title replaces the stored fields for
        // that title; for example, adding "A" again drops the old "A" list.
        formState.formFields = formState.formFields + formFields
    }

    override fun onUpdateForm(formFields: Map<String, List<FormField>>) {
        formState.formFields = formFields
    }

    override fun getProfileData(): List<Fields>? = formState.profileData

    override fun setProfileData(profileData: List<Fields>) {
        formState.profileData = profileData
    }
}

/**
 * Throws if the SDK's dependencies are not set up.
 */
fun createFormRepository(): FormRepository =
    FormRepositoryImpl(GetIDSDK.di!!.storage.formState)
