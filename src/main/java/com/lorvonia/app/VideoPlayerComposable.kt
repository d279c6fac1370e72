/*
 * Shows the video player. It reads the URL, anime id, episode, season and start position from the
 * back-stack arguments and registers a disposable effect built from the activity and context. It
 * then hands the values to VideoPlayerScreen, with back popping the stack.
 */
package com.lorvonia.app

import android.content.Context
import androidx.annotation.OptIn
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.media3.common.util.UnstableApi
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.player.VideoPlayerScreen

class VideoPlayerComposable(
  private val activity: MainActivity,
  private val context: Context,
  private val navController: NavController,
  private val hvm: HomeViewModel
) {

  @OptIn(UnstableApi::class)
  @Composable
  operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    val videoUrl = backStackEntry.arguments?.getString("videoUrl") ?: ""
    val animeId = backStackEntry.arguments?.getInt("animeId") ?: 0
    val episodeNumber = backStackEntry.arguments?.getInt("episodeNumber") ?: 0
    // Bundle.getInt returns 0 for a missing key. So the season falls back to 1 only when
    // `arguments` itself is null, and a bundle without the key gives 0.
    val seasonNumber = backStackEntry.arguments?.getInt("seasonNumber") ?: 1
    val startPositionMs = backStackEntry.arguments?.getLong("startMs") ?: 0L

    // Keyed on Unit, so MainAppLayoutVideoDisposable runs once, when this screen leaves
    // composition, not on recomposition.
    DisposableEffect(Unit) { MainAppLayoutVideoDisposable(activity, context) }
    VideoPlayerScreen(
      url = videoUrl,
      animeId = animeId,
      episodeNumber = episodeNumber,
      seasonNumber = seasonNumber,
      startPositionMs = startPositionMs,
      homeViewModel = hvm,
      onBack = { navController.popBackStack() })
  }
}
