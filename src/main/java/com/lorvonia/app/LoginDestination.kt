/*
 * Builds the login destination. It creates an AuthViewModel tied to this back stack entry and
 * gives LoginScreen two remembered callbacks: one opens sign-up through navigateSafely, the other
 * goes home. Going home also clears Login from the back stack.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorvonia.app.ui.auth.AuthViewModel
import com.lorvonia.app.ui.auth.LoginScreen
import com.lorvonia.app.ui.navigation.Screen

/** Content of the login destination. */
internal class LoginDestination(
    private val navigateSafely: (String) -> Unit,
    private val navController: NavHostController,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope, backStackEntry: NavBackStackEntry
    ) {
        // viewModel() is scoped to this back stack entry, so this AuthViewModel is cleared when
        // Login is popped and is not the instance Profile gets.
        val model: AuthViewModel = viewModel()
        // Passes the plain SignUp route string to navigateSafely; no arguments are added to it.
        val onSignUp: () -> Unit = remember(navigateSafely) {
            { navigateSafely(Screen.SignUp.route) }
        }
        // After a successful login go home and drop the login screen from the back stack
        val onLoginSuccess: () -> Unit = remember(navController) {
            {
                navController.navigate(Screen.Home.route) {
                    // popUpTo also pops every entry above Login. inclusive removes Login itself,
                    // so Back from Home cannot reach it.
                    popUpTo(Screen.Login.route) {
                        inclusive = true
                    }
                }
            }
        }
        // LoginScreen decides when to call onLoginSuccess: in the shown LoginScreen that happens
        // once the user's users/{uid} document is found.
        LoginScreen(model, onSignUp, onLoginSuccess)
    }
}
