/*
 * Turns a per-item content-type function into an index-based one by looking up items[index].
 */
package com.lorvonia.app.ui.search

import com.lorvonia.app.domain.model.Anime

class SearchResultsGridContentType(
  private val contentType: (Anime) -> Any?,
  private val items: List<Anime>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
