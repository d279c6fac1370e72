/*
 * Function1 whose single argument changes meaning with kind. For kind 0 the argument is cast to
 * Void and passed, with a Context and a MutableState, to showSaveSuccess. For any other kind it is
 * a LazyListScope, passed with a State and a Function1 to favoritesRowContent.
 */
package com.lorvonia.app.ui.profile;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;

public final class ProfileListBuilder implements Function1 {

    // Selects which callback body invoke() runs and how the captured values are cast.
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ProfileListBuilder(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            // A cast to Void succeeds only for null, so a kind 0 instance must be invoked with
            // null or it throws ClassCastException.
            case 0: return ProfileScreenKt$ProfileScreen$2$2$3.showSaveSuccess((Context) primary, (MutableState) secondary, (Void) value);
            default: return ProfileScreenKt.favoritesRowContent((State) primary, (Function1) secondary, (LazyListScope) value);
        }
    }
}
