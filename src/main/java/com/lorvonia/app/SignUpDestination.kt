/*
 * Composes the sign-up screen with an AuthViewModel scoped to the current back-stack entry, and
 * pops back when the screen invokes its return callback.
 */
package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.lorvonia.app.ui.auth.AuthViewModel
import com.lorvonia.app.ui.auth.SignUpScreen

class SignUpDestination(private val navController: NavController) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val authVm: AuthViewModel = viewModel()

        SignUpScreen(
            authVm,
            { popBackStackFromSignUp(navController) }
        )
    }

    companion object {
        private fun popBackStackFromSignUp(navController: NavController) {
            // popBackStack returns false when nothing can be popped, and that result is ignored
            // here.
            navController.popBackStack()
        }
    }
}
