/*
 * Checks the guideline screens shown before the selfie and before each side of a two-sided
 * document, and that OK leads to the matching camera screen. guideline() reads a screen as a list:
 * its title, the word inside the first text element of the markup loaded into the WebView, then
 * each rule of the rules list.
 */
package com.sdk.getidlib.ui.features.guideline

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.otaliastudios.cameraview.CameraStandIn
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.document_type.choose
import com.sdk.getidlib.ui.features.photo_document.BackPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A guideline as shown: its title, the word its picture bears, its rules
internal fun FlowHarness.guideline(): List<String> = listOf(
    view<TextView>(R.id.tv_guideline_title).text.toString(),
    Regex(">([^<]+)</text>").find(shadowOf(view<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data)!!.groupValues[1]
) + texts(view(R.id.rules_list))

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class GuidelineTest {

    @Test
    fun `the selfie guideline shows its rules and picture, and OK leads to the selfie`() {
        val flow = FlowHarness().start("selfie")
        flow.waitForScreen(SelfieGuidelineFragment::class.java)
        assertEquals(
            listOf("Take a selfie", "Selfie", "Avoid light behind you", "Be alone in the picture", "Find good lighting", "Look straight into the camera"),
            flow.guideline()
        )
        flow.click("OK, got it")
        flow.waitForScreen(SelfieFragment::class.java)
        flow.close()
    }

    @Test
    fun `a two-sided document has a front guideline before its first photo and a back guideline before its second`() {
        // Granted before the flow starts, since the photo screens use the camera.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val rules = listOf("Avoid glare", "Keep all four corners visible", "Do not cover any data", "Make sure the photo is in focus")
        val flow = FlowHarness().start("document-choice")
        flow.choose("Germany", "ID card")
        flow.waitForScreen(FrontGuidelineFragment::class.java)
        // Both sides show the same four rules; only the title and the picture word change.
        assertEquals(listOf("Front side of the document", "Front") + rules, flow.guideline())
        flow.click("OK, got it")
        flow.waitForScreen(FrontPhotoDocumentFragment::class.java)
        flow.view<android.view.View>(R.id.btn_capture).performClick()
        // A 64 by 48 light grey JPEG at quality 90 is handed to the camera view as the picture
        // taken.
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        CameraStandIn.takePicture(flow.view(R.id.camera), jpeg.toByteArray())
        // The preview appears once the picture is processed, so its button text is polled.
        flow.waitUntil("preview") { flow.viewWithText("Use this photo") != null }
        flow.click("Use this photo")
        // Using the front photo leads to the back guideline, not straight to the back photo.
        flow.waitForScreen(BackGuidelineFragment::class.java)
        assertEquals(listOf("Back side of the document", "Back") + rules, flow.guideline())
        flow.click("OK, got it")
        flow.waitForScreen(BackPhotoDocumentFragment::class.java)
        flow.close()
    }
}
