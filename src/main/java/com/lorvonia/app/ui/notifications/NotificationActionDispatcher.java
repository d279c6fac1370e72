/*
 * Holds one Compose MutableState and, on invoke(), passes it to one of three notification helpers
 * picked by kind: 0 uses openDeleteAllDialog, 1 uses hideClearAllDialog, and every other value
 * uses clearSelection.
 */
package com.lorvonia.app.ui.notifications;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class NotificationActionDispatcher implements Function0 {

    // Selects which callback body invoke() runs.
    public final int kind;
    public final MutableState state;

    /**
     * Takes the state first and the kind last, the reverse of the library dispatcher's argument
     * order.
     */
    public NotificationActionDispatcher(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return NotificationScreenKt$NotificationsScreen$5$3.openDeleteAllDialog(state);
            case 1: return NotificationScreenKt.hideClearAllDialog(state);
            default: return NotificationScreenKt.clearSelection(state);
        }
    }
}
