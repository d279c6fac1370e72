/*
 * Exposes the repository's synchronous logged-in check as one execute call.
 */
package com.lorvonia.app.domain.usecase.auth

import com.lorvonia.app.domain.repository.AuthRepository

class GetAuthStateUseCase(private val repository: AuthRepository) {
    fun execute(): Boolean = repository.isUserLoggedIn()
}
