/*
 * Handed to ContinueWatchingContentTypeAt by ContinueWatchingRow: one shared instance whose
 * argument is never read.
 */
package com.lorvonia.app.ui.home

// Default content type for continue-watching items: none.
object ContinueWatchingNullContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
