/*
 * Front-side document photo screen: lazily creates its own presenter and clears the captured image
 * before the base class handles back press.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter

internal class FrontPhotoDocumentFragment : PhotoDocumentFragment() {

    override val presenter: FrontPhotoDocumentPresenter by lazy {
        FrontPhotoDocumentPresenter()
    }

    override fun onBackPressed() {
        presenter.clearImage()
        super.onBackPressed()
    }
}
