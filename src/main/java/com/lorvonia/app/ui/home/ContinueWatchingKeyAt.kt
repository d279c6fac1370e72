package com.lorvonia.app.ui.home

class ContinueWatchingKeyAt(
  private val key: (ContinueWatchingItem) -> Any,
  private val items: List<ContinueWatchingItem>,
) : (Int) -> Any {
    /**
     * p1 must be a valid index into items, or get throws.
     */
    override fun invoke(p1: Int): Any {
        return key.invoke(items.get(p1))
    }
}
