// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, which no registry here serves): a plain
// in-memory sign-in service with only the members the app calls. Accounts live in this process; email sign-up and
// sign-in fail with the service's messages; a Google ID token signs in the account of its email.
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import org.json.JSONObject
import java.util.UUID

class FirebaseAuth private constructor() {

    private val accounts = mutableListOf<FirebaseUser>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(email.isNotEmpty() && password.isNotEmpty()) { "Given String is empty or null" }
        return complete {
            val user = synchronized(accounts) { accounts.find { it.email == email.trim().lowercase() } }
            when {
                // Every failure here is a plain FirebaseAuthException. Firebase instead throws
                // subclasses that carry an error code, such as FirebaseAuthInvalidUserException
                // for an unknown account or FirebaseAuthInvalidCredentialsException for a bad
                // password or email.
                !isEmail(email) -> throw FirebaseAuthException("The email address is badly formatted.")
                user == null -> throw FirebaseAuthException("There is no user record corresponding to this identifier. The user may have been deleted.")
                user.password != password -> throw FirebaseAuthException("The password is invalid or the user does not have a password.")
            }
            signIn(user!!)
        }
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(email.isNotEmpty() && password.isNotEmpty()) { "Given String is empty or null" }
        return complete {
            synchronized(accounts) {
                when {
                    !isEmail(email) -> throw FirebaseAuthException("The email address is badly formatted.")
                    // Firebase reports a taken email as FirebaseAuthUserCollisionException and a
                    // short password as FirebaseAuthWeakPasswordException; this stub uses the base
                    // class for both.
                    accounts.any { it.email == email.trim().lowercase() } -> throw FirebaseAuthException("The email address is already in use by another account.")
                    password.length < 6 -> throw FirebaseAuthException("The given password is invalid. [ Password should be at least 6 characters ]")
                }
                signIn(newAccount(newUid(), email, password, null, null))
            }
        }
    }

    /** A Google credential carries the account's ID token (a JWT): its email, name and picture pick or make the account. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = complete {
        val claims = try {
            JSONObject(String(Base64.decode(credential.idToken.split(".")[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
        } catch (e: Exception) {
            throw FirebaseAuthException("The supplied auth credential is malformed or has expired.")
        }
        val email = claims.optString("email").lowercase()
        if (email.isEmpty()) throw FirebaseAuthException("The supplied auth credential is malformed or has expired.")
        val user = synchronized(accounts) {
            accounts.find { it.email == email }
                ?: newAccount(newUid(), email, null, claims.optString("name").ifEmpty { null }, claims.optString("picture").ifEmpty { null })
        }
        signIn(user)
    }

    fun signOut() {
        currentUser = null
    }

    private fun signIn(user: FirebaseUser): AuthResult {
        currentUser = user
        return AuthResult(user)
    }

    private fun newAccount(uid: String, email: String, password: String?, displayName: String?, photoUrl: String?): FirebaseUser =
        FirebaseUser(uid, email.trim().lowercase(), password, displayName, photoUrl?.let { Uri.parse(it) })
            .also { synchronized(accounts) { accounts.add(it) } }

    private fun isEmail(email: String) = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email.trim())

    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        /** For tests and tries only: an email/password account with a chosen uid (e.g. the admin account), signed out. */
        @JvmStatic
        fun createAccountForTest(uid: String, email: String, password: String, displayName: String? = null): FirebaseUser =
            instance.newAccount(uid, email, password, displayName, null)

        /** For tests only: no accounts, nobody signed in (the JVM and this singleton outlive a test). */
        @JvmStatic
        fun resetForTest() {
            synchronized(instance.accounts) { instance.accounts.clear() }
            instance.currentUser = null
        }
    }
}

/** The service answers every call asynchronously; here the Task is complete when returned, its listeners run on the main thread. */
internal fun <T> complete(block: () -> T?): Task<T> {
    val source = TaskCompletionSource<T>()
    try {
        source.setResult(block())
    } catch (e: Exception) {
        source.setException(e)
    }
    return source.task
}
