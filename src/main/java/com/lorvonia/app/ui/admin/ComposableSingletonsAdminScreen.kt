/*
 * Holds two fixed composable lambdas, a faded red delete icon and dark-gray sample link text.
 * Because they are object properties, each lambda is created once and then reused.
 */
package com.lorvonia.app.ui.admin

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * ComposableSingletons - lambdas ثابتة مستخدمة في AdminScreen.
 */
internal object ComposableSingletonsAdminScreen {

    /**
     * A null contentDescription marks the icon as decorative for accessibility services.
     */
    val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Delete,
            contentDescription = null,
            tint = Color.Red.copy(alpha = 0.6f)
        )
    }

    val exampleLinkText: @Composable () -> Unit = {
        Text("https://example.com/e1", color = Color.DarkGray)
    }
}
