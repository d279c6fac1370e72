/*
 * A per-item function that returns null for every Anime it gets.
 */
package com.lorvonia.app.ui.search

import com.lorvonia.app.domain.model.Anime

object SearchResultsGridNoKey : (Anime) -> Any? {
  override fun invoke(item: Anime): Any? = null
}
