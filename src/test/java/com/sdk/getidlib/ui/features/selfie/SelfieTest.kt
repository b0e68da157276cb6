/*
 * Runs the selfie step through a flow harness under Robolectric. startSelfie grants the camera,
 * passes the guideline and waits for the selfie screen. capture then clicks the shutter and feeds
 * the camera a one-colour JPEG. One test follows a selfie through to the uploaded file id in the
 * application. The other shows that Retake drops the preview, and that when the server answers
 * with no face an error dialog appears, the screen returns to capture, and only one upload was
 * made. Each test closes its own flow.
 */
package com.sdk.getidlib.ui.features.selfie

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.otaliastudios.cameraview.CameraStandIn
import com.otaliastudios.cameraview.CameraView
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelfieTest {

    /**
     * The camera is granted before the start, so the selfie screen opens without a permission
     * request.
     */
    private fun startSelfie(): FlowHarness {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        return FlowHarness().start("selfie").apply {
            waitUntil("guideline") { viewWithText("OK, got it") != null }
            click("OK, got it")
            waitForScreen(SelfieFragment::class.java)
        }
    }

    // The person taps the capture button and the camera delivers a picture of one colour
    private fun FlowHarness.capture(color: Int) {
        view<View>(R.id.btn_capture).performClick()
        val jpeg = ByteArrayOutputStream().also {
            // A 480x640 upright frame, encoded as JPEG at quality 90.
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        CameraStandIn.takePicture(view<CameraView>(R.id.camera), jpeg)
        // The preview is up once those two buttons are the only texts on screen.
        waitUntil("preview") { texts() == listOf("Retake", "Use this photo") }
    }

    @Test
    fun `a selfie is taken, previewed, used and uploaded, and its id reaches the application`() {
        val flow = startSelfie()
        // A skin-like colour, which the flow accepts as a face.
        flow.capture(Color.rgb(210, 170, 150))
        // The preview must show a decoded bitmap, not an empty drawable.
        assertTrue((flow.view<ImageView>(R.id.iv_preview).drawable as BitmapDrawable).bitmap.width > 0)

        flow.click("Use this photo")
        flow.waitUntil("thank you") { flow.screen() is ThankYouFragment }
        // The first selfie upload gets the id selfie-1.
        assertEquals(listOf("selfie-1" to "selfie"), flow.server.uploads.values.map { it.id to it.kind })
        // The application lists the selfie by its file id under faces.
        assertEquals("""[{"type":"selfie","fileId":"selfie-1"}]""", flow.server.applications.single().body["faces"].toString())
        flow.close()
    }

    @Test
    fun `retake drops the picture, and a selfie the server finds no face in is to be taken again`() {
        val flow = startSelfie()
        flow.capture(Color.rgb(210, 170, 150))
        flow.click("Retake")
        assertEquals(View.GONE, flow.view<View>(R.id.photo_preview).visibility)
        // After Retake the capture button must be visible and tappable again.
        assertTrue(flow.view<View>(R.id.btn_capture).run { isShown && isEnabled })

        // A near-black picture, for which the server reports no face.
        flow.capture(Color.rgb(10, 10, 12))
        flow.click("Use this photo")
        flow.waitUntil("error") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Error" to "Please take the photo again.", dialog.title.toString() to dialog.message.toString())
        // After the error the preview is hidden again, ready for a new capture.
        assertEquals(View.GONE, flow.view<View>(R.id.photo_preview).visibility)
        assertTrue(flow.screen() is SelfieFragment)
        // Only one upload request was made, so the capture dropped by Retake was never sent.
        assertEquals(listOf("POST /sdk/v2/upload/selfie"), flow.server.requests.filter { it.startsWith("POST /sdk/v2/upload") })
        flow.close()
    }
}
