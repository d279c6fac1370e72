package com.lorvonia.app.ui.home

class ContinueWatchingKeyAt(
  private val key: (ContinueWatchingItem) -> Any,
  private val items: List<ContinueWatchingItem>,
) : (Int) -> Any {
    /**
     * index must be a valid index into items, or get throws.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
