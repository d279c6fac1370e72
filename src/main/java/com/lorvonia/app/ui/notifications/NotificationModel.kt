package com.lorvonia.app.ui.notifications

/**
 * One document of users/{uid}/notifications, as sendNotification writes it; id is the document id.
 */
data class NotificationModel(
    val id: String = "",
    val fromId: String = "",
    val fromName: String = "",
    val fromPhoto: String = "",
    val message: String = "",
    val timestamp: Long = 0L,
    val isRead: Boolean = false,
    val type: String = "",
    val animeId: String = ""
)
