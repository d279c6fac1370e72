/*
 * Forwards an id lookup to AnimeRepository; callers invoke the instance like a function.
 */
package com.lorvonia.app.domain.usecase.anime

import com.lorvonia.app.domain.repository.AnimeRepository

class GetAnimeDetailsUseCase(private val repository: AnimeRepository) {
    suspend operator fun invoke(id: Int) = repository.getAnimeById(id)
}
