/*
 * Sets showDialog to true when the notification permission should be requested. It never sets it
 * back to false.
 */
package com.lorvonia.app

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

// Permission checking logic
suspend fun checkNotificationPermission(context: Context, showDialog: MutableState<Boolean>) {
    // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33), so older versions
    // leave the dialog state as it is.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val prefs = context.getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE)
        val asked = prefs.getBoolean("notification_asked", false)
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
        // The dialog appears only while the stored flag is false and the permission is not
        // granted.
        if (!asked && !granted) {
            showDialog.value = true
        }
    }
}
