/*
 * Returns null for every item, so all items get the same content type.
 */
package com.lorvonia.app.ui.profile

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
