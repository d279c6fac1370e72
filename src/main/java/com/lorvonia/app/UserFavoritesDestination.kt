/*
 * Builds the favorites destination for another user. It reads the "userId" string from the back
 * stack entry's arguments and passes it, the shared HomeViewModel and remembered callbacks to
 * FavoriteScreen. A click on an anime stores it in the model with openTab, then opens the Detail
 * route.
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

/** Content of the favorites destination for the user given by the "userId" argument. */
internal class UserFavoritesDestination(
    private val model: HomeViewModel,
    private val navController: NavHostController,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope, backStackEntry: NavBackStackEntry
    ) {
        // Null when the entry has no arguments or no "userId" key. It is passed on as is, the same
        // as the null in FavoritesDestination.
        val userId = backStackEntry.arguments?.getString("userId")
        // Pops only this entry, so Back returns to whichever screen opened these favorites.
        val onBack: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }
        // Rebuilt only when model or navController changes, because the lambda captures both.
        val onAnimeClick: (Anime) -> Unit = remember(model, navController) {
            { anime: Anime ->
                model.openTab(anime)
                // Runs after openTab, so the model already holds the anime when Detail composes;
                // id 7 navigates to createRoute("7").
                navController.navigate(Screen.Detail.createRoute(anime.id.toString()))
            }
        }
        FavoriteScreen(userId, model, onBack, onAnimeClick)
    }
}
