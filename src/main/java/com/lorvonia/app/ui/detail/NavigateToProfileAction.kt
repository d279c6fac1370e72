package com.lorvonia.app.ui.detail

/**
 * Opens the profile of this comment's author, passing along its userId.
 */
internal class NavigateToProfileAction(
    private val onNavigateToProfile: (String) -> Unit,
    private val comment: Comment
) : () -> Unit {
    override fun invoke() {
        onNavigateToProfile(comment.userId)
    }
}
