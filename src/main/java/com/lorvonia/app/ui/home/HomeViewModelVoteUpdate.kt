/*
 * Applies a rating vote change locally by forwarding all four arguments to applyLocalVoteUpdate.
 */
package com.lorvonia.app.ui.home

fun HomeViewModel.voteContentRatingUpdate(
    animeId: Int,
    category: String,
    oldLevel: String?,
    newLevel: String
) {
    applyLocalVoteUpdate(
        animeId,
        category,
        oldLevel,
        newLevel
    )
}
