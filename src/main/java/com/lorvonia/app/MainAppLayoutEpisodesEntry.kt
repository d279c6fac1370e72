/*
 * Returns the content for the episodes destination. It resolves the anime from the "animeId"
 * argument and shows EpisodesScreen with both view models. When the lookup returns null, nothing
 * is drawn and no load is started.
 */
package com.lorvonia.app

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.ui.detail.EpisodesScreen
import com.lorvonia.app.ui.downloads.DownloadViewModel
import com.lorvonia.app.ui.home.HomeViewModel

internal fun MainAppLayoutEpisodesEntry(
    hvm: HomeViewModel,
    downloadViewModel: DownloadViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val animeId = entry.arguments?.getString("animeId") ?: ""
    // A missing or non-numeric id falls back to 0
    val animeOrNull = hvm.getAnimeById(animeId.toIntOrNull() ?: 0)
    if (animeOrNull != null) {
        // For anime 7, episode 3, season 1, the route becomes video_player_resume/7/3/1/0/
        // followed by the URL, which Uri.encode keeps in one path segment.
        EpisodesScreen(
            animeOrNull,
            hvm,
            downloadViewModel,
            { navController.popBackStack() },
            { data ->
                navController.navigate(
                    "video_player_resume/${data.animeId}/${data.episodeNumber}/${data.seasonNumber}/0/${Uri.encode(data.videoUrl)}"
                )
            }
        )
    }
}
