/*
 * Login screen driven by AuthViewModel.authState. It offers an email form that switches in place
 * to sign-up and a Google one-tap row, and all three paths end in the same Success state. One
 * effect reacts to that Success by looking up users/{uid} in Firestore, and that lookup decides
 * between going home and showing the username picker. All field text, the mode and error flags
 * live in remembered state local to this composition. Errors raised on this screen are shown in
 * place of errors from the view model.
 */
package com.lorvonia.app.ui.auth

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lorvonia.app.R
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.ui.home.cleanAccent
import com.lorvonia.app.ui.home.cleanBg
import com.lorvonia.app.ui.home.cleanBorder
import com.lorvonia.app.ui.home.cleanCard
import com.lorvonia.app.ui.home.cleanText
import com.lorvonia.app.ui.home.cleanTextSub
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Login, with an in-place sign-up mode. After any successful sign-in a user who has no users/{uid}
 * document yet picks a username (checkUsername) before going home.
 */
@Composable
fun LoginScreen(
    viewModel: AuthViewModel = viewModel(),
    onNavigateToSignUp: () -> Unit,
    onNavigateToHome: () -> Unit
) {
    // Throws ClassCastException when LocalContext is not itself an Activity; initGoogleSignIn
    // needs the activity.
    val activity = LocalContext.current as Activity
    // Each new value recomposes the screen and restarts the authState effect below.
    val authState by viewModel.authState.collectAsState()
    val scope = rememberCoroutineScope()
    val auth = FirebaseAuth.getInstance()
    // Used only for the users/{uid} existence check, and passed on to checkUsername.
    val db = FirebaseFirestore.getInstance()

    // Plain remember, not rememberSaveable, so the typed text is lost when the activity is
    // recreated.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val displayName = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val confirmPasswordVisible = remember { mutableStateOf(false) }
    // Only changes which fields are shown; both modes share email and password, so switching keeps
    // what was typed.
    val isSignUp = remember { mutableStateOf(false) }
    val localError = remember { mutableStateOf<String?>(null) }

    // Once true, the whole form gives way to the username picker; of the shown code, only
    // checkUsername is given this state and can change it.
    val showUsernameSetup = remember { mutableStateOf(false) }
    val username = remember { mutableStateOf("") }
    val usernameError = remember { mutableStateOf<String?>(null) }
    val isUsernameAvailable = remember { mutableStateOf(false) }
    val isCheckingUsername = remember { mutableStateOf(false) }

    // The one-tap picker answers here; without Play services beginSignIn fails first and
    // authState carries that error.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        viewModel.handleGoogleSignInResult(result.data)
    }
    // Keyed on Unit, so it runs once when the screen enters composition and not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.initGoogleSignIn(activity) }

    // Restarted on each authState change, which cancels a Firestore lookup that is still running.
    LaunchedEffect(authState) {
        if (authState is Resource.Success) {
            // With no signed-in user the effect ends without doing anything, and the screen stays
            // as it is.
            val uid = auth.currentUser?.uid ?: return@LaunchedEffect
            // While await waits for Firestore the form stays enabled, because loading counts only
            // a Loading authState and the username check, not this lookup.
            if (db.collection("users").document(uid).get().await().exists()) onNavigateToHome()
            else showUsernameSetup.value = true
        }
    }

    // A local message wins: after a password mismatch, the view model's earlier error stays hidden
    // until the next tap clears localError.
    val error = localError.value ?: (authState as? Resource.Error)?.message
    // Either flag disables both AuthButtons and shows their spinner in place of the label.
    val loading = authState is Resource.Loading || isCheckingUsername.value

    Box(Modifier.fillMaxSize().background(cleanBg), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Checked first, so while the picker is up the login fields, their error text and the
            // Google row are not composed at all.
            if (showUsernameSetup.value) {
                Text("اختر اسم المستخدم", color = cleanText, fontSize = 24.sp, fontWeight = FontWeight.Black)
                // Every edit clears the error and the availability flag, so a result for earlier
                // text never stays attached to new input.
                AuthField(username, "اسم المستخدم", trailingIcon = { UsernameStatusIcon(isUsernameAvailable, usernameError)() }) {
                    usernameError.value = null
                    isUsernameAvailable.value = false
                }
                // Only usernameError appears in this branch; the form's combined error value is
                // not shown here.
                usernameError.value?.let { Text(it, color = Color(0xFFFF3B30), fontSize = 13.sp) }
                AuthButton("متابعة", loading) {
                    // A blank or whitespace-only name does nothing. The launched coroutine belongs
                    // to the composition and is cancelled if the screen leaves it.
                    if (username.value.isNotBlank()) scope.launch {
                        checkUsername(db, auth, onNavigateToHome, isCheckingUsername, username, showUsernameSetup, usernameError, isUsernameAvailable)
                    }
                }
            } else {
                Text(if (isSignUp.value) "حساب جديد" else "تسجيل الدخول", color = cleanText, fontSize = 26.sp, fontWeight = FontWeight.Black)
                if (isSignUp.value) AuthField(displayName, "الاسم")
                AuthField(email, "البريد الإلكتروني")
                AuthField(password, "كلمة المرور", passwordVisible, { PasswordToggleButton(passwordVisible)() })
                if (isSignUp.value) {
                    AuthField(confirmPassword, "تأكيد كلمة المرور", confirmPasswordVisible, { ConfirmPasswordToggleButton(confirmPasswordVisible)() })
                }
                error?.let { Text(it, color = Color(0xFFFF3B30), fontSize = 13.sp) }

                // One button serves both modes, and the when picks the action: password "abc1"
                // with confirmation "abc2" in sign-up mode only sets localError and sends nothing.
                AuthButton(if (isSignUp.value) "إنشاء حساب" else "دخول", loading) {
                    // Cleared first, so a mismatch the user has since corrected no longer hides
                    // the view model's error.
                    localError.value = null
                    when {
                        // The email is trimmed; the password is sent exactly as typed, and the
                        // confirmation is compared only in sign-up mode.
                        !isSignUp.value -> viewModel.login(email.value.trim(), password.value)
                        password.value != confirmPassword.value -> localError.value = "كلمتا المرور غير متطابقتين"
                        else -> viewModel.signUp(email.value.trim(), password.value, displayName.value.trim())
                    }
                }

                // Google one-tap
                Row(
                    modifier = Modifier.fillMaxWidth().height(50.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(cleanCard)
                        .border(1.dp, cleanBorder, RoundedCornerShape(14.dp))
                        .clickable { viewModel.signInWithGoogle(launcher) },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The null contentDescription leaves the icon out for accessibility services,
                    // so only the text beside it is read.
                    Image(painterResource(R.drawable.ic_google), null, Modifier.size(20.dp))
                    Spacer(Modifier.width(10.dp))
                    Text("المتابعة بحساب Google", color = cleanText, fontSize = 14.sp)
                }

                Text(
                    if (isSignUp.value) "لديك حساب؟ سجّل الدخول" else "ليس لديك حساب؟ أنشئ حساباً",
                    color = cleanAccent,
                    fontSize = 14.sp,
                    modifier = Modifier.clickable {
                        // Switching keeps the typed email and password, clears the mismatch
                        // message and calls resetAuthState before the next attempt.
                        isSignUp.value = !isSignUp.value
                        localError.value = null
                        viewModel.resetAuthState()
                    }
                )
            }
        }
    }
}

