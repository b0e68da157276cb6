/*
 * Lets the user pick a country from a dropdown and a document type from radio buttons built at
 * runtime, then confirm the choice. setup wires the listeners and hands this view to the
 * presenter. The presenter then pushes data back through the view methods: the country list, the
 * current country, the document list and whether the accept button is enabled. Choices go back to
 * the presenter by country string and by document title, which is stored in each radio button's
 * hint. Every color is read from ThemeInstance.theme when it is applied.
 */
package com.sdk.getidlib.ui.features.document_type

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat.SRC_IN
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.databinding.FragmentChoosingDocumentTypeBinding
import com.sdk.getidlib.databinding.ViewDocumentFieldBinding
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.ui.common.CountryArrayAdapter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.ColorUtils.parse

internal class ChoosingDocumentTypeFragment :
    BaseFragment<FragmentChoosingDocumentTypeBinding, ChoosingDocumentTypeContract.Presenter>(),
    ChoosingDocumentTypeContract.View {

    override val presenter: ChoosingDocumentTypeContract.Presenter by lazy {
        createChoosingDocumentTypePresenter()
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentChoosingDocumentTypeBinding =
        { inflater, parent, attach ->
            FragmentChoosingDocumentTypeBinding.inflate(inflater, parent, attach)
        }

    /**
     * setViews runs before presenter.onStart, so the radio listener and the disabled button are in
     * place before the presenter calls back into this view. setDesign runs last.
     */
    override fun setup() {
        setLogoImageView(binding.ivPoweredby)
        setViews()
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    override fun setAgreeButtonTitle(title: String) {
        binding.btnChooseDocument.text = title
    }

    override fun setTranslation() {
        binding.tvChooseDocumentDescription.text = Localization.translation(TranslationKey.DOCUMENT_CHOICE_DESCRIPTION)
        binding.eSField.hint = Localization.translation(TranslationKey.DOCUMENT_CHOICE_COUNTRYPLACEHOLDER)
    }

    /**
     * The hint is replaced with currentCountry, which overrides the placeholder from
     * setTranslation. A blank country gives the inactive border; any other value fills the text
     * and gives the active border.
     */
    override fun showDropDownView(currentCountry: String) {
        with(binding.eSField) {
            show()

            hint = currentCountry
            setTextColor(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
            setFieldType(this)
            if (currentCountry.isBlank()) {
                setupBackgroundState(this)
            } else {
                setText(currentCountry)
                setupBackgroundState(this, true)
            }
            // Any text change switches to the active border, and nothing here switches it back to
            // inactive.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    setupBackgroundState(binding.eSField, true)
                }

            })
        }
    }

    /**
     * The adapter both lists the countries and is passed as the item converter. A click sends the
     * adapter's item at that position to the presenter.
     */
    override fun setCountriesDropDown(countryList: List<String>) {
        val adapter = CountryArrayAdapter(
            requireContext(),
            R.layout.simple_spinner_item_white,
            countryList,
            parse(ThemeInstance.theme.primaryTextColor),
            parse(ThemeInstance.theme.inputBackgroundColor)

        )

        binding.eSField.apply {
            setAdapter(adapter)
            setOnItemClickListener { _, _, position, _ ->
                val selected = adapter.getItem(position)
                presenter.selectedCountry(selected)
            }
            setItemConverter(adapter)
        }
    }

    /**
     * The group is cleared first, so repeated calls replace the buttons rather than add to them.
     * The selected document is matched by title, not by object identity.
     */
    override fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document) {
        binding.radioGroup.removeAllViews()
        for (document in documentList) {
            setupRadio(initRadioButton(), document).run {
                binding.radioGroup.addView(this)
                // isChecked is set after addView, so the RadioGroup sees the change, fires its
                // listener and reports the preselected title to the presenter. The button's own
                // listener also swaps the indicator and border.
                isChecked = document.title == selectedDocument.title
            }
        }
    }

    /**
     * Background, text color and enabled state change together, so the button looks disabled
     * whenever it cannot be clicked.
     */
    override fun changeAcceptButtonState(isActive: Boolean) {
        changeAcceptBackground(isActive)
        setBtnAcceptTextColor(isActive)
        binding.btnChooseDocument.isEnabled = isActive
    }

    private fun setDesign() {
        binding.tvChooseDocumentDescription.setTextColor(parse(ThemeInstance.theme.secondaryTextColor))
    }

    private fun setViews() {
        // The radio button hint carries the document title
        binding.radioGroup.setOnCheckedChangeListener { radioGroup, id ->
            val title = (radioGroup.findViewById<AppCompatRadioButton>(id)).hint.toString()
            presenter.selectedDocument(title)
        }
        binding.btnChooseDocument.setOnClickListener {
            presenter.onClickAgree()
        }
        // The button starts disabled until the presenter calls changeAcceptButtonState(true).
        changeAcceptButtonState(false)
    }

    private fun changeAcceptBackground(isChecked: Boolean) {
        // The active state uses the full gradient and the inactive state the alpha variant. The
        // primary button background color is applied on top through addTint.
        val res = if (isChecked) R.drawable.ic_btn_main_gradient else R.drawable.ic_btn_main_gradient_alpha
        val drawable = AppCompatResources.getDrawable(requireContext(), res)
        drawable.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked)
        binding.btnChooseDocument.background = drawable
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        // When inactive, the text uses the transparentColor80 form of the button text color.
        val color = if (isChecked) parse(ThemeInstance.theme.primaryButtonTextColor)
        else ColorTransparentUtils.transparentColor80(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor)
        )
        // The color is computed in every case but applied only while the fragment has a context.
        context?.let {
            binding.btnChooseDocument.setTextColor(color)
        }
    }

    /**
     * Builds a rectangle whose only styling is a stroke in the given color; no fill color is set.
     * The eight radii are an x and y radius for each of the four corners, all eight_dp.
     */
    private fun setupGradientDrawable(@ColorInt bgColor: Int): GradientDrawable {
        val cornerRadius = resources.getDimension(R.dimen.eight_dp)
        val borderWidth = resources.getDimension(R.dimen.one_and_half).toInt()
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius
            )
            setStroke(borderWidth, bgColor)
        }
    }

    private fun initRadioButton(): AppCompatRadioButton {
        // The layout is inflated with no parent, so the button has no layout params until
        // setupRadio assigns them.
        return ViewDocumentFieldBinding.inflate(LayoutInflater.from(context)).radioButton
    }

    /**
     * The inactive circle is tinted with the primary button background color after
     * transparentColor30. The result is null if the drawable cannot be loaded.
     */
    private fun inActiveDrawable(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_cb_main_circle_inactive)?.apply {
            setColorFilter(
                createBlendModeColorFilterCompat(
                    ColorTransparentUtils.transparentColor30(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)),
                    SRC_IN
                )
            )
        }

    private fun setDrawableDirection(radioButton: AppCompatRadioButton, drawable: Drawable?) {
        // In RTL the indicator goes on the left and otherwise on the right, so it sits at the end
        // of the text either way.
        if (presenter.isRTL()) {
            radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        } else {
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
    }

    /**
     * Known document names map to localized labels, and any other non-null name is shown as it is.
     * For example, "tax-card" becomes the TAXCARD translation. A null name reaches !! and throws
     * NullPointerException.
     */
    private fun getTranslatedDocument(name: String?): String {
        return when (name) {
            "id-card" -> Localization.translation(TranslationKey.DOCUMENT_TYPES_IDCARD)
            "passport" -> Localization.translation(TranslationKey.DOCUMENT_TYPES_PASSPORT)
            "domestic-passport" -> Localization.translation(TranslationKey.DOCUMENT_TYPES_DOMESTICPASSPORT)
            "residence-permit" -> Localization.translation(TranslationKey.DOCUMENT_TYPES_RESIDENCEPERMIT)
            "address-card" -> Localization.translation(TranslationKey.DOCUMENT_TYPES_ADDRESSCARD)
            "driving-licence" -> Localization.translation(TranslationKey.DOCUMENT_TYPES_DRIVINGLICENCE)
            "tax-card" -> Localization.translation(TranslationKey.DOCUMENT_TYPES_TAXCARD)
            "voter-card" -> Localization.translation(TranslationKey.DOCUMENT_TYPES_VOTERCARD)
            else -> name!!
        }
    }

    /**
     * Each button fills the width, is sixty_dp tall and has a sixteen_dp top margin.
     */
    private fun initLayoutParams(radioButton: AppCompatRadioButton): RadioGroup.LayoutParams {
        val height = radioButton.resources.getDimension(R.dimen.sixty_dp).toInt()
        val topMargin = radioButton.resources.getDimension(R.dimen.sixteen_dp).toInt()
        return RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
            this.topMargin = topMargin
        }
    }

    private fun setupRadio(radioButton: AppCompatRadioButton, field: Document): AppCompatRadioButton = radioButton.apply {
        // A generated id lets the RadioGroup track the checked button and lets the group listener
        // find it with findViewById.
        id = View.generateViewId()
        layoutParams = initLayoutParams(this)
        text = getTranslatedDocument(field.name)
        // The title goes in the hint because the visible text is translated, while the presenter
        // needs the untranslated title.
        hint = field.title
        // FIRST_STRONG takes the text direction from the first strongly directional character of
        // the translated label.
        textDirection = View.TEXT_DIRECTION_FIRST_STRONG
        setTextColor(parse(ThemeInstance.theme.primaryTextColor))
        // isChecked is still false here, so every button starts with the inactive border.
        setupBackgroundState(this, isChecked)
        setDrawableDirection(radioButton, inActiveDrawable(radioButton.context))
        // On check, the indicator becomes a filled circle tinted with the primary button color. On
        // uncheck, it goes back to the faded inactive circle, and the border follows either way.
        setOnCheckedChangeListener { _, checked ->
            if (checked) {
                val drawable =
                    ContextCompat.getDrawable(radioButton.context, R.drawable.ic_circle_checked)?.apply {
                        setColorFilter(
                            createBlendModeColorFilterCompat(
                                parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                                SRC_IN
                            )
                        )
                    }
                setDrawableDirection(radioButton, drawable)
            } else {
                setDrawableDirection(radioButton, inActiveDrawable(radioButton.context))
            }
            setupBackgroundState(radioButton, checked)
        }
    }

    private fun setFieldType(field: EditSpinner) {
        // With editing off, the field's value can only come from dropdown picks or setText.
        field.setEditable(false)
        // The arrow is tinted, then placed and the layout direction set by the RTL flag. If the
        // drawable fails to load, null is passed and no arrow is shown.
        ContextCompat.getDrawable(field.context, R.drawable.ic_arrow_down_white)?.apply {
            setTint(parse(ThemeInstance.theme.primaryButtonBackgroundColor))
        }.also {
            if (presenter.isRTL()) {
                field.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
                field.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                field.setCompoundDrawablesWithIntrinsicBounds(null, null, it, null)
                field.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
        }
    }

    /**
     * isActive defaults to false, which uses inputBorderColor. Each call builds a new
     * GradientDrawable, so views never share a background instance.
     */
    private fun setupBackgroundState(view: View, isActive: Boolean = false) {
        val color = if (isActive) parse(ThemeInstance.theme.inputActiveBorderColor)
        else parse(ThemeInstance.theme.inputBorderColor)
        view.background = setupGradientDrawable(color)
    }
}
