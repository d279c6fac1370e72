/*
 * Shows the search screen. Its SearchViewModel is obtained during composition, while the home view
 * model comes in through the constructor. Selecting a result calls openTab on the home model, then
 * navigates to that anime's detail route.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.navigation.Screen
import com.lorvonia.app.ui.search.SearchScreen
import com.lorvonia.app.ui.search.SearchViewModel

class SearchComposable(private val hvm: HomeViewModel, private val navController: NavController) {

  @Composable
  operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    // Unlike hvm, this model comes from the current ViewModelStoreOwner instead of the
    // constructor.
    val model: SearchViewModel = viewModel()
    SearchScreen(
      viewModel = model,
      onAnimeClick = { anime -> openAnimeDetail(model = hvm, navController = navController, anime = anime) })
  }

  private companion object {

    private fun openAnimeDetail(model: HomeViewModel, navController: NavController, anime: Anime) {
      model.openTab(anime)
      navController.navigate(Screen.Detail.createRoute(anime.id.toString()))
    }
  }
}
