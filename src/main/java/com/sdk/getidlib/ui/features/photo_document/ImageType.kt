/*
 * SINGLE and FRONT fill the front slot; BACK fills the back.
 */
package com.sdk.getidlib.ui.features.photo_document

// The gallery slot an image is picked for
enum class ImageType {
    FRONT,
    BACK,
    SINGLE
}
