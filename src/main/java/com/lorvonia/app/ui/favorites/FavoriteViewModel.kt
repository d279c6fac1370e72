/*
 * Keeps the signed-in user's favorite anime in two state flows: the list as a Resource, and a
 * lookup of favorite ids. On creation it collects the repository's favorites stream for the
 * current user and rebuilds the lookup from each successful list. Toggling changes both flows
 * before the repository call, and an error result restarts the collection so the stream's data
 * replaces the local change. Without a signed-in user, loading and toggling do nothing.
 */
package com.lorvonia.app.ui.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorvonia.app.core.di.AppContainer
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.repository.FavoriteRepository
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class FavoriteViewModel : ViewModel() {

    private val favoriteRepository: FavoriteRepository = AppContainer.favoriteRepository
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    private val _favoritesState = MutableStateFlow<Resource<List<Anime>>>(Resource.Loading)
    val favoritesState: StateFlow<Resource<List<Anime>>> = _favoritesState.asStateFlow()

    private val _isFavoriteMap = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val isFavoriteMap: StateFlow<Map<String, Boolean>> = _isFavoriteMap.asStateFlow()

    init {
        observeFavorites()
    }

    private var observeJob: Job? = null

    private fun observeFavorites() {
        // With no signed-in user the list state is left as it was, which is Loading on the first
        // call.
        val uid = auth.currentUser?.uid ?: return
        // A new observation replaces the running one instead of adding a second collector.
        observeJob?.cancel()
        observeJob = viewModelScope.launch {
            favoriteRepository.getFavorites(uid)
                .onStart { _favoritesState.value = Resource.Loading }
                .catch { e -> _favoritesState.value = Resource.Error(e.message ?: "حدث خطأ غير متوقع") }
                .collect { resource ->
                    _favoritesState.value = resource
                    if (resource is Resource.Success) {
                        // Only favorites get keys, all true, so ids 5 and 9 give {"5": true, "9":
                        // true}, and any absent id reads as false.
                        val map = resource.data.associateBy({ it.id.toString() }, { true })
                        _isFavoriteMap.value = map
                    }
                }
        }
    }

    fun toggleFavorite(anime: Anime) {
        val uid = auth.currentUser?.uid ?: return
        val animeId = anime.id.toString()
        viewModelScope.launch {
            val wasFavorite = _isFavoriteMap.value[animeId] ?: false
            val newFavoriteState = !wasFavorite

            // Updates before the repository call so the UI reflects the tap at once; a new map is
            // assigned so the flow emits.
            _isFavoriteMap.value = _isFavoriteMap.value + (animeId to newFavoriteState)
            
            val currentState = _favoritesState.value
            // In Loading or Error state only the lookup map changes.
            if (currentState is Resource.Success) {
                val newList = if (!wasFavorite) {
                    currentState.data + anime
                } else {
                    currentState.data.filter { it.id != anime.id }
                }
                _favoritesState.value = Resource.Success(newList)
            }

            val result = favoriteRepository.toggleFavorite(uid, anime)
            if (result is Resource.Error) {
                // Reloading sets Loading again and replaces the local change with the stream's
                // data.
                observeFavorites()
            }
        }
    }

    fun isFavorite(animeId: Any?): Boolean {
        // The id is converted with toString to match the map keys, so an Int 5 finds "5".
        return _isFavoriteMap.value[animeId.toString()] ?: false
    }

    fun retry() {
        observeFavorites()
    }
}
