package com.lorvonia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.lorvonia.app.ui.navigation.Screen
import kotlin.jvm.functions.Function2

/**
 * Bottom bar slot. The bar is drawn only when currentRoute contains none of hiddenRoutes;
 * otherwise the slot emits nothing.
 */
internal class MainAppLayoutBottomNavSlot(
    private val activity: MainActivity,
    private val bottomNavItems: List<BottomNavItem>,
    private val currentRoute: String,
    private val navigateSafely: Function1<String, Unit>
) : Function2<Composer, Int, Unit> {

    private val content: @Composable () -> Unit = {
        // Screens on which the bottom navigation bar is hidden
        val hiddenRoutes = listOf(
            "video_player", "detail", "episodes", "comments", "splash", 
            Screen.Login.route, Screen.SignUp.route, "notifications", "admin_panel", "profile_view", "favorites/"
        )

        if (!hiddenRoutes.any { currentRoute.contains(it) }) {
            // Keyed on navigateSafely, so a new navigation function yields a new callback and the
            // old one is not kept.
            val onNavigate = remember(navigateSafely) {
                { route: String -> invokeNavigate(navigateSafely, route) }
            }
            activity.LorvoniaBottomNav(bottomNavItems, currentRoute, onNavigate)
        }
    }

    // A composable lambda compiles to (Composer, Int) -> Unit; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer, changed: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    companion object {
        private fun invokeNavigate(
            navigateSafely: Function1<String, Unit>,
            route: String
        ) {
            navigateSafely.invoke(route)
        }
    }
}
