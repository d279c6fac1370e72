/*
 * Stores two untyped references and, on invoke(), casts them for one of three static LoginScreenKt
 * actions selected by kind.
 */
package com.lorvonia.app.ui.auth;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class LoginScreenThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    /**
     * The casts in invoke() depend on kind. Kinds 0 and 1 need two MutableState values, and any
     * other kind needs an AuthViewModel in first and a ManagedActivityResultLauncher in second.
     */
    public final Object first;
    public final Object second;

    public LoginScreenThunk(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LoginScreenKt.switchToSignUp((MutableState) this.first, (MutableState) this.second);
            case 1:
                return LoginScreenKt.switchToLogin((MutableState) this.first, (MutableState) this.second);
            default:
                return LoginScreenKt.launchGoogleSignIn((AuthViewModel) this.first, (ManagedActivityResultLauncher) this.second);
        }
    }
}
