/*
 * Supplies the passport variant of the guideline screen to BaseGuidelineFragment. It provides a
 * lazily created PassportGuidelinePresenter, the passport illustration file name, a translated
 * heading and four translated document rules.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.guidelines.PassportGuidelinePresenter

class PassportGuidelineFragment: BaseGuidelineFragment() {

    /**
     * Created on first access, then reused for the fragment's lifetime.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy {
        PassportGuidelinePresenter()
    }

    override fun clickAgree() {
        presenter.clickAgree()
    }

    override val svg: String get() {
        return "passport-mobile.svg"
    }

    /**
     * A new list is built on every read, so the texts reflect Localization at that moment; its
     * order follows the four keys below.
     */
    override val rules: List<String> get() {
        return listOf(
            Localization.translation(TranslationKey.DOCUMENT_RULES_AVOIDGLARE),
            Localization.translation(TranslationKey.DOCUMENT_RULES_CORNERSVISIBLE),
            Localization.translation(TranslationKey.DOCUMENT_RULES_DONOTCOVERDATA),
            Localization.translation(TranslationKey.DOCUMENT_RULES_INFOCUS)
        )
    }

    override val title: String get() {
        return Localization.translation(TranslationKey.DOCUMENT_SHARED_SINGLEHEADER_MOBILE)
    }
}
