/*
 * Returns the video player destination content: it reads the "videoUrl" argument, registers the
 * cleanup effect, and shows VideoPlayerScreen.
 */
package com.lorvonia.app

import android.content.Context
import androidx.annotation.OptIn
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.media3.common.util.UnstableApi
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.ui.player.VideoPlayerScreen

@OptIn(UnstableApi::class)
internal fun MainAppLayoutVideoEntry(
    activity: MainActivity,
    context: Context,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val videoUrl = entry.arguments?.getString("videoUrl") ?: ""
    DisposableEffect(Unit) {
        // Dispose runs on any exit from the destination, not only through the back callback.
        MainAppLayoutVideoDisposable(activity, context)
    }
    VideoPlayerScreen(videoUrl, { navController.popBackStack() })
}
