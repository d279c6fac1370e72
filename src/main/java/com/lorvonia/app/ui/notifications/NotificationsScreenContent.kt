/*
 * Builds the body of the notifications screen as a composable function that takes the surrounding
 * padding, so an instance can be passed wherever content of that shape is expected. It picks one
 * of three views from shared state: a centred spinner while loading, an empty state when the list
 * is empty, otherwise a scrolling list of notification cards. Each card gets its own click action
 * and delete request, and these share the user, the database and the pending-delete holder.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Holds the state holders themselves rather than their values, so each run of invoke reads their
 * current contents.
 */
internal class NotificationsScreenContent(
    private val primaryColor: Color,
    private val currentUser: FirebaseUser?,
    private val db: FirebaseFirestore,
    private val onNotificationClick: (targetId: String, type: String) -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val notifications: MutableState<List<NotificationModel>>,
    private val cardBgUnread: Color,
    private val cardBgRead: Color,
    private val notificationToDelete: MutableState<NotificationModel?>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Reading the value here, inside composition, makes the content recompose when loading
        // changes.
        val localIsLoading = isLoading.value
        val localPrimaryColor = primaryColor
        val localCardBgUnread = cardBgUnread
        val localCardBgRead = cardBgRead
        // Passes the holder, not its current value, so each delete request gets the shared
        // pending-delete state.
        val localToDelete = notificationToDelete
        val firebaseUser = currentUser

        Box(
                modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                contentAlignment = Alignment.TopStart) {
            // Loading is checked first, so the spinner hides any existing list, even a non-empty
            // one.
            if (localIsLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                            color = localPrimaryColor,
                            strokeWidth = 2.dp)
                }
            } else if (notifications.value.isEmpty()) {
                EmptyState(localPrimaryColor)
            } else {
                LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // One copy of the list serves the count, the keys and the items, so all three
                    // index the same entries.
                    val localNotifications = notifications.value
                    items(
                            count = localNotifications.size,
                            key = { localNotifications.get(it).id },
                            contentType = { null }) { index ->
                        val notification = localNotifications.get(index)

                        // A fresh action object is built for each card every time that card is
                        // composed.
                        val onItemClick = NotificationClickAction(
                                firebaseUser, notification, onNotificationClick, db)
                        val onItemDelete = NotificationDeleteRequest(
                                notification, localToDelete)
                        NotificationItem(
                                notification = notification,
                                primaryColor = localPrimaryColor,
                                cardBgUnread = localCardBgUnread,
                                cardBgRead = localCardBgRead,
                                onClick = onItemClick,
                                onDelete = onItemDelete)
                    }
                }
            }
        }
    }
}
