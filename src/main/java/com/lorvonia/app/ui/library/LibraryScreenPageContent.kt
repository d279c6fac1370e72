/*
 * Renders one page of the library pager from a shared State holding a Resource of the anime list.
 * Every page reads the same state, so all pages show the spinner or the error view together. On
 * success each page filters the list by its own tab name, sorts it newest first and shows it as a
 * three-column grid, or an empty view when nothing matches. Card clicks are passed to
 * onAnimeClick.
 */
package com.lorvonia.app.ui.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CloudOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.softWhite

// Content of one library pager page: loading indicator, error view or the filtered anime grid.
internal class LibraryScreenPageContent(
    private val tabs    : List<String>,
    private val onAnimeClick: (Anime) -> Unit,
    private val libraryState: State<Resource<List<Anime>>>
) {
    /**
     * page must be a valid index into tabs. pagerScope is not read in this body.
     */
    @Composable fun invoke(pagerScope: PagerScope, page: Int) {
        // This one color, chosen by page index, tints the spinner, error icon, empty view and
        // every card on this page.
        val tc = colorForIndex(page)
        // This throws IndexOutOfBoundsException if page is at least tabs.size; the name picks the
        // filter below.
        val tabName = tabs[page]

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Reading value here makes this page recompose whenever a new Resource is set, and
            // binding res lets the Success branch reach its data.
            when (val res = libraryState.value) {

                is Resource.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                    CircularProgressIndicator(
                        Modifier.size(30.dp), color = tc, strokeWidth = 2.dp
                    )
                }

                is Resource.Error -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                    // The message is fixed text; nothing from the Error itself is shown.
                    Column(
                        verticalArrangement   = Arrangement.spacedBy(10.dp),
                        horizontalAlignment   = Alignment.CenterHorizontally
                    ) {
                        // A null contentDescription marks the icon as decorative, so the text
                        // below carries the meaning.
                        Icon(Icons.Rounded.CloudOff, null,
                            tint = tc.copy(0.45f), modifier = Modifier.size(42.dp))
                        Text("تعذّر تحميل البيانات",
                            color = softWhite.copy(0.35f), fontSize = 14.sp)
                    }
                }

                is Resource.Success -> {
                    // The filter and sort rerun only when the data or the tab name changes. For a
                    // list of 50 items with 4 in this tab, ordinary recompositions reuse the
                    // cached 4.
                    val list = remember(res.data, tabName) {
                        // "مثبتة" matches on homeTag; all other tabs match on category
                        val filtered = if (tabName == "مثبتة")
                            // This is an exact string comparison, so a tag with any other spelling
                            // does not match.
                            res.data.filter { it.homeTag == "مثبتة" }
                        else
                            res.data.filter { it.category == tabName }
                        // Newest first; stable sort keeps source order for equal timestamp values.
                        filtered.sortedByDescending { it.timestamp }
                    }
                    // The empty view also appears when data is non-empty but no item matches this
                    // tab. The grid keys items by id, so ids within one list must be unique. The
                    // 90dp bottom padding lets the last row scroll further up than the 10dp on the
                    // other sides.
                    if (list.isEmpty()) LibraryEmptyView(tc)
                    else LazyVerticalGrid(
                        columns               = GridCells.Fixed(3),
                        modifier              = Modifier.fillMaxSize(),
                        state                 = rememberLazyGridState(),
                        contentPadding        = PaddingValues(10.dp, 10.dp, 10.dp, 90.dp),
                        verticalArrangement   = Arrangement.spacedBy(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        content               = {
                            items(list, key = { anime -> anime.id }) { anime ->
                                LibraryAnimeCard(
                                    anime = anime,
                                    color = tc,
                                    onClick = { onAnimeClick(anime) }
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
