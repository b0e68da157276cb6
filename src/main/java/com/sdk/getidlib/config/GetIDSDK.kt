/*
 * Entry point for hosts. startVerificationFlow builds the flow's object graph into the shared di
 * field, then starts GetIdActivity with every parameter as an intent extra. close cleans the
 * storage and clears di. The graph is set before startActivity, so it is in place when the
 * activity starts, and code that reads di after close gets null.
 */
package com.sdk.getidlib.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sdk.getidlib.app.di.AppComponent
import com.sdk.getidlib.internal.MetadataFilter
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.ui.activity.GetIdActivity

object GetIDSDK {

    // The object graph of the running flow; null when no flow runs
    var di: AppComponent? = null

    /**
     * Starts a verification flow. Give apiKey, or a token the host got for the flow.
     */
    fun startVerificationFlow(
        context: Context,
        apiUrl: String,
        flowName: String,
        apiKey: String? = null,
        token: String? = null,
        customerId: String? = null,
        locale: String? = null,
        dictionary: String? = null,
        metadata: Metadata? = null,
        profileData: ProfileData? = null,
        acceptableDocuments: AcceptableDocuments? = null,
        listener: GetIDListener? = null
    ) {
        // Built on the application context, so the graph held by this object does not keep the
        // calling activity alive; any earlier graph is replaced.
        di = AppComponent(context.applicationContext, listener)
        val intent = Intent(context, GetIdActivity::class.java).apply {
            putExtra(GetIdActivity.EXTRA_URL, apiUrl)
            putExtra(GetIdActivity.EXTRA_FLOW_NAME, flowName)
            putExtra(GetIdActivity.EXTRA_API_KEY, apiKey)
            putExtra(GetIdActivity.EXTRA_TOKEN, token)
            putExtra(GetIdActivity.EXTRA_CUSTOMER_ID, customerId)
            putExtra(GetIdActivity.EXTRA_LOCALE, locale)
            putExtra(GetIdActivity.EXTRA_DICTIONARY, dictionary)
            // Metadata is sent only after MetadataFilter.filter; the other values go in as given,
            // nulls included.
            putExtra(GetIdActivity.EXTRA_METADATA, MetadataFilter().filter(metadata))
            putExtra(GetIdActivity.EXTRA_PROFILE_DATA, profileData)
            putExtra(GetIdActivity.EXTRA_ACCEPTABLE_DOCUMENTS, acceptableDocuments)
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so the flag is added only in that case.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    // Ends the flow's data: the storage is cleaned and the graph dropped
    fun close() {
        di?.storage?.clean()
        di = null
    }
}
