/*
 * Holds one untyped value and routes invoke() to a profile helper by kind. Kinds 0, 1 and 2 treat
 * the value as a Context for openYoutube, openTelegram and sendEmail. Any other kind treats it as
 * a MutableState for toggleState. A value of the wrong type for the kind throws ClassCastException
 * when invoked.
 */
package com.lorvonia.app.ui.profile;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class ProfileActionDispatcher implements Function0 {

    // Selects which callback body invoke() runs and how the captured value is cast.
    public final int kind;
    public final Object primary;

    public ProfileActionDispatcher(Object primary, int kind) {
        this.kind = kind;
        this.primary = primary;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return ProfileScreenKt.openYoutube((Context) primary);
            case 1: return ProfileScreenKt.openTelegram((Context) primary);
            case 2: return ProfileScreenKt.sendEmail((Context) primary);
            default: return ProfileScreenKt$ProfileScreen$2.toggleState((MutableState) primary);
        }
    }
}
