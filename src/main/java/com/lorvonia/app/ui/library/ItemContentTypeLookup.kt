/*
 * Adapts a per-anime content-type function into an index-based lookup over items.
 */
package com.lorvonia.app.ui.library

import com.lorvonia.app.domain.model.Anime

internal class ItemContentTypeLookup(
    val contentType: (Anime) -> Any?,
    val items: List<Anime>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
