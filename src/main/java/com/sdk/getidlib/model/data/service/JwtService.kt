/*
 * Retrofit declaration of the single call that exchanges the API key for a JWT; a null customerId
 * leaves the query parameter out.
 */
package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.entity.auth.JwtResponse
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Call made with the API key (header "x-sdk-key: <apiKey>"), relative to the base URL:
 * POST sdk/v2/token[?customerId=]   no body -> JwtResponse {"token"}; 401 when the key is refused
 */
interface JwtService {

    @POST("sdk/v2/token")
    suspend fun getJwt(@Query("customerId") customerId: String?): Response<JwtResponse>
}
