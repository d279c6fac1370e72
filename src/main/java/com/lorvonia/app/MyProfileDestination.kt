/*
 * Builds the profile destination. It creates an AuthViewModel tied to this entry and passes
 * ProfileScreen the shared HomeViewModel together with remembered callbacks for logout, the admin
 * panel, opening an anime, favorites and back. Logout only raises the shared showLogoutDialog
 * flag; the logout itself happens in the dialog's buttons.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.ui.auth.AuthViewModel
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.navigation.Screen
import com.lorvonia.app.ui.profile.ProfileScreen

/** Content of the profile destination. */
internal class MyProfileDestination(
    private val hvm: HomeViewModel,
    private val navigateSafely: (String) -> Unit,
    private val navController: NavHostController,
    private val showLogoutDialog: MutableState<Boolean>,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope, backStackEntry: NavBackStackEntry
    ) {
        // Scoped to the profile entry, so it is a different instance from the one on the login
        // screen.
        val authViewModel: AuthViewModel = viewModel()
        // No key, so the first showLogoutDialog instance stays captured. The lambda only raises
        // the dialog flag and does not log out itself.
        val onLogout: () -> Unit = remember {
            { showLogoutDialog.value = true }
        }
        // Uses the literal route "admin_panel" and not a Screen constant, so this string must
        // match the route registered in the NavHost.
        val onAdminPanel: () -> Unit = remember(navigateSafely) {
            { navigateSafely("admin_panel") }
        }
        // Takes the Int id directly and passes it to createRoute as is; the favorites destinations
        // pass anime.id.toString() instead.
        val onAnimeClick: (Int) -> Unit = remember(navController) {
            { id: Int -> navController.navigate(Screen.Detail.createRoute(id)) }
        }
        // The String argument is ignored. It always opens Screen.Favorites, never a per-user
        // favorites route.
        val onFavorites: (String) -> Unit = remember(navigateSafely) {
            { _: String -> navigateSafely(Screen.Favorites.route) }
        }
        // popBackStack returns false when there is nothing to pop, and that result is dropped
        // here.
        val onBack: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }
        ProfileScreen(null, authViewModel, hvm, onLogout, onAdminPanel, onAnimeClick, onFavorites, onBack)
    }
}
