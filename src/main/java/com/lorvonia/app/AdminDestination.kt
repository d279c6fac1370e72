package com.lorvonia.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
        if (isAdmin(auth)) {
            val vm: AdminViewModel = viewModel()
            AdminScreen(vm)
        }
    }

    companion object {
        // Only the admin account may see this screen
        fun isAdmin(auth: FirebaseAuth) = auth.currentUser?.uid == "ADMIN_UID_PLACEHOLDER"
    }
}

/**
 * The admin route's gate, decided by AdminDestination's check: the admin account gets content,
 * anyone else onDenied and nothing composed.
 */
@Composable
fun AuthGuard(onAuthorized: () -> Unit, onDenied: () -> Unit, content: @Composable () -> Unit) {
    val allowed = AdminDestination.isAdmin(FirebaseAuth.getInstance())
    LaunchedEffect(allowed) { if (allowed) onAuthorized() else onDenied() }
    if (allowed) content()
}
