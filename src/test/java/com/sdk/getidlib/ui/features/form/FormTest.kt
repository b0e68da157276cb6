/*
 * Fills form fields through their rows and checks what Accept requires and what the server
 * receives. A row is found as the parent of the view showing its title; the helpers act on that
 * row's value view or file button, and accept() reads whether Accept is enabled. Dialogs are
 * reached through ShadowDialog's latest dialog, and file picks are answered by handing the
 * recorded picker request a result.
 */
package com.sdk.getidlib.ui.features.form

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.ui.features.consent.openLinks
import com.sdk.getidlib.ui.features.consent.toConsent
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The title must be shown, or the !! throws; the row is taken to be the title's direct parent.
 */
fun FlowHarness.row(title: String) = viewWithText(title)!!.parent as View
fun FlowHarness.type(title: String, text: String) = row(title).findViewById<EditText>(R.id.et_value).setText(text)
fun FlowHarness.accept(): Boolean = view<View>(R.id.btn_accept).isEnabled

fun FlowHarness.pickDate(title: String, year: Int, month: Int, day: Int) {
    row(title).findViewById<View>(R.id.et_value).performClick()
    (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month, day) }
        .getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
    // Idling runs the work the positive button posts, so the field is updated before the next
    // check.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class FormTest {

    // Picks the item from the field's list and returns the list as it was shown
    private fun FlowHarness.pick(title: String, item: String): List<Any> {
        row(title).findViewById<View>(R.id.et_value).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Every adapter item is read first, so the caller gets the list as shown and the index to
        // click comes from it.
        val items = (0 until dialog.listView.count).map { dialog.listView.adapter.getItem(it) }
        shadowOf(dialog).clickOnItem(items.indexOf(item))
        return items
    }

    private fun FlowHarness.pickFile(title: String, bytes: Int): File {
        // Each call rewrites the same file with zeros of the given size, so a second pick replaces
        // the first one's content.
        val file = File(activity.filesDir, "scan.pdf").apply { writeBytes(ByteArray(bytes)) }
        row(title).findViewById<View>(R.id.btn_file).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The result goes back with the intent the button started, carrying the file's URI as the
        // picked document.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return file
    }

    @Test
    fun `a person fills in the form and accepts it`() {
        Localization.translations = emptyMap() // the first flow of the app: no texts yet
        val flow = FlowHarness().start("form", profileData = ProfileData(mapOf("first-name" to "Ada", "phone" to "123")))
        flow.waitForScreen(FormFieldsFragment::class.java)
        assertEquals("Ada", flow.row("First name").findViewById<EditText>(R.id.et_value).text.toString())
        flow.pickDate("Date of birth", 1990, 0, 2)
        flow.pick("Sex", "Female")
        val countries = flow.pick("Nationality", "Germany").map { it.toString() }
        // Nationalities are shown sorted by name, while the value sent is the country code, DEU
        // for Germany.
        assertEquals(countries.sorted(), countries)
        flow.row("Send me news").findViewById<View>(R.id.cb_value).performClick()
        // Everything but the file is filled, so Accept stays off until the required file is
        // picked.
        assertFalse(flow.accept())
        flow.pickFile("Scan of your ID", 100)
        assertTrue(flow.accept())
        flow.click("Finish")
        flow.waitForScreen(ThankYouFragment::class.java)
        // In the expected body, phone has no row on this form but comes from the profile data and
        // is sent as a named string, as is the ticked newsletter box.
        assertEquals(
            """[{"type":"first-name","value":"Ada"},{"type":"date-of-birth","value":"1990-01-02"},{"type":"gender","value":"Female"},""" +
                """{"type":"nationality","value":"DEU"},{"type":"string","name":"newsletter","value":"true"},{"type":"string","name":"phone","value":"123"}]""",
            flow.server.applications.single().body["fields"].toString()
        )
        flow.close()
    }

    @Test
    fun `Accept waits for every required field to be valid, a file under 6 MB included, and a second form has its own fields`() {
        val flow = FlowHarness().start("form-checks")
        flow.waitForScreen(FormFieldsFragment::class.java)
        val valid = mapOf("First name" to "Ada", "Email" to "ada@example.org", "Phone number" to "+44 20 7946 0000", "Document number" to "X 123/4")
        valid.forEach { (field, text) -> flow.type(field, text) }
        assertFalse(flow.accept())
        // 6,000,000 bytes is refused with a toast and 5,999,999 accepted, so the limit lies
        // between them.
        flow.pickFile("Scan of your ID", 6_000_000)
        assertEquals("The file is too big.", ShadowToast.getTextOfLatestToast())
        assertFalse(flow.accept())
        flow.pickFile("Scan of your ID", 5_999_999)
        assertTrue(flow.accept())
        val invalid = mapOf("First name" to "Ada 2", "Email" to "ada@example", "Phone number" to "12", "Document number" to "-X1")
        // Each bad value is tried alone and the good one put back before the next, so each false
        // comes from that field; the final true shows the restore worked.
        val seen = invalid.map { (field, text) ->
            flow.type(field, text)
            flow.accept().also { flow.type(field, valid[field]!!) }
        } + flow.accept()
        assertEquals(listOf(false, false, false, false, true), seen)
        flow.type("Email", "")
        assertFalse(flow.accept())
        // This form has no consent, so its statement is not shown.
        assertFalse(flow.view<View>(R.id.tv_consent).isShown)
        flow.type("Email", valid["Email"]!!)
        flow.view<View>(R.id.btn_accept).performClick()
        flow.waitUntil("the second form") { flow.viewWithText("Last name") != null }
        assertFalse(flow.texts().contains("Email"))
        flow.close()
    }

    @Test
    fun `a configured consent is asked for again on the form, with its links`() {
        val flow = FlowHarness().start("welcome-consent-form", profileData = ProfileData(mapOf("first-name" to "Ada"))).toConsent()
        flow.view<View>(R.id.iv_consent).performClick()
        flow.click("Continue")
        flow.waitForScreen(FormFieldsFragment::class.java)
        // Consent given earlier in the flow comes already ticked on the form, so the first tap
        // unticks it and the second ticks it again.
        assertTrue(flow.view<View>(R.id.iv_consent_check_mark).isShown)
        val enabled = List(2) { flow.view<View>(R.id.iv_consent).performClick(); flow.accept() }
        assertEquals(listOf(false, true), enabled)
        assertEquals(2, flow.openLinks().size)
        flow.close()
    }
}
