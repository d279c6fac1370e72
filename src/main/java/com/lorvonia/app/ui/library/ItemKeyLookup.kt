/*
 * Adapts a per-anime key function into an index-based lookup, and the index must lie within items.
 */
package com.lorvonia.app.ui.library

import com.lorvonia.app.domain.model.Anime

internal class ItemKeyLookup(
    val key: (Anime) -> Any,
    val items: List<Anime>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
