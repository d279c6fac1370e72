/*
 * Marks a notification as pending deletion by writing it into shared Compose state, replacing any
 * earlier choice.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.runtime.MutableState

internal class NotificationDeleteRequest(
    private val notification: NotificationModel,
    private val notificationToDelete: MutableState<NotificationModel?>
) : () -> Unit {
    override fun invoke() {
        notificationToDelete.value = notification
    }
}
