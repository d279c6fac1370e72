package com.lorvonia.app.domain.repository

import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import kotlinx.coroutines.flow.Flow

interface FavoriteRepository {
    // جلب المفضلة كقائمة أعمال كاملة
    fun getFavorites(userId: String): Flow<Resource<List<Anime>>>

    // إضافة أو حذف (Toggle) من المفضلة
    suspend fun toggleFavorite(userId: String, anime: Anime): Resource<Unit>

    // التحقق من حالة إدراج
    suspend fun isFavorite(userId: String, animeId: Any?): Boolean
}
