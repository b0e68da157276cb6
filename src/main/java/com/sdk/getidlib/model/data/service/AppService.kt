/*
 * Retrofit declaration of the SDK endpoints that use the JWT. Configuration, locales and
 * translations are fetched with GET; images and video are sent as multipart POSTs; screen events
 * and the final application are posted. Every call is a suspend function that returns the raw
 * Response, so callers check the status and body themselves. The document and selfie uploads
 * return an unparsed ResponseBody whose JSON has the DocumentData or SelfieData shape.
 */
package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.documents.FileIds
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.model.entity.locales.LocalesResponse
import com.sdk.getidlib.model.entity.translations.TranslationsResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calls made with the JWT (header "Authorization: Bearer <jwt>"), relative to the base URL:
 * GET  sdk/v2/configuration/{name}                          -> ConfigurationResponse
 * GET  sdk/v2/locales                                       -> LocalesResponse {"locales": [{"locale"}]}
 * GET  sdk/v2/translations/{locale}[?dictionary=]           -> TranslationsResponse {"translations": {key: text}}
 * POST sdk/v2/upload/document[?country=&documentType=]      multipart "front" and/or "back" image -> DocumentData JSON
 * POST sdk/v2/upload/selfie                                 multipart "selfie" image -> SelfieData JSON {"conclusion", "fileId"}
 * POST sdk/v2/upload/video                                  multipart "video" file -> {"fileId"}
 * POST sdk/v2/events/screen?screen=<name>&status=leaved     no body -> 2xx; 409 when the application already exists
 * POST sdk/v2/verify-data                                   EnvelopedAppRequest JSON -> VerifyDataResponse
 * The JWT call is in JwtService.
 */
interface AppService {

    /**
     * Retrofit rejects a null path value with an IllegalArgumentException, so name must be set
     * before calling.
     */
    @GET("sdk/v2/configuration/{name}")
    suspend fun getConfiguration(@Path("name") name: String?): Response<ConfigurationResponse>

    @GET("sdk/v2/locales")
    suspend fun getLocales(): Response<LocalesResponse>

    /**
     * A null dictionary leaves the query parameter out of the URL.
     */
    @GET("sdk/v2/translations/{locale}")
    suspend fun getTranslations(
        @Path("locale") locale: String,
        @Query("dictionary") dictionary: String?
    ): Response<TranslationsResponse>

    /**
     * Retrofit skips null parts and null query values, so a single-sided document sends only its
     * front part.
     */
    @Multipart
    @POST("sdk/v2/upload/document")
    suspend fun uploadDocument(
        @Part front: MultipartBody.Part?,
        @Part back: MultipartBody.Part?,
        @Query("country") country: String?,
        @Query("documentType") documentType: String?
    ): Response<ResponseBody>

    @Multipart
    @POST("sdk/v2/upload/selfie")
    suspend fun uploadSelfie(@Part selfie: MultipartBody.Part): Response<ResponseBody>

    @Multipart
    @POST("sdk/v2/upload/video")
    suspend fun uploadVideo(@Part video: MultipartBody.Part): Response<FileIds>

    /**
     * Returns Response<Void> because only the status code matters; a 409 means the application
     * already exists.
     */
    @POST("sdk/v2/events/screen")
    suspend fun sendScreenStatus(
        @Query("screen") screen: String,
        @Query("status") status: String
    ): Response<Void>

    /**
     * The request is serialised as JSON, with the application wrapped under "application".
     */
    @POST("sdk/v2/verify-data")
    suspend fun sendEA(@Body request: EnvelopedAppRequest): Response<VerifyDataResponse>
}
