/*
 * Adds one lazy-list row per download task. Completed tasks get the green accent and all others
 * the blue one, and each card receives a remembered play callback and a remembered delete
 * callback.
 */
package com.lorvonia.app.ui.downloads

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

import com.lorvonia.app.ui.home.SectionBlue
import com.lorvonia.app.ui.home.SectionGreen

// ─── 💠 عناصر قائمة التحميلات ───────────────────────────────

fun LazyListScope.DownloadItemListContent(
    items: List<DownloadTask>,
    onPlayOffline: (String) -> Unit,
    viewModel: DownloadViewModel
) {
    items(items) { task ->
        val accentColor = if (task.isCompleted) SectionGreen else SectionBlue
        // The play callback ignores taps on unfinished tasks, so only a completed download's
        // localPath reaches onPlayOffline. A new task or callback rebuilds the lambdas.
        DownloadItemCard(
            task,
            accentColor,
            remember(task, onPlayOffline) {
                {
                    // التشغيل دون اتصال متاح للتحميلات المكتملة فقط
                    if (task.isCompleted) onPlayOffline(task.localPath)
                }
            },
            remember(viewModel, task) { { viewModel.deleteDownload(task) } }
        )
    }
}
