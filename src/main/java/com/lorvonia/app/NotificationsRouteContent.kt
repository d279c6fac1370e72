/*
 * Puts the notifications screen into a navigation destination. Back pops the stack, and tapping a
 * notification opens the detail route for the id it reports. The second callback argument is
 * ignored. The shared HomeViewModel is passed on to the screen.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.navigation.Screen
import com.lorvonia.app.ui.notifications.NotificationsScreen

class NotificationsRouteContent(
    private val navController: NavHostController,
    private val homeViewModel: HomeViewModel
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        NotificationsScreen(
            onBackClick = { navigateBack(navController) },
            // A comment interaction carries the title's animeId: it opens that title, as every other notification does
            onNotificationClick = { id, _ -> navController.navigate(Screen.Detail.createRoute(id)) },
            homeViewModel = homeViewModel
        )
    }

    companion object {
        fun navigateBack(navController: NavHostController) {
            // The Boolean that popBackStack returns is discarded, so when the stack has nothing to
            // pop, back has no effect.
            navController.popBackStack()
        }
    }
}
