/*
 * Turns a per-item key function into an index-based one, and an index outside items throws.
 */
package com.lorvonia.app.ui.search

import com.lorvonia.app.domain.model.Anime

class SearchResultsGridIndexedKey(
  private val key: (Anime) -> Any?,
  private val items: List<Anime>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return key(items[index])
  }
}
