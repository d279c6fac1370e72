/*
 * Adapts four single-argument callbacks, with target and arg types set by selector.
 */
package com.lorvonia.app;

import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;

/**
 * Invokes one of several single-argument callbacks, chosen by selector.
 */
public final class MixedActionLambda implements Function1 {
    public final int selector;
    public final Object target;

    public MixedActionLambda(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public Object invoke(Object arg) {
        // Selectors 0 to 2 treat arg as a String and target as a Function1, passing the String
        // first; any other value treats target as a State and arg as a GraphicsLayerScope for
        // applyPulseScale.
        switch (selector) {
            case 0:
                return MainActivity$MainAppLayout$10$1$1$1$10.openLibraryCategory((String) arg, (Function1) target);
            case 1:
                return MainActivity$MainAppLayout$10$1$1$1$40.navigateFavorites((String) arg, (Function1) target);
            case 2:
                return MainActivity$MainAppLayout$9.invokeNavigate((String) arg, (Function1) target);
            default:
                return CrashActivityKt.applyPulseScale((State) target, (GraphicsLayerScope) arg);
        }
    }
}
