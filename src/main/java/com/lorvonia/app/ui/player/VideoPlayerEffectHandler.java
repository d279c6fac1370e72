/*
 * Function1 used with a DisposableEffectScope. invoke() casts its argument to that scope and
 * passes it, along with the captured Activity, to enableKeepScreenOn for kind 0 or to
 * lockLandscapeOrientation for any other kind. It returns that helper's result unchanged.
 */
package com.lorvonia.app.ui.player;

import android.app.Activity;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

public final class VideoPlayerEffectHandler implements Function1 {

    // Selects which effect body invoke() runs.
    public final int kind;
    public final Activity activity;

    public VideoPlayerEffectHandler(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The scope is supplied by the caller at invoke() time; only the Activity is fixed at
     * construction.
     */
    @Override
    public final Object invoke(Object scope) {
        switch (kind) {
            case 0: return VideoPlayerScreenKt.enableKeepScreenOn(activity, (DisposableEffectScope) scope);
            default: return VideoPlayerScreenKt.lockLandscapeOrientation(activity, (DisposableEffectScope) scope);
        }
    }
}
