package com.lorvonia.app.ui.notifications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Builds the top bar title as a fixed Arabic heading in a centered column. A smaller line in
 * primaryColor sits under it when there are unread notifications.
 */
internal class NotificationsTitle(
    private val primaryColor: Color,
    private val notifications: MutableState<List<NotificationModel>>
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                "مركز التنبيهات",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
            )
            // The hint shows only if at least one notification has isRead false. An empty or fully
            // read list hides it, and it refreshes when a new list is assigned to the state.
            if (notifications.value.any { !it.isRead }) {
                Text("لديك رسائل جديدة غير مقروءة", color = primaryColor, fontSize = 10.sp)
            }
        }
    }
}
