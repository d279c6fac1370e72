/*
 * Fills the top bar's action slot with a red delete-all button. The button shows only while the
 * notification list has items, and a tap sets the shared showDeleteAllDialog flag to true.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class NotificationsActions(
    private val notifications: MutableState<List<NotificationModel>>,
    private val showDeleteAllDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Because this reads notifications.value, the button appears or disappears when a new list
        // is assigned to that state.
        if (notifications.value.isNotEmpty()) {
            IconButton(onClick = { showDeleteAllDialog.value = true }) {
                Icon(Icons.Default.DeleteSweep, "حذف الكل", tint = Color(0xFFE53E3E))
            }
        }
    }
}
