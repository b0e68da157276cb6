/*
 * Builds the guideline presenter for the front or the back side. One GuidelinePresenter class
 * serves both, told apart only by the Screens entry.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.guidelines.GuidelinePresenter

fun createFrontGuidelinePresenter(): BaseGuidelineContract.Presenter = GuidelinePresenter(Screens.FrontGuideline)

fun createBackGuidelinePresenter(): BaseGuidelineContract.Presenter = GuidelinePresenter(Screens.BackGuideline)
