/*
 * Searches the Firestore "animes" and "users" collections for a text query and publishes the
 * results through two state flows for the UI to observe. Each search reads the whole collection,
 * filters it in memory by case-insensitive substring match, and drops duplicates by id or uid.
 * Anime documents go through toObject, then fields are re-read from the raw document so that
 * episodes, seasons and default values are filled in. A null state means no query is active, which
 * is distinct from Loading, Success and Error.
 */
package com.lorvonia.app.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Episode
import com.lorvonia.app.domain.model.Season
import com.lorvonia.app.domain.model.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class SearchViewModel : ViewModel() {
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    
    /**
     * Stays null until a non-blank query arrives, and a blank query sets it back to null.
     */
    private val _searchState = MutableStateFlow<Resource<List<Anime>>?>(null)
    val searchState: StateFlow<Resource<List<Anime>>?> = _searchState.asStateFlow()
    
    private val _userSearchState = MutableStateFlow<Resource<List<User>>?>(null)
    val userSearchState: StateFlow<Resource<List<User>>?> = _userSearchState.asStateFlow()

    /**
     * Holds only the anime search coroutine, so a new search() can cancel the previous one;
     * searchUsers keeps no such handle.
     */
    private var searchJob: Job? = null

    fun search(query: String) {
        // An earlier search still running is cancelled, so its results can't replace this one's.
        searchJob?.cancel()
        if (query.isBlank()) {
            _searchState.value = null
            return
        }
        
        searchJob = viewModelScope.launch {
            _searchState.value = Resource.Loading
            try {
                // Read once before the fetch. A signed-out user has a null email, so every
                // test-mode entry is hidden from them.
                val currentUserEmail = auth.currentUser?.email
                val snapshot = firestore.collection("animes").get().await()
                
                val results = snapshot.documents.mapNotNull { doc ->
                    val animeObj = doc.toObject(Anime::class.java)
                    
                    // Firestore returns whole numbers as Long, so each one is cast to Long and
                    // narrowed to Int. Missing fields become 0 or an empty string. If the field is
                    // absent or not a list, this stays null, and the toObject value is used
                    // further down.
                    val parsedEpisodes = (doc.get("episodes") as? List<Map<String, Any?>>)?.map {
                        Episode(
                            number = (it["number"] as? Long)?.toInt() ?: 0,
                            videoUrl = (it["videoUrl"] as? String) ?: "",
                            title = (it["title"] as? String) ?: ""
                        )
                    }

                    // A missing seasonNumber defaults to 1, not 0. A season without an episode
                    // list gets an empty list rather than null.
                    val parsedSeasons = (doc.get("seasons") as? List<Map<String, Any?>>)?.map { sMap ->
                        Season(
                            seasonNumber = (sMap["seasonNumber"] as? Long)?.toInt() ?: 1,
                            episodes = (sMap["episodes"] as? List<Map<String, Any?>>)?.map { eMap ->
                                Episode(
                                    number = (eMap["number"] as? Long)?.toInt() ?: 0,
                                    videoUrl = (eMap["videoUrl"] as? String) ?: "",
                                    title = (eMap["title"] as? String) ?: ""
                                )
                            } ?: emptyList()
                        )
                    }

                    val isTestMode = doc.getBoolean("isTestMode") ?: false
                    // Non-string entries in the list are dropped instead of failing the cast.
                    val testUserEmails = (doc.get("testUserEmails") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
                    
                    // Entries in test mode are only visible to the listed test users
                    if (isTestMode && (currentUserEmail == null || !testUserEmails.contains(currentUserEmail))) {
                        null
                    } else {
                        // When toObject returns null, this expression is null and mapNotNull drops
                        // the document. Otherwise every listed field falls back to a fixed
                        // default; for example, a document without "views" gets 0 and one without
                        // isEpisodesAutomatic gets true.
                        animeObj?.copy(
                            id = doc.getLong("id")?.toInt() ?: 0,
                            homeTag = doc.getString("homeTag") ?: "عادي",
                            category = doc.getString("category") ?: "أنمي",
                            isEpisodesAutomatic = doc.getBoolean("isEpisodesAutomatic") ?: true,
                            showSeasonSystem = doc.getBoolean("showSeasonSystem") ?: false,
                            customEpisodeName = doc.getString("customEpisodeName") ?: "الحلقة",
                            episodes = parsedEpisodes ?: animeObj.episodes ?: emptyList(),
                            seasons = parsedSeasons ?: animeObj.seasons ?: emptyList(),
                            status = doc.getString("status") ?: "مستمر",
                            quality = doc.getString("quality") ?: "HD",
                            views = doc.getLong("views")?.toInt() ?: 0,
                            favoritesCount = doc.getLong("favoritesCount")?.toInt() ?: 0,
                            contentRatings = doc.get("contentRatings") as? Map<String, Long> ?: emptyMap(),
                            isTestMode = isTestMode,
                            testUserEmails = testUserEmails
                        )
                    }
                }.filter {
                    // Matching runs on the mapped values, so defaults count too: a query contained
                    // in the default category string matches every document that has no category.
                    // distinctBy keeps the first entry for each id, and since documents without an
                    // id all become 0, only the first of those survives.
                    it.title.contains(query, ignoreCase = true) || 
                    it.category.contains(query, ignoreCase = true)
                }.distinctBy { it.id }
                
                // An empty list is the no-results view, not an error.
                _searchState.value = Resource.Success(results)
            } catch (e: Exception) {
                _searchState.value = Resource.Error(e.localizedMessage ?: "حدث خطأ أثناء البحث")
            }
        }
    }

    fun searchUsers(query: String) {
        if (query.isBlank()) {
            _userSearchState.value = null
            return
        }
        
        viewModelScope.launch {
            _userSearchState.value = Resource.Loading
            try {
                // Fetches all users and matches username or display name locally
                val snapshot = firestore.collection("users")
                    .get()
                    .await()
                
                // toObjects maps every user document, and the match is then done in memory.
                val users = snapshot.toObjects(User::class.java).filter { 
                    it.username.contains(query, ignoreCase = true) || 
                    it.displayName.contains(query, ignoreCase = true)
                }.distinctBy { it.uid }
                
                // Unlike the anime search, an empty match is reported as an Error carrying a fixed
                // message.
                if (users.isNotEmpty()) {
                    _userSearchState.value = Resource.Success(users)
                } else {
                    _userSearchState.value = Resource.Error("لا يوجد مستخدم بهذا الاسم")
                }
            } catch (e: Exception) {
                // The exception's own message is discarded, and one fixed message is shown for any
                // failure.
                _userSearchState.value = Resource.Error("حدث خطأ أثناء البحث عن المستخدمين")
            }
        }
    }
}
