/*
 * Adapts one callback argument to a profile helper chosen by kind. Kinds 0 and 1 expect a String
 * argument and a MutableState primary, and feed editNameChanged or editPhotoChanged. Any other
 * kind expects a Boolean argument and a Function0 primary for privacyToggleClick.
 */
package com.lorvonia.app.ui.profile;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProfileStateHandler implements Function1 {

    // Selects which callback body invoke() runs and how the captured value is cast.
    public final int kind;
    public final Object primary;

    public ProfileStateHandler(Object primary, int kind) {
        this.kind = kind;
        this.primary = primary;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: return ProfileScreenKt.editNameChanged((MutableState) primary, (String) value);
            case 1: return ProfileScreenKt.editPhotoChanged((MutableState) primary, (String) value);
            // The Boolean is passed boxed, so a null argument passes the cast here and reaches the
            // helper as null.
            default: return ProfileScreenKt.privacyToggleClick((Function0) primary, (Boolean) value);
        }
    }
}
