/*
 * Wraps Firebase email/password authentication behind AuthRepository, turning each outcome into a
 * Resource and mirroring the signed-in user into a state flow. Login and registration await the
 * Firebase task and publish the user on success. Logout ends the Firebase session and clears the
 * flow.
 */
package com.lorvonia.app.data.repository

import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.User
import com.lorvonia.app.domain.repository.AuthRepository
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.tasks.await

/**
 * Implementation of the AuthRepository using Firebase Authentication.
 */
class AuthRepositoryImpl(
    private val firebaseAuth: FirebaseAuth
) : AuthRepository {
    /**
     * Seeded from whatever session FirebaseAuth holds when this repository is built, then set on
     * each login, registration and logout; a missing email is stored as "".
     */
    private val _currentUser = MutableStateFlow<User?>(
        firebaseAuth.currentUser?.let {
            User(uid = it.uid, email = it.email ?: "")
        }
    )
    /**
     * Collectors receive the current value at once, then each later change.
     */
    override fun getCurrentUser(): Flow<User?> = _currentUser

    /**
     * Queries Firebase directly, not _currentUser.
     */
    override fun isUserLoggedIn(): Boolean = firebaseAuth.currentUser != null

    override suspend fun login(email: String, pass: String): Resource<User> {
        return try {
            // await() suspends until the task completes and rethrows its failure, which the catch
            // below turns into an Error.
            val authResult = firebaseAuth.signInWithEmailAndPassword(email, pass).await()
            val user = authResult.user?.let { User(it.uid, it.email ?: "") }
            // The flow changes only on success, so a failed login leaves the previous value in
            // place.
            if (user != null) {
                _currentUser.value = user
                Resource.Success(user)
            } else {
                Resource.Error("Login Failed")
            }
        } catch (e: Exception) {
            // Passes on Firebase's own localized message, with a fixed fallback when that message
            // is null.
            Resource.Error(e.localizedMessage ?: "Unknown Auth Error")
        }
    }

    override suspend fun register(email: String, pass: String): Resource<User> {
        return try {
            // On success Firebase also signs the new account in, so the flow is updated just as
            // for login.
            val authResult = firebaseAuth.createUserWithEmailAndPassword(email, pass).await()
            val user = authResult.user?.let { User(it.uid, it.email ?: "") }
            if (user != null) {
                _currentUser.value = user
                Resource.Success(user)
            } else {
                Resource.Error("Registration Failed")
            }
        } catch (e: Exception) {
            Resource.Error(e.localizedMessage ?: "Registration Error")
        }
    }

    override suspend fun logout() {
        // signOut is not awaited, and the flow is cleared immediately after it returns.
        firebaseAuth.signOut()
        _currentUser.value = null
    }
}
