/*
 * Turns one MutableState into a no-argument action by passing it to one of five static methods
 * from the episodes, comments and detail screens, chosen by kind.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class DetailStateThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final MutableState state;

    public DetailStateThunk(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 are explicit, and 4 and every other value go to clearSelectedLevel. Nothing
        // is cast here, so a null state is forwarded as is.
        switch (this.kind) {
            case 0:
                return EpisodesScreenKt$EpisodesScreen$4.clearSearchQuery(this.state);
            case 1:
                return EpisodesScreenKt$EpisodesScreen$5.hideOptionsSheet(this.state);
            case 2:
                return CommentsScreenKt.clearSelectedComment(this.state);
            case 3:
                return CommentsScreenKt.clearRepliesComment(this.state);
            default:
                return DetailScreenKt.clearSelectedLevel(this.state);
        }
    }
}
