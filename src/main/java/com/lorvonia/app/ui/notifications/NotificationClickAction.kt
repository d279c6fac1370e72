/*
 * Handles a tap on a notification by marking it read in Firestore, then passing a target id and
 * its type to the click callback.
 */
package com.lorvonia.app.ui.notifications

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

internal class NotificationClickAction(
    private val currentUser: FirebaseUser?,
    private val notification: NotificationModel,
    private val onNotificationClick: (String, String) -> Unit,
    private val db: FirebaseFirestore
) : () -> Unit {
    override fun invoke() {
        // With no signed-in user the read flag is not written, but the callback still runs.
        currentUser?.let {
            db.collection("users").document(it.uid).collection("notifications")
                .document(notification.id).update("isRead", true)
        }
        // Uses animeId when it is non-empty, otherwise the sender's fromId.
        val targetId = notification.animeId.ifEmpty { notification.fromId }
        onNotificationClick(targetId, notification.type)
    }
}
