/*
 * Click callback that stores this comment in shared state to mark it as the one whose replies
 * open.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.runtime.MutableState
import com.lorvonia.app.domain.model.Comment

internal class SelectRepliesAction(
    private val comment: Comment,
    private val selectedCommentForReplies: MutableState<Comment?>
) : () -> Unit {
    override fun invoke() {
        selectedCommentForReplies.value = comment
    }
}
