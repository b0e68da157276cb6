/*
 * Drives whole flows through FlowHarness to check what every screen shares: the back control, the
 * configured logo and background colour, the themed Agree button, right-to-left layout under an
 * Arabic locale, and the events the host receives. Each test starts a named flow, waits for
 * screens, acts on views by id or shown text, and ends with close(). Where events are checked,
 * destroy() is called before they are read.
 */
package com.sdk.getidlib.ui.features.chrome

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.consent.toConsent
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.form.accept
import com.sdk.getidlib.ui.features.form.pickDate
import com.sdk.getidlib.ui.features.form.row
import com.sdk.getidlib.ui.features.welcome.WelcomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChromeTest {

    @Test
    fun `every screen has the toolbar, the logo and the theme, and back steps back until it leaves the flow`() {
        val flow = FlowHarness().start("welcome-consent-form").toConsent()
        // The logo may load after the screen shows, so its drawable is polled rather than read
        // once.
        flow.waitUntil("the logo") { flow.view<ImageView>(R.id.iv_logo).drawable != null }
        assertTrue(flow.view<View>(R.id.iv_back).isShown)
        val root = flow.activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // The activity's layout root must carry a plain ColorDrawable of the themed colour; any
        // other background type fails the cast.
        assertEquals(Color.parseColor("#FFF8E1"), (root.background as ColorDrawable).color)
        flow.view<View>(R.id.iv_consent).performClick()
        assertEquals(Color.WHITE, flow.view<TextView>(R.id.btn_agree).currentTextColor)
        flow.view<View>(R.id.iv_back).performClick()
        flow.waitForScreen(WelcomeFragment::class.java)
        // On the first screen the system back leaves the flow, finishing the activity and giving
        // the host a cancel event.
        flow.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(flow.activity.isFinishing)
        flow.destroy()
        assertEquals(listOf("start", "cancel"), flow.events)
        flow.close()
    }

    @Test
    fun `a right-to-left locale turns the screens, and the form's day-first date is sent year first`() {
        val flow = FlowHarness().start("consent-date-of-birth", locale = "ar")
        val consent = flow.waitForScreen(ConsentFragment::class.java)
        assertEquals(View.LAYOUT_DIRECTION_RTL, consent.requireView().layoutDirection)
        flow.view<View>(R.id.iv_consent).performClick()
        flow.click("Continue")
        flow.waitForScreen(FormFieldsFragment::class.java)
        assertEquals(View.LAYOUT_DIRECTION_RTL, flow.row("Date of birth").layoutDirection)
        assertFalse(flow.accept())
        // The month is zero-based as in DatePickerDialog, so 1990, 0, 2 is 2 January 1990, shown
        // day first as 02-01-1990 and sent year first as 1990-01-02.
        flow.pickDate("Date of birth", 1990, 0, 2)
        assertTrue(flow.texts().contains("02-01-1990") && flow.accept())
        flow.click("Finish")
        flow.waitUntil("the application") { flow.activity.isFinishing }
        assertEquals("""[{"type":"date-of-birth","value":"1990-01-02"}]""", flow.server.applications.single().body["fields"].toString())
        flow.destroy()
        assertEquals(listOf("start", "completion"), flow.events)
        flow.close()
    }
}
