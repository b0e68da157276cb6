/*
 * Drives the form screen for one form title. setFormTitle must run before onStart, because
 * showData looks up that title's fields with a non-null assertion. On start, the presenter shows
 * the fields, fills the sex and country dropdowns only when matching fields exist, sets up the
 * consent checkbox, and enables or disables the accept button. Each edit from the view is
 * translated and written back into the repository map under the same title, and then completeness
 * is re-checked. On agree, sex labels are normalised to English and right-to-left dates are
 * converted before saving and before the base handler runs.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.helpers.ValidationHelper
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FormatUtils
import java.util.Locale

class FormFieldsPresenter(
    private val formRepository: FormRepository,
    private val consentRepository: ConsentRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val setupRepository: SetupRepository
) : BasePresenterImpl<FormFieldsContract.View>(), FormFieldsContract.Presenter {

    override var flowScreen: String? = Screens.Form.screenKey
    override var formTitleScreen: String? = Screens.Form.title
    override var eventScreenName: String? = "form"

    /**
     * Set by checkHasItemListEmptyValue and read by changeAcceptButtonState, so the check must run
     * before the button state is pushed.
     */
    private var hasItemsEmptyValue: Boolean = false
    /**
     * A new list holding the same FormField objects as the repository map, so in-place value edits
     * in onClickAgree change those shared objects.
     */
    private lateinit var fields: ArrayList<FormField>
    /**
     * Assigned only by setFormTitle; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var formTitle: String

    override fun onStart() {
        super.onStart()
        view.run {
            changeToolbarMode(ActionBarMode.BACK)
            changeTitleToolbar(Localization.translation(TranslationKey.PROFILEDATA_FORM_HEADER))
            setLogo(setupRepository.customLogo)
        }
        showData()
    }

    private fun showData() {
        // The !! throws if the repository holds no entry for formTitle.
        fields = ArrayList(formRepository.getFormFields()[formTitle]!!)
        view.run {
            showFields(fields)
        }
        setupDropDowns()
        setupConsentCheckBox()
        // Completeness is computed before the button update because changeAcceptButtonState reads
        // the flag it sets.
        checkHasItemListEmptyValue()
        changeAcceptButtonState()
    }

    override fun formFieldsUpdated(itemList: ArrayList<FormField>) {
        val allForms = formRepository.getFormFields().toMutableMap()
        // translateItems changes itemList in place and returns it, so the stored entry is the same
        // list the view sent.
        allForms[formTitle] = translateItems(itemList)
        formRepository.onUpdateForm(allForms)
        checkHasItemListEmptyValue()
        changeAcceptButtonState()
    }

    /**
     * Flips the stored consent state, then syncs both the icon and the button, which depends on
     * that state when consent is shown.
     */
    override fun changeConsentState() {
        val currentConsentState = consentRepository.getCheckBoxConsentState()
        val nextConsentState = !currentConsentState
        consentRepository.onUpdateCheckBoxConsentState(nextConsentState)
        view.changeConsentStateIcon(nextConsentState)
        changeAcceptButtonState()
    }

    private fun setupDropDowns() {
        fields.run {
            if (any { it.valueType == FormValueType.SEX }) view.preLoadSexListToDropDown(getSexList())
            if (any { it.valueType == FormValueType.COUNTRY }) {
                // The map's values are the translated names, sorted as shown, so the dropdown
                // order follows the display language.
                val translated = Localization.countries
                    .values.sorted()
                view.preLoadCountriesToDropDown(translated)
            }
        }
    }

    /**
     * The icon is only initialised when the checkbox is visible; otherwise the consent state is
     * not shown.
     */
    private fun setupConsentCheckBox() {
        // Setup visibility
        view.changeConsentCheckMarkVisibility(consentRepository.isNeedToShowConsentOnForm())
        // Setup toggle on CheckBox
        if (consentRepository.isNeedToShowConsentOnForm()) {
            view.changeConsentStateIcon(consentRepository.getCheckBoxConsentState())
        }
    }

    /**
     * For each SEX field, the value is mapped to the current translated label, case-insensitively.
     * Either a translated label or the English word is accepted. For example, "FEMALE" lowercases
     * to "female", matches the last branch if no translated label matched first, and becomes the
     * translated female label. Unmatched values become empty, which isInvalid then treats as
     * missing.
     */
    private fun translateItems(itemList: ArrayList<FormField>): ArrayList<FormField> {
        itemList.forEachIndexed { index, item ->
            itemList[index].value =
                when {
                    item.valueType == FormValueType.SEX -> {
                        val value = item.value.lowercase()
                        when {
                            // Translate sex
                            value == Localization.translation(TranslationKey.PROFILEDATA_SEX_MALE).lowercase() ->
                                Localization.translation(TranslationKey.PROFILEDATA_SEX_MALE)
                            value == Localization.translation(TranslationKey.PROFILEDATA_SEX_FEMALE).lowercase() ->
                                Localization.translation(TranslationKey.PROFILEDATA_SEX_FEMALE)
                            value == "male" ->
                                Localization.translation(TranslationKey.PROFILEDATA_SEX_MALE)
                            value == "female" ->
                                Localization.translation(TranslationKey.PROFILEDATA_SEX_FEMALE)
                            else -> String.empty
                        }
                    }
                    else -> item.value
                }
        }
        return itemList
    }

    /**
     * Marks the form incomplete on the first required, non-boolean field that isInvalid rejects,
     * and stops looking there.
     */
    private fun checkHasItemListEmptyValue() {
        // Reset first so that a form that was incomplete can become complete again.
        hasItemsEmptyValue = false
        fields.forEach {
            if (it.isRequired && it.valueType != FormValueType.BOOLEAN) {
                if (isInvalid(it)) {
                    hasItemsEmptyValue = true
                    // Non-local return out of the function from the inlined forEach lambda, which
                    // ends the scan at the first failing field.
                    return
                }
            }
        }
    }

    /**
     * An empty value always fails; the categories grouped further down pass as soon as they are
     * non-empty.
     */
    private fun isInvalid(field: FormField): Boolean =
        if (field.value.isEmpty()) true
        else when (field.category) {
            // Names must satisfy both the name check and the field's mask pattern; the mask may be
            // null.
            CategoryType.FIRST_NAME, CategoryType.LAST_NAME -> !(ValidationHelper.isValidName(field.value) &&
                    ValidationHelper.isValidValueWithMask(field.value, field.mask?.regexp))
            CategoryType.CITY_OF_RESIDENCE -> !ValidationHelper.isValidName(field.value)
            CategoryType.DOCUMENT_NUMBER, CategoryType.PERSONAL_NUMBER -> !ValidationHelper.isValidNumber(field.value)
            CategoryType.PHONE_NUMBER -> !ValidationHelper.isValidPhoneNumber(field.value)
            CategoryType.EMAIL -> !ValidationHelper.isValidEmail(field.value)
            CategoryType.SEX,
            CategoryType.DATE_OF_BIRTH,
            CategoryType.DATE_OF_EXPIRY,
            CategoryType.DATE_OF_ISSUE,
            CategoryType.ADDRESS,
            CategoryType.NATIONALITY,
            CategoryType.BIRTH_PLACE,
            CategoryType.COUNTRY_OF_RESIDENCE,
            CategoryType.CUSTOM -> false
        }

    /**
     * Converts displayed values back to stored form before saving: translated sex labels become
     * "Male" or "Female", and dates are converted when the document type is right-to-left. Values
     * matching neither label are left unchanged.
     */
    override fun onClickAgree() {
        val allForms = formRepository.getFormFields().toMutableMap()
        fields.forEach {
            if (it.valueType == FormValueType.SEX) {
                if (it.value.lowercase() == (Localization.translation(TranslationKey.PROFILEDATA_SEX_MALE)).lowercase()) {
                    it.value = "Male"
                } else if (it.value
                        .lowercase() == (Localization.translation(TranslationKey.PROFILEDATA_SEX_FEMALE)).lowercase()
                ) {
                    it.value = "Female"
                }
            }
            if (it.value.isNotEmpty() && it.valueType == FormValueType.DATE) {
                if (isRTL()) {
                    // A failed conversion that returns null stores an empty string.
                    it.value = FormatUtils.convertDateFromRTL(it.value) ?: ""
                }
            }
        }
        allForms[formTitle] = fields
        formRepository.onUpdateForm(allForms)
        // The base handler runs only after the repository holds the converted fields.
        super.onClickAgree()
    }

    private fun changeAcceptButtonState() {
        // Incomplete fields disable the button whatever the consent state. Otherwise, a shown
        // consent checkbox decides. With no consent shown, the button is enabled.
        val isAcceptButtonVisible = when {
            hasItemsEmptyValue -> false
            consentRepository.isNeedToShowConsentOnForm() -> consentRepository.getCheckBoxConsentState()
            else -> true
        }
        view.changeAcceptButtonState(isAcceptButtonVisible)
    }

    /**
     * Male comes first, then female, both in the current translation.
     */
    private fun getSexList(): ArrayList<String> =
        arrayListOf(
            Localization.translation(TranslationKey.PROFILEDATA_SEX_MALE),
            Localization.translation(TranslationKey.PROFILEDATA_SEX_FEMALE),
        )

    override fun setFormTitle(title: String) {
        this.formTitle = title
    }

    override fun isRTL(): Boolean =
        documentTypeRepository.isRTL

    override fun getLocale(): Locale =
        Locale(setupRepository.selectedLocale ?: "en_")

}
