/*
 * Abstract guideline screen behind the front and back guideline fragments. Subclasses supply the
 * presenter, the title, the rule texts, the illustration file name and the confirm action, and
 * this class places them in the layout. The rules are shown in a RecyclerView through
 * GuidelineRulesAdapter, and the SVG is drawn in a WebView.
 */
package com.sdk.getidlib.ui.features.guideline

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.databinding.FragmentSelfieGuidelineBinding
import com.sdk.getidlib.helpers.BitmapUtil
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

abstract class BaseGuidelineFragment : BaseFragment<FragmentSelfieGuidelineBinding, BaseGuidelineContract.Presenter>(), BaseGuidelineContract.View {

  override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSelfieGuidelineBinding = FragmentSelfieGuidelineBinding::inflate

  override fun setup() {
    setLogoImageView(binding.ivPoweredby)
    // setViews runs before presenter.setView and onStart, so the subclass getters (which read the
    // presenter's composition values) and presenter.isRTL are read before the presenter has this
    // view.
    setViews()
    presenter.setView(this)
    presenter.onStart()
    setDesign()
  }

  /**
   * Left empty because setViews already sets the button text and the title.
   */
  override fun setTranslation() {}

  abstract val title: String

  abstract val rules: List<String>

  abstract val svg: String

  abstract fun clickAgree()

  private fun setDesign() {
    binding.run {
      btnChooseDocument.background.setTint(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor))
      btnChooseDocument.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
      tvGuidelineTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
    }
  }

  private fun setViews() {
    binding.run {
      rulesList.layoutManager = LinearLayoutManager(requireContext())
      rulesList.adapter = GuidelineRulesAdapter(rules, requireActivity(), presenter.isRTL)
      // The SVG markup is loaded as data with no base URL. If loadSvg returns null, an empty page
      // loads and the illustration stays blank.
      webView.loadDataWithBaseURL(null, BitmapUtil.loadSvg(svg, webView.context) ?: "", "image/svg+xml", "utf-8", null)
      // Made transparent so the fragment's background shows behind the illustration.
      webView.setBackgroundColor(Color.TRANSPARENT)
      btnChooseDocument.setOnClickListener { clickAgree() }
      btnChooseDocument.text = Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT)
      tvGuidelineTitle.text = title
    }
  }
}
