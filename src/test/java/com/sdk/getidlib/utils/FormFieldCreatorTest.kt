/*
 * Checks FormFieldCreator. createFormField maps each configured field type to a category, a value
 * type and a localized title. Unknown keys become custom fields titled by their label, category or
 * type. validAndCreateFormFieldsList keeps only fields whose content passes the check for their
 * type. create is a shorthand for one field with optional content type, label and category.
 */
package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class FormFieldCreatorTest {

    private fun create(fieldType: String, contentType: String? = null, label: String? = null, category: String? = null) =
        FormFieldCreator.createFormField(Fields(fieldType, contentType = contentType, label = label, category = category))

    @Test
    fun `createFormField gives each field type its category, value type and title`() {
        // Each entry holds the field type, the category it must map to, and the suffix of its
        // translation key.
        val expected = listOf(
            Triple("first-name", CategoryType.FIRST_NAME, "FIRSTNAME"), Triple("last-name", CategoryType.LAST_NAME, "LASTNAME"),
            Triple("phone-number", CategoryType.PHONE_NUMBER, "PHONE"), Triple("email", CategoryType.EMAIL, "EMAIL"),
            Triple("date-of-birth", CategoryType.DATE_OF_BIRTH, "DATEOFBIRTH"), Triple("date-of-expiry", CategoryType.DATE_OF_EXPIRY, "DATEOFEXPIRY"),
            Triple("date-of-issue", CategoryType.DATE_OF_ISSUE, "DATEOFISSUE"), Triple("nationality", CategoryType.NATIONALITY, "NATIONALITY"),
            Triple("country-of-residence", CategoryType.COUNTRY_OF_RESIDENCE, "COUNTRYOFRESIDENCE"), Triple("gender", CategoryType.SEX, "SEX"),
            Triple("address", CategoryType.ADDRESS, "ADDRESS"), Triple("city-of-residence", CategoryType.CITY_OF_RESIDENCE, "CITYOFRESIDENCE"),
            Triple("document-number", CategoryType.DOCUMENT_NUMBER, "DOCUMENTNUMBER"), Triple("personal-number", CategoryType.PERSONAL_NUMBER, "PERSONALNUMBER")
        )
        // Only these types have their own value type; every other one falls back to TEXT.
        val valueTypes = mapOf("date-of-birth" to FormValueType.DATE, "date-of-expiry" to FormValueType.DATE, "date-of-issue" to FormValueType.DATE,
            "nationality" to FormValueType.COUNTRY, "country-of-residence" to FormValueType.COUNTRY, "gender" to FormValueType.SEX)
        for ((fieldType, category, key) in expected) {
            val field = create(fieldType)
            assertEquals(fieldType, category, field.category)
            assertEquals(fieldType, valueTypes[fieldType] ?: FormValueType.TEXT, field.valueType)
            // The title is the translation of PROFILEDATA_FIELDCATEGORIES_ followed by the suffix,
            // for example PROFILEDATA_FIELDCATEGORIES_EMAIL.
            assertEquals(Localization.translation(TranslationKey.valueOf("PROFILEDATA_FIELDCATEGORIES_$key")), field.title)
            // Without content, the value is an empty string.
            assertEquals("", field.value)
        }
    }

    @Test
    fun `keys ignore case under any locale, only some take spaces, and others become custom fields`() {
        val default = Locale.getDefault()
        // Under Turkish rules, the case mapping of "I" differs, so "EMAIL" matches only if the key
        // is lowered without the default locale.
        Locale.setDefault(Locale("tr", "TR"))
        try {
            assertEquals(CategoryType.EMAIL, create("EMAIL").category)
        } finally {
            // The default locale is restored even on failure, so later tests are unaffected.
            Locale.setDefault(default)
        }
        // These spaced forms match, and "sex" maps to SEX just as "gender" does.
        assertEquals(CategoryType.FIRST_NAME, create("First Name").category)
        assertEquals(CategoryType.DATE_OF_BIRTH, create("Date of birth").category)
        assertEquals(CategoryType.SEX, create("sex").category)
        // A space is not accepted everywhere: "phone number" becomes a custom field.
        assertEquals(CategoryType.CUSTOM, create("phone number").category)

        // Only the lower-case content type "boolean" gives BOOLEAN; with no label, the category is
        // the title.
        val boolean = create("consent", contentType = "boolean", category = "Consent")
        assertEquals(listOf(FormValueType.BOOLEAN, CategoryType.CUSTOM, "Consent"), listOf(boolean.valueType, boolean.category, boolean.title))
        // A capitalised "Boolean" stays TEXT, and the label takes precedence over the category as
        // the title.
        val text = create("consent", contentType = "Boolean", label = "I agree", category = "Consent")
        assertEquals(listOf(FormValueType.TEXT, CategoryType.CUSTOM, "I agree"), listOf(text.valueType, text.category, text.title))
        // With neither label nor category, the field type is the title.
        assertEquals("nickname", create("nickname").title)
    }

    @Test
    fun `validAndCreateFormFieldsList keeps only fields whose value passes the check of their type`() {
        val kept = FormFieldCreator.validAndCreateFormFieldsList(listOf(
            Fields("date-of-birth", content = "2000-02-29"), Fields("date-of-issue", content = "2001-02-29"),
            Fields("gender", content = "male"), Fields("nationality", content = "est")
        ))
        // 2001-02-29 is no real date, since 2001 is not a leap year, and "est" fails the
        // nationality check.
        assertEquals(listOf("date-of-birth" to "2000-02-29", "gender" to "male"), kept.map { it.fieldType to it.value })
    }

    @Test
    fun `each check rejects empty and out of range values, and boolean fields always stay`() {
        fun keeps(fieldType: String, content: String?, contentType: String? = null) =
            FormFieldCreator.validAndCreateFormFieldsList(listOf(Fields(fieldType, content = content, contentType = contentType))).size == 1
        // Each pair holds whether a field was kept and whether it should be. Month 13 fails but a
        // time after the date passes; capitalised sex values fail; 256 address characters pass,
        // while 257 or none fail; a boolean stays even without content.
        val cases = listOf(
            keeps("date-of-expiry", "2030-13-01") to false, keeps("date-of-expiry", "2030-01-01T00") to true,
            keeps("date-of-expiry", null) to false, keeps("sex", "Male") to false, keeps("sex", "female") to true,
            keeps("country-of-residence", "ÄÖÜ") to true, keeps("country-of-residence", "EE") to false,
            keeps("address", "a".repeat(256)) to true, keeps("address", "a".repeat(257)) to false, keeps("address", "") to false,
            keeps("consent", null, "boolean") to true, keeps("nickname", null) to false
        )
        // Comparing the two lists shows every wrong case in one failure.
        assertEquals(cases.map { it.second }, cases.map { it.first })
    }
}
