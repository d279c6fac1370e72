/*
 * Replays one of five color-content recompositions, for downloads, a download indicator, the
 * library, notifications or search, using a captured long token and int index. The Composer and
 * Integer are unpacked once before the switch because every branch takes the same argument list.
 */
package com.lorvonia.app.ui.downloads;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.ui.library.LibraryScreenKt;
import com.lorvonia.app.ui.notifications.NotificationScreenKt;
import com.lorvonia.app.ui.search.SearchScreenKt;

import kotlin.jvm.functions.Function2;

public final class DownloadRouteLambda implements Function2 {
    public final int index;
    public final int kind;
    public final long token;

    /**
     * kind is stored as given with no range check. Values 0 to 3 pick specific screens, and any
     * other value, including a negative one, falls through to the search content.
     */
    public DownloadRouteLambda(long token, int index, int kind) {
        this.kind = kind;
        this.token = token;
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int i = this.kind;
        Composer composerLambda = (Composer) p1;
        // p2 must be a non-null Integer or unboxing fails before any branch runs.
        int intValue = ((Integer) p2).intValue();
        switch (i) {
            case 0:
                return DownloadScreenKt.recomposeDownloadColorContent(this.token, this.index, composerLambda, intValue);
            case 1:
                return DownloadScreenKt.recomposeDownloadColorIndicator(this.token, this.index, composerLambda, intValue);
            case 2:
                return LibraryScreenKt.recomposeLibraryColorContent(this.token, this.index, composerLambda, intValue);
            case 3:
                return NotificationScreenKt.recomposeNotificationColorContent(this.token, this.index, composerLambda, intValue);
            default:
                // Reached for kind 4 and for every value outside 0 to 3.
                return SearchScreenKt.recomposeSearchColorContent(this.token, this.index, composerLambda, intValue);
        }
    }
}
