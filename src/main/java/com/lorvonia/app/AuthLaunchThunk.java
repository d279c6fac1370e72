/*
 * The three Object fields change meaning with selector, so each creator must pass matching types.
 */
package com.lorvonia.app;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import androidx.navigation.i0_2;

import com.google.firebase.auth.FirebaseAuth;

import kotlin.jvm.functions.Function0;

/**
 * Invokes one of three callbacks with three captured values, chosen by selector:
 * the notification permission request, sign-out, or sharing a crash report.
 */
public final class AuthLaunchThunk implements Function0 {
    public final int selector;
    public final Object context;
    public final Object launcher;
    public final Object extra;

    public AuthLaunchThunk(Object context, Object launcher, Object extra, int selector) {
        this.selector = selector;
        this.context = context;
        this.launcher = launcher;
        this.extra = extra;
    }

    @Override
    public Object invoke() {
        // Selector 0 expects a Context, an activity result launcher and a MutableState; 1 expects
        // FirebaseAuth, an i0_2 and a MutableState; any other value expects a Context and two
        // Strings. A mismatch throws ClassCastException when invoked.
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$3.dismissAndRequestNotificationPermission((Context) context,
                    (ManagedActivityResultLauncher) launcher, (MutableState) extra);
            case 1: return MainActivity$MainAppLayout$7.signOutAndGoToLogin((FirebaseAuth) context,
                    (i0_2) launcher, (MutableState) extra);
            default: return CrashActivityKt.shareCrashReport((Context) context, (String) launcher, (String) extra);
        }
    }
}
