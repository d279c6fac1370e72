/*
 * Draws the confirm label given at construction as bold white text whenever the instance is
 * invoked inside a RowScope content lambda.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal class ConfirmButtonText(
    private val confirmText: String
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(confirmText, color = Color.White, fontWeight = FontWeight.Bold)
    }
}
