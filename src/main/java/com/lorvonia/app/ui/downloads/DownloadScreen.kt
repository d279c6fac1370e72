/*
 * Downloads tab: a header, then either an empty-state box or a LazyColumn whose items
 * DownloadItemListContent adds from the view model's task list. DownloadScreen collects
 * downloadTasks as state. Through a DisposableEffect it registers a lifecycle observer that calls
 * refreshDownloads on every ON_RESUME. DownloadItemCard renders one task: the whole card triggers
 * onPlay, a progress bar shows until the task is completed, and an overflow menu holds the task's
 * actions.
 */
package com.lorvonia.app.ui.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FileDownload
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.lorvonia.app.backgroundModifier
import com.lorvonia.app.clipModifier
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder

// ─── 💠 شاشة التحميلات ───────────────────────────────

// يحدّث القائمة كلما عادت الشاشة إلى الواجهة
private fun observeDownloadLifecycle(lifecycleOwner: LifecycleOwner, viewModel: DownloadViewModel): DisposableEffectResult {
    // Only ON_RESUME acts. addObserver replays the events up to the owner's current state, so
    // registering while the owner is already resumed triggers one refresh at once.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshDownloads()
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // DisposableEffect keeps this result and calls its dispose when the screen leaves composition
    // or lifecycleOwner changes. It receives the same owner and observer that were added above.
    return LifecycleObserverDisposable(lifecycleOwner, observer)
}

/**
 * onPlayVideo is not called here; it is handed unchanged to DownloadItemListContent.
 */
@Composable
fun DownloadScreen(
    viewModel: DownloadViewModel,
    onPlayVideo: (String) -> Unit
) {
    // Every new list emitted by downloadTasks recomposes the screen, which then picks between the
    // empty state and the list.
    val tasks by viewModel.downloadTasks.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on lifecycleOwner, so a new owner disposes the old registration before a fresh
    // observer is added.
    DisposableEffect(lifecycleOwner) { observeDownloadLifecycle(lifecycleOwner, viewModel) }

    Column(Modifier.fillMaxSize().background(deepSpace).statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) takes the free width, so the icon box sits at the row's end.
            Text("تحميلاتي", modifier = Modifier.weight(1f), color = softWhite, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Box(
                Modifier.size(38.dp).backgroundModifier(10f, sectionBlue.copy(0.1f)),
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Rounded.FileDownload, null, Modifier.size(19.dp), tint = sectionBlue) }
        }

        // An empty list shows a centred icon and message instead of the LazyColumn.
        if (tasks.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(Modifier.size(70.dp).background(sectionBlue.copy(0.08f), CircleShape), contentAlignment = Alignment.Center) {
                        Icon(Icons.Rounded.FileDownload, null, Modifier.size(32.dp), tint = sectionBlue.copy(0.4f))
                    }
                    Text("لا توجد تحميلات", color = softWhite.copy(0.3f), fontSize = 13.sp)
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Adds the task items inside this LazyColumn's scope, passing the play callback
                // and the view model.
                DownloadItemListContent(tasks, onPlayVideo, viewModel)
            }
        }
    }
}

/**
 * كارت التحميل: الصورة المصغّرة والعنوان والحلقة والحالة، وشريط التقدّم ما دام التحميل جارياً
 */
@Composable
fun DownloadItemCard(task: DownloadTask, accentColor: Color, onPlay: () -> Unit, onDelete: () -> Unit) {
    val context  = LocalContext.current
    // Remembered without keys, so the menu's open state belongs to this card's place in
    // composition and starts closed.
    val showMenu = remember { mutableStateOf(false) }

    // clickable comes before padding, so the 10 dp inner padding is part of the touch area. A tap
    // anywhere on the card calls onPlay, whether or not the task is completed.
    Row(
        Modifier
            .fillMaxWidth()
            .backgroundModifier(14f, spaceCard)
            .border(1.dp, spaceCardBorder, RoundedCornerShape(14.dp))
            .clickable(onClick = onPlay)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = ImageRequest.Builder(context).data(task.thumbnailUrl).crossfade(true).build(),
            contentDescription = null,
            modifier = Modifier.width(60.dp).height(84.dp).clipModifier(10f).background(deepSpace),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column the remaining width, so the play icon and menu button
        // keep their own size.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(task.animeTitle, color = softWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("الحلقة ${task.episodeNumber}", color = accentColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(task.statusText, color = softWhite.copy(0.5f), fontSize = 11.sp)
            // progress is passed as a lambda, so new values are read when the bar draws. The bar
            // disappears once isCompleted is true.
            if (!task.isCompleted) {
                LinearProgressIndicator(
                    progress = { task.progress },
                    modifier = Modifier.fillMaxWidth().height(4.dp).clipModifier(2f),
                    color = accentColor,
                    trackColor = accentColor.copy(0.15f)
                )
            }
        }
        if (task.isCompleted) {
            Icon(Icons.Rounded.PlayArrow, null, Modifier.size(26.dp), tint = accentColor)
        }
        Box {
            // Toggles the state, so a second tap on the button closes an open menu.
            IconButton(onClick = { showMenu.value = !showMenu.value }) {
                Icon(Icons.Rounded.MoreVert, "خيارات", tint = softWhite.copy(0.6f))
            }
            // A tap outside or a back press dismisses the menu by clearing the same state.
            DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }, containerColor = spaceCard) {
                // DownloadMenuItemContent builds the entries and receives the menu state along
                // with the task and onDelete.
                DownloadMenuItemContent(task, onDelete, showMenu)
            }
        }
    }
}
