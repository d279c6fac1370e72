/*
 * Records one downloaded episode; timestamp defaults to creation time in milliseconds.
 */
package com.lorvonia.app.core.utils

data class DownloadMetadata(
    val animeTitle: String,
    val episodeNumber: Int,
    val posterUrl: String,
    val timestamp: Long = System.currentTimeMillis()
)
