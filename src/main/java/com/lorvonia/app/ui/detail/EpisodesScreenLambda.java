/*
 * Holds a position, enabled flag and index captured at construction. When invoked with a Composer
 * and an Integer, it forwards them to one of two EpisodesScreenKt empty-state functions, chosen by
 * kind.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class EpisodesScreenLambda implements Function2 {
    public final int index;
    public final long position;
    public final boolean enabled;
    public final int kind;

    /**
     * Arguments arrive as (index, kind, position, enabled) but are forwarded as (position,
     * enabled, index), so callers must keep this constructor order.
     */
    public EpisodesScreenLambda(int index, int kind, long position, boolean enabled) {
        this.kind = kind;
        this.position = position;
        this.enabled = enabled;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return EpisodesScreenKt.callEpisodesEmptyState(this.position, this.enabled, this.index, composer, intValue);
            // Every kind other than 0 reaches this branch, so kind 1, 2 or -1 all render the
            // cinema empty state.
            default:
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                return EpisodesScreenKt.callCinemaEmptyState(this.position, this.enabled, this.index, composer2, intValue2);
        }
    }
}
