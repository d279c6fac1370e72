/*
 * Adapts a per-anime span function into the index-based form that a lazy grid span callback takes.
 * The span scope is passed through unchanged.
 */
package com.lorvonia.app.ui.library

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.lorvonia.app.domain.model.Anime

internal class ItemSpanLookup(
    val span: (LazyGridItemSpanScope, Anime) -> GridItemSpan,
    val items: List<Anime>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // Throws if index is outside items.
        return span(scope, items[index])
    }
}
