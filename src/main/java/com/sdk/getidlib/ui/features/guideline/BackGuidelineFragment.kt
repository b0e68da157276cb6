/*
 * Back-side guideline screen: it fills the base guideline layout with a title and an illustration
 * chosen from the presenter's current composition. FRONT_BACK and BOOKLET share the back header,
 * TOP_BOTTOM uses the top-page header, and every composition gets the same four document rules.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

class BackGuidelineFragment : BaseGuidelineFragment() {

  override val presenter: BaseGuidelineContract.Presenter by lazy { createBackGuidelinePresenter() }

  private val composition: DocumentState get() = presenter.composition

  override fun clickAgree() = presenter.clickAgree()

  override val title: String
    get() = when (composition) {
      DocumentState.FRONT_BACK,
      DocumentState.BOOKLET -> Localization.translation(TranslationKey.DOCUMENT_SHARED_BACKHEADER_MOBILE)
      DocumentState.TOP_BOTTOM -> Localization.translation(TranslationKey.DOCUMENT_SHARED_TOPPAGEHEADER_MOBILE)
      else -> run {
        assert(false) { "BackGuideline for single composition" }
        Localization.translation(TranslationKey.DOCUMENT_SHARED_BACKHEADER_MOBILE)
      }
    }

  override val rules: List<String>
    get() = listOf(
      Localization.translation(TranslationKey.DOCUMENT_RULES_AVOIDGLARE),
      Localization.translation(TranslationKey.DOCUMENT_RULES_CORNERSVISIBLE),
      Localization.translation(TranslationKey.DOCUMENT_RULES_DONOTCOVERDATA),
      Localization.translation(TranslationKey.DOCUMENT_RULES_INFOCUS),
    )

  /**
   * Names the SVG asset that BaseGuidelineFragment loads into its WebView; the else branch
   * likewise falls back to the id-card back image.
   */
  override val svg: String
    get() = when (composition) {
      DocumentState.FRONT_BACK -> "id-card-back-mobile.svg"
      DocumentState.BOOKLET -> "booklet-back-mobile.svg"
      DocumentState.TOP_BOTTOM -> "passport-top-mobile.svg"
      else -> run {
        assert(false) { "BackGuideline for single composition" }
        "id-card-back-mobile.svg"
      }
    }
}
