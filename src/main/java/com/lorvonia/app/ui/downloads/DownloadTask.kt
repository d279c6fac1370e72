/*
 * Immutable snapshot of one download's file and display state, with updated versions made by
 * copy().
 */
package com.lorvonia.app.ui.downloads

data class DownloadTask(
    val id: String,
    val animeTitle: String,
    val episodeNumber: Int,
    val thumbnailUrl: String,
    val localPath: String,
    val statusText: String,
    val progress: Float,
    val isCompleted: Boolean
)
