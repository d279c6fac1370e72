/*
 * Captures a String and an int for running one of three static methods that take a Composer again.
 * These are DetailScreenKt.callSectionTitle for kind 0, and the SearchScreenKt empty-state or
 * error-state method otherwise.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.ui.search.SearchScreenKt;

import kotlin.jvm.functions.Function2;

public final class SearchComposeLambda implements Function2 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final String text;
    public final int index;

    public SearchComposeLambda(String text, int index, int kind) {
        this.kind = kind;
        this.text = text;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The cast and unboxing happen before the switch, so a wrong Composer type or a null
        // Integer fails whatever the kind.
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                return DetailScreenKt.callSectionTitle(this.text, this.index, composer, intValue);
            case 1:
                return SearchScreenKt.emptyStateRecompose(this.text, this.index, composer, intValue);
            default:
                return SearchScreenKt.errorStateRecompose(this.text, this.index, composer, intValue);
        }
    }
}
