/*
 * Draws a full-width, rounded, blue button with a white bold label. Tapping it closes the
 * notification dialog through the caller's shared MutableState and records in SharedPreferences
 * that the user has been asked. On Android 13 and later it also starts the notification permission
 * request through the launcher the caller passed in, and the caller handles the result. On older
 * versions only the dialog closes and the flag is saved.
 */
package com.lorvonia.app

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.ui.home.sectionBlue

class NotificationEnableContent(private val context: Context, private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, private val showNotificationDialog: MutableState<Boolean>) {

    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(sectionBlue)
                .clickable {
                    // clickable comes before padding in the chain, so the vertical padding is part
                    // of the tap area, and the earlier clip keeps the ripple inside the rounded
                    // corners.
                    dismissAndRequestNotificationPermission(context, permissionLauncher, showNotificationDialog)
                }
                .padding(vertical = 13.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "تفعيل",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    companion object {
        private fun dismissAndRequestNotificationPermission(context: Context, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, showNotificationDialog: MutableState<Boolean>) {
            // The dialog is hidden before the request starts, so it stays closed whether the
            // permission is granted, denied or never asked for.
            showNotificationDialog.value = false
            val prefs = context.getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE)
            // apply() writes in the background, and the flag is set even when no permission
            // request follows.
            prefs.edit().putBoolean("notification_asked", true).apply()
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so below
            // that the launcher is never used and no result arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}
