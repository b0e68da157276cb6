/*
 * Shows a form of input fields in a list, with an optional consent line and an accept button. The
 * presenter supplies the fields, dropdown lists, titles and button states through the view
 * methods; the fragment sends edits back through onUpdateData. A file field calls getFile, which
 * records the row and opens a system picker. The picker's result is stored on that row's FormField
 * before the whole list is handed to the presenter again. Consent text links and the checkbox
 * forward taps to the presenter, which then sets the icon and the button state.
 */
package com.sdk.getidlib.ui.features.form

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.databinding.FragmentFormFieldsBinding
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.FilePath
import com.sdk.getidlib.utils.argument
import java.io.IOException
import java.util.Locale

class FormFieldsFragment :
    BaseFragment<FragmentFormFieldsBinding, FormFieldsContract.Presenter>(),
    FormFieldsContract.View,
    RecyclerActionListener {

    /**
     * Built lazily on first access; setup gives it this view before calling onStart.
     */
    override val presenter: FormFieldsContract.Presenter by lazy { createFormFieldsPresenter() }
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFormFieldsBinding =
        FragmentFormFieldsBinding::inflate

    /**
     * Read from the fragment arguments under ARG_FORM_TITLE, falling back to "" when the key is
     * absent.
     */
    private val formTitle: String by argument(ARG_FORM_TITLE, "")

    private lateinit var recyclerAdapter: FormFieldsAdapter

    /**
     * Index of the row waiting for a picked file, or -1 when none is waiting. getFile sets it and
     * the picker callback clears it after a successful pick.
     */
    private var currentPosition = -1

    /**
     * Registered when the fragment is constructed, because AndroidX only allows result launchers
     * to be registered before the fragment reaches the started state.
     */
    private var chooseFileResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Any other result code, such as a cancelled picker, leaves the row and currentPosition
        // unchanged.
        if (it.resultCode == Activity.RESULT_OK) {
            try {
                // The double-bang calls assume an OK result always carries an Intent with a Uri.
                // Only IOException is caught, and it is just printed.
                val file = FilePath.from(requireContext(), it.data!!.data!!)
                // Files of 6 MB or more are rejected
                val size = file.length() / 1000000
                if (size >= 6) {
                    // Redraws the row that asked for the file; its FormField is left unchanged.
                    recyclerAdapter.notifyItemChanged(currentPosition)
                    showToast(Localization.translation(TranslationKey.PROFILEDATA_FORM_FILETOOBIG))
                } else {
                    // Stores the file only when a row is waiting. Resetting to -1 afterwards
                    // prevents a later result from landing on a stale row.
                    if (currentPosition != -1) {
                        (recyclerAdapter.itemList[currentPosition]).file = file
                        recyclerAdapter.notifyItemChanged(currentPosition)
                        currentPosition = -1
                        onUpdateData()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * setViews must run before the presenter calls, because recyclerAdapter is lateinit and view
     * callbacks such as showFields would throw if it were not yet set.
     */
    override fun setup() {
        setLogoImageView(binding.ivPoweredby)
        setViews()
        presenter.setView(this)
        presenter.setFormTitle(formTitle)
        presenter.onStart()
        setDesign()
        if (presenter.isRTL()) {
            (activity as GetIdActivity).setRTLDirection(presenter.getLocale(), true)
        }
    }

    override fun setTranslation() {
        binding.formTitle.text = Localization.translation(TranslationKey.PROFILEDATA_FORM_SUBHEADER)
    }

    override fun setAgreeButtonTitle(title: String) {
        binding.btnAccept.text = title
    }

    /**
     * The adapter keeps this list object, so later file picks modify it in place, and onUpdateData
     * sends it back to the presenter.
     */
    override fun showFields(fields: ArrayList<FormField>) {
        recyclerAdapter.itemList = fields
    }

    override fun preLoadSexListToDropDown(sexList: ArrayList<String>) {
        recyclerAdapter.sexList = sexList
    }

    override fun preLoadCountriesToDropDown(countryList: List<String>) {
        recyclerAdapter.countryList = countryList
    }

    /**
     * The click listener and link spans are attached only when consent is shown; hiding it does
     * not remove an earlier listener.
     */
    override fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean) {
        binding.ivConsent.setVisibility(isNeedToShowConsentOnForm, true)
        binding.tvConsent.setVisibility(isNeedToShowConsentOnForm, true)

        if (isNeedToShowConsentOnForm) {
            setupClickableTextView()

            binding.ivConsent.setOnClickListener {
                presenter.changeConsentState()
            }
        }
    }

    /**
     * Swaps the checkbox drawable and tints it with the theme's button colour. isChecked is passed
     * through to addTint, and the check mark is shown only when checked.
     */
    override fun changeConsentStateIcon(isChecked: Boolean) {
        val drawable = AppCompatResources.getDrawable(
            requireContext(),
            if (isChecked) R.drawable.ic_cb_main_active else R.drawable.ic_cb_main_inactive
        ).apply {
            addTint(
                ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
                isChecked
            )
        }
        binding.ivConsent.setImageDrawable(drawable)
        binding.ivConsentCheckMark.setVisibility(isChecked)
    }

    /**
     * Background, text colour and the enabled flag all follow the same flag, so a disabled button
     * also looks faded.
     */
    override fun changeAcceptButtonState(isChecked: Boolean) {
        changeAcceptBackground(isChecked)
        setBtnAcceptTextColor(isChecked)
        binding.btnAccept.isEnabled = isChecked
    }

    override fun onHideKeyboard() {
        hideKeyboard()
    }

    override fun onUpdateData() {
        presenter.formFieldsUpdated(recyclerAdapter.itemList)
    }

    /**
     * The position is saved before the picker starts so the result callback knows which row gets
     * the file.
     */
    override fun getFile(position: Int) {
        currentPosition = position

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The extra below carries the allowed types for pickers that honour EXTRA_MIME_TYPES; the
        // type lets the rest show every file.
        intent.type = "*/*"
        val mimetypes = arrayOf("image/*", "application/pdf")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)

        chooseFileResultLauncher.launch(Intent.createChooser(intent, "Select Picture"))
    }

    private fun setDesign() {
        binding.formContainer.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        binding.tvConsent.setTextColor(
            ColorTransparentUtils.transparentColor70(ThemeInstance.theme.primaryTextColor)
        )
        binding.formTitle.setTextColor(
            ColorUtils.parse(
                ThemeInstance.theme.primaryTextColor
            )
        )
    }

    /**
     * Each adapter action is routed back to this fragment as its RecyclerActionListener. Nested
     * scrolling is turned off for the list.
     */
    private fun setViews() {
        recyclerAdapter = FormFieldsAdapter(presenter.isRTL()).apply {
            setActionListener(this@FormFieldsFragment)
        }

        binding.recyclerView.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = recyclerAdapter
        }

        binding.btnAccept.setOnClickListener {
            presenter.onClickAgree()
        }
    }

    private fun changeAcceptBackground(isChecked: Boolean) {
        val drawable = AppCompatResources.getDrawable(
            requireContext(),
            if (isChecked) R.drawable.ic_btn_main_gradient else R.drawable.ic_btn_main_gradient_alpha
        ).apply {
            addTint(
                ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
                isChecked
            )
        }
        binding.btnAccept.background = drawable
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        // When enabled, the theme text colour is used as is; when disabled, the same colour is
        // passed through transparentColor70.
        val colorInt = if (isChecked) {
            ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
        } else {
            ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))
        }
        // Skips the update when the fragment is no longer attached to a context.
        context?.let { binding.btnAccept.setTextColor(colorInt) }
    }

    /**
     * The link texts and spans are paired by index, so terms of use uses the first span and
     * privacy policy the second.
     */
    private fun setupClickableTextView() {
        val termsOfUseClick = initClickableSpan { presenter.onClickTermsOfUse() }
        val privacyPolicyClick = initClickableSpan { presenter.onClickPrivacyPolicy() }

        val text = Localization.translation(TranslationKey.CONSENT__CONSENTSTATEMENT)
        val textLinks =
            arrayOf(
                Localization.translation(TranslationKey.CONSENT__TERMSOFUSE),
                Localization.translation(TranslationKey.CONSENT__PRIVACYPOLICY)
            )
        val spans = arrayOf<ClickableSpan>(termsOfUseClick, privacyPolicyClick)

        makeLinks(text, textLinks, spans)
    }

    private fun initClickableSpan(action: (() -> Unit)? = null) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            action?.invoke()
        }
    }

    private fun makeLinks(text: String, textLinks: Array<String>, clickableSpans: Array<ClickableSpan>) {
        val spannableString = lookForAnEntry(text, textLinks, clickableSpans)
        setSpannableText(spannableString)
    }

    private fun lookForAnEntry(
        text: String,
        textLinks: Array<String>,
        clickableSpans: Array<ClickableSpan>
    ): SpannableString {
        val spannableString = SpannableString(text)

        // clickableSpans must have at least as many entries as textLinks, or indexing it throws.
        for (textLinkIndex in textLinks.indices) {
            val clickableSpan = clickableSpans[textLinkIndex]
            val textLink = textLinks[textLinkIndex]

            val startIndexOfLink = text.toLowerCase(Locale.ROOT).indexOf(textLink.toLowerCase(Locale.ROOT))
            // Skip link texts that are not part of the statement
            if (startIndexOfLink == -1) continue
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link outside the
            // clickable span.
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + textLink.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }

    private fun setSpannableText(spannableString: SpannableString): AppCompatTextView =
        binding.tvConsent.apply {
            // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
            setText(spannableString, TextView.BufferType.SPANNABLE)
        }

    companion object {
        /**
         * create stores the form's id under this key, and it is read back as formTitle.
         */
        private const val ARG_FORM_TITLE = "arg_form_id"

        /**
         * Puts formId into the arguments bundle, where the formTitle delegate later reads it.
         */
        fun create(formId: String): FormFieldsFragment {
            return FormFieldsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FORM_TITLE, formId)
                }
            }
        }
    }
}
