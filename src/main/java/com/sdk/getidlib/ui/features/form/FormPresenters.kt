/*
 * Builds the form screen's presenter from the form, consent, document-type and setup repository
 * factories; each call returns a new presenter.
 */
package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.model.data.repository.consent.createConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.createFormRepository
import com.sdk.getidlib.model.data.repository.setup.createSetupRepository
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.presentation.features.form.FormFieldsPresenter

fun createFormFieldsPresenter(): FormFieldsContract.Presenter =
    FormFieldsPresenter(createFormRepository(), createConsentRepository(), createDocumentTypeRepository(), createSetupRepository())
