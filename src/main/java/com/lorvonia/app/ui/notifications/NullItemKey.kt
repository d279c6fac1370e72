/*
 * Key function that returns null for every item, whatever it is.
 */
package com.lorvonia.app.ui.notifications

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
