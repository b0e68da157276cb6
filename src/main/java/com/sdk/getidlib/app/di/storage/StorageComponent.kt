/*
 * Groups the flow's stored preferences with one runtime state holder per step, so each step reads
 * and writes its own state through a single component.
 */
package com.sdk.getidlib.app.di.storage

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

interface StorageComponent {
    val preferences: AppPreferences
    val setupState: SetupState
    val flowState: FlowState
    val consentState: ConsentState
    val documentTypeState: DocumentTypeState
    val formState: FormState
    val photoState: PhotoState
    val livenessState: LivenessState
    val videoRecordingState: VideoRecordingState
    val thankYouState: ThankYouState

    /**
     * GetIDSDK.close calls this before it drops the graph, so it runs when a flow is closed.
     */
    fun clean()
}
