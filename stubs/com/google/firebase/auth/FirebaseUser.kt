// Stand-in for Firebase Authentication's user types (com.google.firebase:firebase-auth, not served here): the signed-in
// account, the sign-in result, credentials, profile change requests and the service's error, members the app calls only.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    internal val password: String?,
    displayName: String?,
    photoUrl: Uri?
) {
    @Volatile
    var displayName: String? = displayName
        private set

    @Volatile
    var photoUrl: Uri? = photoUrl
        private set

    /** Only the values the request sets change. */
    fun updateProfile(request: UserProfileChangeRequest): Task<Void> = complete {
        if (request.displayNameSet) displayName = request.displayName
        if (request.photoUriSet) photoUrl = request.photoUri
        null
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential internal constructor(internal val idToken: String)

object GoogleAuthProvider {
    /**
     * The access token is ignored, and a null ID token becomes an empty string, which
     * signInWithCredential then rejects as malformed. Firebase accepts a credential built from
     * either token.
     */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken.orEmpty())
}

class UserProfileChangeRequest private constructor(
    internal val displayName: String?,
    internal val displayNameSet: Boolean,
    internal val photoUri: Uri?,
    internal val photoUriSet: Boolean
) {
    class Builder {
        private var displayName: String? = null
        private var displayNameSet = false
        private var photoUri: Uri? = null
        private var photoUriSet = false

        fun setDisplayName(displayName: String?): Builder = apply { this.displayName = displayName; displayNameSet = true }

        fun setPhotoUri(photoUri: Uri?): Builder = apply { this.photoUri = photoUri; photoUriSet = true }

        fun build() = UserProfileChangeRequest(displayName, displayNameSet, photoUri, photoUriSet)
    }
}

/** The service's failure, worded as the service words it. */
class FirebaseAuthException(message: String) : FirebaseException(message)
