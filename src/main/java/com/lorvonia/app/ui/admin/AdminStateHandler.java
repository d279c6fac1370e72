/*
 * Turns a captured MutableState into a one-argument callback. invoke(Object) casts the incoming
 * value and passes it, together with the state, to one of eleven static AdminScreen handlers
 * chosen by kind.
 */
package com.lorvonia.app.ui.admin;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class AdminStateHandler implements Function1 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final MutableState state;

    public AdminStateHandler(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        MutableState mutableState = this.state;
        // Kinds 0 and 2 expect a Boolean and unbox it, so a null argument throws
        // NullPointerException there. Kinds 1 and 3 to 9 and the default expect a String, and a
        // null String is forwarded as is.
        switch (this.kind) {
            case 0:
                return AdminScreenKt$AdminScreen$2$2.onCheckedChange(mutableState, ((Boolean) obj).booleanValue());
            case 1:
                return AdminScreenKt$AdminScreen$2$2.onTextChange(mutableState, (String) obj);
            case 2:
                return AdminScreenKt$AdminScreen$2$2.onSwitchChange(mutableState, ((Boolean) obj).booleanValue());
            case 3:
                return AdminScreenKt.onQueryChange(mutableState, (String) obj);
            case 4:
                return AdminScreenKt.onInputChange(mutableState, (String) obj);
            case 5:
                return AdminScreenKt.onValueChange(mutableState, (String) obj);
            case 6:
                return AdminScreenKt.onEntryChange(mutableState, (String) obj);
            case 7:
                return AdminScreenKt.onContentChange(mutableState, (String) obj);
            case 8:
                return AdminScreenKt.onFieldChange(mutableState, (String) obj);
            case 9:
                return AdminScreenKt.onDraftChange(mutableState, (String) obj);
            // Reached by kind 10 and by every unmatched value, including negatives.
            default:
                return AdminScreenKt.onNoteChange(mutableState, (String) obj);
        }
    }
}
