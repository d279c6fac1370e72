/*
 * Function2 that recomposes one of two composables from captured values, one from the search
 * screen and one from the splash screen. Kind 0 casts primary to Function1 for
 * initialStateColorsRecompose. Any other kind casts it to String for the splash helper
 * restartLetter. Both receive the two longs and the int unchanged, followed by the Composer and
 * the unboxed changed value.
 */
package com.lorvonia.app.ui.search;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.ui.splash.FrybooSplashScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SearchTextComposable implements Function2 {

    // Selects which composable invoke() recomposes and how the captured value is cast.
    public final int kind;
    public final Object primary;
    public final long secondary;
    public final long tertiary;
    public final int quaternary;

    public SearchTextComposable(Object primary, long secondary, long tertiary, int quaternary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    /**
     * A null changed argument throws NullPointerException on unboxing before either helper is
     * reached.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0: return SearchScreenKt.initialStateColorsRecompose((Function1) primary, secondary, tertiary, quaternary, (Composer) composer, ((Integer) changed).intValue());
            default: return FrybooSplashScreenKt.restartLetter((String) primary, secondary, tertiary, quaternary, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
