/*
 * Retrofit interface for looking up TMDB TV series by id or by search text. Each call takes the
 * API key as a query parameter and returns the raw Response, so the caller checks the HTTP status
 * itself.
 */
package com.lorvonia.app.data.remote.api

import com.lorvonia.app.data.remote.dto.AnimeDto
import com.lorvonia.app.data.remote.dto.SearchResponseDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TMDB v3 endpoints for TV series (anime), resolved against Constants.TMDB_BASE_URL. */
interface TmdbApi {
    @GET("tv/{id}")
    suspend fun getAnimeDetails(@Path("id") id: Int, @Query("api_key") apiKey: String): Response<AnimeDto>

    @GET("search/tv")
    suspend fun searchAnime(@Query("query") query: String, @Query("api_key") apiKey: String): Response<SearchResponseDto>
}
