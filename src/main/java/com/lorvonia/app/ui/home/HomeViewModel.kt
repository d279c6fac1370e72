/*
 * Holds app-wide state as StateFlows: the catalogue as a Resource, plus the signed-in user's
 * favourites, tabs, notifications, unread count, watched episodes and continue-watching cards.
 * Per-user data arrives through Firestore snapshot listeners, and their handlers replace the
 * flows. Most user actions only write to Firestore, and the flows change when the matching
 * listener fires. openTab and the progress methods are the exceptions: they update their flow at
 * once, then write the whole list to users_history/{uid} with a merge. Each listener is removed
 * before it is reattached, and all of them are removed in onCleared.
 */
package com.lorvonia.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.navigation.Screen
import com.lorvonia.app.ui.notifications.NotificationModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions

import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The state every screen shares: the catalogue, and the signed-in user's favourites, tabs,
 * notifications, watched episodes and continue watching (users_history/{uid}).
 */
class HomeViewModel : ViewModel() {

    internal val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    private val _homeState = MutableStateFlow<Resource<List<Anime>>>(Resource.Loading)
    val homeState: StateFlow<Resource<List<Anime>>> = _homeState.asStateFlow()

    private val _favoriteAnime = MutableStateFlow<List<Anime>>(emptyList())
    val favoriteAnime: StateFlow<List<Anime>> = _favoriteAnime.asStateFlow()

    private val _tabs = MutableStateFlow<List<TabItem>>(emptyList())
    val tabs: StateFlow<List<TabItem>> = _tabs.asStateFlow()

    private val _notifications = MutableStateFlow<List<NotificationModel>>(emptyList())
    val notifications: StateFlow<List<NotificationModel>> = _notifications.asStateFlow()

    /**
     * Recomputed from the notifications list on each notifications snapshot and never set anywhere
     * else.
     */
    private val _notifUnreadCount = MutableStateFlow(0)
    val notifUnreadCount: StateFlow<Int> = _notifUnreadCount.asStateFlow()

    // animeId -> watched episodes as "<season>_<episode>"
    internal val _watchedEpisodes = MutableStateFlow<Map<Int, List<String>>>(emptyMap())
    val watchedEpisodes: StateFlow<Map<Int, List<String>>> = _watchedEpisodes.asStateFlow()

    private val _continueWatching = MutableStateFlow<List<ContinueWatchingItem>>(emptyList())
    val continueWatching: StateFlow<List<ContinueWatchingItem>> = _continueWatching.asStateFlow()

    /**
     * Each registration is kept so its start method can remove the old listener before adding a
     * new one, and so onCleared can remove them all.
     */
    internal var historyListener: ListenerRegistration? = null
    private var favoritesListener: ListenerRegistration? = null
    private var tabsListener: ListenerRegistration? = null
    private var notificationsListener: ListenerRegistration? = null
    private var continueWatchingListener: ListenerRegistration? = null

    // The level this user last voted, by "<animeId>_<category>"
    private val myVotes = mutableMapOf<String, String>()

    init {
        loadData()
    }

    /**
     * Starts the user's listeners and loads the catalogue; safe to call again (after sign-in, or
     * while Detail waits for its anime).
     */
    fun loadData() {
        startListening()
        viewModelScope.launch { fetchHomeContent() }
    }

    suspend fun fetchHomeContent() {
        try {
            // A signed-out user has no email, so an empty string is passed.
            _homeState.value = Resource.Success(fetchHomeContentPage(auth.currentUser?.email ?: ""))
        } catch (e: Exception) {
            // Any exception becomes an Error with its localized message, or with a fixed Arabic
            // message when that message is null.
            _homeState.value = Resource.Error(e.localizedMessage ?: "تعذر جلب البيانات")
        }
    }

