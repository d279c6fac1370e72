/*
 * Stores one untyped target and routes it by kind on invoke(). Kinds 0 and 1 cast it to Function0
 * for invokeAnimeCardClick and invokeChipClick. Any other kind casts it to MutableState for
 * clearSearchQuery.
 */
package com.lorvonia.app.ui.search;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class SearchActionDispatcher implements Function0 {

    // Selects which callback body invoke() runs and how the captured value is cast.
    public final int kind;
    public final Object target;

    /**
     * The target's type must match the kind; a mismatch is not caught here and fails only when
     * invoked.
     */
    public SearchActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return SearchScreenKt.invokeAnimeCardClick((Function0) target);
            case 1: return SearchScreenKt.invokeChipClick((Function0) target);
            default: return SearchScreenKt$SearchScreen$2$1$1$2.clearSearchQuery((MutableState) target);
        }
    }
}
