/*
 * The two capture kinds the flow distinguishes: selfie photo and video.
 */
package com.sdk.getidlib.app.common.objects

enum class PhotoEnum {
    SELFIE,
    VIDEO
}
