/*
 * Shows a screen where the user picks whether the document image comes from the gallery or the
 * camera, and passes that choice to its presenter. setup runs in a fixed order: the logo, then
 * attaching this view to the presenter, then presenter.onStart, then the click listeners, then the
 * theme colours. All texts come from Localization and all colours from ThemeInstance.theme, so the
 * layout's own colours are replaced at runtime. Both option buttons load the same gradient
 * drawable resource, and each is tinted with a different theme colour.
 */
package com.sdk.getidlib.ui.features.document_type

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.databinding.FragmentPickDocumentImageBinding
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

class PickDocumentImageFragment : BaseFragment<FragmentPickDocumentImageBinding, PickDocumentImageContract.Presenter>(), PickDocumentImageContract.View {

  override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPickDocumentImageBinding = FragmentPickDocumentImageBinding::inflate

  /**
   * Built lazily, so the presenter is first created when setup calls setView.
   */
  override val presenter: PickDocumentImageContract.Presenter by lazy { createPickDocumentImagePresenter() }

  override fun setup() {
    setLogoImageView(binding.ivPoweredby)
    // setView comes before onStart, so the view is already set on the presenter when onStart runs.
    presenter.setView(this)
    presenter.onStart()
    setViews()
    setDesign()
  }

  override fun setTranslation() {
    binding.run {
      tvPickDocumentImageDescription.text = Localization.translation(TranslationKey.DOCUMENT_SOURCECHOICE_DESCRIPTION)
      tvPickDocumentFromGallery.text = Localization.translation(TranslationKey.DOCUMENT_SOURCECHOICE_GALLERYOPTION_MOBILE)
      btnPickDocumentFromCamera.text = Localization.translation(TranslationKey.GLOBAL_SHARED_MAKEPHOTO)
    }
  }

  private fun setDesign() {
    binding.run {
      tvPickDocumentImageDescription.setTextColor(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor))
      // Tints whatever background drawable the layout gives the container, instead of replacing it
      // as the button methods below do.
      pickDocumentImageContainer.background.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
      // SRC_IN keeps the icon's shape (its alpha) and swaps its colours for the primary button
      // colour after it passes through transparentColor80.
      ivPassportStatus.setColorFilter(ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)), PorterDuff.Mode.SRC_IN)
      tvPickDocumentFromGallery.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryButtonTextColor))
      btnPickDocumentFromCamera.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
    }
    // These run after the text colours, and each sets a newly loaded drawable as the button's
    // background.
    changeAcceptBackground()
    changeSecondaryBackground()
  }

  private fun setViews() {
    binding.run {
      tvPickDocumentFromGallery.setOnClickListener {
        presenter.showDocumentImageLibrary()
      }
      btnPickDocumentFromCamera.setOnClickListener {
        presenter.showDocumentImageCamera()
      }
    }
  }

  private fun changeSecondaryBackground() {
    // The gallery option gets the gradient tinted with the secondary button background colour;
    // changeAcceptBackground does the same for the camera button with the primary colour.
    val drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient).apply { addTint(ColorUtils.getHex(ThemeInstance.theme.secondaryButtonBackgroundColor), true) }
    binding.tvPickDocumentFromGallery.background = drawable
  }

  private fun changeAcceptBackground() {
    val drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient).apply { addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true) }
    binding.btnPickDocumentFromCamera.background = drawable
  }
}
