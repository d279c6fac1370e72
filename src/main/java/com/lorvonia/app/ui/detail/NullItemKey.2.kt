package com.lorvonia.app.ui.detail

/**
 * Maps every item, null or not, to null.
 */
object NullItemKey : (Any?) -> Void? {
    public override fun invoke(item: Any?): Void? = null
}
