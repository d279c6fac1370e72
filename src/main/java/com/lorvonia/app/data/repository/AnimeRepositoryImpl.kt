/*
 * Fetches anime from the remote API and converts responses into domain Anime objects wrapped in
 * Resource. Each call passes the stored key, turns a non-success status or empty body into an
 * error naming the HTTP code, and turns any thrown exception into the shared network error.
 */
package com.lorvonia.app.data.repository

import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.core.utils.Constants
import com.lorvonia.app.data.mapper.toDomain
import com.lorvonia.app.data.remote.api.TmdbApi
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.repository.AnimeRepository

class AnimeRepositoryImpl(
    private val api: TmdbApi
) : AnimeRepository {

    private val apiKey = Constants.TMDB_API_KEY

    override suspend fun getAnimeById(id: Int): Resource<Anime> {
        return try {
            val response = api.getAnimeDetails(id, apiKey)
            // The body is null-checked before the !! below, so a 2xx reply with no body falls to
            // the error branch.
            if (response.isSuccessful && response.body() != null) {
                Resource.Success(response.body()!!.toDomain())
            } else {
                // For example, a 404 gives "Error: 404 - " followed by the status message.
                Resource.Error("Error: ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            // The exception is kept alongside the shared message.
            Resource.Error(Constants.ERROR_NETWORK, e)
        }
    }

    override suspend fun searchAnime(query: String): Resource<List<Anime>> {
        return try {
            val response = api.searchAnime(query, apiKey)
            if (response.isSuccessful && response.body() != null) {
                // Items are mapped in order, and empty results give Success with an empty list.
                val animeList = response.body()!!.results.map { it.toDomain() }
                Resource.Success(animeList)
            } else {
                // Unlike getAnimeById, this message carries only the status code.
                Resource.Error("Search Error: ${response.code()}")
            }
        } catch (e: Exception) {
            Resource.Error(Constants.ERROR_NETWORK, e)
        }
    }
}
