/*
 * Renders one home section as a horizontally scrolling row of anime cards. Each card is keyed by
 * the section title plus the anime id. Invoking an instance inside a lazy item draws the row.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorvonia.app.domain.model.Anime

internal class HomeSectionRowContent(
    private val section: SectionData,
    private val onAnimeClick: (Anime) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            content = remember(section, onAnimeClick) {
                {
                    // Keys combine the section title and anime id so the same anime can appear in several rows
                    items(section.list.size, AnimeKeyAt({ anime -> buildItemKey(section, anime) }, section.list), AnimeContentTypeAt(AnimeNullContentType, section.list)) { i ->
                        AnimeItemContent(section.list, section, onAnimeClick)(this, i)
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Example: title "Trending" and id 42 give "Trending_42". Lazy keys must be unique, so
         * anime ids must not repeat within one section.
         */
        fun buildItemKey(data: SectionData, anime: Anime) =
            data.title + "_" + anime.id
    }
}
