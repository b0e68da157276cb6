/*
 * Drives the document-photo step end to end under Robolectric, from the document choice to the
 * application the fake server receives. One test covers the camera path: a denied camera, a
 * retake, a photo the flow rejects, then front and back uploads. Another covers a flow with no
 * document choice, where the frame's orientation is picked by hand and an unrecognised document is
 * kept with Continue. A third covers the gallery path for a one-page passport and a two-sided ID
 * card. The helpers jpeg, shoot, pick and next build inputs and drive the screen, and sentDocument
 * reads the one document that was sent. Each test must assign flow first, because the After method
 * closes it.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.otaliastudios.cameraview.CameraStandIn
import com.otaliastudios.cameraview.CameraView
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.document_type.choose
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Bitmap.compress write real JPEG data, so ImageIO can later decode the
 * upload and measure the crop.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoDocumentTest {

    /**
     * Used to grant permissions and to register content streams on its shadows before the flow
     * reads them.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set by each test's FlowHarness().start call and released by close after the test.
     */
    private lateinit var flow: FlowHarness

    @After
    fun close() = flow.close()

    /**
     * Returns a one-colour JPEG at quality 90, 640x480 unless sized otherwise. The tests rely on
     * the flow rejecting a BLACK picture and accepting an LTGRAY one.
     */
    private fun jpeg(color: Int, width: Int = 640, height: Int = 480) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    // The capture button, and the camera's picture in answer: a snapshot, framed as the preview
    private fun shoot(color: Int) {
        flow.view<View>(R.id.btn_capture).performClick()
        val camera = flow.view<CameraView>(R.id.camera)
        // The picture is twice the camera view's size in each dimension, so a 540x960 view gets a
        // 1080x1920 frame to crop from.
        CameraStandIn.takePicture(camera, jpeg(color, camera.width * 2, camera.height * 2))
        // Later clicks on Retake or Use this photo only work once the preview shows.
        flow.waitUntil("preview") { flow.viewWithText("Use this photo") != null }
    }

    /**
     * Both single() calls fail unless exactly one application with exactly one document was sent.
     */
    private fun sentDocument(): JsonObject {
        flow.waitForScreen(ThankYouFragment::class.java)
        return flow.server.applications.single().body.getAsJsonArray("documents").single().asJsonObject
    }

    @Test
    fun `front and back by camera reach the application, past a denied camera, a retake and a bad photo`() {
        flow = FlowHarness().start("document-choice")
        flow.choose("Germany", "ID card")
        flow.waitUntil("guideline") { flow.viewWithText("Front side of the document") != null }
        flow.click("OK, got it")
        flow.waitForScreen(FrontPhotoDocumentFragment::class.java)
        // The camera is not granted in this test, so opening the front screen must have asked for
        // CAMERA and nothing else.
        val asked = shadowOf(flow.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The denial goes straight to the activity with the same request code the shadow recorded.
        flow.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        flow.waitUntil("no access") { flow.viewWithText("No access to the camera") != null }
        flow.click("Go to settings")
        // Go to settings must open the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(flow.activity).nextStartedActivity.action)
        // Allowed in the settings, the person comes back to the screen
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A full pause, stop, restart and resume cycle, so the screen checks the permission again
        // on its way back.
        flow.controller.pause().stop().restart().resume()
        flow.waitUntil("camera") { flow.viewWithText("No access to the camera") == null }

        // The chosen document fixes the frame's shape
        assertEquals(View.INVISIBLE, flow.view<View>(R.id.rectangle_button_background).visibility)
        shoot(Color.LTGRAY)
        flow.click("Retake")
        // Retake drops the preview and brings the capture button back.
        assertEquals(View.VISIBLE, flow.view<View>(R.id.btn_capture).visibility)
        shoot(Color.LTGRAY)
        flow.click("Use this photo")
        flow.waitUntil("guideline") { flow.viewWithText("Back side of the document") != null }
        flow.click("OK, got it")
        flow.waitForScreen(BackPhotoDocumentFragment::class.java)
        // The front photo is uploaded when it is used, before the back side is taken.
        assertEquals(listOf("front"), flow.server.uploads.values.map { it.kind })

        // A black picture leads to the "no document" error.
        shoot(Color.BLACK)
        flow.click("Use this photo")
        flow.waitUntil("error") { flow.viewWithText("No document found in the photo") != null }
        // The error still lets the person continue, but the test retakes instead.
        assertTrue(flow.texts().contains("Please take the photo again.\nYou can continue anyway."))
        assertTrue(flow.viewWithText("Continue") != null)
        // Closes the error first, then retakes from the preview.
        flow.click("OK, got it")
        flow.click("Retake")
        shoot(Color.LTGRAY)
        flow.click("Use this photo")

        val document = sentDocument()
        assertEquals("deu", document.get("issuingCountry").asString)
        assertEquals("id-card", document.get("documentType").asString)
        assertEquals(false, document.get("fromGallery").asBoolean)
        val images = document.getAsJsonObject("images")
        // fileId must point to the front upload and reverseSideFileId to the back upload.
        assertEquals(listOf("front", "back"), listOf("fileId", "reverseSideFileId").map { flow.server.uploads[images.get(it).asString]!!.kind })
    }

    @Test
    fun `without a document choice the frame turns upright, and an unrecognised document may be skipped`() {
        // The camera is granted before the start, so no permission request comes up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        flow = FlowHarness().start("document-no-choice")
        flow.waitForScreen(FrontPhotoDocumentFragment::class.java)
        // Back from the background, the camera is set up again with its listener still there once
        flow.controller.pause().stop().restart().resume()
        // Reads CameraView's private listener list by reflection. A size of 1 shows the re-setup
        // on resume did not add a second listener.
        val listeners = CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }
        assertEquals(1, (listeners.get(flow.view<CameraView>(R.id.camera)) as List<*>).size)
        // With no document chosen, the orientation buttons are shown.
        assertEquals(View.VISIBLE, flow.view<View>(R.id.rectangle_button_background).visibility)
        flow.view<View>(R.id.btn_rect_portrait).performClick()
        shoot(Color.LTGRAY)
        flow.click("Use this photo")
        flow.waitUntil("error") { flow.viewWithText("This document type is not accepted") != null }
        assertTrue(flow.texts().contains("You can continue anyway."))
        // Decodes the only upload to check the orientation of the crop.
        val picture = ImageIO.read(flow.server.uploads.values.single().bytes.inputStream())
        // After the portrait frame is chosen, the crop must come out taller than it is wide.
        assertTrue("cropped upright: ${picture.width}x${picture.height}", picture.height > picture.width)
        flow.click("OK, got it")
        // Continue keeps the rejected photo instead of retaking it.
        flow.click("Continue")
        // The photo kept by Continue is in the application
        val images = sentDocument().getAsJsonObject("images")
        // The application refers to the only upload, so Continue sent no second file.
        assertEquals(flow.server.uploads.keys.single(), images.get("fileId").asString)
    }

    // A slot's tap opens the picker once the slot is free; the gallery answers with a content URI of the bytes
    private fun pick(slot: Int, pencil: Int?, bytes: ByteArray) {
        // The nanoTime suffix keeps each pick's URI distinct, so a new stream supplier never
        // shadows an earlier one.
        val uri = Uri.parse("content://test.gallery/images/${System.nanoTime()}")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        // Keeps tapping the slot until a pick intent is pending, since the slot may not accept the
        // tap at first.
        flow.waitUntil("the picker") {
            flow.view<View>(slot).performClick()
            shadowOf(flow.activity).peekNextStartedActivityForResult()?.intent?.action == Intent.ACTION_PICK
        }
        // Consumes the pending intent, so the next pick waits for a fresh one.
        val picker = shadowOf(flow.activity).nextStartedActivityForResult.intent
        shadowOf(flow.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        // Pass null for pencil when the bytes are not a picture; no preview is expected then.
        if (pencil != null) flow.waitUntil("preview") { flow.view<View>(pencil).isShown }
    }

    /**
     * Fails first if Next is disabled, rather than clicking a button that does nothing.
     */
    private fun next() = flow.view<View>(R.id.btn_next).apply { assertTrue(isEnabled) }.performClick()

    @Test
    fun `gallery pictures, a single page and then front and back past a file that is no picture, reach the application`() {
        // The gallery needs storage access; granting it beforehand skips the request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        flow = FlowHarness().start("document-gallery")
        flow.choose("Germany", "Passport")
        flow.waitUntil("source") { flow.viewWithText("Choose from gallery") != null }
        flow.click("Choose from gallery")
        flow.waitForScreen(LibraryDocumentFragment::class.java)
        // A passport has a single slot, so the front slot stays hidden.
        assertTrue(flow.view<View>(R.id.single_container).isShown && !flow.view<View>(R.id.front_container).isShown)
        // A black picture, which the flow answers with "No document found".
        pick(R.id.single_container, R.id.single_pencil, jpeg(Color.BLACK))
        next()
        flow.waitUntil("error") { flow.viewWithText("No document found in the photo") != null }
        flow.click("OK, got it")

        // Back to the choice, for a two-sided document
        repeat(2) { flow.activity.onBackPressedDispatcher.onBackPressed() }
        flow.choose("Germany", "ID card")
        flow.waitUntil("source") { flow.viewWithText("Choose from gallery") != null }
        flow.click("Choose from gallery")
        flow.waitForScreen(LibraryDocumentFragment::class.java)
        // A two-sided document shows one slot per side.
        assertEquals(listOf("Front side", "Back side"), flow.texts().filter { it.endsWith("side") })
        // A file that is no picture leaves the slot free for another pick
        pick(R.id.front_container, null, "not a picture".toByteArray())
        pick(R.id.front_container, R.id.front_pencil, jpeg(Color.LTGRAY))
        // Next stays disabled until both sides are filled.
        assertTrue(!flow.view<View>(R.id.btn_next).isEnabled)
        pick(R.id.back_container, R.id.back_pencil, jpeg(Color.LTGRAY))
        next()

        val document = sentDocument()
        assertEquals("id-card", document.get("documentType").asString)
        // Pictures from the gallery mark the document as fromGallery.
        assertEquals(true, document.get("fromGallery").asBoolean)
        val images = document.getAsJsonObject("images")
        assertEquals(listOf("front", "back"), listOf("fileId", "reverseSideFileId").map { flow.server.uploads[images.get(it).asString]!!.kind })
    }
}
