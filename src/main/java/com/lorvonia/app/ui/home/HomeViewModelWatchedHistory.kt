/*
 * Listens to the user's users_history Firestore document and publishes its watched fields to
 * _watchedEpisodes as a map from anime id to episode strings.
 */
package com.lorvonia.app.ui.home

internal fun HomeViewModel.startWatchedHistoryListener(uid: String) {
    try {
        // Removing the previous listener first means repeated calls keep only one subscription.
        historyListener?.remove()
        val ref = firestore.collection("users_history").document(uid)
        historyListener = ref.addSnapshotListener { snap, _ ->
            if (snap != null && snap.exists()) {
                // Fields named "watched_<animeId>" hold the list of watched episodes
                val newMap = mutableMapOf<Int, List<String>>()
                snap.data.orEmpty().forEach { (key, value) ->
                    if (key.startsWith("watched_")) {
                        // Example: "watched_12" gives 12. A non-numeric suffix gives null, and
                        // that field is skipped.
                        val animeId = key.replace("watched_", "").toIntOrNull()
                        if (animeId != null) {
                            val episodes = (value as? List<*>)?.map { "$it" } ?: emptyList()
                            newMap[animeId] = episodes
                        }
                    }
                }

                // A null or missing snapshot leaves the previous map unchanged.
                _watchedEpisodes.value = newMap
            }
        }
    } catch (_: Exception) {
    }
}
