/*
 * Applies a caller-supplied String to a captured MutableState: kind 0 goes through
 * updateSearchQuery, and any other kind goes through setSearchQuery. Each returns that helper's
 * result.
 */
package com.lorvonia.app.ui.search;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class SearchQueryHandler implements Function1 {

    // Selects which callback body invoke() runs.
    public final int kind;
    public final MutableState state;

    public SearchQueryHandler(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    /**
     * Both kinds cast the argument to String, so a non-String input throws ClassCastException.
     */
    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: return SearchScreenKt$SearchScreen$2$3.updateSearchQuery(state, (String) value);
            default: return SearchScreenKt.setSearchQuery(state, (String) value);
        }
    }
}
