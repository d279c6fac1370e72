/*
 * Click callback that opens the comment author's profile by passing the comment's userId.
 */
package com.lorvonia.app.ui.detail

import com.lorvonia.app.domain.model.Comment

internal class NavigateToProfileAction(
    private val onNavigateToProfile: (String) -> Unit,
    private val comment: Comment
) : () -> Unit {
    override fun invoke() {
        onNavigateToProfile(comment.userId)
    }
}
