/*
 * Builds the single dropdown entry that removes a download. A completed task shows a delete icon
 * and delete label, and an unfinished one shows a close icon and cancel label. Both cases run the
 * same onDelete after the menu is hidden through the caller-owned showMenu state, so there is no
 * separate cancel path here.
 */
package com.lorvonia.app.ui.downloads

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorvonia.app.ui.home.SoftWhite

// ─── 💠 عنصر حذف التحميل أو إلغائه في القائمة المنسدلة ──────────────────────────────────

// يغلق القائمة ثم ينفّذ الحذف
private fun onDeleteMenuItemClick(onDelete: () -> Unit, showMenu: MutableState<Boolean>) {
    // Hiding the menu first means it is already closed when onDelete runs, even if onDelete
    // throws.
    showMenu.value = false
    onDelete()
}

/**
 * showMenu belongs to the caller, and this item only ever writes false into it.
 */
@Composable
fun ColumnScope.DownloadMenuItemContent(
    task: DownloadTask,
    onDelete: () -> Unit,
    showMenu: MutableState<Boolean>
) {
    // The click lambda is cached per onDelete instance, so recompositions reuse the same handler.
    DropdownMenuItem(
        text = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has no content description, so the text beside it carries the meaning.
                Icon(
                    imageVector = if (task.isCompleted) Icons.Rounded.Delete else Icons.Rounded.Close,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = Color(0xFFFF3B30)
                )
                Text(
                    text = if (task.isCompleted) "حذف التحميل" else "إلغاء التحميل",
                    color = SoftWhite,
                    fontSize = 13.sp
                )
            }
        },
        onClick = remember(onDelete) { { onDeleteMenuItemClick(onDelete, showMenu) } }
    )
}
