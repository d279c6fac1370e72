/*
 * Shows the signed-in user's notifications as a list, with a confirmation for deleting one item or
 * all of them. The list comes from HomeViewModel's notifications flow and is copied into local
 * Compose state. Deletions go straight to Firestore, and removed items disappear only when the
 * view model's listener delivers the next snapshot. The top bar and content get the same state
 * holders as the dialogs here, so they read and set the list, the loading flag and the pending
 * deletion.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChatBubble
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.home.HomeViewModel
import com.lorvonia.app.ui.home.cleanBg
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.sectionYellow
import com.lorvonia.app.ui.home.spaceCard

@Composable
fun NotificationsScreen(
    onBackClick: () -> Unit,
    onNotificationClick: (String, String) -> Unit,
    homeViewModel: HomeViewModel
) {
    val db = remember { FirebaseFirestore.getInstance() }
    // Read on each recomposition; when it is null, delete does nothing.
    val currentUser = FirebaseAuth.getInstance().currentUser
    val darkBg = deepSpace
    val primaryColor = sectionYellow
    val cardBgUnread = spaceCard
    val cardBgRead = cleanBg

    val notifications = remember { mutableStateOf<List<NotificationModel>>(emptyList()) }
    // Cleared on the first value from the flow. A StateFlow delivers its current value at once, so
    // loading ends almost immediately, even when that value is the initial empty list.
    val isLoading = remember { mutableStateOf(true) }
    val showDeleteAllDialog = remember { mutableStateOf(false) }
    val notificationToDelete = remember { mutableStateOf<NotificationModel?>(null) }

    // The list comes from HomeViewModel's listener on users/{uid}/notifications
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once when the screen enters composition and is
        // cancelled when it leaves.
        homeViewModel.notifications.collect { notifications.value = it; isLoading.value = false }
    }
    // Only the Firestore document is deleted; the local list is not edited here.
    fun delete(notification: NotificationModel) {
        currentUser?.let {
            db.collection("users").document(it.uid).collection("notifications").document(notification.id).delete()
        }
    }

    // The MutableState holders themselves are passed, so the top bar can open the delete-all
    // dialog and the content can set notificationToDelete.
    Scaffold(
        containerColor = darkBg,
        topBar = { NotificationsTopBar(darkBg, primaryColor, notifications, onBackClick, showDeleteAllDialog)() },
        content = { padding ->
            NotificationsScreenContent(
                primaryColor, currentUser, db, onNotificationClick, isLoading, notifications,
                cardBgUnread, cardBgRead, notificationToDelete
            )(padding)
        }
    )

    if (showDeleteAllDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteAllDialog.value = false },
            icon = clearAllIcon,
            title = { Text("حذف كل التنبيهات", color = Color.White, fontWeight = FontWeight.Bold) },
            text = { Text("هل أنت متأكد من حذف كل التنبيهات؟", color = Color.LightGray) },
            confirmButton = {
                Button(
                    onClick = { notifications.value.forEach { delete(it) }; showDeleteAllDialog.value = false },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53E3E))
                ) { ConfirmButtonText("حذف الكل")(this) }
            },
            dismissButton = { TextButton(onClick = { showDeleteAllDialog.value = false }, content = cancelButtonText) },
            containerColor = spaceCard, shape = RoundedCornerShape(18.dp)
        )
    }

    // The dialog stays up while a notification is pending. Confirming or dismissing sets the value
    // back to null, which closes it.
    notificationToDelete.value?.let { notification ->
        AlertDialog(
            onDismissRequest = { notificationToDelete.value = null },
            icon = infoIcon,
            title = { Text("حذف التنبيه", color = Color.White, fontWeight = FontWeight.Bold) },
            text = { Text("هل أنت متأكد من حذف هذا التنبيه؟", color = Color.LightGray) },
            confirmButton = {
                Button(
                    onClick = { delete(notification); notificationToDelete.value = null },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53E3E))
                ) { ConfirmButtonText("حذف")(this) }
            },
            dismissButton = { TextButton(onClick = { notificationToDelete.value = null }, content = cancelButtonText) },
            containerColor = spaceCard, shape = RoundedCornerShape(18.dp)
        )
    }
}

/**
 * Draws one card: read state picks the background and border, the type picks the icon, and the row
 * and the delete button carry separate callbacks.
 */
@Composable
fun NotificationItem(
    notification: NotificationModel,
    primaryColor: Color,
    cardBgUnread: Color,
    cardBgRead: Color,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {
    // Notifications from a user (replies, reactions) get a white icon; the app's own a dark one on the accent
    val isSystem = notification.type != "comment_interaction"
    // The same shape is used to clip and to draw the border, so the outline follows the rounded
    // corners.
    val shape = RoundedCornerShape(14.dp)
    Row(
        Modifier.fillMaxWidth().clip(shape)
            .background(if (notification.isRead) cardBgRead else cardBgUnread)
            .border(1.dp, if (notification.isRead) Color.Transparent else primaryColor.copy(0.3f), shape)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.size(40.dp).background(if (isSystem) primaryColor else Color.White.copy(0.1f), CircleShape),
            contentAlignment = Alignment.Center
        ) { NotificationItemIcon(isSystem, if (isSystem) Icons.Rounded.Notifications else Icons.Rounded.ChatBubble)() }
        Spacer(Modifier.width(12.dp))
        // The weight gives the text all leftover width, which keeps the dot and the delete button
        // at the end of the row.
        Column(Modifier.weight(1f)) {
            // A notification without a sender name shows only its message.
            if (notification.fromName.isNotEmpty()) {
                Text(notification.fromName, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            // Long messages are cut to two lines with an ellipsis.
            Text(notification.message, color = Color.LightGray, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // نقطة غير المقروء
        if (!notification.isRead) Box(Modifier.size(8.dp).background(primaryColor, CircleShape))
        // The button handles its own click, so deleting does not also trigger the row's onClick.
        IconButton(onClick = onDelete) { Icon(Icons.Rounded.Delete, "حذف", tint = Color.Gray) }
    }
}

/**
 * Centres a circled icon and two lines of text in all the space it is given.
 */
@Composable
fun EmptyState(primaryColor: Color) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The circle is the accent colour at very low alpha behind the icon.
        Box(Modifier.size(110.dp).background(primaryColor.copy(0.06f), CircleShape), contentAlignment = Alignment.Center) {
            emptyNotificationsIcon()
        }
        Spacer(Modifier.height(16.dp))
        Text("لا توجد تنبيهات", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("ستظهر هنا الردود والتفاعلات على تعليقاتك", color = Color.Gray, fontSize = 12.sp)
    }
}
