/*
 * Shows a consent screen: a fragment binds its layout and hands itself to a presenter, which then
 * drives the screen through the view callbacks below. setup registers click listeners, attaches
 * the view, calls onStart, mirrors the layout from the presenter's direction flag and applies
 * theme colors. Taps on the checkbox image or its check mark go to the presenter, which answers
 * through changeConsentStateIcon and changeAcceptButtonState. setTranslation fills the texts and
 * turns the terms-of-use and privacy-policy phrases inside the consent statement into links that
 * call back into the presenter.
 */
package com.sdk.getidlib.ui.features.consent

import android.text.Spanned
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.databinding.FragmentDataProcessingConsentBinding
import com.sdk.getidlib.presentation.features.consent.ConsentContract
import com.sdk.getidlib.presentation.features.consent.ConsentPresenter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

class ConsentFragment : BaseFragment<FragmentDataProcessingConsentBinding, ConsentContract.Presenter>(), ConsentContract.View {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentDataProcessingConsentBinding
        get() = FragmentDataProcessingConsentBinding::inflate

    override val presenter: ConsentContract.Presenter by lazy { ConsentPresenter() }

    /**
     * setDesign runs last, after the presenter has started, so the theme colors it sets on the
     * title, description and statement replace any color given to those views earlier.
     */
    override fun setup() {
        setLogoImageView(binding.ivPoweredby)
        setViews()

        presenter.setView(this)
        presenter.onStart()

        // Direction is set on the root background container, so child views that inherit their
        // direction follow the presenter's right-to-left answer.
        binding.consentBackground.layoutDirection =
            if (presenter.isRTL()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        setDesign()
    }

    override fun setAgreeButtonTitle(title: String) {
        binding.btnAgree.text = title
    }

    override fun setTranslation() {
        binding.tvScreen.text = Localization.translation(TranslationKey.CONSENT__TITLE)
        binding.tvShortDescription.text = Localization.translation(TranslationKey.CONSENT__DETAILS)
        // This plain statement is replaced straight away by setupClickableTextView, which sets the
        // same translation again with link spans attached.
        binding.tvConsent.text = Localization.translation(TranslationKey.CONSENT__CONSENTSTATEMENT)
        setupClickableTextView()
    }

    /**
     * Checked and unchecked use separate drawables, both tinted through addTint with the theme's
     * primary button color and the checked flag; the overlay check mark is visible only while
     * checked.
     */
    override fun changeConsentStateIcon(isChecked: Boolean) {
        val consentIcon = if (isChecked) R.drawable.ic_cb_main_active else R.drawable.ic_cb_main_inactive
        val drawableConsent = AppCompatResources.getDrawable(requireContext(), consentIcon).apply {
            addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked)
        }
        binding.apply {
            ivConsent.setImageDrawable(drawableConsent)
            ivConsentCheckMark.setVisibility(isChecked)
        }
    }

    /**
     * One flag drives the background, the text color and isEnabled together, so the agree button
     * can be tapped only while consent is checked.
     */
    override fun changeAcceptButtonState(isChecked: Boolean) {
        changeAcceptBackground(isChecked)
        setBtnAcceptTextColor(isChecked)
        binding.btnAgree.isEnabled = isChecked
    }

    private fun setDesign() {
        binding.consentBackground.setBackgroundColor(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        binding.tvScreen.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        binding.tvShortDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        binding.tvConsent.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
    }

    private fun setViews() {
        binding.btnAgree.setOnClickListener {
            presenter.onClickAgree()
        }

        binding.ivConsent.setOnClickListener {
            presenter.changeConsentState()
        }

        binding.ivConsentCheckMark.setOnClickListener {
            presenter.changeConsentState()
        }
    }

    private fun changeAcceptBackground(isChecked: Boolean) {
        val acceptButtonDrawableId = if (isChecked) R.drawable.ic_btn_main_gradient else R.drawable.ic_btn_main_gradient_alpha
        val drawableBtnAccept = AppCompatResources.getDrawable(requireContext(), acceptButtonDrawableId).apply {
            addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), isChecked)
        }
        binding.btnAgree.background = drawableBtnAccept
    }

    /**
     * The unchecked color is derived from the same text color hex through transparentColor60.
     * context?.let skips setting the color when the fragment has no context.
     */
    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        val btnAcceptTextColor =
            if (isChecked) ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor)
            else ColorTransparentUtils.transparentColor60(ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor))
        context?.let {
            binding.btnAgree.setTextColor(btnAcceptTextColor)
        }
    }

    /**
     * The phrase and span arrays are parallel: index 0 pairs the terms-of-use phrase with its
     * span, index 1 the privacy-policy phrase with its span.
     */
    private fun setupClickableTextView() {
        val onTermsOfUseClick = initClickableSpan { presenter.onClickTermsOfUse() }
        val onPrivacyPolicyClick = initClickableSpan { presenter.onClickPrivacyPolicy() }

        val text = Localization.translation(TranslationKey.CONSENT__CONSENTSTATEMENT)

        val links = arrayOf(
            Localization.translation(TranslationKey.CONSENT__TERMSOFUSE),
            Localization.translation(TranslationKey.CONSENT__PRIVACYPOLICY),
        )

        val clickableSpans = arrayOf(
            onTermsOfUseClick,
            onPrivacyPolicyClick,
        )

        makeLinks(text, links, clickableSpans)
    }

    /**
     * With the default null action the span still renders as a link, but tapping it does nothing.
     */
    private fun initClickableSpan(action: (() -> Unit)? = null): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                action?.invoke()
            }
        }
    }

    private fun makeLinks(

        text: String, textLinks: Array<String>,
        clickableSpans: Array<ClickableSpan>
    ) {
        val spannableString = lookForAnEntry(text, textLinks, clickableSpans)

        setSpannableText(spannableString)
    }

    private fun lookForAnEntry(
        text: String,
        textLinks: Array<String>,
        clickableSpans: Array<ClickableSpan>,
    ): SpannableString {
        val spannableString = SpannableString(text)

        for (i in textLinks.indices) {
            val clickableSpan = clickableSpans[i]
            val textLink = textLinks[i]

            // Links are matched case-insensitively within the statement text
            val startIndexOfLink = text.lowercase().indexOf(textLink.lowercase())

            // A phrase missing from the statement, such as a translation that words it
            // differently, is skipped, and that part of the text stays unlinked.
            if (startIndexOfLink < 0) continue

            spannableString.setSpan(
                clickableSpan,
                startIndexOfLink,
                startIndexOfLink + textLink.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }

    /**
     * LinkMovementMethod is needed for taps to reach the ClickableSpan handlers, and
     * BufferType.SPANNABLE keeps the spans on the text the view holds.
     */
    private fun setSpannableText(spannableString: SpannableString): AppCompatTextView {
        return binding.tvConsent.apply {
            movementMethod = LinkMovementMethod.getInstance()
            setText(spannableString, TextView.BufferType.SPANNABLE)
        }
    }
}
