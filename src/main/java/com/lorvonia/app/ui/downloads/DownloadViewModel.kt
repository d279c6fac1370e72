/*
 * Keeps one list of download rows for a screen, merging polled system downloads, HLS downloads run
 * in coroutines, and finished mp4 files found in the public Movies/Lorvonia folder. Starting a
 * download records the episode key, adds an active row and launches a coroutine that saves poster
 * metadata and then tracks progress. Each change goes through publishTasks, which rescans the
 * folder and emits active, HLS and completed rows in that order. initialize must run first,
 * because until then the helper and metadata calls are skipped by null-safe calls. The maps and
 * the episode-key set are shared state that the start, monitor and delete methods all update.
 */
package com.lorvonia.app.ui.downloads

import android.content.Context
import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorvonia.app.core.utils.DownloadHelper
import com.lorvonia.app.core.utils.DownloadMetadata
import com.lorvonia.app.core.utils.DownloadMetadataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadViewModel : ViewModel() {

    /**
     * Backing flow for downloadTasks; only publishTasks writes it, and it replaces the whole list
     * each time.
     */
    private val _downloadTasks = MutableStateFlow<List<DownloadTask>>(emptyList())
    /**
     * Both stay null until initialize; each use goes through ?., so calls made before it do
     * nothing, and an HLS download then counts as failed.
     */
    private var downloadHelper: DownloadHelper? = null
    private var metadataManager: DownloadMetadataManager? = null

    val downloadTasks: StateFlow<List<DownloadTask>> = _downloadTasks
    
    /**
     * Rows of downloads being polled, keyed by the Long id passed to startDownload; removing an
     * entry is what stops monitorDownload.
     */
    private val activeDownloads = mutableMapOf<Long, DownloadTask>()
    /**
     * HLS rows keyed by "hls_" plus the episode key, e.g. "hls_Naruto_5"; hlsJobs uses the same
     * keys, so a row and its coroutine are found together.
     */
    private val activeHlsDownloads = mutableMapOf<String, DownloadTask>()
    private val hlsJobs = mutableMapOf<String, Job>()
    /**
     * Episode keys built from the unsanitized title, e.g. "Naruto_5"; a key stays here from start
     * until the download finishes, fails or is cancelled.
     */
    private val downloadingEpisodes = mutableSetOf<String>()

    fun initialize(context: Context, helper: DownloadHelper) {
        this.downloadHelper = helper
        this.metadataManager = DownloadMetadataManager(context)
    }

    fun refreshDownloads() {
        publishTasks()
    }

    fun startDownload(downloadId: Long, animeTitle: String, episodeNumber: Int, thumbnail: String) {
        val episodeKey = "${animeTitle}_$episodeNumber"
        downloadingEpisodes.add(episodeKey)
        
        // Add downloading item to list immediately
        val task = DownloadTask(
            id = downloadId.toString(),
            animeTitle = animeTitle,
            episodeNumber = episodeNumber,
            thumbnailUrl = thumbnail,
            localPath = "",
            statusText = "جاري تنزيل..",
            progress = 0f,
            isCompleted = false
        )
        // The row is shown at once with 0 progress, before the coroutine below first polls the
        // helper.
        activeDownloads[downloadId] = task
        publishTasks()

        viewModelScope.launch {
            // Metadata is stored under the sanitized title, the same one the saved file name
            // carries, so getCompletedDownloads can find the poster from the file name.
            metadataManager?.saveMetadata(DownloadMetadata(downloadHelper?.sanitizeFileName(animeTitle) ?: animeTitle, episodeNumber, thumbnail))
            monitorDownload(downloadId, animeTitle, episodeNumber)
        }
    }
    
    fun startHlsDownload(m3u8Url: String, animeTitle: String, episodeNumber: Int, thumbnail: String) {
        val episodeKey = "${animeTitle}_$episodeNumber"
        // A second request for the same episode while its key is still held is ignored.
        if (downloadingEpisodes.contains(episodeKey)) {
            return
        }
        
        downloadingEpisodes.add(episodeKey)
        val taskId = "hls_$episodeKey"
        
        val task = DownloadTask(
            id = taskId,
            animeTitle = animeTitle,
            episodeNumber = episodeNumber,
            thumbnailUrl = thumbnail,
            localPath = "",
            statusText = "0%",
            progress = 0f,
            isCompleted = false
        )
        activeHlsDownloads[taskId] = task
        publishTasks()

        // The job is kept so deleteDownload can cancel it.
        hlsJobs[taskId] = viewModelScope.launch {
            metadataManager?.saveMetadata(DownloadMetadata(downloadHelper?.sanitizeFileName(animeTitle) ?: animeTitle, episodeNumber, thumbnail))
            
            val success = downloadHelper?.downloadHlsToFile(m3u8Url, animeTitle, episodeNumber) { progress ->
                viewModelScope.launch(Dispatchers.Main) {
                    // Each progress callback posts its own main-thread update; the null check
                    // keeps a late callback from bringing back a row that was already removed.
                    // Progress 0.42 becomes "42%".
                    val currentTask = activeHlsDownloads[taskId]
                    if (currentTask != null) {
                        activeHlsDownloads[taskId] = currentTask.copy(
                            statusText = "${(progress * 100).toInt()}%",
                            progress = progress
                        )
                        publishTasks()
                    }
                }
            } ?: false

            // Cleanup runs on the main thread like the other map updates. On success a 300 ms
            // pause comes before the rescan so the finished file appears among the completed rows;
            // on failure the row is simply dropped.
            withContext(Dispatchers.Main) {
                hlsJobs.remove(taskId)
                if (success) {
                    activeHlsDownloads.remove(taskId)
                    downloadingEpisodes.remove(episodeKey)
                    delay(300)
                    refreshDownloads()
                } else {
                    activeHlsDownloads.remove(taskId)
                    downloadingEpisodes.remove(episodeKey)
                    publishTasks()
                }
            }
        }
    }

    /**
     * Polls the helper every 500 ms until progress reaches 100 or the row disappears from
     * activeDownloads. A reading of 57 becomes status "57%" and progress 0.57. Only the completion
     * path ends with a refresh; the early return after a cancel leaves the refresh to
     * deleteDownload.
     */
    private suspend fun monitorDownload(downloadId: Long, animeTitle: String, episodeNumber: Int) {
        val episodeKey = "${animeTitle}_$episodeNumber"
        
        while (true) {
            if (!activeDownloads.containsKey(downloadId)) return
            
            // A missing helper reads as 0, so the loop keeps polling.
            val progress = downloadHelper?.getDownloadProgress(downloadId) ?: 0
            if (progress >= 100) {
                activeDownloads.remove(downloadId)
                downloadingEpisodes.remove(episodeKey)
                delay(300)
                break
            }
            
            val task = activeDownloads[downloadId] ?: return
            activeDownloads[downloadId] = task.copy(
                statusText = "$progress%",
                progress = progress / 100f
            )
            publishTasks()
            delay(500)
        }
        
        refreshDownloads()
    }
    
    /**
     * Each call launches a new main-thread coroutine that rescans the folder on IO before
     * emitting.
     */
    private fun publishTasks() {
        viewModelScope.launch(Dispatchers.Main) {
            val completedTasks = getCompletedDownloads()
            val active = activeDownloads.values.toList()
            val activeHls = activeHlsDownloads.values.toList()
            _downloadTasks.value = active + activeHls + completedTasks
        }
    }
    
    /**
     * Turns each non-empty mp4 in Movies/Lorvonia named "title_Ep_number" into a completed row;
     * files with other names are skipped.
     */
    private suspend fun getCompletedDownloads(): List<DownloadTask> = withContext(Dispatchers.IO) {
        val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        val lorvoniaDir = java.io.File(moviesDir, "Lorvonia")
        
        if (!lorvoniaDir.exists()) {
            return@withContext emptyList()
        }
        
        val files = lorvoniaDir.listFiles() ?: return@withContext emptyList()
        
        files.filter { it.extension == "mp4" && it.length() > 0L }
            .mapNotNull { file ->
                val name = file.nameWithoutExtension
                // For "Naruto_Ep_5" this gives ["Naruto", "5"], episode 5. A name without "_Ep_"
                // has one part and is dropped; "A_Ep_B_Ep_3" gives episode "B", which is not a
                // number, so it is dropped too.
                val parts = name.split("_Ep_")
                val animeTitle = parts.getOrNull(0) ?: return@mapNotNull null
                val episodeNumberStr = parts.getOrNull(1) ?: return@mapNotNull null
                val episodeNumber = episodeNumberStr.toIntOrNull() ?: return@mapNotNull null

                val episodeKey = "${animeTitle}_$episodeNumber"
                // Hides the partly written file of an episode still in progress, so it never shows
                // up twice, once as active and once as completed. The keys hold the title as given,
                // the file the sanitized one.
                if (downloadingEpisodes.any { (downloadHelper?.sanitizeFileName(it) ?: it) == episodeKey }) {
                    return@mapNotNull null
                }

                val metadata = metadataManager?.getMetadata(animeTitle, episodeNumber)
                // Without stored metadata the row gets an empty thumbnail URL.
                val thumbnailUrl = metadata?.posterUrl ?: ""

                DownloadTask(
                    id = file.absolutePath,
                    animeTitle = animeTitle,
                    episodeNumber = episodeNumber,
                    thumbnailUrl = thumbnailUrl,
                    localPath = file.absolutePath,
                    statusText = "${file.length() / (1024 * 1024)} MB",
                    progress = 1f,
                    isCompleted = true
                )
            }
    }

    fun deleteDownload(task: DownloadTask) {
        viewModelScope.launch {
            // Completed rows are deleted as files together with their metadata; any other row is
            // treated as a cancel, told apart by the "hls_" id prefix.
            if (task.isCompleted) {
                withContext(Dispatchers.IO) {
                    val file = java.io.File(task.localPath)
                    if (file.exists()) file.delete()
                }
                metadataManager?.deleteMetadata(task.animeTitle, task.episodeNumber)
                refreshDownloads()
            } else {
                // Handle cancel for active downloads
                if (task.id.startsWith("hls_")) {
                    // The download is stopped before its file is deleted, so nothing writes it again.
                    hlsJobs.remove(task.id)?.cancelAndJoin()
                    // The row and key are cleared here, since a job cancelled mid-download does
                    // not reach its own cleanup block.
                    activeHlsDownloads.remove(task.id)
                    downloadingEpisodes.remove("${task.animeTitle}_${task.episodeNumber}")
                    withContext(Dispatchers.IO) {
                        downloadHelper?.deleteDownloadedEpisode(task.animeTitle, task.episodeNumber)
                    }
                    refreshDownloads()
                } else {
                    // Extract download ID and cancel
                    val downloadId = task.id.toLongOrNull()
                    // An id that is not a number cancels nothing, but the list is still refreshed.
                    if (downloadId != null) {
                        downloadHelper?.cancelDownload(downloadId)
                        // Removing the row also makes a running monitorDownload loop return on its
                        // next check.
                        activeDownloads.remove(downloadId)
                        downloadingEpisodes.remove("${task.animeTitle}_${task.episodeNumber}")
                    }
                    refreshDownloads()
                }
            }
        }
    }

    /**
     * Matches the unsanitized title, in the same form that startDownload and startHlsDownload
     * store it.
     */
    fun isEpisodeDownloading(animeTitle: String, episodeNumber: Int): Boolean {
        val episodeKey = "${animeTitle}_$episodeNumber"
        return downloadingEpisodes.contains(episodeKey)
    }
}
