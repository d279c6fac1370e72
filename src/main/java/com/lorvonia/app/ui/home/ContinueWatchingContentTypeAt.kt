package com.lorvonia.app.ui.home

class ContinueWatchingContentTypeAt(
  private val contentType: (ContinueWatchingItem) -> Any?,
  private val items: List<ContinueWatchingItem>,
) : (Int) -> Any? {
    /**
     * Looks up the item at p1, then applies contentType; null is allowed.
     */
    override fun invoke(p1: Int): Any? {
        return contentType.invoke(items.get(p1))
    }
}
