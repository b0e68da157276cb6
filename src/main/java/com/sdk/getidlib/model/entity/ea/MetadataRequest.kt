/*
 * Member names are snake_case so they serialise under the wire field names without annotations.
 */
package com.sdk.getidlib.model.entity.ea

class MetadataRequest(
    val request_datetime: String,
    val app_version: String,
    val app_locale: String?,
    val selected_locale: String?,
    val device_id: String?,
    val configuration_name: String?,
    val external_id: String?,
    val labels: Map<String, String>?
)
