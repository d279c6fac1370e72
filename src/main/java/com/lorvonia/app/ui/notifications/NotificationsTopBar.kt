/*
 * Assembles the notifications screen's centered top app bar on a darkBg container and wires the
 * title, back button and delete-all action to the state holders and callback passed in. Each slot
 * creates a fresh helper object on every composition and invokes it at once. The helpers keep no
 * state of their own.
 */
package com.lorvonia.app.ui.notifications

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class NotificationsTopBar(
    private val darkBg: Color,
    private val primaryColor: Color,
    private val notifications: MutableState<List<NotificationModel>>,
    private val onBack: () -> Unit,
    private val showDeleteAllDialog: MutableState<Boolean>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        CenterAlignedTopAppBar(
            title = { NotificationsTitle(primaryColor, notifications)() },
            navigationIcon = { NotificationsNavigationIcon(onBack)() },
            actions = { NotificationsActions(notifications, showDeleteAllDialog)(this) },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = darkBg)
        )
    }
}
