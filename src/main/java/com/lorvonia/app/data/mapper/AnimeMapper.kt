package com.lorvonia.app.data.mapper

import com.lorvonia.app.core.utils.Constants
import com.lorvonia.app.data.remote.dto.AnimeDto
import com.lorvonia.app.domain.model.Anime

/** TMDB gives image paths such as "/abc.jpg"; a missing one stays "". The year is the first air date's. */
fun AnimeDto.toDomain(): Anime = Anime(
    id = id,
    title = name ?: "",
    description = overview ?: "",
    posterUrl = posterPath?.let { Constants.TMDB_IMAGE_BASE + it } ?: "",
    coverUrl = backdropPath?.let { Constants.TMDB_IMAGE_BASE + it } ?: "",
    rating = voteAverage ?: 0.0,
    year = firstAirDate?.take(4) ?: "",
    genres = genres?.map { it.name } ?: emptyList()
)
