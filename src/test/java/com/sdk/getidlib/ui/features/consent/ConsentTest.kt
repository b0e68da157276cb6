/*
 * Brings a flow to its consent screen and checks that Agree follows the tick and that the
 * statement's links open the terms and privacy pages. openLinks taps every ClickableSpan in the
 * statement and then drains the activity starts Robolectric recorded, so it returns an empty list
 * when the text has no links.
 */
package com.sdk.getidlib.ui.features.consent

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Opens the consent screen of welcome-consent-form */
fun FlowHarness.toConsent(): FlowHarness = apply {
    waitForScreen(com.sdk.getidlib.ui.features.welcome.WelcomeFragment::class.java)
    // This flow needs two Continue taps before the consent screen appears.
    click("Continue")
    click("Continue")
    waitForScreen(ConsentFragment::class.java)
}

/** Taps each link of the consent statement; the pages the system was asked to show */
fun FlowHarness.openLinks(): List<String> {
    val statement = view<TextView>(R.id.tv_consent)
    (statement.text as Spanned).getSpans(0, statement.length(), ClickableSpan::class.java).forEach { it.onClick(statement) }
    // nextStartedActivity returns null once the queue is empty, which ends the sequence; each
    // entry reads as action, then URI.
    return generateSequence { shadowOf(activity).nextStartedActivity }.map { "${it.action} ${it.data}" }.toList()
}

@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    @Test
    fun `a person ticks the consent and agrees`() {
        val flow = FlowHarness().start("welcome-consent-form").toConsent()
        flow.view<View>(R.id.iv_consent).performClick()
        flow.click("Continue")
        flow.waitForScreen(FormFieldsFragment::class.java)
        flow.close()
    }

    @Test
    fun `Agree waits for the tick, a second tick takes it back, and the links open the terms and the policy`() {
        val flow = FlowHarness().start("welcome-consent-form").toConsent()
        val agree = flow.view<View>(R.id.btn_agree)
        // One reading before any tap, then one after each tap: the box ticks, then the check mark
        // unticks, giving false, true, false.
        val enabled = listOf(agree.isEnabled) + List(2) {
            flow.view<View>(if (it == 0) R.id.iv_consent else R.id.iv_consent_check_mark).performClick()
            agree.isEnabled
        }
        assertEquals(listOf(false, true, false), enabled)
        val site = flow.server.url
        // The pages are the server URL with their paths appended; a set is compared because the
        // order of the spans is not asserted.
        assertEquals(setOf("${Intent.ACTION_VIEW} ${site}terms-of-use", "${Intent.ACTION_VIEW} ${site}privacy-policy"), flow.openLinks().toSet())
        flow.close()
    }
}
