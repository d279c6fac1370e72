/*
 * Draws a notification's icon with 4dp padding and no content description. The tint is black for
 * system notifications and white for all others.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal class NotificationItemIcon(
    private val isSystem: Boolean,
    private val iconVector: ImageVector
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = iconVector,
            contentDescription = null,
            modifier = Modifier.padding(4.dp),
            tint = if (isSystem) Color.Black else Color.White
        )
    }
}
