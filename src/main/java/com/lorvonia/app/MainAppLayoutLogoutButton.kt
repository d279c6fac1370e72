/*
 * Draws a rounded, tappable logout control and logs the user out when it is tapped. The click
 * handler closes the logout dialog through the shared MutableState, signs out of Firebase Auth,
 * and navigates to the Login route with the back stack cleared. The composable content is built
 * once per instance and runs through invoke with the caller's Composer.
 */
package com.lorvonia.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lorvonia.app.ui.navigation.Screen
import com.google.firebase.auth.FirebaseAuth
import kotlin.jvm.functions.Function2

internal class MainAppLayoutLogoutButton(
    private val auth: FirebaseAuth,
    private val navController: NavController,
    private val showLogoutDialog: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {

    /**
     * The handler is remembered keyed on auth and navController, so recompositions reuse the same
     * lambda until one of those objects changes.
     */
    private val content: @Composable () -> Unit = {
        val onClick = remember(auth, navController) {
            { signOutAndGoToLogin(auth, navController, showLogoutDialog) }
        }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFFFF3B30).copy(alpha = 0.1f))
                .border(1.dp, Color(0xFFFF3B30).copy(alpha = 0.3f), RoundedCornerShape(10.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp, vertical = 10.dp)
        ) {
            // The label uses the same color as the fill and border, but at full opacity, so the
            // text stands out from its tinted frame.
            Text(
                text = "خروج",
                color = Color(0xFFFF3B30),
                fontWeight = FontWeight.Bold
            )
        }
    }

    // A composable lambda compiles to (Composer, Int) -> Unit; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer, changed: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    companion object {
        private fun signOutAndGoToLogin(
            auth: FirebaseAuth, 
            navController: NavController, 
            showLogoutDialog: MutableState<Boolean>
        ) {
            // Setting the shared state to false removes the dialog on the next composition that
            // reads it, before sign-out and navigation run.
            showLogoutDialog.value = false
            auth.signOut()
            
            // Clear the whole back stack so the user can't go back after logging out
            navController.navigate(Screen.Login.route) {
                // inclusive = true also removes the matched destination itself, so no entry from
                // before the logout stays below Login.
                popUpTo(0) { inclusive = true }
            }
        }
    }
}
