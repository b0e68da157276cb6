/*
 * Checks the document choice screen: the country drop-down, the documents offered per country, the
 * Accept button, and where Accept leads. countries() opens the EditSpinner's popup and idles the
 * main looper so the popup exists before its list is read; choose() builds on it to pick a country
 * by shown name, a document by its text, and tap Accept. The tests compare the shown countries and
 * radio texts, the guideline that follows, and the screen events the server records.
 */
package com.sdk.getidlib.ui.features.document_type

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.FlowHarness
import com.sdk.getidlib.R
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.document.DocumentEnum.DRIVING_LICENCE
import com.sdk.getidlib.model.app.document.DocumentEnum.ID_CARD
import com.sdk.getidlib.model.app.document.DocumentEnum.PASSPORT
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.guideline
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.LibraryDocumentFragment
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowListPopupWindow

// Opens the country drop-down as a tap on the field does
internal fun FlowHarness.countries(): ListView {
    view<EditSpinner>(R.id.e_s_field).performClick()
    // Idling runs the posted work that shows the popup before it is looked up.
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowListPopupWindow.getLatestListPopupWindow().listView!!
}

// Picks the country by its shown name, then the document; Accept
internal fun FlowHarness.choose(country: String, document: String) {
    waitForScreen(ChoosingDocumentTypeFragment::class.java)
    // The position is the country's index in the list as shown, so a name works whatever order the
    // list has.
    countries().let { it.performItemClick(null, texts(it).indexOf(country), 0) }
    click(document)
    view<View>(R.id.btn_choose_document).performClick()
}

@RunWith(RobolectricTestRunner::class)
class DocumentTypeTest {

    @Test
    fun `a person picks a country and one of its documents, and Accept leads to its guideline`() {
        val flow = FlowHarness().start(
            "document-choice", acceptableDocuments = AcceptableDocuments(
                mapOf("DEU" to listOf(ID_CARD, DRIVING_LICENCE), "FRA" to listOf(PASSPORT))
            )
        )
        flow.waitForScreen(ChoosingDocumentTypeFragment::class.java)
        val accept = flow.view<View>(R.id.btn_choose_document)
        // The host's list narrows the server's: no Austria, and Germany's driving licence is not the server's
        val countries = flow.countries()
        // France precedes Germany, so index 1 below is Germany.
        assertEquals(listOf("France", "Germany"), flow.texts(countries))
        countries.performItemClick(null, 1, 0)
        assertEquals("Germany", flow.view<EditSpinner>(R.id.e_s_field).text.toString())
        assertEquals(listOf("ID card"), flow.texts(flow.view(R.id.radio_group)))
        // With the country picked but no document ticked, Accept stays off; ticking ID card turns
        // it on.
        assertFalse(accept.isEnabled)
        flow.click("ID card")
        assertTrue(accept.isEnabled)
        accept.performClick()
        flow.waitForScreen(FrontGuidelineFragment::class.java)
        // Leaving the screen is reported to the server as a screen event, which may arrive after
        // the next screen shows, so it is polled.
        flow.waitUntil("leave event") { "document-type:leaved" in flow.server.screenEvents }
        flow.close()
    }

    @Test
    fun `Accept leads to the guideline for the document's sides, as configured, else single for a passport only`() {
        // Each case runs in its own harness, recording the screen Accept led to and the
        // guideline's title and picture word, then closing that harness before the next case
        // starts.
        val shown = listOf("France" to "Passport", "France" to "Driving licence", "Austria" to "Residence permit").map { (country, document) ->
            val flow = FlowHarness().start("document-choice")
            flow.choose(country, document)
            // Waits until the choice screen has been replaced and the new screen is resumed, so
            // its views can be read.
            flow.waitUntil { flow.screen() !is ChoosingDocumentTypeFragment && flow.screen()!!.isResumed }
            (flow.screen()!!::class.simpleName to flow.guideline().take(2)).also { flow.close() }
        }
        assertEquals(
            listOf(
                PassportGuidelineFragment::class.simpleName to listOf("Photo page of the document", "Passport"),
                FrontGuidelineFragment::class.simpleName to listOf("Front side of the document", "Front"),
                FrontGuidelineFragment::class.simpleName to listOf("Bottom page of the document", "Passport")
            ), shown
        )
    }

    @Test
    fun `the phone's country comes chosen, and another country clears the document choice`() {
        // The default locale is process-wide, so setting it here picks the preselected country,
        // and the finally block restores US for later tests.
        Locale.setDefault(Locale.GERMANY)
        try {
            val flow = FlowHarness().start("document-choice")
            flow.waitForScreen(ChoosingDocumentTypeFragment::class.java)
            val accept = flow.view<View>(R.id.btn_choose_document)
            val radios = flow.view<RadioGroup>(R.id.radio_group)
            assertEquals("Germany", flow.view<EditSpinner>(R.id.e_s_field).text.toString())
            assertEquals(listOf("Passport", "ID card"), flow.texts(radios))
            flow.click("ID card")
            assertTrue(accept.isEnabled)
            // Choosing another country swaps the document list and leaves no radio button checked,
            // so Accept turns off again.
            flow.countries().performItemClick(null, 1, 0)
            assertEquals(listOf("Passport", "Driving licence"), flow.texts(radios))
            assertTrue((0 until radios.childCount).none { (radios.getChildAt(it) as RadioButton).isChecked })
            assertFalse(accept.isEnabled)
            flow.close()
        } finally {
            Locale.setDefault(Locale.US)
        }
    }

    @Test
    fun `a person chooses the gallery, comes back, and takes a photo of the chosen document instead`() {
        val flow = FlowHarness().start("document-gallery")
        flow.choose("Germany", "ID card")
        flow.waitForScreen(PickDocumentImageFragment::class.java)
        flow.click("Choose from gallery")
        flow.waitForScreen(LibraryDocumentFragment::class.java)
        // Back from the gallery screen returns to the source choice, and Take a photo then still
        // leads to the chosen document's guideline.
        flow.activity.onBackPressedDispatcher.onBackPressed()
        flow.waitForScreen(PickDocumentImageFragment::class.java)
        flow.click("Take a photo")
        flow.waitForScreen(FrontGuidelineFragment::class.java)
        assertEquals("Front side of the document", flow.guideline().first())
        flow.close()
    }

    @Test
    fun `with no document chosen and no default frame shape, the camera leads straight to the photo screen`() {
        val flow = FlowHarness().start("document-source")
        flow.waitForScreen(PickDocumentImageFragment::class.java)
        // No document was chosen in this flow, so no guideline comes before the photo screen.
        flow.click("Take a photo")
        flow.waitForScreen(FrontPhotoDocumentFragment::class.java)
        flow.close()
    }
}
