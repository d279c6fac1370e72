/*
 * Immutable value describing one episode's number, title, stream address and download state.
 */
package com.lorvonia.app.domain.model

data class Episode(
    val number: Int = 0,
    val title: String = "حلقة جديدة",
    val videoUrl: String = "",
    val localPath: String? = null,
    val isDownloaded: Boolean = false,
    val downloadProgress: Float = 0f
)
