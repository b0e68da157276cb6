/*
 * Checks the welcome pager in two flows. In the first, Continue steps through the pages and then
 * opens consent. In the second, setting the page directly counts as a swipe, and the last page's
 * Finish sends the application before the thank-you screen.
 */
package com.sdk.getidlib.ui.features.welcome

import androidx.viewpager2.widget.ViewPager2
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {

    @Test
    fun `a person reads the welcome pages and goes on to the next step`() {
        val flow = FlowHarness().start("welcome-consent-form")
        flow.waitForScreen(WelcomeFragment::class.java)
        assertTrue(flow.texts().containsAll(listOf("Verify your identity", "Continue")))
        flow.click("Continue")
        // The first Continue only turns the page.
        assertTrue(flow.texts().contains("Before you start"))
        flow.click("Continue")
        flow.waitForScreen(ConsentFragment::class.java)
        flow.close()
    }

    @Test
    fun `Continue follows the page swiped to, and before the last step the welcome sends the application`() {
        val flow = FlowHarness().start("welcome-thanks")
        flow.waitForScreen(WelcomeFragment::class.java)
        // Sets the page directly, as a swipe would.
        flow.view<ViewPager2>(R.id.view_pager).currentItem = 1
        // On the last page the button reads Finish.
        flow.click("Finish")
        flow.waitForScreen(ThankYouFragment::class.java)
        // The welcome sent exactly one application before the last step.
        assertEquals(1, flow.server.applications.size)
        flow.close()
    }
}
