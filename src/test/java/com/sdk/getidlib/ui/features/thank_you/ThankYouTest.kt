/*
 * Checks both ways out of the thank-you screen in the "welcome-thanks" flow: its Finish button and
 * the back press. Each one must finish the activity, and after destroy the host must have seen
 * exactly a start and a completion event, with the application sent only once.
 */
package com.sdk.getidlib.ui.features.thank_you

import android.view.View
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.welcome.WelcomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThankYouTest {

    @Test
    fun `Done on the thank-you screen ends the flow and tells the host it is complete`() {
        val flow = FlowHarness().start("welcome-thanks")
        flow.waitForScreen(WelcomeFragment::class.java)
        // The first Finish moves past the welcome, and the second sends the application and opens
        // the thank-you screen.
        repeat(2) { flow.click("Finish") }
        flow.waitForScreen(ThankYouFragment::class.java)
        assertTrue(flow.texts().containsAll(listOf("Thank you!", "Your application has been sent for verification.")))
        // The thank-you screen hides the toolbar but keeps its space.
        assertEquals(View.INVISIBLE, flow.view<View>(R.id.toolbar).visibility)
        flow.click("Finish")
        assertTrue(flow.activity.isFinishing)
        // The events are read only after the destroyed activity has reported to the host.
        flow.destroy()
        assertEquals(listOf("start", "completion"), flow.events)
        flow.close()
    }

    @Test
    fun `back on the thank-you screen ends the flow as Done does, without sending again`() {
        val flow = FlowHarness().start("welcome-thanks")
        flow.waitForScreen(WelcomeFragment::class.java)
        repeat(2) { flow.click("Finish") }
        flow.waitForScreen(ThankYouFragment::class.java)
        flow.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(flow.activity.isFinishing)
        flow.destroy()
        assertEquals(listOf("start", "completion"), flow.events)
        // The back press must not send the application again.
        assertEquals(1, flow.server.applications.size)
        flow.close()
    }
}
