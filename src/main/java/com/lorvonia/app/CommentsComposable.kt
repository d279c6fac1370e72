/*
 * Shows the comments for one anime. It reads the anime id from the back-stack arguments and looks
 * the anime up through the home view model. Back and profile taps are sent to the nav controller.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.lorvonia.app.ui.detail.CommentsScreen
import com.lorvonia.app.ui.home.HomeViewModel

class CommentsComposable(private val hvm: HomeViewModel, private val navController: NavController) {

  @Composable
  operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    val animeId = (backStackEntry.arguments?.getString("animeId") ?: "").toIntOrNull() ?: 0
    // If no anime matches the id, the elvis `return` leaves before CommentsScreen, so nothing is
    // drawn. A missing or non-numeric id such as "abc" becomes 0 first.
    CommentsScreen(
      anime = hvm.getAnimeById(animeId) ?: return,
      onBack = { navController.popBackStack() },
      onNavigateToProfile = { userId -> navController.navigate("profile_view/$userId") })
  }
}
