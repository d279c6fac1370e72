/*
 * Keeps a live list of anime from the Firestore "animes" collection for the library screen,
 * exposed as a Resource state, along with the name of the selected tab. Construction starts a
 * snapshot listener ordered by id, newest first. Each snapshot is converted off the main thread
 * into Anime objects, with test-mode entries filtered by the user's email and nested episode and
 * season maps rebuilt by hand. The listener registration and the latest parse job are shared
 * state: refresh and onCleared remove the registration, and each new snapshot cancels the previous
 * parse.
 */
package com.lorvonia.app.ui.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Episode
import com.lorvonia.app.domain.model.Season
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LibraryViewModel : ViewModel() {

    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    /**
     * Starts as Loading so observers can show progress until the first snapshot is parsed; after
     * that it holds either Success with a non-empty list or Error.
     */
    private val _libraryState = MutableStateFlow<Resource<List<Anime>>>(Resource.Loading)
    val libraryState: StateFlow<Resource<List<Anime>>> = _libraryState.asStateFlow()

    /**
     * The chosen tab is only stored here; nothing in this class filters the library list by it.
     */
    private val _selectedTab = MutableStateFlow("أعمال فرايبو")
    val selectedTab: StateFlow<String> = _selectedTab.asStateFlow()

    private var listenerRegistration: ListenerRegistration? = null
    private var parseJob: Job? = null

    init {
        startRealtimeListener()
    }

    private fun startRealtimeListener() {
        _libraryState.value = Resource.Loading

        val currentUser = auth.currentUser
        // The email is read once each time the listener starts, so a change of signed-in account
        // only affects filtering after refresh creates a new listener.
        val userEmail = currentUser?.email

        listenerRegistration = firestore.collection("animes")
            .orderBy("id", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, e ->
                if (e != null) {
                    // If data has already arrived, a later listener error keeps the last Success
                    // list on screen instead of replacing it with an error.
                    if (_libraryState.value !is Resource.Success) {
                        _libraryState.value = Resource.Error("تعذر جلب البيانات: ${e.localizedMessage}")
                    }
                    return@addSnapshotListener
                }

                if (snapshot != null) {
                    // A newer snapshot cancels the older one's parsing, so it can't overwrite the newer list.
                    parseJob?.cancel()
                    parseJob = viewModelScope.launch {
                        val list = withContext(Dispatchers.Default) {
                            snapshot.documents.mapNotNull { doc ->
                                val anime = doc.toObject(Anime::class.java)
                                if (anime != null) {
                                    // A missing isTestMode field counts as false, and non-string
                                    // entries are dropped from testUserEmails, so ["a@x", 5]
                                    // becomes ["a@x"].
                                    val isTestMode = doc.getBoolean("isTestMode") ?: false
                                    val testUserEmails = (doc.get("testUserEmails") as? List<*>)?.filterIsInstance<String>() ?: emptyList()

                                    // فحص صلاحية المشاهدة في وضع الاختبار
                                    if (isTestMode && (userEmail == null || !testUserEmails.contains(userEmail))) {
                                        // With isTestMode true and testUserEmails ["a@x"], only a
                                        // user signed in as a@x sees the entry; signed-out users
                                        // never see test-mode entries.
                                        return@mapNotNull null
                                    }

                                    // Firestore returns whole numbers as Long, hence the Long cast
                                    // followed by toInt. A missing number becomes 0 and missing
                                    // strings become empty.
                                    val episodesList = (doc.get("episodes") as? List<*>)?.map { epItem ->
                                        val epMap = epItem as Map<*, *>
                                        Episode(
                                            number = (epMap["number"] as? Long)?.toInt() ?: 0,
                                            title = epMap["title"] as? String ?: "",
                                            videoUrl = epMap["videoUrl"] as? String ?: ""
                                        )
                                    }

                                    // A season without seasonNumber defaults to 1, and a season
                                    // without an episodes field gets an empty list.
                                    val seasonsList = (doc.get("seasons") as? List<*>)?.map { sItem ->
                                        val sMap = sItem as Map<*, *>
                                        val eList = (sMap["episodes"] as? List<*>)?.map { eItem ->
                                            val eMap = eItem as Map<*, *>
                                            Episode(
                                                number = (eMap["number"] as? Long)?.toInt() ?: 0,
                                                title = eMap["title"] as? String ?: "",
                                                videoUrl = eMap["videoUrl"] as? String ?: ""
                                            )
                                        } ?: emptyList()
                                        Season(
                                            seasonNumber = (sMap["seasonNumber"] as? Long)?.toInt() ?: 1,
                                            episodes = eList
                                        )
                                    }

                                    // id, category and homeTag are read again from the raw fields
                                    // so that absent values get these defaults, whatever toObject
                                    // produced for them.
                                    val parsedId = doc.getLong("id")?.toInt() ?: 0
                                    val parsedCategory = doc.getString("category") ?: "أنمي"
                                    val parsedHomeTag = doc.getString("homeTag") ?: "عادي"

                                    // The hand-built lists take priority, then the lists toObject
                                    // mapped, and finally empty lists.
                                    anime.copy(
                                        id = parsedId,
                                        category = parsedCategory,
                                        homeTag = parsedHomeTag,
                                        episodes = episodesList ?: anime.episodes ?: emptyList(),
                                        seasons = seasonsList ?: anime.seasons ?: emptyList(),
                                        isTestMode = isTestMode,
                                        testUserEmails = testUserEmails
                                    )
                                } else {
                                    null
                                }
                            }
                        }
                        // An empty result, including one where test mode hid every document, is
                        // reported as Error rather than as an empty Success.
                        _libraryState.value = if (list.isNotEmpty()) {
                            Resource.Success(list)
                        } else {
                            Resource.Error("المكتبة فارغة حالياً")
                        }
                    }
                }
            }
    }

    override fun onCleared() {
        super.onCleared()
        // Removing the registration stops further snapshot callbacks. Any running parse job
        // belongs to viewModelScope, which is cancelled when the ViewModel is cleared.
        listenerRegistration?.remove()
    }

    fun refresh() {
        // The old registration is removed first so two listeners never both write the state. The
        // restart also resets the state to Loading and re-reads the current email.
        listenerRegistration?.remove()
        startRealtimeListener()
    }

    fun selectTab(tab: String) {
        _selectedTab.value = tab
    }
}
