/*
 * Checks the final sending of an application: what the form, document and selfie steps put into
 * it, and how a refused sending is shown and retried. shoot() taps capture, hands the camera view
 * a light grey JPEG the size of the view, waits for the preview and uses the photo. The second
 * test first posts an application for a token straight to the server, then runs a token-only flow
 * whose own sending meets that already received application.
 */
package com.sdk.getidlib.ui.features.loading

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.otaliastudios.cameraview.CameraStandIn
import com.otaliastudios.cameraview.CameraView
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import com.sdk.getidlib.ui.features.welcome.WelcomeFragment
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SendingTest {

    // The capture button, the camera's picture in answer, and the picture used
    private fun FlowHarness.shoot() {
        view<View>(R.id.btn_capture).performClick()
        val camera = view<CameraView>(R.id.camera)
        val jpeg = ByteArrayOutputStream().also {
            // Sized to the camera view's current width and height.
            Bitmap.createBitmap(camera.width, camera.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        CameraStandIn.takePicture(camera, jpeg)
        waitUntil("preview") { viewWithText("Use this photo") != null }
        click("Use this photo")
    }

    @Test
    fun `the form values, the document and the selfie reach the server as one application`() {
        // Granted before the flow starts, since both the document and the selfie steps use the
        // camera.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val flow = FlowHarness().start("form-document-selfie", profileData = ProfileData(mapOf("first-name" to "Ada")))
        flow.waitForScreen(FormFieldsFragment::class.java)
        // First name comes from the profile, so Continue can be tapped at once.
        flow.click("Continue")
        flow.waitForScreen(FrontPhotoDocumentFragment::class.java)
        flow.shoot()
        flow.waitForScreen(SelfieFragment::class.java)
        flow.shoot()
        flow.waitForScreen(ThankYouFragment::class.java)
        val application = flow.server.applications.single().body
        assertEquals("""[{"type":"first-name","value":"Ada"}]""", application["fields"].toString())
        // File ids in the expected body number the uploads in order: the document first, then the
        // selfie.
        assertEquals("""[{"images":{"fileId":"front-1"},"fromGallery":false}]""", application["documents"].toString())
        assertEquals("""[{"type":"selfie","fileId":"selfie-2"}]""", application["faces"].toString())
        flow.close()
    }

    @Test
    fun `a refused application shows the error view, Try again sends it again, and Cancel ends the flow`() {
        val server = VerificationServer().start()
        val token = server.issueToken()
        // The application of this token has already been received
        (URL(server.url + "sdk/v2/verify-data").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", "Bearer $token")
            outputStream.use { it.write("""{"application": {}}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
        // apiKey is null, so the flow runs on the issued token alone.
        val flow = FlowHarness(server).start("welcome-thanks", apiKey = null, token = token)
        flow.waitForScreen(WelcomeFragment::class.java)
        // Two Finish taps: one on the welcome screen, one on the next.
        repeat(2) { flow.click("Finish") }
        val sent = { server.requests.count { it == "POST /sdk/v2/verify-data" } }
        flow.waitUntil("the error view") { flow.screen() is LoadingFragment && flow.texts().contains("Try again") }
        // Two requests by now: the direct one above and the flow's own, which was refused.
        assertEquals(2, sent())
        flow.click("Try again")
        // Try again sends once more, and the error view comes back.
        flow.waitUntil("a second sending") { sent() == 3 && flow.texts().contains("Try again") }
        flow.click("Cancel")
        // Cancel on the error view finishes the activity, and the host receives a cancel event.
        assertTrue(flow.activity.isFinishing)
        flow.destroy()
        assertEquals(listOf("start", "cancel"), flow.events)
        flow.close()
    }
}
