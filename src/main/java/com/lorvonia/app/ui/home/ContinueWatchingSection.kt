/*
 * Draws the whole continue-watching list as one ContinueWatchingRow and forwards item taps to
 * onContinueWatchingClick.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ContinueWatchingSection(
  private val continueList: List<ContinueWatchingItem>,
  private val onContinueWatchingClick: (ContinueWatchingItem) -> Unit,
  private val homeViewModel: HomeViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Removing a card calls homeViewModel.removeEpisodeProgress with that item's animeId,
        // episodeNumber and seasonNumber.
        ContinueWatchingRow(
            items = continueList,
            onItemClick = onContinueWatchingClick,
            onRemove = { item ->
                homeViewModel.removeEpisodeProgress(item.animeId, item.episodeNumber, item.seasonNumber)
            }
        )
    }
}
