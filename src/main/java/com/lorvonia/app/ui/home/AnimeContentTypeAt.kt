package com.lorvonia.app.ui.home

import com.lorvonia.app.domain.model.Anime

class AnimeContentTypeAt(
  private val contentType: (Anime) -> Any?,
  private val items: List<Anime>,
) : (Int) -> Any? {
    /**
     * Looks up the anime at p1 and returns its content type, possibly null.
     */
    override fun invoke(p1: Int): Any? {
        return contentType.invoke(items.get(p1))
    }
}
