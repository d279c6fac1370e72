/*
 * Returns null for every comment, so no item gets its own key.
 */
package com.lorvonia.app.ui.detail

import com.lorvonia.app.domain.model.Comment

internal class NullItemKey : (Comment) -> Nothing? {
    override fun invoke(comment: Comment): Nothing? = null
}
