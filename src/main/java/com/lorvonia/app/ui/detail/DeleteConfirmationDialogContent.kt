/*
 * Draws a tappable delete label inside a rounded, tinted box. A tap calls the onConfirm callback
 * given at construction, routed through confirmDelete, and the box adds no confirmation step of
 * its own.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.border

internal class DeleteConfirmationDialogContent(
    private val onConfirm: () -> Unit
) {
    /**
     * Only invokes the given function, so each tap calls onConfirm once more.
     */
    private fun confirmDelete(function: () -> Unit) {
        function()
    }

    @Composable
    operator fun invoke() {
        // The modifiers run in order. Clip comes before background, so the tint is rounded.
        // Clickable comes before padding, so the padding area also takes taps. Border and text
        // reuse the same color, at 30% alpha and full alpha.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFFFF3B30).copy(alpha = 0.1f))
                .border(1.dp, Color(0xFFFF3B30).copy(alpha = 0.3f), RoundedCornerShape(10.dp))
                .clickable(onClick = { confirmDelete(function = onConfirm) })
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text("حذف", color = Color(0xFFFF3B30), fontWeight = FontWeight.Bold)
        }
    }
}
