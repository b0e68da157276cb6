/*
 * Shows the closing thank-you screen of the SDK flow and lets the user end it. setup wires the
 * logo and the Done click, attaches this view to the presenter, starts the presenter, and then
 * applies the theme colors. The overridden view methods let the presenter fill in the title, the
 * details text and the button label. The Done button and the back key both end the flow through
 * presenter.finishSdk.
 */
package com.sdk.getidlib.ui.features.thank_you

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.databinding.FragmentThankYouBinding
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

internal class ThankYouFragment : BaseFragment<FragmentThankYouBinding, ThankYouContract.Presenter>(), ThankYouContract.View {

    /**
     * Created on first access, so the fragment keeps a single presenter instance.
     */
    override val presenter: ThankYouContract.Presenter by lazy { ThankYouPresenter() }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentThankYouBinding =
        FragmentThankYouBinding::inflate

    override fun setup() {
        setLogoImageView(binding.ivPoweredby)
        setViews()
        // setView runs before onStart, so the presenter already holds this view when it starts.
        presenter.setView(this)
        presenter.onStart()

        setDesign()
    }

    /**
     * The application is sent: back ends the flow as Done does, and never returns to sending.
     */
    override fun onBackPressed() = presenter.finishSdk()

    override fun setAgreeButtonTitle(title: String) {
        binding.btnDone.text = title
    }

    override fun showTitle(title: String) {
        binding.tvTitle.text = title
    }

    override fun showDetailsText(detailsText: String) {
        binding.tvShortDescription.text = detailsText
    }

    /**
     * Sets only the title and description from localized strings, leaving the button label as is;
     * whichever of this and showTitle/showDetailsText runs last decides the shown text.
     */
    override fun setTranslation() {
        binding.tvTitle.text = Localization.translation(TranslationKey.THANKS__HEADER)
        binding.tvShortDescription.text = Localization.translation(TranslationKey.THANKS__DESCRIPTION)
    }

    /**
     * Each color is read from the shared theme as a string and parsed into a color by
     * ColorUtils.parse.
     */
    private fun setDesign() = with(ThemeInstance.theme) {
        binding.tvTitle.setTextColor(ColorUtils.parse(primaryTextColor))
        binding.tvShortDescription.setTextColor(ColorUtils.parse(secondaryTextColor))
        binding.btnDone.setTextColor(ColorUtils.parse(primaryButtonTextColor))
        changeAcceptBackground()
    }

    private fun setViews() {
        binding.btnDone.setOnClickListener { presenter.finishSdk() }
    }

    // Tints the gradient drawable in place and uses it as the button background
    private fun changeAcceptBackground() {
        binding.btnDone.background = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.ic_btn_main_gradient
        ).apply {
            addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
        }
    }
}
