/*
 * Immutable profile value: identity, names, photo, bio, join time and whether favorites are
 * public.
 */
package com.lorvonia.app.domain.model

/**
 * joinDate defaults to the moment of construction.
 */
data class User(
    val uid: String = "",
    val email: String = "",
    val username: String = "مستخدم_أفلامي",
    val displayName: String = "",
    val photoUrl: String = "https://i.ibb.co/GQDfR0wR/1000003801.png",
    val bio: String = "مهتم بمشاهدة الأنمي والكرتون على أفلامي",
    val joinDate: Long = System.currentTimeMillis(),
    val isFavoritesPublic: Boolean = true
)
