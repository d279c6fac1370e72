/*
 * Turns a list index into that item's key, using the supplied key function.
 */
package com.lorvonia.app.ui.detail

class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    public override fun invoke(index: Int): Any? = key(items[index])
}
