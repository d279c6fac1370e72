/*
 * Holds one episode's resume entry with millisecond position and length, from which a progress
 * fraction is derived.
 */
package com.lorvonia.app.ui.home

data class ContinueWatchingItem(
    val animeId:           Int    = 0,
    val animeTitle:        String = "",
    val posterUrl:         String = "",
    val episodeNumber:     Int    = 0,
    val seasonNumber:      Int    = 1,
    val videoUrl:          String = "",
    val progressMs:        Long   = 0L,
    val durationMs:        Long   = 0L,
    val updatedAt:         Long   = 0L,
    val customEpisodeName: String = "الحلقة"
) {
    /**
     * E.g. 30000 of 120000 ms gives 0.25; zero duration yields 0 instead of dividing.
     */
    val progressFraction: Float
        get() = if (durationMs > 0)
            (progressMs.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
        else 0f
}
