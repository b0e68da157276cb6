/*
 * Builds two Retrofit services against the API URL from setup state, each with its own OkHttp
 * client. The JWT client authenticates with the SDK key and keeps OkHttp's default timeouts; the
 * app client sends a bearer token from preferences and allows 90 seconds to connect, read and
 * write. In both, an interceptor swaps each request's headers for a fixed JSON set plus schema,
 * SDK version and platform headers.
 */
package com.sdk.getidlib.model.data.network

import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitFactory(private val storage: StorageComponent) {
    /**
     * Each call builds a new Retrofit and OkHttpClient and reads the base URL from setup state at
     * that moment.
     */
    fun appService(): AppService = initRetrofit().create(AppService::class.java)

    fun appJwtService(): JwtService = initRetrofitJwt().create(JwtService::class.java)

    private fun initRetrofit(): Retrofit {
        // Retrofit throws if the API URL is not a valid base URL ending in a slash.
        return Retrofit.Builder()
            .baseUrl(storage.setupState.apiUrl)
            .client(makeOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun initRetrofitJwt(): Retrofit {
        // Only this builder adds the RxJava2 adapter, so Rx return types work only for JwtService.
        return Retrofit.Builder()
            .baseUrl(storage.setupState.apiUrl)
            .client(makeOkHttpClientWithApiKey())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private fun makeOkHttpClientWithApiKey(): OkHttpClient {
        // No timeouts are set here, so OkHttp's 10-second defaults apply.
        return OkHttpClient.Builder()
            .addInterceptor(makeLoggingInterceptor())
            .addInterceptor(makeApiKeyInterceptor())
            .build()
    }

    private fun makeOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(makeLoggingInterceptor())
            .addInterceptor(makeBaseInterceptor())
            .connectTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .build()
    }

    private fun makeLoggingInterceptor(): HttpLoggingInterceptor {
        // Request and status lines only: headers and bodies carry the key, tokens and personal data
        return HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
    }

    private fun makeApiKeyInterceptor() = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()

            // Drops any headers the service method declared and sends only the fixed API-key set.
            addHeadersWithApiKey(builder)

            return chain.proceed(builder.build())
        }
    }

    private fun makeBaseInterceptor() = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()

            addHeaders(builder)

            return chain.proceed(builder.build())
        }
    }

    private fun addHeadersWithApiKey(builder: Request.Builder): Request.Builder =
        builder.headers(getHeadersWithApiKey())

    private fun addHeaders(builder: Request.Builder): Request.Builder = builder.headers(getHeaders())

    private fun getHeadersWithApiKey(): Headers = Headers.Builder().apply {
        RequestUtilsOptions().getRequestHeadersWithApiKey(storage.setupState.apiKey).forEach {
            // Assignment replaces any earlier value of the same name.
            this[it.first] = it.second
        }

        this["x-schema-version"] = CURRENT_SCHEMA_VERSION
        this["x-sdk-version"] = CURRENT_SDK_VERSION
        this["x-sdk-platform"] = CURRENT_SDK_PLATFORM
    }.build()

    private fun getHeaders(): Headers = Headers.Builder().apply {
        RequestUtilsOptions().getRequestHeaders().forEach {
            this[it.first] = it.second
        }

        // Read per request, so a token saved after the service was built is still sent.
        this["Authorization"] = "Bearer ${storage.preferences.jwt}"

        this["x-schema-version"] = CURRENT_SCHEMA_VERSION
        this["x-sdk-version"] = CURRENT_SDK_VERSION
        this["x-sdk-platform"] = CURRENT_SDK_PLATFORM
    }.build()

    companion object {
        private const val CURRENT_SCHEMA_VERSION = "2.0.0"
        private const val CURRENT_SDK_VERSION = "2.7.2"
        private const val CURRENT_SDK_PLATFORM = "android"
    }
}
