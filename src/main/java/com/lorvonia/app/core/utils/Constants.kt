/*
 * Holds compile-time constants for the TMDB endpoints and key, Firestore collection names and
 * user-facing error messages. Being const val, they are inlined where used.
 */
package com.lorvonia.app.core.utils

/**
 * Global app constants.
 */
object Constants {
    const val TMDB_API_KEY = "YOUR_TMDB_API_KEY"
    const val TMDB_BASE_URL = "https://api.themoviedb.org/3/"
    const val TMDB_IMAGE_BASE = "https://image.tmdb.org/t/p/w500"

    // Firestore collections
    const val FAVORITES_COLLECTION = "favorites"
    const val USERS_COLLECTION = "users"

    // Error messages
    const val ERROR_NETWORK = "Please check your internet connection."
    const val ERROR_UNKNOWN = "Something went wrong. Please try again."
}
