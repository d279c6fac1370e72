/*
 * Stand-alone sign-up form. Name, email, password and confirmation live in remembered state local
 * to this composition, and the two passwords are compared before AuthViewModel.signUp is called.
 * An effect watches authState and calls onNavigateToLogin on Success. Unlike LoginScreen, it does
 * no Firestore username lookup, and its button shows a spinner only while authState is Loading.
 */
package com.lorvonia.app.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.ui.home.cleanAccent
import com.lorvonia.app.ui.home.cleanBg
import com.lorvonia.app.ui.home.cleanText

/** Sign-up on its own route: name, email, password and its confirmation; back to Login when done. */
@Composable
fun SignUpScreen(
    viewModel: AuthViewModel = viewModel(),
    onNavigateToLogin: () -> Unit
) {
    // Collected so that each new value recomposes the screen and restarts the Success effect.
    val authState by viewModel.authState.collectAsState()
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val confirmPasswordVisible = remember { mutableStateOf(false) }
    val localError = remember { mutableStateOf<String?>(null) }

    // Keyed on authState, so navigation runs once for each new Success value and not on every
    // recomposition.
    LaunchedEffect(authState) {
        if (authState is Resource.Success) onNavigateToLogin()
    }
    // A local mismatch message hides the view model's error until the next tap clears it.
    val error = localError.value ?: (authState as? Resource.Error)?.message

    Box(Modifier.fillMaxSize().background(cleanBg), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text("حساب جديد", color = cleanText, fontSize = 26.sp, fontWeight = FontWeight.Black)
            AuthField(name, "الاسم")
            AuthField(email, "البريد الإلكتروني")
            AuthField(password, "كلمة المرور", passwordVisible, { PasswordToggleButton(passwordVisible)() })
            AuthField(confirmPassword, "تأكيد كلمة المرور", confirmPasswordVisible, { ConfirmPasswordToggleButton(confirmPasswordVisible)() })
            error?.let { Text(it, color = Color(0xFFFF3B30), fontSize = 13.sp) }
            // Turned off while a request runs; with password "abc1" and confirmation "abc2" a tap
            // only sets the mismatch message.
            AuthButton("إنشاء حساب", authState is Resource.Loading) {
                localError.value = null
                // Cleared before the check, so a corrected mismatch stops hiding other errors. The
                // name and email are trimmed; the password is sent as typed.
                if (password.value != confirmPassword.value) localError.value = "كلمتا المرور غير متطابقتين"
                else viewModel.signUp(email.value.trim(), password.value, name.value.trim())
            }
            // Calls onNavigateToLogin directly, without the resetAuthState call that LoginScreen's
            // mode switch makes.
            Text(
                "لديك حساب؟ سجّل الدخول",
                color = cleanAccent,
                fontSize = 14.sp,
                modifier = Modifier.clickable { onNavigateToLogin() }
            )
        }
    }
}
