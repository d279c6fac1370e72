/*
 * Wraps one Function0 and, on invoke(), hands it to a helper picked by kind: 0 uses runAction, 1
 * socialLinkClick, 2 adminCardClick, and every other value profileActionClick. The field is
 * already typed, so no cast is needed and no ClassCastException can arise here.
 */
package com.lorvonia.app.ui.profile;

import kotlin.jvm.functions.Function0;

public final class ProfileCallbackDispatcher implements Function0 {

    // Selects which callback body invoke() runs.
    public final int kind;
    public final Function0 function;

    public ProfileCallbackDispatcher(int kind, Function0 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return ProfileScreenKt$ProfileScreen$2.runAction(function);
            case 1: return ProfileScreenKt.socialLinkClick(function);
            case 2: return ProfileScreenKt.adminCardClick(function);
            default: return ProfileScreenKt.profileActionClick(function);
        }
    }
}
