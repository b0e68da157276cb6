/*
 * Drives a guideline screen and uses the given screen's key as its flow screen. It exposes the
 * side composition to draw and moves to the next flow screen when the person agrees. The two
 * subclasses only bind it to the passport and selfie guideline screens.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * OK leads to the next step of the flow: the photo screen the guideline is for.
 */
open class GuidelinePresenter(screen: SupportAppScreen) :
    BasePresenterImpl<BaseGuidelineContract.View>(), BaseGuidelineContract.Presenter {

    private val repository = createDocumentTypeRepository()

    override var flowScreen: String? = screen.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    /**
     * Falls back in order: the chosen composition, then the configured default, then SINGLE. For
     * example, with nothing chosen and no default frame shape, the result is SINGLE.
     */
    override val composition: DocumentState
        get() = repository.composition ?: defaultComposition

    override val defaultComposition: DocumentState
        get() = repository.getDefaultComposition() ?: DocumentState.SINGLE

    override val isRTL: Boolean
        get() = repository.isRTL

    override fun clickAgree() {
        navigateToNextFlowScreen()
    }
}

class PassportGuidelinePresenter : GuidelinePresenter(Screens.PassportGuideline)

class SelfieGuidelinePresenter : GuidelinePresenter(Screens.SelfieGuideline)
