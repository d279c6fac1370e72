/*
 * Draws the item at index i as a ContinueWatchingCard; tapping passes it to onItemClick and
 * removing passes it to onRemove.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ContinueWatchingItemContent(
  private val items: List<ContinueWatchingItem>,
  private val onItemClick: (ContinueWatchingItem) -> Unit,
  private val onRemove: (ContinueWatchingItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be within items, or get throws.
        val item = items.get(i)
        ContinueWatchingCard(
            item = item,
            onClick = { onItemClick(item) },
            onRemove = { onRemove(item) }
        )
    }
}