/** Text field of the auth screens; a visibility state makes it a password field. */
@Composable
internal fun AuthField(
    state: MutableState<String>,
    label: String,
    visible: MutableState<Boolean>? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    onChange: () -> Unit = {}
) {
    // onValueChange stores the new text before calling onChange, so onChange already sees the
    // updated state. A null visible gives a plain field; otherwise the text is masked while
    // visible.value is false.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it; onChange() },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label, color = cleanTextSub) },
        singleLine = true,
        trailingIcon = trailingIcon,
        visualTransformation = if (visible == null || visible.value) VisualTransformation.None else PasswordVisualTransformation(),
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = cleanText,
            unfocusedTextColor = cleanText,
            focusedContainerColor = cleanCard,
            unfocusedContainerColor = cleanCard,
            focusedBorderColor = cleanAccent,
            unfocusedBorderColor = cleanBorder,
            cursorColor = cleanAccent
        )
    )
}

@Composable
internal fun AuthButton(text: String, loading: Boolean, onClick: () -> Unit) {
    // Clicks are turned off while loading, so repeated taps cannot start a second request; the
    // spinner takes the label's place at the same 50dp height.
    Box(
        modifier = Modifier.fillMaxWidth().height(50.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(cleanAccent)
            .clickable(enabled = !loading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (loading) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
        else Text(text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
