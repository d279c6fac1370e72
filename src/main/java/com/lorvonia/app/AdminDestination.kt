package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.lorvonia.app.ui.admin.AdminScreen
import com.lorvonia.app.ui.admin.AdminViewModel
import com.google.firebase.auth.FirebaseAuth

class AdminDestination(private val auth: FirebaseAuth) {

    /**
     * With no signed-in user or any other uid, nothing is composed: no view model is created and
     * there is no redirect.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Only the admin account may see this screen
        if (auth.currentUser?.uid == "ADMIN_UID_PLACEHOLDER") {
            val vm: AdminViewModel = viewModel()
            AdminScreen(vm)
        }
    }
}
