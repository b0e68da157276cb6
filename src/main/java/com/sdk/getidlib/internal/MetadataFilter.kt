/*
 * Cleans a Metadata value: filter rebuilds it from a trimmed externalId of 1 to 256 characters and
 * a label map reduced to valid entries, with each part null when nothing valid remains.
 */
package com.sdk.getidlib.internal

import com.sdk.getidlib.model.app.metadata.Metadata

/**
 * Class for metadata validation
 */
class MetadataFilter {

    fun filter(metadata: Metadata?): Metadata? {
        if (metadata == null) return null

        val externalId = filterExternalId(metadata.externalId)
        val labels = filterLabelsMap(metadata.labels)

        return Metadata(externalId, labels)
    }

    private fun filterLabelsMap(labels: Map<String, String>?): Map<String, String>? {
        if (labels == null || labels.isEmpty()) return null

        val filteredLabelsMap = mutableMapOf<String, String>()

        for (pair in labels) {
            // The cap is checked first, so at most 31 entries survive, taken in the map's
            // iteration order.
            if (filteredLabelsMap.entries.size >= 31) continue
            if (pair.key.length >= 257 || pair.value.length >= 257) continue
            // Lengths were measured untrimmed, and kept entries keep their surrounding spaces.
            if(pair.key.trim().isEmpty() || pair.value.trim().isEmpty()) continue

            filteredLabelsMap.put(pair.key, pair.value)
        }

        return filteredLabelsMap.ifEmpty { null }
    }

    private fun filterExternalId(externalId: String?): String? {
        val maybeExternalId = externalId?.trim()

        if(maybeExternalId.isNullOrEmpty() || maybeExternalId.length > 256) return null

        return maybeExternalId
    }

}
