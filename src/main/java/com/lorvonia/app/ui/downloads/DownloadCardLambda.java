/*
 * Captures the arguments for one of two composable renders, a download item card or a home space
 * section header, and replays them when invoked with a Composer and an Integer. The constructor
 * picks kind, and invoke casts payload and icon back to the types that constructor accepted. It
 * then forwards them together with timestamp, onClick and index.
 */
package com.lorvonia.app.ui.downloads;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.lorvonia.app.ui.home.HomeScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DownloadCardLambda implements Function2 {
    /**
     * Holds a Function0 for kind 0 and an ImageVector for kind 1, and invoke casts it on that
     * basis.
     */
    public final Object icon;
    public final Function0 onClick;
    /**
     * A DownloadTask for kind 0 and a String for kind 1.
     */
    public final Object payload;
    public final int index;
    /**
     * Set only by the constructors: 0 for the DownloadTask overload and 1 for the String overload.
     */
    public final int kind;
    public final long timestamp;

    public DownloadCardLambda(DownloadTask payload, long timestamp, Function0 onClick, Function0 icon, int index) {
        this.kind = 0;
        this.payload = payload;
        this.timestamp = timestamp;
        this.onClick = onClick;
        this.icon = icon;
        this.index = index;
    }

    public DownloadCardLambda(String payload, ImageVector icon, long timestamp, Function0 onClick, int index) {
        this.kind = 1;
        this.payload = payload;
        this.icon = icon;
        this.timestamp = timestamp;
        this.onClick = onClick;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                DownloadTask payload = (DownloadTask) this.payload;
                Function0 icon = (Function0) this.icon;
                // p2 must be an Integer; a null p2 throws NullPointerException on unboxing.
                Composer composerLambda = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                return DownloadScreenKt.recomposeDownloadItemCard(payload, this.timestamp, this.onClick, icon, this.index, composerLambda, intValue);
            // Reached only through the String constructor, so the casts to String and ImageVector
            // match what was stored. The call goes to HomeScreenKt rather than DownloadScreenKt.
            default:
                String payload2 = (String) this.payload;
                ImageVector icon2 = (ImageVector) this.icon;
                Composer composerLambda2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                return HomeScreenKt.recomposeSpaceSectionHeader(payload2, icon2, this.timestamp, this.onClick, this.index, composerLambda2, intValue2);
        }
    }
}
