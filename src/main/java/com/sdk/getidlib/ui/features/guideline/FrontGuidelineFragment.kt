/*
 * Front-side guideline screen: it picks its title and illustration from the presenter's
 * defaultComposition, while the back screen reads composition. TOP_BOTTOM maps to the bottom-page
 * header and the passport image; FRONT_BACK and BOOKLET use the front header with their own
 * images.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

class FrontGuidelineFragment : BaseGuidelineFragment() {

  override val presenter: BaseGuidelineContract.Presenter by lazy { createFrontGuidelinePresenter() }

  private val composition: DocumentState get() = presenter.defaultComposition

  override val title: String
    get() = when (composition) {
      DocumentState.FRONT_BACK,
      DocumentState.BOOKLET -> Localization.translation(TranslationKey.DOCUMENT_SHARED_FRONTHEADER_MOBILE)
      DocumentState.TOP_BOTTOM -> Localization.translation(TranslationKey.DOCUMENT_SHARED_BOTTOMPAGEHEADER_MOBILE)
      else -> Localization.translation(TranslationKey.DOCUMENT_SHARED_FRONTHEADER_MOBILE)
    }

  override fun clickAgree() = presenter.clickAgree()

  override val rules: List<String>
    get() = listOf(
      Localization.translation(TranslationKey.DOCUMENT_RULES_AVOIDGLARE),
      Localization.translation(TranslationKey.DOCUMENT_RULES_CORNERSVISIBLE),
      Localization.translation(TranslationKey.DOCUMENT_RULES_DONOTCOVERDATA),
      Localization.translation(TranslationKey.DOCUMENT_RULES_INFOCUS),
    )

  override val svg: String
    get() = when (composition) {
      DocumentState.FRONT_BACK -> "id-card-front-mobile.svg"
      DocumentState.BOOKLET -> "booklet-front-mobile.svg"
      DocumentState.TOP_BOTTOM -> "passport-mobile.svg"
      else -> run {
        // Only throws when JVM assertions are enabled; otherwise any composition not listed gets
        // the id-card front image.
        assert(false) { "FrontGuideline for single composition" }
        "id-card-front-mobile.svg"
      }
    }
}
