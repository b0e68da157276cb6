/*
 * Reports the flow's start, failure, cancel and completion to the host, and tells the server when
 * a screen is left.
 */
package com.sdk.getidlib.model.data.repository.events

import com.sdk.getidlib.model.entity.events.GetIDError

interface EventsRepository {
    fun verificationFlowStart()

    fun verificationFlowFail(error: GetIDError)

    fun verificationFlowCancel()

    fun verificationFlowComplete()

    // Tells the server that the person left the screen; onEaAlreadyExists runs when the server
    // answers that the application already exists
    fun sendStatusLeavedScreen(screenName: String, onEaAlreadyExists: () -> Unit)
}
