/*
 * Draws the anime at index i as a GlowAnimeCard in the section's color; clicking passes that anime
 * to onAnimeClick.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorvonia.app.domain.model.Anime

class AnimeItemContent(
  private val items: List<Anime>,
  private val section: SectionData,
  private val onAnimeClick: (Anime) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be within items, or get throws.
        val anime = items.get(i)
        GlowAnimeCard(
            anime = anime,
            sectionColor = section.color,
            onClick = { onAnimeClick(anime) }
        )
    }
}
