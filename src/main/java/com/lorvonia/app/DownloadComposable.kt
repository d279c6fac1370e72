package com.lorvonia.app

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.lorvonia.app.ui.downloads.DownloadScreen
import com.lorvonia.app.ui.downloads.DownloadViewModel

class DownloadComposable(private val downloadViewModel: DownloadViewModel, private val navController: NavController) {

  @Composable
  operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    DownloadScreen(
      viewModel = downloadViewModel,
      onPlayVideo = { path -> navigateToVideoPlayer(navController = navController, path = path) }
    )
  }

  private companion object {

    private fun navigateToVideoPlayer(navController: NavController, path: String) {
      // The encoded path fits in one route segment because slashes are escaped and spaces become
      // "%20": "/a b/c.mp4" becomes "%2Fa%20b%2Fc.mp4", which Navigation decodes back.
      val encodedPath = Uri.encode(path)
      navController.navigate("video_player/$encodedPath")
    }
  }
}
