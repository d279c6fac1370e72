/*
 * Supplies one TMDB service for the whole process. On first access the object builds an OkHttp
 * client with 30-second connect and read timeouts and wraps it in Retrofit with Gson conversion at
 * the TMDB base URL. The api property then creates the service proxy once, on its first read.
 */
package com.lorvonia.app.core.network

import com.lorvonia.app.core.utils.Constants
import com.lorvonia.app.data.remote.api.TmdbApi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Singleton Retrofit instance. The API service is created lazily on first access. */
object RetrofitClient {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(Constants.TMDB_BASE_URL)
        .client(buildOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val api: TmdbApi by lazy {
        retrofit.create(TmdbApi::class.java)
    }

    private fun buildOkHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            // Logs full request and response bodies.
            level = HttpLoggingInterceptor.Level.BODY
        }
        return OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
