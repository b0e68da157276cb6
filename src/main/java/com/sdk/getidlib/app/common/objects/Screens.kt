/*
 * Maps each step of the flow to a Cicerone screen whose getFragment builds that step's fragment.
 * Every screen is a singleton object, so its screenKey is the same on each navigation. getFragment
 * returns a new fragment on every call, so returning to a screen shows a fresh instance without
 * the earlier view state. Form is the only screen holding state: its title is read when the
 * fragment is built, so it must be assigned before navigating there. The title then stays until it
 * is overwritten.
 */
package com.sdk.getidlib.app.common.objects

import androidx.fragment.app.Fragment
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.document_type.PickDocumentImageFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.guideline.BackGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.SelfieGuidelineFragment
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.photo_document.BackPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.LibraryDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingPreviewFragment
import com.sdk.getidlib.ui.features.welcome.WelcomeFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Every screen of the flow; screenKey (the class name) identifies it in the flow list.
 */
object Screens {
    object Welcome : SupportAppScreen() {
        override fun getFragment(): Fragment = WelcomeFragment()
    }

    object Consent : SupportAppScreen() {
        override fun getFragment(): Fragment = ConsentFragment()
    }

    // title is the id under which the form's fields are stored
    object Form : SupportAppScreen() {
        /**
         * Shared by every navigation to Form; a later assignment affects only fragments built
         * after it.
         */
        var title: String = String.empty
        /**
         * The title is passed at build time, so a Form fragment already on screen keeps the title
         * it was built with.
         */
        override fun getFragment(): Fragment = FormFieldsFragment.create(title)
    }

    object ChooseDocumentType : SupportAppScreen() {
        override fun getFragment(): Fragment = ChoosingDocumentTypeFragment()
    }

    object PickDocumentImage : SupportAppScreen() {
        override fun getFragment(): Fragment = PickDocumentImageFragment()
    }

    object FrontPhotoDocument : SupportAppScreen() {
        override fun getFragment(): Fragment = FrontPhotoDocumentFragment()
    }

    object BackPhotoDocument : SupportAppScreen() {
        override fun getFragment(): Fragment = BackPhotoDocumentFragment()
    }

    object LibraryPhotoDocument : SupportAppScreen() {
        override fun getFragment(): Fragment = LibraryDocumentFragment()
    }

    object Selfie : SupportAppScreen() {
        override fun getFragment(): Fragment = SelfieFragment()
    }

    object SelfieGuideline : SupportAppScreen() {
        override fun getFragment(): Fragment = SelfieGuidelineFragment()
    }

    object PassportGuideline : SupportAppScreen() {
        override fun getFragment(): Fragment = PassportGuidelineFragment()
    }

    object FrontGuideline : SupportAppScreen() {
        override fun getFragment(): Fragment = FrontGuidelineFragment()
    }

    object BackGuideline : SupportAppScreen() {
        override fun getFragment(): Fragment = BackGuidelineFragment()
    }

    object VideoRecording : SupportAppScreen() {
        override fun getFragment(): Fragment = VideoRecordingFragment()
    }

    object VideoRecordingPreview : SupportAppScreen() {
        override fun getFragment(): Fragment = VideoRecordingPreviewFragment()
    }

    object LivenessCheck : SupportAppScreen() {
        override fun getFragment(): Fragment = LivenessFragment()
    }

    object Loading : SupportAppScreen() {
        override fun getFragment(): Fragment = LoadingFragment()
    }

    object ThankYou : SupportAppScreen() {
        override fun getFragment(): Fragment = ThankYouFragment()
    }
}
