/*
 * Pairs a season number with its episodes, defaulting to season one with none.
 */
package com.lorvonia.app.domain.model

data class Season(
    val seasonNumber: Int = 1,
    val episodes: List<Episode> = emptyList()
)
