package com.sdk.getidlib.model.entity.selfie

/**
 * Body of the selfie upload response.
 */
class SelfieData(val conclusion: String? = null, val fileId: String? = null)
