/*
 * Starts the favorites, tabs, notifications and continue-watching listeners, and fetches the
 * watched history.
 */
package com.lorvonia.app.ui.home

internal fun HomeViewModel.startListening() {
    startListeningToFavorites()
    fetchUserWatchedHistory()
    startListeningToTabs()
    startListeningToNotifications()
    startListeningToContinueWatching()
}
