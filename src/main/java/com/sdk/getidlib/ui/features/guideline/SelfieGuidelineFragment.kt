/*
 * Supplies the selfie variant of the guideline screen to BaseGuidelineFragment. It provides a
 * lazily created SelfieGuidelinePresenter, the selfie illustration file name, a translated heading
 * and four translated selfie rules.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.guidelines.SelfieGuidelinePresenter

class SelfieGuidelineFragment: BaseGuidelineFragment() {

    /**
     * Created on first access, then reused for the fragment's lifetime.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy {
        SelfieGuidelinePresenter()
    }

    override fun clickAgree() {
        presenter.clickAgree()
    }

    override val svg: String get() {
        return "selfie-mobile.svg"
    }

    /**
     * A new list is built on every read, so the texts reflect Localization at that moment; its
     * order follows the four keys below.
     */
    override val rules: List<String> get() {
        return listOf(
            Localization.translation(TranslationKey.SELFIE_RULES_AVOIDCOUNTERLIGHT),
            Localization.translation(TranslationKey.SELFIE_RULES_BEALONE),
            Localization.translation(TranslationKey.SELFIE_RULES_GOODLIGHTNING),
            Localization.translation(TranslationKey.SELFIE_RULES_LOOKSTRAIGHT)
        )
    }

    override val title: String get() {
        return Localization.translation(TranslationKey.SELFIE_SHARED_HEADER)
    }
}
