/*
 * Runs one of four actions on a captured MutableState: 0 showLogoutDialog, 1 dismiss, 2
 * toggleExpanded, and every other value hideAlertDialog, returning the helper's result unchanged.
 */
package com.lorvonia.app;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

/**
 * Invokes one of several callbacks on a captured MutableState, chosen by selector.
 */
public final class StateThunk implements Function0 {
    public final int selector;
    public final MutableState state;

    public StateThunk(MutableState state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10$1$1$1$40.showLogoutDialog(state);
            case 1: return MainActivity$MainAppLayout$8.dismiss(state);
            case 2: return CrashActivityKt.toggleExpanded(state);
            default: return MainActivity.hideAlertDialog(state);
        }
    }
}
