/*
 * Contract for anime data: a text search and a single-title lookup by numeric id.
 */
package com.lorvonia.app.domain.repository

import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime

interface AnimeRepository {
    suspend fun searchAnime(query: String): Resource<List<Anime>>
    suspend fun getAnimeById(id: Int): Resource<Anime>
}
