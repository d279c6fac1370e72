/*
 * Wraps one Function0 in a Function0 whose invoke() passes it to one of three static helpers
 * chosen by kind: 0 picks invokeActionCallback, 1 picks invokeAndGetUnit, and any other value
 * falls through to AnimeCardKt.invokeClick.
 */
package com.lorvonia.app.ui.library;

import com.lorvonia.app.ui.home.components.AnimeCardKt;

import kotlin.jvm.functions.Function0;

public final class LibraryActionDispatcher implements Function0 {

    // Selects which callback body invoke() runs.
    public final int kind;
    public final Function0 function;

    public LibraryActionDispatcher(int kind, Function0 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return LibraryScreenKt.invokeActionCallback(function);
            case 1: return LibraryScreenKt.invokeAndGetUnit(function);
            default: return AnimeCardKt.invokeClick(function);
        }
    }
}
