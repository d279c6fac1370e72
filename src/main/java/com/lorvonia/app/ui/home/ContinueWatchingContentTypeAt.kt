package com.lorvonia.app.ui.home

class ContinueWatchingContentTypeAt(
  private val contentType: (ContinueWatchingItem) -> Any?,
  private val items: List<ContinueWatchingItem>,
) : (Int) -> Any? {
    /**
     * Looks up the item at index, then applies contentType; null is allowed.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
