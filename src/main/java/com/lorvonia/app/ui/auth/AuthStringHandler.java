/*
 * Serves as the one-argument callback for login and sign-up inputs. target holds either a
 * MutableState or an AuthViewModel, and kind decides both which static method runs and how target
 * and the argument are cast.
 */
package com.lorvonia.app.ui.auth;

import androidx.compose.runtime.MutableState;

import events.LoginEvent;

import kotlin.jvm.functions.Function1;

public final class AuthStringHandler implements Function1 {
    // selects which lambda body invoke() runs
    public final int kind;
    /**
     * Declared as Object because its real type depends on kind: a MutableState for kinds 0 to 7,
     * and an AuthViewModel for every other kind.
     */
    public final Object target;

    public AuthStringHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LoginScreenKt$LoginScreen$4$1$11.updateConfirmPassword((MutableState) this.target, (String) obj);
            case 1:
                return LoginScreenKt$LoginScreen$4$1$7.updateDisplayName((MutableState) this.target, (String) obj);
            case 2:
                return LoginScreenKt.updateEmail((MutableState) this.target, (String) obj);
            case 3:
                return LoginScreenKt.updatePassword((MutableState) this.target, (String) obj);
            case 4:
                return SignUpScreenKt.updateNameText((MutableState) this.target, (String) obj);
            case 5:
                return SignUpScreenKt.updateEmailText((MutableState) this.target, (String) obj);
            case 6:
                return SignUpScreenKt.updatePasswordText((MutableState) this.target, (String) obj);
            case 7:
                return SignUpScreenKt.updateConfirmPasswordText((MutableState) this.target, (String) obj);
            // Only this branch treats target as an AuthViewModel and the argument as a LoginEvent.
            // A handler built with a MutableState and kind 8 would throw ClassCastException here.
            default:
                return LoginScreenKt.handleSignInResult((AuthViewModel) this.target, (LoginEvent) obj);
        }
    }
}
