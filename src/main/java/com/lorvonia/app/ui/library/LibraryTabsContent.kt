/*
 * Draws one tab per label and highlights the tab whose index matches the pager's current page.
 * Clicking a tab animates the pager to that page in the given coroutine scope and tells the view
 * model which label was chosen, so both are updated from one click.
 */
package com.lorvonia.app.ui.library

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.ui.home.SoftWhite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LibraryTabsContent(
    val tabs: List<String>,
    val pagerState: PagerState,
    val scope: CoroutineScope,
    val viewModel: LibraryViewModel,
    val currentColor: State<Color>
) {
    @Composable
    fun invoke() {
        tabs.forEachIndexed { index, label ->
            val selected = pagerState.currentPage == index
            Tab(
                selected = selected,
                onClick = { scope.launch { pagerState.animateScrollToPage(index) }; viewModel.selectTab(label) },
                content = {
                    Text(label, color = if (selected) currentColor.value else SoftWhite.copy(alpha = 0.35f),
                        fontSize = 13.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, modifier = Modifier.padding(horizontal = 4.dp, vertical = 12.dp))
                }
            )
        }
    }
}
