/*
 * Captures a String and a MutableState so that a later no-argument call passes that pair to one of
 * five static admin-screen selection methods, picked by kind.
 */
package com.lorvonia.app.ui.admin;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class AdminScreenThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final MutableState state;
    public final String text;

    /**
     * The constructor takes text first, but every target receives the state first and the text
     * second.
     */
    public AdminScreenThunk(String text, MutableState state, int kind) {
        this.kind = kind;
        this.text = text;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        String str = this.text;
        MutableState mutableState = this.state;
        // Kinds 0 to 3 are explicit. Kind 4 and any other value, negatives included, reach
        // applySelection.
        switch (this.kind) {
            case 0:
                return AdminScreenKt$AdminScreen$2$12.selectValue(mutableState, str);
            case 1:
                return AdminScreenKt$AdminScreen$2$2.selectOption(mutableState, str);
            case 2:
                return AdminScreenKt$AdminScreen$2$2.pickOption(mutableState, str);
            case 3:
                return AdminScreenKt$AdminScreen$2$2.chooseOption(mutableState, str);
            default:
                return AdminScreenKt.applySelection(mutableState, str);
        }
    }
}
