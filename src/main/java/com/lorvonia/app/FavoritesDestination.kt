/*
 * Builds the favorites destination for the signed-in user. It remembers a back callback and an
 * item-click callback and passes them, with the shared HomeViewModel, to FavoriteScreen. A click
 * first hands the anime to the model, then opens the Detail route for that anime's id.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.favorites.FavoriteScreen
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.navigation.Screen

/** Content of the favorites destination for the signed-in user. */
internal class FavoritesDestination(
    private val model: HomeViewModel,
    private val navController: NavHostController,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope, backStackEntry: NavBackStackEntry
    ) {
        // Keyed on navController, so the same lambda survives recomposition and FavoriteScreen
        // isn't handed a new callback each frame.
        val onBack: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }
        // The id is turned into a String before createRoute, so anime id 42 becomes the route
        // argument "42".
        val onAnimeClick: (Anime) -> Unit = remember(model, navController) {
            { anime: Anime ->
                model.openTab(anime)
                // openTab runs before navigate, so the model already holds the anime when Detail
                // opens.
                navController.navigate(Screen.Detail.createRoute(anime.id.toString()))
            }
        }
        // Null instead of a "userId" argument.
        FavoriteScreen(null, model, onBack, onAnimeClick)
    }
}
