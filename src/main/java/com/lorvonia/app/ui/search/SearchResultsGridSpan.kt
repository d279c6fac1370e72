/*
 * Turns a per-item span function into an index-based one, passing the span scope through unchanged
 * and looking up the Anime at items[index].
 */
package com.lorvonia.app.ui.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.lorvonia.app.domain.model.Anime

class SearchResultsGridSpan(
  private val span: (LazyGridItemSpanScope, Anime) -> GridItemSpan,
  private val items: List<Anime>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
    return span(scope, items[index])
  }
}
