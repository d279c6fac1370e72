/*
 * Lets callers run a login by calling the use case like a function; the work is done by
 * AuthRepository.login.
 */
package com.lorvonia.app.domain.usecase.auth

import com.lorvonia.app.domain.repository.AuthRepository

class LoginUseCase(private val repository: AuthRepository) {
    suspend operator fun invoke(email: String, pass: String) = repository.login(email, pass)
}
