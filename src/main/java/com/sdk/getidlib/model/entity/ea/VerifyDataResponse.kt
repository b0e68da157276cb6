package com.sdk.getidlib.model.entity.ea

/**
 * Body of the application submission response; nothing of it is read.
 */
class VerifyDataResponse
