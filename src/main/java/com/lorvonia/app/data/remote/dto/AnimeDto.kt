/*
 * Gson models for TMDB series JSON: a single series, its genres, and a search page whose results
 * carry series without genres.
 */
package com.lorvonia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A TMDB series, as details and as a search result (genres come with details only). Gson leaves
 * absent fields null, so every field is nullable.
 */
data class AnimeDto(
    val id: Int,
    val name: String?,
    val overview: String?,
    @SerializedName("poster_path") val posterPath: String?,
    @SerializedName("backdrop_path") val backdropPath: String?,
    @SerializedName("vote_average") val voteAverage: Double?,
    @SerializedName("first_air_date") val firstAirDate: String?,
    val genres: List<GenreDto>?
)

data class GenreDto(val id: Int, val name: String)

data class SearchResponseDto(val results: List<AnimeDto>)
