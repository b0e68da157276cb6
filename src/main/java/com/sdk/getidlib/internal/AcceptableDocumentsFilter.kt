/*
 * Intersects the server's per-country document types with a client allow-list, then checks a
 * country and document type against such a map; a null or empty map makes checkCountryDoc accept
 * anything.
 */
package com.sdk.getidlib.internal

import com.sdk.getidlib.model.entity.countries.Country

class AcceptableDocumentsFilter {


    fun filter(
        acceptableByServer: Map<String, Country>?,
        acceptableByClient: Map<String, List<String>>?
    ): Map<String, Country>? {

        // With no client rules, the server map passes through unchanged, even if it is null.
        if (acceptableByClient.isNullOrEmpty()) {
            return acceptableByServer
        }

        val finalFiltered = HashMap<String, Country>()

        acceptableByServer?.forEach { (countryName, countryStuff) ->
            val docTypesFromServer = countryStuff.documentTypes
            // A country absent from the client map uses the client's "default" entry; if that is
            // missing too, the country is dropped.
            val docTypesFromClient = acceptableByClient[countryName]
                ?: acceptableByClient["default"]
                ?: emptyList()
            val filteredDocTypes = ArrayList<String>()

            // Client order is kept, so client ["passport","id-card"] against server ["id-card"]
            // yields ["id-card"].
            docTypesFromClient.forEach { clientDoc ->
                if (docTypesFromServer.contains(clientDoc)) {
                    filteredDocTypes.add(clientDoc)
                }
            }

            if (filteredDocTypes.isNotEmpty()) {
                finalFiltered[countryName] = Country(
                    countryName,
                    filteredDocTypes,
                    countryStuff.sideCompositions
                )
            }
        }

        // An empty intersection returns the unfiltered server map, not an empty one.
        return if (!finalFiltered.isEmpty()) finalFiltered else acceptableByServer
    }

    fun checkCountryDoc(
        country: String?,
        docType: DocumentType?,
        documents: Map<String, Country>?
    ): UploadedDocument.Conclusion {
        if (documents.isNullOrEmpty()) {
            return UploadedDocument.Conclusion.OK
        }

        if ((country == null) || (docType == null)) {
            return UploadedDocument.Conclusion.UNACCEPTABLE_DOCUMENT_TYPE
        }

        val acceptedCountry = documents[country]

        // A country whose document types are null falls through to UNACCEPTABLE_COUNTRY.
        acceptedCountry?.documentTypes?.let {
            return if (it.contains(docType.rawValue))
                UploadedDocument.Conclusion.OK
            else UploadedDocument.Conclusion.UNACCEPTABLE_DOCUMENT_TYPE
        }

        return UploadedDocument.Conclusion.UNACCEPTABLE_COUNTRY

    }
}
