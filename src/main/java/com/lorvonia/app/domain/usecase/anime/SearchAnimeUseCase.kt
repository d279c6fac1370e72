package com.lorvonia.app.domain.usecase.anime

import com.lorvonia.app.domain.repository.AnimeRepository

class SearchAnimeUseCase(private val repository: AnimeRepository) {
    // دالة استدعاء مفيدة (Shorthand) تسمح باستخدام الكلاس كدالة مباشرة
    suspend operator fun invoke(query: String) = repository.searchAnime(query)
}
