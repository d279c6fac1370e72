/*
 * Routes invoke() by kind between logout and favoriteItemClick, and casts the two captured values
 * differently for each.
 */
package com.lorvonia.app.ui.profile;

import com.lorvonia.app.ui.auth.AuthViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProfileAuthActionDispatcher implements Function0 {

    // Selects which callback body invoke() runs and how the captured values are cast.
    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * For kind 0, primary must be an AuthViewModel and secondary a Function0. For any other kind,
     * primary must be a Function1 and secondary a String, and favoriteItemClick receives them in
     * reverse order, with secondary first.
     */
    public ProfileAuthActionDispatcher(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return ProfileScreenKt$ProfileScreen$2$2$3.logout((AuthViewModel) primary, (Function0) secondary);
            default: return ProfileScreenKt.favoriteItemClick((String) secondary, (Function1) primary);
        }
    }
}
