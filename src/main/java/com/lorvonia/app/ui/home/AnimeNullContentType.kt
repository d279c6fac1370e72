/*
 * Fits a lazy list's content-type parameter: a stateless singleton whose argument is never read.
 */
package com.lorvonia.app.ui.home

// Default content type for anime items: none.
object AnimeNullContentType : (Any?) -> Any? {
    /**
     * Always null, so every anime item falls into one content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
