/*
 * Drives sign-in, sign-up and sign-out against Firebase Authentication and reports each outcome
 * through one StateFlow of Resource values, where null means idle. Google sign-in runs in three
 * ordered steps: initGoogleSignIn builds the One Tap client and request from an Activity,
 * signInWithGoogle asks for a pending intent and hands it to the caller's launcher, and
 * handleGoogleSignInResult reads the returned Intent, takes the Google ID token and exchanges it
 * for a Firebase credential. Email login and sign-up reject blank fields first, then report
 * Loading and later Success or Error from the task callback.
 */
package com.lorvonia.app.ui.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorvonia.app.R
import com.lorvonia.app.core.network.Resource
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class AuthViewModel : ViewModel() {

    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Null is the idle state that logout and resetAuthState return to, so the UI can tell a fresh
     * screen from a finished attempt.
     */
    private val _authState = MutableStateFlow<Resource<Unit>?>(null)
    val authState: StateFlow<Resource<Unit>?> = _authState

    /**
     * Both stay null until initGoogleSignIn runs, and they are set together, so a non-null client
     * means the request is set too.
     */
    private var oneTapClient: SignInClient? = null
    private var signInRequest: BeginSignInRequest? = null

    fun initGoogleSignIn(activity: Activity) {
        oneTapClient = Identity.getSignInClient(activity)
        signInRequest = BeginSignInRequest.builder()
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(activity.getString(R.string.default_web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .setAutoSelectEnabled(false)
            .build()
    }

    fun signInWithGoogle(launcher: ActivityResultLauncher<IntentSenderRequest>) {
        viewModelScope.launch {
            _authState.value = Resource.Loading
            try {
                // If initGoogleSignIn was never called, the null-checked call gives null and the
                // error branch runs instead of a launch.
                val result = oneTapClient?.beginSignIn(signInRequest!!)?.await()
                if (result != null) {
                    // Success is not set here: the state stays Loading until the launcher's result
                    // reaches handleGoogleSignInResult.
                    launcher.launch(IntentSenderRequest.Builder(result.pendingIntent.intentSender).build())
                } else {
                    _authState.value = Resource.Error("فشل بدء تسجيل الدخول")
                }
            } catch (e: Exception) {
                _authState.value = Resource.Error(e.message ?: "حدث خطأ أثناء تسجيل الدخول")
            }
        }
    }

    fun handleGoogleSignInResult(data: Intent?) {
        // No Loading is emitted here, because the state is still Loading from signInWithGoogle.
        viewModelScope.launch {
            try {
                val credential = oneTapClient?.getSignInCredentialFromIntent(data)
                val idToken = credential?.googleIdToken
                if (idToken != null) {
                    // The null second argument means only the ID token is used, with no access
                    // token.
                    val firebaseCredential = GoogleAuthProvider.getCredential(idToken, null)
                    auth.signInWithCredential(firebaseCredential).await()
                    _authState.value = Resource.Success(Unit)
                } else {
                    _authState.value = Resource.Error("فشل الحصول على ID Token")
                }
            } catch (e: Exception) {
                _authState.value = Resource.Error(e.message ?: "فشل تسجيل الدخول مع Firebase")
            }
        }
    }

    fun login(email: String, pass: String) {
        if (email.isBlank() || pass.isBlank()) {
            _authState.value = Resource.Error("يرجى إدخال البريد الإلكتروني وكلمة المرور")
            return
        }
        viewModelScope.launch {
            _authState.value = Resource.Loading
            // The result arrives through the listener rather than the coroutine, so the launch
            // returns before sign-in completes.
            auth.signInWithEmailAndPassword(email, pass)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        _authState.value = Resource.Success(Unit)
                    } else {
                        _authState.value = Resource.Error(task.exception?.message ?: "فشل تسجيل الدخول")
                    }
                }
        }
    }

    fun signUp(email: String, pass: String, name: String) {
        if (email.isBlank() || pass.isBlank() || name.isBlank()) {
            _authState.value = Resource.Error("يرجى ملء جميع الحقول")
            return
        }
        viewModelScope.launch {
            _authState.value = Resource.Loading
            auth.createUserWithEmailAndPassword(email, pass)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Sets the display name on the newly created current user, and on success
                        // sets Success once more.
                        updateProfile(name, null)
                        _authState.value = Resource.Success(Unit)
                    } else {
                        _authState.value = Resource.Error(task.exception?.message ?: "فشل إنشاء الحساب")
                    }
                }
        }
    }

    fun updateProfile(name: String, photoUrl: String?) {
        val user = auth.currentUser
        val profileUpdates = UserProfileChangeRequest.Builder()
            .setDisplayName(name)
            .apply {
                // A null or blank URL leaves the photo out of the request, so only the name is
                // changed.
                if (!photoUrl.isNullOrBlank()) {
                    setPhotoUri(Uri.parse(photoUrl))
                }
            }
            .build()
        // With no signed-in user nothing runs, and a failed update leaves the current state
        // unchanged.
        user?.updateProfile(profileUpdates)?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                _authState.value = Resource.Success(Unit)
            }
        }
    }

    fun logout() {
        auth.signOut()
        // Going back to null rather than a Success value lets observers treat the signed-out user
        // as idle.
        _authState.value = null
    }

    fun resetAuthState() {
        // Clears a finished Success or Error so observers stop reacting to it again.
        _authState.value = null
    }
}
