/*
 * Puts the home screen into a navigation destination and turns each of its click callbacks into a
 * route change. Search, notifications and library categories go through the injected
 * navigateSafely function. Title details and resumed playback call navController directly. A title
 * click first checks test-mode access against the signed-in Firebase user's email. The companion
 * functions receive what they navigate with as arguments and keep no state.
 */
package com.lorvonia.app

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.ui.home.ContinueWatchingItem
import com.lorvonia.app.ui.home.HomeScreen
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.navigation.Screen
import com.google.firebase.auth.FirebaseAuth

class HomeRouteContent(
    private val homeViewModel: HomeViewModel,
    private val navigateSafely: (String) -> Unit,
    private val navController: NavHostController,
    private val context: Context
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        HomeScreen(
            viewModel = homeViewModel,
            onSearchClick = { openSearch(navigateSafely) },
            onAnimeClick = { anime ->
                val user = FirebaseAuth.getInstance().currentUser
                val allowed = !anime.isTestMode || (user?.email?.let { anime.testUserEmails.contains(it) } == true)
                if (!allowed) {
                    // A refused click only shows a short toast and does not navigate.
                    Toast.makeText(context, "هذا المحتوى غير متاح حالياً", Toast.LENGTH_SHORT).show()
                } else {
                    // The view model is given the title before the detail route is pushed.
                    homeViewModel.openTab(anime)
                    // The id is turned into a string to fill the detail route's argument.
                    navController.navigate(Screen.Detail.createRoute(anime.id.toString()))
                }
            },
            onNotificationsClick = { openNotifications(navigateSafely) },
            onSectionHeaderClick = { category -> openLibraryCategory(category, navigateSafely) },
            onContinueWatchingClick = { item -> openContinueWatching(navController, item) }
        )
    }

    companion object {
        fun openSearch(navigateSafely: (String) -> Unit) {
            navigateSafely(Screen.Search.route)
        }

        fun openNotifications(navigateSafely: (String) -> Unit) {
            navigateSafely("notifications")
        }

        fun openContinueWatching(navController: NavHostController, item: ContinueWatchingItem) {
            // Encoding keeps slashes and query characters in the URL from adding route segments;
            // Navigation decodes the argument back to the URL as it was.
            val encodedUrl = Uri.encode(item.videoUrl)
            // The five path segments follow a fixed order: animeId, episodeNumber, seasonNumber,
            // progressMs, then the encoded URL. The destination's route pattern must list them in
            // this same order.
            navController.navigate(
                "video_player_resume/${item.animeId}/${item.episodeNumber}/${item.seasonNumber}/${item.progressMs}/$encodedUrl"
            )
        }

        fun openLibraryCategory(category: String, navigateSafely: (String) -> Unit) {
            // The category is added as written, so a category of "action" gives the library route
            // followed by "?category=action".
            navigateSafely(Screen.Library.route + "?category=" + category)
        }
    }
}