    /**
     * The catalogue, newest id first, as this email may see it: a title in test mode shows only to
     * the emails in its testUserEmails.
     */
    suspend fun fetchPage(email: String): List<Anime> {
        // Reads the whole collection once, with no limit, sorted by id from highest to lowest.
        val snapshot = firestore.collection("animes").orderBy("id", Query.Direction.DESCENDING).get().await()
        return snapshot.documents.mapNotNull { doc ->
            val anime = doc.toObject(Anime::class.java) ?: return@mapNotNull null
            val isTestMode = doc.getBoolean("isTestMode") ?: false
            // Non-string entries are filtered out, and a missing field gives an empty list.
            val testUserEmails = (doc.get("testUserEmails") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            // Example: isTestMode true with testUserEmails holding only email A keeps the title
            // for A and drops it for every other email. When isTestMode is false or missing, the
            // list is ignored and everyone sees the title.
            if (isTestMode && !testUserEmails.contains(email)) null
            else anime.copy(isTestMode = isTestMode, testUserEmails = testUserEmails)
        }
    }

    /** From the catalogue, else from a tab opened on it (Library, Search, Favourites). */
    fun getAnimeById(id: Int): Anime? =
        (_homeState.value as? Resource.Success)?.data?.find { it.id == id }
            ?: _tabs.value.firstNotNullOfOrNull { tab -> tab.animeReference?.takeIf { it.id == id } }

    /** Puts the anime's tab first, so the anime is held before its Detail route opens. */
    fun openTab(anime: Anime) {
        // The tab id is the anime id as text, which getAnimeById and onTabsSnapshot match against.
        val tab = TabItem(anime.id.toString(), anime.title, Screen.Detail.createRoute(anime.id), anime.posterUrl, TabType.ANIME, anime)
        // Any older tab with the same id is removed, so tabs [5, 3, 7] become [3, 5, 7] when anime
        // 3 is opened.
        _tabs.value = listOf(tab) + _tabs.value.filterNot { it.id == tab.id }
        // The whole list is written, and the tabs listener then rebuilds the flow from the stored
        // copy.
        writeHistory("tabs", _tabs.value)
    }

    fun toggleFavorite(anime: Anime) {
        val uid = auth.currentUser?.uid ?: return
        // The favourites store of FavoriteRepositoryImpl: the whole Anime under its id
        val ref = firestore.collection("users").document(uid).collection("my_favorites").document(anime.id.toString())
        // Whether to add or remove is decided from the favourites flow, which follows the
        // favourites listener. This method leaves the flow unchanged until that listener fires.
        if (_favoriteAnime.value.any { it.id == anime.id }) ref.delete() else ref.set(anime)
    }

    fun voteContentRating(animeId: Int, category: String, level: String) {
        val oldLevel = myVotes["${animeId}_$category"]
        // Votes are keyed per anime and category, so voting the same level again changes nothing.
        if (oldLevel == level) return
        myVotes["${animeId}_$category"] = level
        voteContentRatingUpdate(animeId, category, oldLevel, level)
        // Dotted paths update one nested counter inside contentRatings without rewriting the map.
        val counts = mutableMapOf<String, Any>("contentRatings.$category.$level" to FieldValue.increment(1))
        // Example: a first vote of level L in category C adds 1 to C.L. Switching later to M adds
        // 1 to C.M and takes 1 from C.L, so the user still counts as one vote.
        if (oldLevel != null) counts["contentRatings.$category.$oldLevel"] = FieldValue.increment(-1)
        firestore.collection("animes").document(animeId.toString()).update(counts)
    }

    /** Moves one vote from oldLevel (if any) to newLevel in the catalogue held here. */
    fun applyLocalVoteUpdate(animeId: Int, category: String, oldLevel: String?, newLevel: String) {
        // Does nothing unless the catalogue is loaded.
        val list = (_homeState.value as? Resource.Success)?.data ?: return
        _homeState.value = Resource.Success(list.map { anime ->
            if (anime.id != animeId) return@map anime
            // Counts are rebuilt as Long from their text form. A missing category gives an empty
            // map, and a value whose text is not a whole number counts as 0.
            val counts = (anime.contentRatings?.get(category) as? Map<*, *>).orEmpty()
                .entries.associate { (k, v) -> "$k" to ("$v".toLongOrNull() ?: 0L) }.toMutableMap()
            oldLevel?.let { counts[it] = (counts[it] ?: 0L) - 1 }
            // Example: with {mild: 2}, moving from mild to strong gives {mild: 1, strong: 1}; with
            // no old level, only strong gains 1.
            counts[newLevel] = (counts[newLevel] ?: 0L) + 1
            // Only this category's map is replaced, and the other categories keep theirs.
            anime.copy(contentRatings = anime.contentRatings.orEmpty() + (category to counts))
        })
    }

    fun toggleEpisodeWatched(animeId: Int, episodeNumber: Int, seasonNumber: Int) {
        // Season 2, episode 5 is stored as "2_5", which is the key format of watchedEpisodes.
        val entry = "${seasonNumber}_$episodeNumber"
        val watched = _watchedEpisodes.value[animeId].orEmpty().contains(entry)
        // The field is watched_<animeId>. arrayUnion adds the entry only if it is absent, and
        // arrayRemove drops every copy, so the toggle acts on the stored array without reading it
        // first.
        writeHistory("watched_$animeId", if (watched) FieldValue.arrayRemove(entry) else FieldValue.arrayUnion(entry))
    }

    /** One card per anime: its latest episode, with where the player stopped. */
    fun saveEpisodeProgress(animeId: Int, episodeNumber: Int, seasonNumber: Int, positionMs: Long, durationMs: Long, videoUrl: String) {
        // Null when the anime is in neither the catalogue nor a tab, which leaves the card's title
        // and poster empty.
        val anime = getAnimeById(animeId)
        val item = ContinueWatchingItem(
            animeId, anime?.title ?: "", anime?.posterUrl ?: "", episodeNumber, seasonNumber, videoUrl,
            positionMs, durationMs, System.currentTimeMillis(), anime?.customEpisodeName ?: "الحلقة"
        )
        // Any older card for this anime, whatever its episode, is replaced, and the new card goes
        // first.
        _continueWatching.value = listOf(item) + _continueWatching.value.filterNot { it.animeId == animeId }
        writeHistory("continueWatching", _continueWatching.value)
    }

    fun removeEpisodeProgress(animeId: Int, episodeNumber: Int, seasonNumber: Int) {
        // A card is removed only when both episode and season match, so a card saved for a
        // different episode of the same anime stays.
        _continueWatching.value = _continueWatching.value.filterNot {
            it.animeId == animeId && it.episodeNumber == episodeNumber && it.seasonNumber == seasonNumber
        }
        writeHistory("continueWatching", _continueWatching.value)
    }

    private fun writeHistory(field: String, value: Any) {
        val uid = auth.currentUser?.uid ?: return
        // The merge keeps the document's other fields, so writing tabs leaves continueWatching and
        // the watched_ arrays in place.
        firestore.collection("users_history").document(uid).set(mapOf(field to value), SetOptions.merge())
    }

    fun fetchUserWatchedHistory() {
        auth.currentUser?.uid?.let { startWatchedHistoryListener(it) }
    }

    fun startListeningToFavorites() {
        val uid = auth.currentUser?.uid ?: return
        // Removing the previous registration keeps repeated calls from stacking listeners.
        favoritesListener?.remove()
        favoritesListener = firestore.collection("users").document(uid).collection("my_favorites")
            .addSnapshotListener { snapshot, _ -> onFavoritesSnapshot(snapshot) }
    }

    fun startListeningToTabs() {
        val uid = auth.currentUser?.uid ?: return
        tabsListener?.remove()
        // The tabs and continue-watching listeners both watch the same users_history document, and
        // each reads only its own field.
        tabsListener = firestore.collection("users_history").document(uid)
            .addSnapshotListener { snapshot, _ -> onTabsSnapshot(snapshot) }
    }

    fun startListeningToNotifications() {
        val uid = auth.currentUser?.uid ?: return
        notificationsListener?.remove()
        notificationsListener = firestore.collection("users").document(uid).collection("notifications")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, _ -> onNotificationsSnapshot(snapshot) }
    }

