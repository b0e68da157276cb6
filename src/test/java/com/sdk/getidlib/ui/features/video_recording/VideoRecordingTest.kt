/*
 * Runs the video step through a flow harness. startVideo grants the camera and microphone, then
 * waits for the recording screen. touchCapture presses the capture button and runs the main
 * looper. deliverAndPreview hands the camera a recorded file and moves on to the preview. The
 * tests cover the configured phrase and countdown, the upload and its id in the application, a
 * recording that ends at its set duration, a failed upload with Retake, and asking for the camera
 * and then the microphone.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.VideoView
import androidx.test.core.app.ApplicationProvider
import com.otaliastudios.cameraview.CameraStandIn
import com.otaliastudios.cameraview.CameraView
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class VideoRecordingTest {

    /**
     * The phrase the "video" flow is configured to show.
     */
    private val phrase = "My name is Ada and I apply for myself."

    private fun startVideo(): FlowHarness {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        return FlowHarness().start("video").apply { waitForScreen(VideoRecordingFragment::class.java) }
    }

    // The capture button reacts to the finger going down
    private fun FlowHarness.touchCapture() {
        // Only ACTION_DOWN is sent, since the button acts as the finger goes down.
        view<View>(R.id.btn_capture).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Runs the work the touch posted, so the texts are current when asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // The camera hands over the recorded file, then the person goes on to the preview
    private fun FlowHarness.deliverAndPreview(bytes: ByteArray): File {
        // Writes the bytes to a file in the app's files directory, the way a finished recording
        // would be.
        val file = File(activity.filesDir, "video.mp4").apply { writeBytes(bytes) }
        CameraStandIn.takeVideo(view<CameraView>(R.id.camera_video_recording), file)
        shadowOf(Looper.getMainLooper()).idle()
        // OK dismisses "Well done!" and goes on to the preview.
        click("OK")
        waitForScreen(VideoRecordingPreviewFragment::class.java)
        return file
    }

    @Test
    fun `a video is recorded with the configured phrase and countdown, previewed, uploaded, and its id reaches the application`() {
        val flow = startVideo()
        assertEquals(listOf("Read the phrase aloud while recording.", phrase, "Tap the button when you are ready"), flow.texts())
        flow.touchCapture()
        // The first touch starts recording and shows the countdown, 00:04.
        assertEquals(listOf(phrase, "00:04"), flow.texts())
        // A second touch stops the recording early.
        flow.touchCapture()
        assertEquals(listOf(phrase, "Well done!", "OK"), flow.texts())

        // 4096 bytes counting 0 to 255 over and over, so the upload can be compared byte for byte.
        val file = flow.deliverAndPreview(ByteArray(4096) { it.toByte() })
        // The preview plays exactly the delivered file.
        assertEquals(Uri.fromFile(file).toString(), shadowOf(flow.view<VideoView>(R.id.video_view)).videoURIString)
        flow.click("Finish")
        flow.waitUntil("thank you") { flow.screen() is ThankYouFragment }
        assertArrayEquals(file.readBytes(), flow.server.uploads["video-1"]!!.bytes)
        assertEquals("""[{"type":"video","fileId":"video-1"}]""", flow.server.applications.single().body["faces"].toString())
        flow.close()
    }

    @Test
    fun `recording ends at the configured duration, a failed upload is told, and retake goes back to recording`() {
        val flow = startVideo()
        flow.touchCapture()
        // Five seconds of idle time with no second touch; the recording must stop on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf(phrase, "Well done!", "OK"), flow.texts())

        // An empty file, whose upload fails with "Try again".
        flow.deliverAndPreview(ByteArray(0))
        flow.click("Finish")
        flow.waitUntil("error") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // After the failure the preview stays on screen behind the dialog.
        assertEquals("Error" to "Try again", dialog.title.toString() to dialog.message.toString())
        assertTrue(flow.screen() is VideoRecordingPreviewFragment)

        // The dialog is closed first so Retake can be clicked.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        flow.click("Retake")
        flow.waitForScreen(VideoRecordingFragment::class.java)
        assertEquals(listOf("Read the phrase aloud while recording.", phrase, "Tap the button when you are ready"), flow.texts())
        flow.close()
    }

    @Test
    fun `camera access granted on the screen, the microphone is asked for next, and its denial is shown`() {
        // Nothing is granted beforehand here, so the screen asks for each permission itself.
        val flow = FlowHarness().start("video").apply { waitForScreen(VideoRecordingFragment::class.java) }
        // The camera is granted, then the microphone is denied; the loop also checks the order of
        // the requests.
        for ((permission, result) in listOf(Manifest.permission.CAMERA to PackageManager.PERMISSION_GRANTED, Manifest.permission.RECORD_AUDIO to PackageManager.PERMISSION_DENIED)) {
            val asked = shadowOf(flow.activity).lastRequestedPermission
            assertEquals(listOf(permission), asked.requestedPermissions.toList())
            // The grant goes on the shadow app before the result arrives, so the permission check
            // made on the result already passes.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(permission)
            flow.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A denied microphone shows the same "No access to the camera" message.
        flow.waitUntil("no access") { flow.viewWithText("No access to the camera") != null }
        flow.close()
    }
}
