/*
 * Passes flow events to the host's listener and reports screen exits to the server. With no
 * listener the four flow events do nothing. The screen status is sent from a new main-thread
 * coroutine on each call, so the caller never waits for it.
 */
package com.sdk.getidlib.model.data.repository.events

import android.util.Log
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.GetIDListener
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.entity.events.GetIDError
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventsRepositoryImpl(
    private val listener: GetIDListener?,
    private val networkComponent: NetworkComponent
) : EventsRepository {

    override fun verificationFlowStart() {
        listener?.start()
    }

    override fun verificationFlowFail(error: GetIDError) {
        listener?.fail(error)
    }

    override fun verificationFlowCancel() {
        listener?.cancel()
    }

    override fun verificationFlowComplete() {
        listener?.completion()
    }

    /**
     * The event is sent in the background; a failed send does not stop the flow.
     */
    override fun sendStatusLeavedScreen(screenName: String, onEaAlreadyExists: () -> Unit) {
        // The scope is created here and not kept, so nothing cancels this call when a screen
        // closes.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = networkComponent.appService().sendScreenStatus(screenName, "leaved")
                // Only HTTP 409 runs the callback, on the main thread; any other status code is
                // ignored.
                if (response.code() == HttpURLConnection.HTTP_CONFLICT) onEaAlreadyExists()
            } catch (e: Exception) {
                // Only the exception message is logged; the callback does not run.
                Log.e("EventsRepository", "Screen status not sent: ${e.message}")
            }
        }
    }
}

/**
 * Throws if the SDK's dependencies are not set up.
 */
fun createEventsRepository(): EventsRepository = GetIDSDK.di!!.let {
    EventsRepositoryImpl(it.listener, it.network)
}
