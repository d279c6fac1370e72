/*
 * Immutable value holding a comment's author, text, time, parent link, counts and voter lists.
 */
package com.lorvonia.app.domain.model

/**
 * timestamp defaults to the moment of construction; every other field has a constant default.
 */
data class Comment(
    val id: String = "",
    val userId: String = "",
    val userName: String = "",
    val userPhoto: String = "",
    val content: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val parentId: String? = null,
    val replyCount: Int = 0,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val likedBy: List<String> = emptyList(),
    val dislikedBy: List<String> = emptyList()
)
