/*
 * Contract for sign-in state: an observable current user that may be null, a synchronous logged-in
 * check, and suspending login, registration and logout.
 */
package com.lorvonia.app.domain.repository

import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.User
import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    fun getCurrentUser(): Flow<User?>
    fun isUserLoggedIn(): Boolean // دالة فحص الحالة
    suspend fun login(email: String, pass: String): Resource<User>
    suspend fun register(email: String, pass: String): Resource<User>
    suspend fun logout()
}
