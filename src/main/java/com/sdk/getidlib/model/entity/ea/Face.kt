/*
 * A face entry: its type together with the uploaded file id and signature.
 */
package com.sdk.getidlib.model.entity.ea

class Face(val type: String, val fileId: String?, val signature: String?)
