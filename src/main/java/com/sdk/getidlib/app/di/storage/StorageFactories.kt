/*
 * One factory per stored item. Each call returns a new instance, so two calls never share state,
 * and the preferences are built on the context that is passed in. How long each instance lives is
 * decided by whichever component keeps it.
 */
package com.sdk.getidlib.app.di.storage

import android.content.Context
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.cache.runtime.ConsentState
import com.sdk.getidlib.model.data.cache.runtime.DocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.FlowState
import com.sdk.getidlib.model.data.cache.runtime.FormState
import com.sdk.getidlib.model.data.cache.runtime.LivenessState
import com.sdk.getidlib.model.data.cache.runtime.PhotoState
import com.sdk.getidlib.model.data.cache.runtime.SetupState
import com.sdk.getidlib.model.data.cache.runtime.ThankYouState
import com.sdk.getidlib.model.data.cache.runtime.VideoRecordingState

internal fun createPreferences(context: Context) = AppPreferences(context)

internal fun createSetupState() = SetupState()

internal fun createFlowState() = FlowState()

internal fun createConsentState() = ConsentState()

internal fun createDocumentTypeState() = DocumentTypeState()

internal fun createFormState(context: Context) = FormState()

internal fun createPhotoState() = PhotoState()

internal fun createLivenessState() = LivenessState()

internal fun createVideoRecordingState() = VideoRecordingState()

internal fun createThankYouState() = ThankYouState()
