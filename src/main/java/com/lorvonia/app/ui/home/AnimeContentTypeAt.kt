package com.lorvonia.app.ui.home

import com.lorvonia.app.domain.model.Anime

class AnimeContentTypeAt(
  private val contentType: (Anime) -> Any?,
  private val items: List<Anime>,
) : (Int) -> Any? {
    /**
     * Looks up the anime at index and returns its content type, possibly null.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
