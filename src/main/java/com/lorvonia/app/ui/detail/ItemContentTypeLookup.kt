/*
 * Turns a list index into that item's content type, using the supplied function.
 */
package com.lorvonia.app.ui.detail

class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    public override fun invoke(index: Int): Any? = contentType(items[index])
}
