/*
 * Keeps each user's favorite anime in a Firestore subcollection under their user document, with
 * one document per anime named by the anime id's string form. Failures come back as Resource.Error
 * or false instead of being thrown.
 */
package com.lorvonia.app.data.repository

import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.core.utils.Constants
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.repository.AnimeRepository
import com.lorvonia.app.domain.repository.FavoriteRepository
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await

class FavoriteRepositoryImpl(
    private val firestore: FirebaseFirestore,
    private val animeRepository: AnimeRepository,
) : FavoriteRepository {
    private fun userFavorites(userId: String): CollectionReference =
        firestore.collection(Constants.USERS_COLLECTION).document(userId).collection("my_favorites")

    /**
     * Emits Loading first, then Success with every stored Anime or Error; an empty subcollection
     * yields Success with an empty list.
     */
    override fun getFavorites(userId: String): Flow<Resource<List<Anime>>> = flow {
        emit(Resource.Loading)
        try {
            val snapshot = userFavorites(userId).get().await()
            val list = snapshot.toObjects(Anime::class.java)
            emit(Resource.Success(list))
        } catch (e: Exception) {
            emit(Resource.Error(e.localizedMessage ?: "فشل جلب المفضلة"))
        }
    }

    override suspend fun isFavorite(userId: String, animeId: Any?): Boolean {
        return try {
            // For a null animeId, Kotlin's toString() gives the text "null", so that document name
            // is checked.
            val doc = userFavorites(userId).document(animeId.toString()).get().await()
            doc.exists()
        } catch (e: Exception) { false }
    }

    override suspend fun toggleFavorite(userId: String, anime: Anime): Resource<Unit> {
        return try {
            val docRef = userFavorites(userId).document(anime.id.toString())
            val snapshot = docRef.get().await()

            // An existing document is deleted; otherwise the whole Anime object is written as the
            // new document.
            if (snapshot.exists()) {
                docRef.delete().await()
            } else {
                docRef.set(anime).await()
            }
            Resource.Success(Unit)
        } catch (e: Exception) {
            Resource.Error(e.localizedMessage ?: "فشل تحديث المفضلة")
        }
    }
}
