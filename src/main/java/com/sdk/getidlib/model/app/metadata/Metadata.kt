/*
 * An external id and labels, either of which may be absent.
 */
package com.sdk.getidlib.model.app.metadata

import java.io.Serializable

data class Metadata(val externalId: String?, val labels: Map<String, String>?) : Serializable
