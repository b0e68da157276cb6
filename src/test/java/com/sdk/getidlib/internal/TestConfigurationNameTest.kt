package com.sdk.getidlib.internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TestConfigurationNameTest {

    private fun steps(name: String) = TestConfigurationName.makeForTests(name)!!.flow.map { it::class.simpleName }

    @Test
    fun `every named configuration builds under its own name with the default settings`() {
        TestConfigurationName.TestConfigurationName.values().forEach {
            val configuration = TestConfigurationName.makeForTests(it.name)!!
            assertEquals(it.name, configuration.name)
            assertEquals(FlowSettings.default, configuration.settings)
            assertEquals(FlowStyles.default, configuration.styles)
        }
        assertEquals(listOf("Welcome", "Document", "Selfie", "Form", "Thanks"), steps("welcomeDocumentSelfieFormThanks"))
        assertEquals(listOf("Selfie", "Document"), steps("selfieDocumentNoGuides"))
    }

    @Test
    fun `names match exactly, so unknown or differently cased names give null`() {
        assertNull(TestConfigurationName.makeForTests("unknown"))
        assertNull(TestConfigurationName.makeForTests("DocumentSelfieThanks"))
        assertNull(TestConfigurationName.makeForTests(""))
    }

    @Test
    fun `the document step carries its country list and switches`() {
        val document = TestConfigurationName.makeForTests("documentSelfieThanks")!!.flow.first() as FlowItem.Document
        assertEquals(
            Configuration.Document(true, true, true, listOf(CountryDocumentTypes("EST", listOf(DocumentType.PASSPORT, DocumentType.ID_CARD)))),
            document.configuration
        )
        val noGuides = TestConfigurationName.makeForTests("documentSelfieNoGuidesButAllowedFromGallery")!!.flow
        assertEquals(FlowItem.Document(Configuration.Document(false, true, true)), noGuides[0])
        assertEquals(FlowItem.Selfie(Configuration.Selfie(false)), noGuides[1])
    }
}
