/*
 * target and context change type with selector.
 */
package com.lorvonia.app;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.navigation.i0_2;

import kotlin.jvm.functions.Function1;

/**
 * Invokes one of two disposable-effect builders or the route-change
 * navigation callback, chosen by selector.
 */
public final class MainActivityEffectLambda implements Function1 {
    public final int selector;
    public final Object target;
    public final Object context;

    public MainActivityEffectLambda(int selector, Object target, Object context) {
        this.selector = selector;
        this.target = target;
        this.context = context;
    }

    @Override
    public Object invoke(Object arg) {
        // Selectors 0 and 1 cast target to MainActivity, context to Context and arg to
        // DisposableEffectScope. Any other value casts context to i0_2 and both target and arg to
        // Strings, passing context first to navigateIfRouteChanged.
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10$1$1$1$20.createActivityDisposable((MainActivity) target, (Context) context, (DisposableEffectScope) arg);
            case 1: return MainActivity$MainAppLayout$10$1$1$1$30.createDisposableEffect((MainActivity) target, (Context) context, (DisposableEffectScope) arg);
            default: return MainActivity.navigateIfRouteChanged((i0_2) context, (String) target, (String) arg);
        }
    }
}
