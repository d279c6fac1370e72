/*
 * Wraps a Context and a MutableState in a no-argument function, so a later invoke() call forwards
 * both, context first, to one of two static dismissNotificationPrompt methods chosen by kind.
 */
package com.lorvonia.app;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class MainLayoutThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final Context context;
    public final MutableState state;

    public MainLayoutThunk(Context context, MutableState state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 reaches MainActivity$MainAppLayout$4. Any other value, such as 1 or -5,
        // falls to the MainActivity version.
        switch (this.kind) {
            case 0:
                return MainActivity$MainAppLayout$4.dismissNotificationPrompt(this.context, this.state);
            default:
                return MainActivity.dismissNotificationPrompt(this.context, this.state);
        }
    }
}
