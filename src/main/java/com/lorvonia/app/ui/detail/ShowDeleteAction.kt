/*
 * Click callback that puts this comment into the delete-dialog state, naming the comment that
 * dialog targets.
 */
package com.lorvonia.app.ui.detail

import androidx.compose.runtime.MutableState
import com.lorvonia.app.domain.model.Comment

internal class ShowDeleteAction(
    private val comment: Comment,
    private val showDeleteDialog: MutableState<Comment?>
) : () -> Unit {
    override fun invoke() {
        showDeleteDialog.value = comment
    }
}
