/*
 * Persists download metadata as a single JSON array file in the app's internal files directory,
 * keyed by anime title plus episode number. Every public call switches to the IO dispatcher and
 * reads the whole file through loadAllMetadata. Saves and deletes then rebuild the array and
 * overwrite the file. Failures are logged or turned into null and never reach the caller.
 */
package com.lorvonia.app.core.utils

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class DownloadMetadataManager(private val context: Context) {

    private val metadataFile: File
        get() = File(context.filesDir, "download_metadata.json")

    suspend fun saveMetadata(metadata: DownloadMetadata) = withContext(Dispatchers.IO) {
        try {
            // Dropping the matching key before appending keeps one entry per title and episode and
            // moves it to the end: for example, [A/1, B/2] saving A/1 gives [B/2, A/1].
            val all = loadAllMetadata().toMutableList()
            // Remove existing entry if same
            all.removeAll { it.animeTitle == metadata.animeTitle && it.episodeNumber == metadata.episodeNumber }
            all.add(metadata)

            val array = JSONArray()
            all.forEach {
                val obj = JSONObject()
                obj.put("animeTitle", it.animeTitle)
                obj.put("episodeNumber", it.episodeNumber)
                obj.put("posterUrl", it.posterUrl)
                obj.put("timestamp", it.timestamp)
                array.put(obj)
            }
            // Overwrites the whole file, so the array must hold every surviving entry.
            metadataFile.writeText(array.toString())
            Log.d("DownloadMetadata", "Saved metadata for ${metadata.animeTitle} ep ${metadata.episodeNumber}")
        } catch (e: Exception) {
            Log.e("DownloadMetadata", "Error saving metadata", e)
        }
    }

    suspend fun getMetadata(animeTitle: String, episodeNumber: Int): DownloadMetadata? = withContext(Dispatchers.IO) {
        try {
            // Null means no match, but it also covers a missing or unreadable file.
            loadAllMetadata().find { it.animeTitle == animeTitle && it.episodeNumber == episodeNumber }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun deleteMetadata(animeTitle: String, episodeNumber: Int) = withContext(Dispatchers.IO) {
        try {
            val all = loadAllMetadata().toMutableList()
            // The file is rewritten even when nothing matches; if no file exists yet, this creates
            // one holding an empty array.
            all.removeAll { it.animeTitle == animeTitle && it.episodeNumber == episodeNumber }

            val array = JSONArray()
            all.forEach {
                val obj = JSONObject()
                obj.put("animeTitle", it.animeTitle)
                obj.put("episodeNumber", it.episodeNumber)
                obj.put("posterUrl", it.posterUrl)
                obj.put("timestamp", it.timestamp)
                array.put(obj)
            }
            metadataFile.writeText(array.toString())
        } catch (e: Exception) {
            Log.e("DownloadMetadata", "Error deleting metadata", e)
        }
    }

    private fun loadAllMetadata(): List<DownloadMetadata> {
        try {
            if (!metadataFile.exists()) return emptyList()
            val content = metadataFile.readText()
            val array = JSONArray(content)
            val list = mutableListOf<DownloadMetadata>()
            for (i in 0 until array.length()) {
                // A malformed entry is skipped, so the others survive the next rewrite.
                try {
                    val obj = array.getJSONObject(i)
                    list.add(
                        DownloadMetadata(
                            animeTitle = obj.getString("animeTitle"),
                            episodeNumber = obj.getInt("episodeNumber"),
                            posterUrl = obj.getString("posterUrl"),
                            timestamp = obj.optLong("timestamp", System.currentTimeMillis())
                        )
                    )
                } catch (_: Exception) {}
            }
            // Entries come back in file order, which is the order in which saves appended them.
            return list
        } catch (e: Exception) {
            // A file that is not a JSON array yields an empty list.
            return emptyList()
        }
    }
}
