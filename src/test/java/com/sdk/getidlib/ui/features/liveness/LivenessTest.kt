/*
 * Runs the liveness screen against a LivenessServer set on a VerificationServer and feeds it
 * single-colour camera frames. startLiveness grants the camera, sets the liveness server as
 * otherCalls and waits for the screen; tapStart opens a session; frame builds an NV21 frame from
 * one RGB colour, sends it, waits for the expected texts and checks that exactly one frame request
 * went out. After each step the texts on screen are compared whole, through shown().
 */
package com.sdk.getidlib.ui.features.liveness

import android.Manifest
import android.app.Application
import android.graphics.ImageFormat
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.otaliastudios.cameraview.CameraStandIn
import com.otaliastudios.cameraview.CameraView
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import shadows.YuvImageStandIn
import verificationserver.LivenessServer
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [YuvImageStandIn::class])
class LivenessTest {

    private val info = listOf("Liveness check", "Keep your face inside the frame", "Be alone in the picture", "Stay in a well-lit place", "Start")
    private val grey = Triple(128, 128, 128)
    private val red = Triple(200, 0, 0) // the liveness stand-in reads red as a smile, green as turning left, blue as turning right
    private val green = Triple(0, 200, 0)
    private val blue = Triple(50, 50, 250)

    private fun startLiveness(liveness: LivenessServer): FlowHarness {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        // A test may assign another liveness server to otherCalls mid-flow, as the second test
        // does.
        val server = VerificationServer().start().apply { otherCalls = liveness }
        return FlowHarness(server).start("liveness").apply { waitForScreen(LivenessFragment::class.java) }
    }

    // A done task is praised with one of two texts, picked at random
    private fun FlowHarness.shown() = texts().map { it.replace("Done!", "Well done!") }

    private fun FlowHarness.tap(id: Int, then: List<String>) {
        view<View>(id).performClick()
        waitUntil("$then") { shown() == then }
    }

    // Start on the info dialog opens a session on the liveness server
    private fun FlowHarness.tapStart() {
        // The count before the tap lets the wait below require a new start request rather than an
        // earlier one.
        val started = server.requests.count { it == "POST /liveness/start" }
        tap(R.id.iv_info_dialog_accept, then = emptyList())
        waitUntil("session") { server.requests.count { it == "POST /liveness/start" } > started }
        Thread.sleep(300)
    }

    // The camera gives a preview frame (NV21) of one colour; the screen sends it and shows the answer
    private fun FlowHarness.frame(rgb: Triple<Int, Int, Int>, then: List<String>) {
        val (r, g, b) = rgb
        // Y, U and V come from the usual RGB to YUV weights, with U and V offset by 128 and
        // clamped to a byte; grey 128,128,128 gives 128 for all three, red 200,0,0 gives Y 59, U
        // 94, V 228.
        val y = (0.299 * r + 0.587 * g + 0.114 * b).toInt().toByte()
        val u = (-0.169 * r - 0.331 * g + 0.5 * b + 128).toInt().coerceIn(0, 255).toByte()
        val v = (0.5 * r - 0.419 * g - 0.081 * b + 128).toInt().coerceIn(0, 255).toByte()
        val sent = server.requests.count { it.endsWith("/frame") }
        // An NV21 frame of 64 by 48: 3072 luma bytes, then 1536 bytes of chroma pairs with V
        // before U.
        CameraStandIn.sendFrame(view<CameraView>(R.id.camera), ByteArray(64 * 48) { y } + ByteArray(64 * 24) { if (it % 2 == 0) v else u }, 64, 48, ImageFormat.NV21)
        waitUntil("$then") { shown() == then }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Checked again after the pause and idle, so the texts must still match, not only have
        // matched once.
        assertEquals(then, shown())
        // Exactly one frame request per call; a second send fails this.
        assertEquals("frames sent", sent + 1, server.requests.count { it.endsWith("/frame") })
    }

    @Test
    fun `tasks from the liveness server are shown, done and checked until its result reaches the application`() {
        val flow = startLiveness(LivenessServer())
        assertEquals(info, flow.texts())
        flow.tapStart()
        // A neutral grey frame brings the first task; the wrong move that follows is warned about
        // without ending the check.
        flow.frame(grey, then = listOf("Smile"))
        flow.frame(green, then = listOf("Smile", "Warning", "Please follow the instructions on the screen.\n We saw you turning left\n but expected smiling", "OK, got it"))
        flow.frame(red, then = listOf("Well done!"))
        flow.frame(grey, then = listOf("Turn your head left"))
        flow.frame(green, then = listOf("Well done!"))
        // The grey frame after the last task ends the session with a passed result.
        flow.frame(grey, then = listOf("Well done!", "Liveness check passed", "Finish"))
        flow.view<View>(R.id.iv_status_dialog_accept).performClick()
        flow.waitUntil("thank you") { flow.screen() is ThankYouFragment }

        // The first configured server that answers is the one used
        assertEquals(listOf("POST /down/liveness/start", "POST /liveness/start"), flow.server.requests.filter { it.endsWith("start") })
        // The application carries one face entry per liveness result type, each with its file id.
        val faces = flow.server.applications.single().body["faces"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("liveness-full-face" to "full-face-session-1", "liveness-video" to "video-session-1"),
            faces.map { it["type"].asString to it["fileId"].asString })
        flow.close()
    }

    @Test
    fun `a refused start and a failed check are told, and each new start sends a frame once`() {
        // A LivenessServer with another jwt refuses the start, which shows the error dialog.
        val flow = startLiveness(LivenessServer(jwt = "another-jwt"))
        flow.tap(R.id.iv_info_dialog_accept, then = listOf("Error", "Try again", "OK, got it"))
        // Swapping in a plain LivenessServer lets the next start succeed.
        flow.server.otherCalls = LivenessServer()
        flow.tap(R.id.iv_status_dialog_accept, then = info)
        flow.tapStart()

        // A very dark frame is warned about as poor lighting.
        flow.frame(Triple(10, 10, 10), then = listOf("Warning", "Your face is not well lit", "OK, got it"))
        flow.frame(red, then = listOf("Well done!"))
        flow.frame(blue, then = listOf("Well done!", "Warning", "Please follow the instructions on the screen.\n We saw you turning right\n but expected turning left", "OK, got it"))
        flow.tap(R.id.iv_status_dialog_accept, then = listOf("Well done!"))
        flow.frame(blue, then = listOf("Well done!", "Warning", "Please follow the instructions on the screen.\n We saw you turning right\n but expected turning left", "OK, got it"))
        // The third wrong turn in this session fails the whole check instead of warning, and OK
        // returns to the info dialog.
        flow.frame(blue, then = listOf("Error", "The liveness check failed", "OK, got it"))
        flow.tap(R.id.iv_status_dialog_accept, then = info)
        flow.close()
    }
}
