/*
 * Composes the profile screen for one back-stack entry, passing it the optional userId argument,
 * the shared HomeViewModel and an AuthViewModel. The screen's navigation callbacks go to the
 * NavController: detail by integer id, favorites by uid, and back by popping the stack.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.lorvonia.app.ui.auth.AuthViewModel
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.navigation.Screen
import com.lorvonia.app.ui.profile.ProfileScreen

class ProfileDestination(private val hvm: HomeViewModel, private val navController: NavController) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This is null when the entry has no arguments or no userId key, and ProfileScreen
        // receives the null unchanged.
        val userId   = backStackEntry.arguments?.getString("userId")
        val authVm: AuthViewModel = viewModel()

        // The arguments are positional; the two empty lambdas are callbacks that do nothing here.
        ProfileScreen(
            userId,
            authVm,
            hvm,
            {},
            {},
            { navigateToDetail(navController, it) },
            { navigateToFavorites(navController, it) },
            { popBackStack(navController) }
        )
    }

    companion object {
        private fun navigateToDetail(navController: NavController, id: Int) {
            navController.navigate(Screen.Detail.createRoute(id))
        }

        private fun navigateToFavorites(navController: NavController, uid: String) {
            // The route is built by interpolation, so uid "u1" gives "favorites/u1". It must match
            // a registered route pattern, or navigate throws.
            navController.navigate("favorites/$uid")
        }

        private fun popBackStack(navController: NavController) {
            navController.popBackStack()
        }
    }
}
