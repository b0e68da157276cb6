/*
 * Holds the shared preferences and the runtime state objects for each stage of the flow. Each one
 * is created by its create function the first time it is read, and that instance is reused for as
 * long as the module lives. clean clears the preferences and resets the runtime states that clean
 * lists.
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

/**
 * context is a plain constructor parameter. The lazy initializers of preferences and formState
 * capture it, so those two use it when first read, not when the module is constructed.
 */
internal class StorageModule(context: Context) : StorageComponent {

    override val preferences: AppPreferences by lazy {
        createPreferences(
            context = context
        )
    }

    override val setupState: SetupState by lazy {
        createSetupState()
    }

    override val flowState: FlowState by lazy {
        createFlowState()
    }

    override val consentState: ConsentState by lazy {
        createConsentState()
    }

    override val documentTypeState: DocumentTypeState by lazy {
        createDocumentTypeState()
    }

    override val formState: FormState by lazy {
        createFormState(
            context = context
        )
    }

    override val photoState: PhotoState by lazy {
        createPhotoState()
    }

    override val livenessState: LivenessState by lazy {
        createLivenessState()
    }

    override val videoRecordingState: VideoRecordingState by lazy {
        createVideoRecordingState()
    }

    override val thankYouState: ThankYouState by lazy {
        createThankYouState()
    }

    /**
     * Reading each lazy property here builds any state that does not exist yet, just so it can be
     * cleaned. Preferences are cleared first, then the runtime states in this order. setupState is
     * not touched.
     */
    override fun clean() {
        preferences.clear()
        flowState.clean()
        consentState.clean()
        documentTypeState.clean()
        formState.clean()
        photoState.clean()
        livenessState.clean()
        videoRecordingState.clean()
        thankYouState.clean()
    }

}
