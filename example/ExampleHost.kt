/*
 * Runs one verification flow end to end under Robolectric against a local server and reports what
 * happened. The test starts the server and hands its url to GetIDSDK.startVerificationFlow, with a
 * listener that records each event as a string. It builds the activity from the intent that the
 * start call queued on the application. It then pumps the main looper until an event has arrived
 * and the server has seen a logo request, and lets queued work settle. Only after that are server
 * calls, events and visible texts printed and the window rendered to a PNG, with close and
 * shutdown last.
 */
package example

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sdk.getidlib.config.GetIDListener
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.ui.activity.GetIdActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import verificationserver.VerificationServer

/**
 * An example host app, run under Robolectric (README): it starts the verification-server replacement, starts
 * the flow "all-steps" against it, prints the events it hears and the texts of the first screen, and draws
 * that screen into target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExampleHost {

    @Test
    fun run() {
        val server = VerificationServer(apiKey = "example-key").start()
        val host = ApplicationProvider.getApplicationContext<Application>()
        val events = mutableListOf<String>()
        GetIDSDK.startVerificationFlow(
            host, apiUrl = server.url, flowName = "all-steps", apiKey = "example-key", locale = "en",
            metadata = Metadata(externalId = "customer-42", labels = mapOf("channel" to "example")),
            listener = object : GetIDListener {
                override fun start() { events += "start" }
                override fun fail(error: GetIDError) { events += "fail $error" }
                override fun cancel() { events += "cancel" }
                override fun completion() { events += "completion" }
            }
        )
        // The system opens the activity that the start call asked for; its answers arrive on the main looper.
        val activity = Robolectric.buildActivity(GetIdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The loop is capped at ten seconds and ends sooner once an event has arrived and a logo
        // request is recorded; on timeout it falls through and prints whatever state exists.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && (events.isEmpty() || server.requests.none { "logo" in it })) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Twenty more rounds of idle plus 20 ms, about 400 ms in all, let work started by the last
        // responses, such as the logo load, reach the views before they are read.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        println("Server calls: ${server.requests}")
        println("Host events: $events")
        val root = activity.window.decorView
        println("First screen texts: ${texts(root)}")
        val png = File("target/first-screen.png").apply { parentFile.mkdirs() }
        // The qualifiers give a 360 by 640 dp screen at xhdpi, twice the base density, so the
        // window spans 720 by 1280 pixels; a root of zero width or height would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen drawn into ${png.absolutePath}")
        GetIDSDK.close()
        server.shutdown()
    }

    /**
     * Collects texts depth first in child order. isShown is false when the view or any ancestor is
     * not visible, so whole hidden subtrees are skipped, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
