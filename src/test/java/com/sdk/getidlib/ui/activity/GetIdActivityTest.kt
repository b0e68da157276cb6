package com.sdk.getidlib.ui.activity

import android.view.View
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.ui.features.welcome.WelcomeFragment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class GetIdActivityTest {

    @Test
    fun `the host's start call sets the flow up from the server and shows its first screen`() {
        val logged = CopyOnWriteArrayList<String>()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() = Unit
            override fun close() = Unit
        }
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name).apply { addHandler(handler) }
        val flow = FlowHarness().start(
            metadata = Metadata(" client-7 ", mapOf("plan" to "gold", " " to "blank")),
            profileData = ProfileData(mapOf("first-name" to "Ada")),
            acceptableDocuments = AcceptableDocuments(mapOf("DEU" to listOf(DocumentEnum.PASSPORT)))
        )
        flow.waitForScreen(WelcomeFragment::class.java)

        assertEquals(
            listOf("POST /sdk/v2/token", "GET /sdk/v2/configuration/all-steps", "GET /sdk/v2/locales", "GET /sdk/v2/translations/en"),
            flow.server.requests.take(4)
        )
        assertEquals(listOf("Verify your identity", "Continue"), flow.texts().filter { it == "Verify your identity" || it == "Continue" })
        assertEquals("#00696E", ThemeInstance.theme.accentColor)
        assertEquals(listOf("start"), flow.events)
        // Requests are logged without headers or bodies: the token from the key exchange is not in the log
        val token = GetIDSDK.di!!.storage.preferences.jwt
        assertTrue(logged.isNotEmpty() && logged.none { it.contains(token) })
        okHttpLog.removeHandler(handler)
        // The host's values reached the flow: filtered metadata, profile prefill, accepted documents
        with(GetIDSDK.di!!.storage) {
            assertEquals("client-7", setupState.externalId)
            assertEquals(mapOf("plan" to "gold"), setupState.extensions)
            assertEquals("Ada", formState.formFields.values.flatten().first { it.fieldType == "first-name" }.value)
            assertEquals(mapOf("deu" to listOf("passport")), documentTypeState.acceptableDocumentsFromClient)
        }
        flow.close()
    }

    @Test
    fun `a host's token skips the key exchange, and a right-to-left locale turns the layout`() {
        val server = VerificationServer().start()
        val flow = FlowHarness(server).start(apiKey = null, token = server.issueToken(), locale = "ar-EG")
        flow.waitForScreen(WelcomeFragment::class.java)

        assertEquals("GET /sdk/v2/configuration/all-steps", server.requests.first())
        assertEquals(View.LAYOUT_DIRECTION_RTL, flow.activity.window.decorView.layoutDirection)
        // The server has English texts only, so they are the best match
        assertTrue(flow.texts().contains("Verify your identity"))
        flow.close()
    }

    @Test
    fun `leaving during start-up tells the host cancel, and nothing after it`() {
        val flow = FlowHarness().start()
        flow.activity.finish()
        flow.destroy()
        assertEquals(listOf("cancel"), flow.events)
        flow.close()
    }

    @Test
    fun `a start-up failure tells the host once and closes the activity`() {
        val cases = mapOf<String, (FlowHarness) -> Any>(
            "empty URL" to { it.start(url = "") },
            "refused key" to { it.start(apiKey = "wrong-key") },
            "unknown flow" to { it.start(flowName = "missing") },
            "configuration without theme" to { it.start(flowName = "no-theme") },
            "liveness step without its JWT" to { it.start(flowName = "no-liveness-jwt") },
            "server unreachable" to { it.server.shutdown(); it.start() },
            "server unreachable with the host's token" to { it.server.shutdown(); it.start(apiKey = null, token = "host-token") }
        )
        val heard = cases.mapValues { (case, start) ->
            val flow = FlowHarness()
            start(flow)
            flow.waitUntil(case) { flow.activity.isFinishing }
            flow.destroy()
            flow.close()
            flow.events
        }
        val expected = cases.mapValues { listOf("fail UNEXPECTED_ERROR") } +
            ("liveness step without its JWT" to listOf("fail FAILED_TO_RECEIVE_CONFIGURATION"))
        assertEquals(expected, heard)
    }
}
