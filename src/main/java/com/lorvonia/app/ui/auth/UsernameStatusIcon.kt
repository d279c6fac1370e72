/*
 * Chooses the username field's status icon from two shared states: a green check when the name is
 * available, a red error mark when an error message is set, otherwise nothing.
 */
package com.lorvonia.app.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.lorvonia.app.ui.home.cleanGreen

internal class UsernameStatusIcon(
    private val isUsernameAvailable: MutableState<Boolean>,
    private val usernameError: MutableState<String?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (isUsernameAvailable.value) {
            Icon(Icons.Default.CheckCircle, null, tint = cleanGreen)
        } else if (usernameError.value != null) {
            Icon(Icons.Default.Error, null, tint = Color(0xFFFF3B30))
        }
    }
}
