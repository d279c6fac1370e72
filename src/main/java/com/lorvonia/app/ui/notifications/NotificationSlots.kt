/*
 * Holds fixed composable lambdas for the notifications UI, stored as top-level values so callers
 * can hand them straight to slot parameters. None take parameters or read state, and each draws
 * one icon or text with hard-coded styling.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.rounded.DeleteSweep
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A null contentDescription means accessibility services announce nothing for these icons.
 */
internal val backIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowBack, null, tint = Color.White) }

internal val clearAllIcon: @Composable () -> Unit = { Icon(Icons.Rounded.DeleteSweep, null, tint = Color.Red.copy(0.7f)) }

/**
 * The RowScope receiver matches the content slot of Material3 buttons, which lay out their content
 * in a row.
 */
internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text("إلغاء", color = Color.Gray) }

/**
 * Color(Long) reads the number as a packed ARGB value.
 */
internal val infoIcon: @Composable () -> Unit = { Icon(Icons.Rounded.Info, null, modifier = Modifier.size(35.dp), tint = Color(4294948685)) }

internal val emptyNotificationsIcon: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        Icon(Icons.Default.NotificationsNone, null, modifier = Modifier.size(60.dp), tint = Color.DarkGray.copy(0.5f))
    }
}
