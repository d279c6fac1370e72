/*
 * Draws one lazy grid cell by looking up the Anime at the given position and showing its library
 * card in the page colour.
 */
package com.lorvonia.app.ui.library

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.lorvonia.app.domain.model.Anime

internal class AnimeGridItemContent(
    val items: List<Anime>,
    val pageColor: Color,
    val onAnimeClick: (Anime) -> Unit
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val anime = items[index]
        LibraryAnimeCard(anime, pageColor, { onAnimeClick(anime) })
    }
}
