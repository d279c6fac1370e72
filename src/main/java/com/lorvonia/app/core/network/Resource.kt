package com.lorvonia.app.core.network

/** Generic wrapper for results that can succeed or fail. */
sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
    /**
     * With out T, Error and Loading as Resource<Nothing> fit any Resource<T>.
     */
    data class Error(val message: String, val cause: Throwable? = null) : Resource<Nothing>()
    object Loading : Resource<Nothing>()
}
