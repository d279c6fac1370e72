/*
 * Captures a MutableState and a String so that a no-argument call forwards them, state first, to
 * DetailScreenKt.toggleSelectedLevel for kind 0 or to assignSelectedLevel for any other kind.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class DetailStateStringThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final MutableState state;
    public final String text;

    /**
     * Takes text before state, the reverse of the order both targets receive.
     */
    public DetailStateStringThunk(String text, MutableState state, int kind) {
        this.kind = kind;
        this.text = text;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        String str = this.text;
        MutableState mutableState = this.state;
        switch (this.kind) {
            case 0:
                return DetailScreenKt.toggleSelectedLevel(mutableState, str);
            default:
                return DetailScreenKt.assignSelectedLevel(mutableState, str);
        }
    }
}
