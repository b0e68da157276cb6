/*
 * Builds FormField objects from configured Fields and can drop the ones whose prefilled value
 * fails the check for their value type. createFormField maps a known field type, ignoring case, to
 * a localized title, a category and a value type. Unknown types become custom text, boolean or
 * file fields. validAndCreateFormFieldsList builds every field first, then keeps each one
 * according to the validator that matches its value type.
 */
package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object FormFieldCreator {

    /**
     * One FormField per entry, in the same order, with no filtering.
     */
    fun createFormFieldsList(list: List<Fields>): List<FormField> = list.map { createFormField(it) }

    /**
     * Fields outside the four checked types, such as BOOLEAN or FILE, are always kept. A field
     * with an empty value fails every one of the four checks and is removed.
     */
    fun validAndCreateFormFieldsList(list: List<Fields>): List<FormField> {
        return createFormFieldsList(list).filter {
            when (it.valueType) {
                FormValueType.DATE -> validateDate(it.value)
                FormValueType.SEX -> validateGender(it.value)
                FormValueType.COUNTRY -> validateCountry(it.value)
                FormValueType.TEXT -> validateText(it.value)
                else -> true
            }
        }
    }

    /**
     * Strict parsing rejects impossible dates such as "2021-02-30". parse(String) needs only a
     * leading match, so trailing text after a valid date still passes. A new formatter is made on
     * each call.
     */
    fun validateDate(value: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sdf.isLenient = false
        return try {
            sdf.parse(value)
            true
        } catch (ex: ParseException) {
            false
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Male" fails.
     */
    fun validateGender(value: String): Boolean {
        return value == "female" || value == "male"
    }

    /**
     * Needs exactly three characters, each uppercase: "DEU" passes, while "deu" and "DE" fail.
     */
    fun validateCountry(value: String): Boolean {
        return if (value.length == 3) {
            value.filter { it.isUpperCase() }.length == value.length
        } else false
    }

    /**
     * Accepts 1 to 256 characters.
     */
    fun validateText(value: String): Boolean {
        return value.isNotEmpty() && value.length <= 256
    }

    /**
     * The field starts as TEXT with the configured content, required flag, hint and display hint.
     * The matching branch then sets the title and category and, for dates, countries and sex, the
     * value type.
     */
    fun createFormField(field: Fields): FormField {
        val formField = FormField(
            valueType = FormValueType.TEXT,
            fieldType = field.fieldType,
            value = field.content ?: String.empty,
            isRequired = field.required,
            hidden = field.displayHint,
            placeholder = field.hint
        )

        // Lowercasing with the root locale lets "First-Name" and "FIRST NAME" reach the same
        // branch. Some types accept both a spaced and a hyphenated spelling, others only the
        // hyphenated one.
        when (field.fieldType.toLowerCase(Locale.ROOT)) {
            "first-name", "first name" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_FIRSTNAME)
                    category = CategoryType.FIRST_NAME
                }
                return formField
            }
            "last-name", "last name" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_LASTNAME)
                    category = CategoryType.LAST_NAME
                }
                return formField
            }
            "phone-number" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PHONE)
                    category = CategoryType.PHONE_NUMBER
                }
                return formField
            }
            "email" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_EMAIL)
                    category = CategoryType.EMAIL
                }
                return formField
            }
            "date of birth", "date-of-birth" -> {
                // All three date categories share DATE, so validateDate checks each of them
                // against the yyyy-MM-dd pattern.
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFBIRTH)
                    valueType = FormValueType.DATE
                    category = CategoryType.DATE_OF_BIRTH
                }
                return formField
            }
            "date-of-expiry" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFEXPIRY)
                    valueType = FormValueType.DATE
                    category = CategoryType.DATE_OF_EXPIRY
                }
                return formField
            }
            "date-of-issue" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DATEOFISSUE)
                    valueType = FormValueType.DATE
                    category = CategoryType.DATE_OF_ISSUE
                }
                return formField
            }
            "nationality" -> {
                // Nationality and country of residence are COUNTRY fields, so validation later
                // requires three uppercase characters.
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_NATIONALITY)
                    valueType = FormValueType.COUNTRY
                    category = CategoryType.NATIONALITY
                }
                return formField
            }
            "country-of-residence" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_COUNTRYOFRESIDENCE)
                    valueType = FormValueType.COUNTRY
                    category = CategoryType.COUNTRY_OF_RESIDENCE
                }
                return formField
            }
            "gender", "sex" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_SEX)
                    valueType = FormValueType.SEX
                    category = CategoryType.SEX
                }
                return formField
            }
            "address" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_ADDRESS)
                    category = CategoryType.ADDRESS
                }
                return formField
            }
            "city-of-residence" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_CITYOFRESIDENCE)
                    category = CategoryType.CITY_OF_RESIDENCE
                }
                return formField
            }
            "document-number" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_DOCUMENTNUMBER)
                    category = CategoryType.DOCUMENT_NUMBER
                }
                return formField
            }
            "personal-number" -> {
                formField.apply {
                    title = Localization.translation(TranslationKey.PROFILEDATA_FIELDCATEGORIES_PERSONALNUMBER)
                    category = CategoryType.PERSONAL_NUMBER
                }
                return formField
            }
            else -> {
                // An unknown type takes its title from label, then category, then the raw field
                // type, and is marked CUSTOM. Its contentType chooses BOOLEAN, FILE or TEXT.
                if (field.contentType == "boolean") {
                    formField.apply {
                        title = field.label ?: field.category ?: field.fieldType
                        valueType = FormValueType.BOOLEAN
                        category = CategoryType.CUSTOM
                    }
                } else {
                    formField.apply {
                        title = field.label ?: field.category ?: field.fieldType
                        // A "file" field is picked on the form (FormFieldsFragment.getFile)
                        valueType = if (field.contentType == "file") FormValueType.FILE else FormValueType.TEXT
                        category = CategoryType.CUSTOM
                    }
                }
            }
        }
        // Reached only from the custom branch, since every known type returns early.
        return formField
    }
}
