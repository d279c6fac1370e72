/*
 * Renders an eye icon button, used as a composable lambda, that is bound to the password
 * visibility flag held by the caller; each tap inverts that flag.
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

internal class PasswordToggleButton(
    private val passwordVisible: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = { togglePasswordVisible(passwordVisible) }) {
            // The flag is read during composition, so each tap redraws the button with the other
            // eye icon.
            Icon(
                if (passwordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                null,
                tint = cleanTextSub
            )
        }
    }

    companion object {
        /**
         * Inverts the flag in place.
         */
        internal fun togglePasswordVisible(passwordVisible: MutableState<Boolean>) {
            passwordVisible.value = !passwordVisible.value
        }
    }
}
