package com.lorvonia.app.ui.home

import com.lorvonia.app.domain.model.Anime

class AnimeKeyAt(
  private val key: (Anime) -> Any,
  private val items: List<Anime>,
) : (Int) -> Any {
    /**
     * index must be a valid index into items, or get throws.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
