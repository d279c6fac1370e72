/*
 * Holds one anime record, with its episodes, seasons, genres, ratings, counters and a Firebase
 * timestamp; every property has a default, so Kotlin generates the no-argument constructor that
 * object mappers need.
 */
package com.lorvonia.app.domain.model

/**
 * Seasons, the season and episode flags, the episode name and the content ratings are nullable
 * despite non-null defaults, so callers must still handle null.
 */
data class Anime(
    val id: Int = 0,
    val title: String = "",
    val logoUrl: String = "",
    val description: String = "",
    val posterUrl: String = "",
    val coverUrl: String = "",
    val rating: Double = 0.0,
    val year: String = "",
    val category: String = "",
    val homeTag: String = "عادي",
    val episodes: List<Episode> = emptyList(),
    val seasons: List<Season>? = emptyList(),
    val genres: List<String> = emptyList(),
    val showSeasonSystem: Boolean? = false,
    val customEpisodeName: String? = "الحلقة",
    val isEpisodesAutomatic: Boolean? = true,
    val contentRatings: Map<String, Any>? = emptyMap(),
    val status: String = "مستمر",
    val quality: String = "HD",
    val views: Int = 0,
    val favoritesCount: Int = 0,
    val isTestMode: Boolean = false,
    val testUserEmails: List<String> = emptyList(),
    val timestamp: com.google.firebase.Timestamp? = null
)
