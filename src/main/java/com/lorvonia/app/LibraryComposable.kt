/*
 * Shows the library, passing the route's category argument to LibraryScreen as its filter. Tapping
 * an anime first records it in the home view model with openTab, then goes to that anime's detail
 * route. Back pops the stack.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.library.LibraryScreen
import com.lorvonia.app.ui.library.LibraryViewModel
import com.lorvonia.app.ui.navigation.Screen

class LibraryComposable(private val libraryViewModel: LibraryViewModel, private val hvm: HomeViewModel, private val navController: NavController) {

  @Composable
  operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    // With no category argument, the filter falls back to the literal string shown.
    val category = backStackEntry.arguments?.getString("category") ?: "الكل"
    LibraryScreen(
      viewModel = libraryViewModel,
      categoryFilter = category,
      onAnimeClick = { anime -> openAnimeDetail(model = hvm, navController = navController, anime = anime) },
      onBack = { navController.popBackStack() })
  }

  private companion object {

    private fun openAnimeDetail(model: HomeViewModel, navController: NavController, anime: Anime) {
      model.openTab(anime)
      // The route is built from the id as a string, so id 42 gives createRoute("42").
      navController.navigate(Screen.Detail.createRoute(anime.id.toString()))
    }
  }
}
