/*
 * Unlike its siblings, the constructor takes selector first.
 */
package com.lorvonia.app;

import androidx.navigation.i0_2;

import com.google.firebase.auth.FirebaseAuth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Invokes either the post-authentication navigation or a bottom navigation
 * item dispatch, chosen by selector.
 */
public final class AuthNavThunk implements Function0 {
    public final int selector;
    public final Object auth;
    public final Object item;

    public AuthNavThunk(int selector, Object auth, Object item) {
        this.selector = selector;
        this.auth = auth;
        this.item = item;
    }

    @Override
    public Object invoke() {
        // Selector 0 treats auth as FirebaseAuth and item as an i0_2; any other value treats auth
        // as a Function1 and item as a BottomNavItem, casting at call time.
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10$1$1$1$3.navigateAfterAuth((com.google.firebase.auth.FirebaseAuth) this.auth,
                    (i0_2) this.item);
            default: return MainActivity.dispatchItemRoute((Function1) this.auth, (BottomNavItem) this.item);
        }
    }
}
