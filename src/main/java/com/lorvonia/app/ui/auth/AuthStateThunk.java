/*
 * Holds one MutableState and, when invoked with no arguments, passes it to one of four static
 * toggle methods from the login and sign-up screens, picked by kind.
 */
package com.lorvonia.app.ui.auth;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class AuthStateThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final MutableState state;

    public AuthStateThunk(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 call the LoginScreenKt$LoginScreen classes and kind 2 calls
        // SignUpScreenKt.togglePasswordVisibility. Any other kind calls the confirm-password
        // variant.
        switch (this.kind) {
            case 0:
                return LoginScreenKt$LoginScreen$4$1$10.togglePasswordVisible(this.state);
            case 1:
                return LoginScreenKt$LoginScreen$4$1$11$1$2.toggleConfirmPasswordVisible(this.state);
            case 2:
                return SignUpScreenKt.togglePasswordVisibility(this.state);
            default:
                return SignUpScreenKt.toggleConfirmPasswordVisibility(this.state);
        }
    }
}
