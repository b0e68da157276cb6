/*
 * Back-side document photo screen: lazily builds its own presenter, discards the captured image
 * before the base back handling, and sets binding.ivPoweredby as the logo view.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter

internal class BackPhotoDocumentFragment : PhotoDocumentFragment() {

    override val presenter: BackPhotoDocumentPresenter by lazy {
        BackPhotoDocumentPresenter()
    }

    override fun onBackPressed() {
        presenter.clearImage()
        super.onBackPressed()
    }

    override fun setup() {
        super.setup()
        setLogoImageView(binding.ivPoweredby)
    }
}
