/*
 * Builds the content for the anime detail destination. The returned lambda reads the "animeId"
 * argument, looks the anime up through HomeViewModel, and shows DetailScreen or a loading spinner.
 * DetailScreen gets three callbacks: one pops back, and the other two open the comments and
 * episodes routes built from the same id string.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.ui.detail.DetailScreen
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.navigation.Screen

/**
 * The function is not composable itself; it returns a composable lambda with an
 * AnimatedContentScope receiver, the content shape a navigation destination expects.
 */
internal fun MainAppLayoutDetailEntry(
    hvm: HomeViewModel,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val animeId = entry.arguments?.getString("animeId") ?: ""
    // A missing or non-numeric id falls back to 0
    val animeOrNull = hvm.getAnimeById(animeId.toIntOrNull() ?: 0)
    if (animeOrNull != null) {
        // The comments and episodes routes reuse the raw argument string, not the parsed integer.
        DetailScreen(
            animeOrNull,
            hvm,
            { navController.popBackStack() },
            { navController.navigate(Screen.Comments.createRoute(animeId)) },
            { navController.navigate(Screen.Episodes.createRoute(animeId)) }
        )
    } else {
        // The anime is not loaded yet: show a spinner and ask the view model for the data
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = sectionBlue)
            // Keyed on Unit, this runs loadData once each time the spinner branch enters
            // composition, not on every recomposition; leaving the branch cancels it.
            LaunchedEffect(Unit) {
                hvm.loadData()
            }
        }
    }
}
