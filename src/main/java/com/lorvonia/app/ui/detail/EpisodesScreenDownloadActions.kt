/*
 * Starts an episode download: the episode's video URL is resolved to a direct link, then HLS links
 * go to the view model's HLS download and other links go through the helper's download call, whose
 * id is registered with the view model. Two Compose states owned by the caller are switched around
 * this work, so the UI can show progress and close the options sheet.
 */
package com.lorvonia.app.ui.detail

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.lorvonia.app.core.utils.DownloadHelper
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.domain.model.Episode
import com.lorvonia.app.ui.downloads.DownloadViewModel

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

internal suspend fun EpisodeDownloadRoutine(
    downloadHelper: DownloadHelper,
    episode: Episode,
    downloadViewModel: DownloadViewModel,
    anime: Anime,
    context: Context,
    isDownloadingState: MutableState<Boolean>,
    showOptionsSheetState: MutableState<Boolean>,
) {
    // This is set before extraction starts, so the UI shows work in progress for the whole
    // routine.
    isDownloadingState.value = true
    try {
        val directVideoUrl = downloadHelper.extractDirectVideoUrl(episode.videoUrl)
        // A null result means no direct link was found, so nothing is queued and the user only
        // sees a toast.
        if (directVideoUrl != null) {
            if (downloadHelper.isHlsUrl(directVideoUrl)) {
                downloadViewModel.startHlsDownload(
                    directVideoUrl,
                    anime.title,
                    episode.number,
                    anime.posterUrl,
                )
            } else {
                // The episode's own URL, decoded as UTF-8, is passed as the referer for the direct
                // download.
                val decodedReferer = URLDecoder.decode(episode.videoUrl, StandardCharsets.UTF_8.toString())
                val downloadId = downloadHelper.downloadEpisode(
                    directVideoUrl,
                    anime.title,
                    episode.number,
                    decodedReferer,
                )
                downloadViewModel.startDownload(
                    downloadId,
                    anime.title,
                    episode.number,
                    anime.posterUrl,
                )
            }
            Toast.makeText(context, "بدأ التحميل..", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "تأكد من تثبيت أحدث إصدار للتطبيق", Toast.LENGTH_SHORT).show()
        }
    } finally {
        // These resets sit in finally, so both flags clear even when extraction or enqueueing
        // throws or the coroutine is cancelled.
        isDownloadingState.value = false
        showOptionsSheetState.value = false
    }
}
