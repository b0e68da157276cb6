/*
 * Supplies the header name and value pairs for API calls: JSON accept and content type, plus the
 * SDK key in the keyed variant.
 */
package com.sdk.getidlib.model.data.network

class RequestUtilsOptions {
    companion object {
        private const val ACCEPT = "Accept"
        private const val CONTENT_TYPE = "Content-type"

        private const val APPLICATION_JSON = "application/json"
    }

    /**
     * Returns a new list each call; RetrofitFactory copies the pairs into OkHttp headers.
     */
    fun getRequestHeadersWithApiKey(apiKey: String): ArrayList<Pair<String, String>> = arrayListOf<Pair<String, String>>().apply {
        add(Pair(ACCEPT, APPLICATION_JSON))
        add(Pair(CONTENT_TYPE, APPLICATION_JSON))
        add(Pair("x-sdk-key", apiKey))
    }

    fun getRequestHeaders(): ArrayList<Pair<String, String>> = arrayListOf<Pair<String, String>>().apply {
        add(Pair(ACCEPT, APPLICATION_JSON))
        add(Pair(CONTENT_TYPE, APPLICATION_JSON))
    }
}
