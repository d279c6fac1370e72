/*
 * Draws the top bar's back button, a white forward arrow with an Arabic content description, which
 * calls onBack when tapped.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class NotificationsNavigationIcon(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) { Icon(Icons.Default.ArrowForward, "رجوع", tint = Color.White) }
    }
}
