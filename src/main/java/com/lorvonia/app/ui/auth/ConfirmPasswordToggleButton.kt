/*
 * Renders an icon button, used as a composable lambda, that flips the shared confirm-password
 * visibility flag on each tap. While the text is visible it shows the crossed-out eye.
 */
package com.lorvonia.app.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lorvonia.app.ui.home.cleanTextSub

internal class ConfirmPasswordToggleButton(
    private val confirmPasswordVisible: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = { toggleConfirmPasswordVisible(confirmPasswordVisible) }) {
            // Reading the flag here during composition redraws the icon after every toggle.
            Icon(
                if (confirmPasswordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                null,
                tint = cleanTextSub
            )
        }
    }

    companion object {
        /**
         * Lives in the companion so it can be called without an instance; true becomes false and
         * false becomes true.
         */
        internal fun toggleConfirmPasswordVisible(confirmPasswordVisible: MutableState<Boolean>) {
            confirmPasswordVisible.value = !confirmPasswordVisible.value
        }
    }
}
