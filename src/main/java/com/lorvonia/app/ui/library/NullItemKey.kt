/*
 * A key function that ignores its item and always returns null.
 */
package com.lorvonia.app.ui.library

internal object NullItemKey : (Any) -> Void? {
    override fun invoke(item: Any): Void? { return null }
}
