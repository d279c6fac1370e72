/*
 * Renders the Anime at a grid index as a SearchAnimeCard. Its click callback captures that Anime
 * and passes it to onAnimeClick.
 */
package com.lorvonia.app.ui.search

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.lorvonia.app.domain.model.Anime

class SearchResultsGridItemContent(
  private val items: List<Anime>,
  private val onAnimeClick: (Anime) -> Unit,
) {
  @Composable
  fun LazyGridItemScope.Content(index: Int) {
    val anime: Anime = items[index]
    SearchAnimeCard(
      anime = anime,
      onClick = {
        onAnimeClick(anime)
      },
    )
  }
}
