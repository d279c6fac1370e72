/*
 * Returns the splash destination content, handing SplashScreen a callback that goes to Login or
 * Home depending on whether FirebaseAuth has a current user.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.ui.navigation.Screen
import com.lorvonia.app.ui.splash.SplashScreen
import com.google.firebase.auth.FirebaseAuth

internal fun MainAppLayoutSplashEntry(
    auth: FirebaseAuth,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SplashScreen({
        // Signed-in users go straight home; the splash screen is removed from the back stack
        navController.navigate((if (auth.currentUser == null) Screen.Login else Screen.Home).route) {
            // The literal "splash" must match the route the splash destination is registered
            // under.
            popUpTo("splash") { inclusive = true }
        }
    })
}
