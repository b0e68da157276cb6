/*
 * Default methods that turn document validation outcomes into localized error dialogs for any
 * BaseContract view that implements this interface. Each specific method picks its title and
 * message translation keys, sometimes formats an age limit into the message, and then calls
 * showError. showError adds the skip-validation note when skipping is allowed and passes the
 * result to showErrorDialog.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.presentation.global.BaseContract

internal interface PhotoDocumentShowErrorHelper {
    interface View : BaseContract.View {
        fun showTooYoungError(minAge: Int?, allowSkip: Boolean) {
            var message = Localization.translation(TranslationKey.DOCUMENT_ERRORS_TOOYOUNG)
            // The translated text is used as a format pattern for the age, so a minAge of 21 is
            // inserted as 21, and a null minAge shows 18.
            message = String.format(message, minAge ?: 18)
            showError(Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR), message, allowSkip)
        }

        fun showTooOldError(maxAge: Int?, allowSkip: Boolean) {
            var message = Localization.translation(TranslationKey.DOCUMENT_ERRORS_TOOOLD)
            // Works the same way as the too-young case, but falls back to 99 when maxAge is null.
            message = String.format(message, maxAge ?: 99)
            showError(Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR), message, allowSkip)
        }

        /**
         * Uses the same title and retake message as showBadPhotoError, so the user sees the same
         * dialog in both cases.
         */
        fun showUnknownSidesError(allowSkip: Boolean) {
            showError(
                Localization.translation(TranslationKey.DOCUMENT_BADPHOTO_NODOCUMENT),
                Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE),
                allowSkip
            )
        }

        fun showExpiredError(allowSkip: Boolean) {
            showError(
                Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR),
                Localization.translation(TranslationKey.DOCUMENT_ERRORS_EXPIRED),
                allowSkip
            )
        }

        /**
         * Passes an empty message, so with allowSkip the dialog body is just the skip note;
         * without it, the body is empty.
         */
        fun showAcceptableDocumentsError(allowSkip: Boolean) {
            showError(
                Localization.translation(TranslationKey.DOCUMENT_ERRORS_UNACCEPTABLEDOCUMENTTYPE),
                String.empty,
                allowSkip
            )
        }

        fun showAcceptableCountryError(allowSkip: Boolean) {
            showError(
                Localization.translation(TranslationKey.DOCUMENT_ERRORS_UNACCEPTABLECOUNTRY),
                String.empty,
                allowSkip
            )
        }

        fun showBadPhotoError(allowSkip: Boolean) {
            showError(
                Localization.translation(TranslationKey.DOCUMENT_BADPHOTO_NODOCUMENT),
                Localization.translation(TranslationKey.GLOBAL_SHARED_PLEASERETAKE),
                allowSkip
            )
        }

        fun showError(
            title: String?,
            message: String,
            allowSkip: Boolean
        ) {
            val dialogTitle = title ?: Localization.translation(TranslationKey.GLOBAL_SHARED_ERROR)
            if (allowSkip) {
                // An empty message gives only the skip note, while a non-empty message gets the
                // note on its own line below it.
                val messageWithSkipNote = when {
                    message.isEmpty() -> Localization.translation(TranslationKey.DOCUMENT_SHARED_CANSKIPVALIDATION)
                    else -> message + "\n" + Localization.translation(TranslationKey.DOCUMENT_SHARED_CANSKIPVALIDATION)
                }
                showErrorDialog(dialogTitle, messageWithSkipNote)
            } else {
                showErrorDialog(dialogTitle, message)
            }
        }
    }
}