    fun startListeningToContinueWatching() {
        val uid = auth.currentUser?.uid ?: return
        continueWatchingListener?.remove()
        continueWatchingListener = firestore.collection("users_history").document(uid)
            .addSnapshotListener { snapshot, _ -> onContinueWatchingSnapshot(snapshot) }
    }

    private fun onFavoritesSnapshot(snapshot: QuerySnapshot?) {
        // A listener error delivers a null snapshot, which keeps the last list.
        if (snapshot != null) _favoriteAnime.value = snapshot.toObjects(Anime::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    private fun onTabsSnapshot(snapshot: DocumentSnapshot?) {
        // A missing field or an unexpected shape leaves the current tabs untouched.
        val stored = snapshot?.get("tabs") as? List<Map<String, Any?>> ?: return
        // A tab keeps the anime it was opened with, else takes the catalogue's
        _tabs.value = stored.map { m ->
            val id = m["id"] as? String ?: ""
            // The stored map holds no anime. The reference comes from the current tab with that
            // id, else from the loaded catalogue, else it stays null.
            TabItem(
                id, m["title"] as? String ?: "", m["route"] as? String ?: "", m["iconUrl"] as? String ?: "",
                TabType.valueOf(m["type"] as? String ?: "ANIME"),
                _tabs.value.find { it.id == id }?.animeReference
                    ?: (_homeState.value as? Resource.Success)?.data?.find { it.id.toString() == id }
            )
        }
    }

    private fun onNotificationsSnapshot(snapshot: QuerySnapshot?) {
        if (snapshot == null) return
        _notifications.value = snapshot.documents.mapNotNull { doc ->
            doc.toObject(NotificationModel::class.java)?.copy(id = doc.id, isRead = doc.getBoolean("isRead") ?: false)
        }
        _notifUnreadCount.value = _notifications.value.count { !it.isRead }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onContinueWatchingSnapshot(snapshot: DocumentSnapshot?) {
        val stored = snapshot?.get("continueWatching") as? List<Map<String, Any?>> ?: return
        // Firestore returns whole numbers as Long, hence the Long casts before toInt. A missing
        // season defaults to 1, and other missing numbers default to 0.
        _continueWatching.value = stored.map { m ->
            ContinueWatchingItem(
                (m["animeId"] as? Long)?.toInt() ?: 0, m["animeTitle"] as? String ?: "", m["posterUrl"] as? String ?: "",
                (m["episodeNumber"] as? Long)?.toInt() ?: 0, (m["seasonNumber"] as? Long)?.toInt() ?: 1,
                m["videoUrl"] as? String ?: "", m["progressMs"] as? Long ?: 0L, m["durationMs"] as? Long ?: 0L,
                m["updatedAt"] as? Long ?: 0L, m["customEpisodeName"] as? String ?: "الحلقة"
            )
        }.sortedWith(ContinueWatchingUpdatedAtComparator())
    }

    override fun onCleared() {
        super.onCleared()
        listOf(historyListener, favoritesListener, tabsListener, notificationsListener, continueWatchingListener).forEach { it?.remove() }
    }
}
